/*
 * Binds classified messages to a row with an icon, a title, content and an unread marker. The row
 * is filled in three passes over the same views: first content and date, then title and icon from
 * the resource or the sending user when present, then a switch on getFromResource. That switch
 * overrides title, content visibility and icon for the listed kinds. Because later passes
 * overwrite earlier ones, their order matters, and the unread marker is set last from the status
 * field, hidden when it equals "10" ignoring case.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.ClassifiedMsgsEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 说    明：我的分类消息列表
 */

public class MyMessageAdapter extends CommonAdapter<ClassifiedMsgsEntity.ItemsBean> {

    public MyMessageAdapter(Context context, List<ClassifiedMsgsEntity.ItemsBean> list) {
        super(context, R.layout.listcell_mymsg, list);
    }

    @Override
    protected void convert(ViewHolder holder, ClassifiedMsgsEntity.ItemsBean itemsBean, int position) {

        ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(itemsBean.getContent());

        holder.setText(R.id.textview_date, Utils.friendlyTime(mContext, itemsBean.getCreateDate()));

        // A resource takes precedence over the sender: getFromUser is consulted only when
        // getResource is null.
        if(itemsBean.getResource() != null) {
            ClassifiedMsgsEntity.ItemsBean.ResourceBean resource = itemsBean.getResource();
            // For any fromResource other than 15, the title is the resource's nickname, or its
            // name when the nickname is empty. For 15 the roles swap: the title takes the message
            // content and the content takes the resource name.
            if(itemsBean.getFromResource() != 15)
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(TextUtils.isEmpty(resource.getNickName())?resource.getName():resource.getNickName());
            else {
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(itemsBean.getContent());
                ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(resource.getName());
            }

            // The image source prefers headImage and falls back to image. The load type is Picture
            // when the resource has a nickname and Normal otherwise.
            ImageLoad.displayImage(mContext
                    , TextUtils.isEmpty(resource.getHeadImage())?resource.getImage():resource.getHeadImage()
                    , (ImageView)holder.getView(R.id.imageview)
                    , TextUtils.isEmpty(resource.getNickName())?ImageLoad.Type.Normal:ImageLoad.Type.Picture);
        }else if(itemsBean.getFromUser() != null) {
            ClassifiedMsgsEntity.ItemsBean.FromUserBean fromUserBean = itemsBean.getFromUser();

            ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(fromUserBean.getNickName());

            // Sender avatars are drawn as circles with the Picture type, and the sender's nickname
            // is the title.
            ImageLoad.displayCircleImage(true
                    , mContext
                    , fromUserBean.getHeadImage()
                    , (ImageView)holder.getView(R.id.imageview)
                    , ImageLoad.Type.Picture);

        }else if (itemsBean.getFromResource() == 1) {
            // With neither a resource nor a sender and fromResource 1, an empty path is passed to
            // the circle loader so the image view is still rebound.
            ImageLoad.displayCircleImage(true, mContext, "", (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Picture);
        }


        // Each case below overwrites the title, content visibility and icon chosen above. Values
        // not listed reach default, which keeps the earlier text, shows the content and clears the
        // image view's background.
        switch (itemsBean.getFromResource()) {
            case 0://系統消息
                // The content is hidden, so only the message text moved into the title shows,
                // beside a bundled drawable icon.
                holder.getView(R.id.textview_content).setVisibility(View.GONE);
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(itemsBean.getContent());
                ImageLoad.dispalyImageResources(mContext, R.drawable.information_system, (ImageView) holder.getView(R.id.imageview));
                break;

            case 14://反馈消息
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(itemsBean.getContent());
                holder.getView(R.id.textview_content).setVisibility(View.GONE);
                ImageLoad.dispalyImageResources(mContext, R.drawable.feedbackicon, (ImageView) holder.getView(R.id.imageview));
                break;

            case 13://问问消息
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(itemsBean.getContent());
                holder.getView(R.id.textview_content).setVisibility(View.GONE);
                ImageLoad.dispalyImageResources(mContext, R.drawable.consultationicon, (ImageView) holder.getView(R.id.imageview));
                break;

            case 27://问题消息
                String content = itemsBean.getContent();
                // The split uses the full-width colon. "A：B" gives title "A：" and content "B".
                // "A：" splits into a single part because trailing empty strings are dropped, so
                // the title is "A" and the content is hidden. Only two parts are shown, so "A：B：C"
                // drops "C".
                if (!Utils.isTextEmpty(content) && content.contains("：")) {
                    String[] str = content.split("：");
                    if (str != null) {
                        if (str.length == 1) {
                            ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(str[0]);
                            holder.setVisible(R.id.textview_content, false);
                        } else {
                            holder.setVisible(R.id.textview_content, true);
                            ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(str[0]+"：");
                            ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(str[1]);
                        }
                    }

                }else {
                    // Text that has no full-width colon, or that isTextEmpty reports as empty, is
                    // shown whole as the title, with the content hidden.
                    holder.setVisible(R.id.textview_content, false);
                    ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(content);
                }
            break;


            case 19:
                holder.setVisible(R.id.textview_content, true);
                // only the part before "_des_" is shown
                String workContent = itemsBean.getContent();
                // Content is cut at the first marker, so "x_des_y_des_z" shows "x", and text
                // starting with the marker shows an empty string. The title is always the
                // message_tybs string.
                if (workContent.contains("_des_")) {
                    ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(workContent.split("_des_")[0]);
                } else {
                    ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(workContent);
                }
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(mContext.getString(R.string.message_tybs));
                ImageLoad.dispalyImageResources(mContext, R.drawable.icon_work, (ImageView) holder.getView(R.id.imageview));
                break;

            case 46://充电资讯
                // Cases 46, 47 and 26 share one pattern: the content shows the message text, a
                // fixed string resource is the title, and each kind has its own bundled icon.
                holder.setVisible(R.id.textview_content, true);
                ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(itemsBean.getContent());
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(mContext.getString(R.string.message_charging));
                ImageLoad.dispalyImageResources(mContext, R.drawable.icon_charging, (ImageView) holder.getView(R.id.imageview));
                break;

            case 47://订单
                holder.setVisible(R.id.textview_content, true);
                ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(itemsBean.getContent());
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(mContext.getString(R.string.message_order));
                ImageLoad.dispalyImageResources(mContext, R.drawable.icon_cancel_order, (ImageView) holder.getView(R.id.imageview));
                break;

            case 26://认证
                holder.setVisible(R.id.textview_content, true);
                ((EmojiTextView) holder.getView(R.id.textview_content)).setEmojiText(itemsBean.getContent());
                ((EmojiTextView) holder.getView(R.id.textview_title)).setEmojiText(mContext.getString(R.string.identify_msg));
                ImageLoad.dispalyImageResources(mContext, R.drawable.icon_verification, (ImageView) holder.getView(R.id.imageview));
                break;

            default:
                // The content is made visible again because a reused holder may have hidden it in
                // case 0, 13, 14 or 27.
                holder.setVisible(R.id.textview_content, true);
                holder.setBackgroundRes(R.id.imageview, 0);
                break;
        }

        //"10"=》已阅读
        holder.setVisible(R.id.view_unread,!itemsBean.getStatus().equalsIgnoreCase("10"));
    }

}
