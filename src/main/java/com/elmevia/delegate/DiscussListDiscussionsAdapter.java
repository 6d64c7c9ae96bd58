/*
 * Binds one discussion reply per row into a post-details cell: a reply line built from the
 * sender's nickname, an optional recipient nickname and the text, plus a relative date and the
 * sender's avatar. convert builds a SpannableString whose name ranges carry TouchableSpan objects
 * holding the tapped user's id, and shows it through ConsumeTextView's link movement method so
 * those ranges react to touches. Taps on the avatar group and on the content group go to the
 * listener registered with setOnDiscussClickListener. If no listener has been set, both taps do
 * nothing.
 */
package com.elmevia.delegate;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.ConsumeTextView;
import com.common.view.TouchableSpan;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.entity.DiscussListDiscussionsEntity;
import com.elmevia.interfaces.OnDiscussClickListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 讨论列话题适配器
 *
 */
public class DiscussListDiscussionsAdapter extends CommonAdapter<DiscussListDiscussionsEntity.ItemsBean> {

    /**
     * Shared by every bound row; each click handler reads it when tapped, so setting it after rows
     * are bound still takes effect.
     */
    private OnDiscussClickListener mOnDiscussClickListener;

    public DiscussListDiscussionsAdapter(Context context, List<DiscussListDiscussionsEntity.ItemsBean> datas) {
        // Every row uses the same cell layout, so all view ids used in convert must exist in
        // listcell_postdetails.
        super(context, R.layout.listcell_postdetails, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final DiscussListDiscussionsEntity.ItemsBean itemsBean, final int position) {
        // Either user may be missing; the nicknames below fall back to non-null strings so
        // String.format and indexOf never receive null names.
        DiscussListDiscussionsEntity.ItemsBean.ToUserBean toUser = itemsBean.getToUser();
        DiscussListDiscussionsEntity.ItemsBean.FromUserBean fromUser = itemsBean.getFromUser();

        String fromname = "";
        String toname = "";
        if (fromUser != null) {
            fromname = Utils.noNullString(fromUser.getNickName());
        }
        if (toUser != null) {
            toname = Utils.noNullString(toUser.getNickName());
        }


        // Both branches assign it: the "reply to someone" template when a recipient exists,
        // otherwise the plain reply template.
        SpannableString ss = null;

        if (toUser != null) {
            // The template takes three arguments in order: sender name, recipient name, reply
            // text.
            String content = String.format(mContext.getString(R.string.comment_reply_more), fromname, toname, itemsBean.getContent());

            // Emoji codes in the formatted text are turned into emoji before the span text is
            // built, and the name offsets below are measured on the plain formatted string.
            ss = new SpannableString(EmojiUtils.getEmojiCharSequence(content));

            // The normal and pressed colors are the same blue; the last argument is a translucent
            // black press color.
            TouchableSpan touchLead = new TouchableSpan(mContext, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
            touchLead.setPressString(fromname);
            if (fromUser != null) {
                // A missing sender still gets a span carrying its (empty) name, but no user id is
                // set on it.
                touchLead.setPressUserId(fromUser.getId());
            }

            ss.setSpan(touchLead, content.toString().indexOf(fromname), fromname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TouchableSpan touchID1 = new TouchableSpan(mContext, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
            touchID1.setPressString(toname);
            touchID1.setPressUserId(toUser.getId());

            // The search for the recipient starts after the sender's name length, so when both
            // names are equal (e.g. both "Li") indexOf("Li", 2) skips the sender's occurrence and
            // finds the recipient's.
            ss.setSpan(touchID1, content.toString().indexOf(toname, fromname.length()),
                    content.toString().indexOf(toname, fromname.length()) + toname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            // Without a recipient the template takes only the sender name and the reply text.
            String content = String.format(mContext.getString(R.string.comment_reply), fromname, itemsBean.getContent());
            ss = new SpannableString(EmojiUtils.getEmojiCharSequence(content));

            TouchableSpan touchLead = new TouchableSpan(mContext, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
            touchLead.setPressString(fromname);
            if (fromUser != null) {
                touchLead.setPressUserId(fromUser.getId());
            }
            ss.setSpan(touchLead, content.toString().indexOf(fromname), fromname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        ((ConsumeTextView) holder.getView(R.id.textview_title)).setText(ss, TextView.BufferType.SPANNABLE);
        (( ConsumeTextView) holder.getView(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());

        ((TextView) holder.getView(R.id.textview_date)).setText(Utils.friendlyTime(mContext, itemsBean.getCreateDate()));

        // A missing sender passes a null image URL, leaving the display to ImageLoad's Picture
        // handling.
        ImageLoad.displayImage(Utils.getContext(), fromUser != null ? fromUser.getHeadImage() : null, (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Picture);

        //回复评论的头像点击监听
        holder.getView(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDiscussClickListener != null) {
                    // itemsBean and position are the values captured when this row was bound, so
                    // the callback reports the row as it was last bound.
                    mOnDiscussClickListener.OnHeaderClickListener(itemsBean, position);
                }
            }
        });

        // A tap anywhere in the content group reports a comment click, separate from the avatar
        // tap above.
        holder.getView(R.id.group_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDiscussClickListener != null) {
                    mOnDiscussClickListener.OnCommentClickListener(itemsBean, position);
                }
            }
        });

    }

    /**
     * Passing null turns both click callbacks off.
     */
    public void setOnDiscussClickListener(OnDiscussClickListener mOnDiscussClickListener) {
        this.mOnDiscussClickListener = mOnDiscussClickListener;
    }
}
