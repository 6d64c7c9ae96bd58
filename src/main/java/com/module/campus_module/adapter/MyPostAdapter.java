/*
 * Lists the user's own posts in listcell_post and supports an edit mode. Each item's isCompile
 * flag shows a selection column and shifts the row, and isSelect picks the tick or empty drawable.
 * A click on that column passes the position and item to PostDeleteListener, which decides what to
 * do. The rest of the binding matches the hobby group one-picture row, except the image badge text
 * uses the mypost_imagecount format.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.module.campus_module.entity.ListPostsEntity;
import com.module.user_module.interfaces.PostDeleteListener;
import com.zc.hsxy.R;

import java.util.List;

public class MyPostAdapter extends CommonAdapter<ListPostsEntity.ItemsBean> {
    /**
     * The listener may be null. onClick checks for that, and clicks are then ignored.
     */
    private PostDeleteListener mPostDeleteListener;


    public MyPostAdapter(Context context, List<ListPostsEntity.ItemsBean> datas, PostDeleteListener postDeleteListener) {
        super(context, R.layout.listcell_post, datas);
        mPostDeleteListener = postDeleteListener;
    }

    @Override
    protected void convert(ViewHolder holder, final ListPostsEntity.ItemsBean itemsBean, final int position) {

        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        // In edit mode the right padding is minus 50 dp converted by Utils.dipToPixels, and
        // otherwise 0. It is set on every bind because row views are reused.
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);
        holder.setBackgroundRes(R.id.ico_option, itemsBean.isSelect() ? R.drawable.list_option_tick : R.drawable.list_option_no);
        // The badge is hidden first and shown again only when images exist, so a reused row never
        // keeps a stale count.
        holder.setVisible(R.id.textview_imagecount, false);

        if (Utils.isNotEmpty(itemsBean.getImages())) {
            holder.setVisible(R.id.textview_imagecount, true);
            // The image count is passed as a string into the mypost_imagecount format. For
            // example, 3 images fill the placeholder with "3".
            holder.setText(R.id.textview_imagecount, String.format(mContext.getString(R.string.mypost_imagecount), String.valueOf(itemsBean.getImages().size())));
            ImageLoad.displayDefaultImage(itemsBean.getImages().get(0).getPath(), (ImageView) holder.getView(R.id.imageview));
        } else {
            ImageLoad.displayDefaultImage("", (ImageView) holder.getView(R.id.imageview));
        }

        holder.setVisible(R.id.view_hongqi, TextUtils.isEmpty(itemsBean.getSequence()) ? false : true);

        // The same non-empty sequence test controls both the flag above and the retract prefix on
        // the title.
        holder.setText(R.id.textview_title, TextUtils.isEmpty(itemsBean.getSequence()) ? itemsBean.getName() : mContext.getString(R.string.retract) + itemsBean.getName());

        ((EmojiTextView) holder.getView(R.id.textview_desc)).setEmojiText(EmojiUtils.convertToTag(TextUtils.isEmpty(itemsBean.getDigest()) ? itemsBean.getIntro() : itemsBean.getDigest()));

        holder.setText(R.id.textview_date, Utils.friendlyTime(mContext, itemsBean.getCreateDate()));

        holder.setText(R.id.textview_readcount, Utils.getChangeCount(itemsBean.getClickAmount()));

        holder.setText(R.id.textview_commentcount, Utils.getChangeCount(itemsBean.getDiscussionNum()));

        // position and itemsBean are captured as this bind's final values. A click reports the row
        // as it was when it was last bound.
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPostDeleteListener != null)
                    mPostDeleteListener.click(position, itemsBean);
            }
        });

    }
}
