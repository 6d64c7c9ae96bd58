/*
 * Binds chat threads to a row showing the time, an emoji message preview, the sender's circular
 * head image and nickname, and an unread badge.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.MyFriendsChatEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 说 明：我的好友-->好友聊天adapter
 */

public class MyFriendsChatAdapter extends CommonAdapter<MyFriendsChatEntity.ItemsBean> {

    public MyFriendsChatAdapter(Context context, List<MyFriendsChatEntity.ItemsBean> list) {
        super(context, R.layout.listcell_chat_firends, list);
    }

    @Override
    protected void convert(ViewHolder holder, final MyFriendsChatEntity.ItemsBean itemsBean, int position) {
        holder.setText(R.id.chat_time_firend, Utils.friendlyTime(mContext,itemsBean.getCreateDate()));
        ((EmojiTextView)holder.getView(R.id.chat_msg_firend)).setEmojiText(itemsBean.getContent());
        // The head image and name are set only when getFromUser is non-null. Otherwise those views
        // are not touched and keep whatever they showed before.
        if(itemsBean.getFromUser() != null) {
            ImageLoad.displayCircleImage(true,mContext
                    ,itemsBean.getFromUser().getHeadImage()
                    ,(ImageView) holder.getView(R.id.chat_firend_head_image)
                    ,ImageLoad.Type.Picture);
            ((TextView)holder.getView(R.id.chat_name_firend)).setText(itemsBean.getFromUser().getNickName());
        }
        int unreadNum = itemsBean.getUnreadNum();
        // The badge is hidden when the unread count is zero and visible otherwise. Its text is
        // capped at 99, so 5 shows "5" while 150 shows "99".
        holder.setVisible(R.id.chat_msg_num, unreadNum == 0 ? false :true);
        holder.setText(R.id.chat_msg_num, String.valueOf(unreadNum > 99 ? 99 : unreadNum));
    }

}
