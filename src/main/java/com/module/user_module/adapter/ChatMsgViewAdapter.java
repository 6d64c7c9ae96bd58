/*
 * A ListView adapter that renders a JSONArray of chat messages as left and right bubbles.
 * getItemViewType puts a message on the right when its fromUser id equals the id given to the
 * constructor. getView inflates the layout for that side and decides whether to show a time header
 * by comparing each message with the one before it. It then shows either text with emoji or an
 * image, taken from a URL or from Base64. Avatars come from the constructor's URL for own
 * messages, and from mMsgType for others. Tapping an avatar opens a profile screen, and tapping an
 * image opens it full size.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天 适配器
 */
public class ChatMsgViewAdapter extends BaseAdapter {
    /**
     * These values match what getItemViewType returns and the two types declared by
     * getViewTypeCount.
     */
    public final int ITEM_RIGHT = 0;
    public final int ITEM_LEFT = 1;

    private JSONArray mChatData;
    /**
     * Conversation kind set by setMsgType: 0 shows the sender's own avatar and allows opening
     * their profile, while 13 and 14 show fixed icons.
     */
    private int mMsgType;
    private Context mContext;
    private String mHeaderUrl;
    private String mFromId;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat HMFormat = new SimpleDateFormat("HH:mm");

    public ChatMsgViewAdapter(Context context, String userId, String mHeaderImage) {
        Log.e("singleOnline","ChatMsgViewAdapter==mFromId=="+userId);
        this.mContext = context;
        this.mFromId = userId;
        this.mHeaderUrl = mHeaderImage;
    }

    /**
     * Only the reference is replaced; the list redraws only after the caller notifies the adapter
     * of the change.
     */
    public void setData(JSONArray chatData) {
        this.mChatData = chatData;
    }

    public void setMsgType(int msgType) {
        mMsgType = msgType;
    }

    @Override
    public int getCount() {
        return mChatData == null ? 0 : mChatData.length();
    }

    @Override
    public Object getItem(int position) {
        return mChatData.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        JSONObject entity = mChatData.optJSONObject(position);
        JSONObject user = entity.optJSONObject("fromUser");
        // If the id is empty or fromUser is missing, every message falls on the left side.
        if (user != null && !TextUtils.isEmpty(mFromId) && mFromId.equals(user.optString("id"))) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (mChatData != null && mChatData.length() > 0) {
            final JSONObject entity = mChatData.optJSONObject(position);
            int cellType = getItemViewType(position);

            // Because there are two view types, a recycled convertView always comes from the same
            // side, so its saved ViewHolder fits this row.
            if (convertView == null) {
                if (cellType == ITEM_RIGHT) {
                    convertView = View.inflate(mContext, R.layout.chatting_item_msg_text_right, null);
                } else {
                    convertView = View.inflate(mContext, R.layout.chatting_item_msg_text_left, null);
                }
                holder = new ViewHolder();
                holder.userHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.msgTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                holder.msgContent = (EmojiTextView) convertView.findViewById(R.id.tv_chatcontent);
                holder.photoview = (ImageView) convertView.findViewById(R.id.chat_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // 发送时间
            long time = entity.optLong("createDate");
            // The first row always shows its date. Later rows show it only when
            // Utils.isShowTimeDay decides this message's createDate is far enough from the
            // previous message's; otherwise the header is hidden so a recycled row does not keep
            // an old time.
            if (position == 0) {
                holder.msgTime.setText(Utils.getAlmostTimeDay(mContext, entity.optLong("createDate")));
                holder.msgTime.setVisibility(View.VISIBLE);
            } else {
                //和上一条比较
                JSONObject lastEntity = mChatData.optJSONObject(position - 1);
                if (Utils.isShowTimeDay(time, lastEntity.optLong("createDate"))) {
                    holder.msgTime.setText(Utils.getAlmostTimeDay(mContext, time));
                    holder.msgTime.setVisibility(View.VISIBLE);
                } else {
                    holder.msgTime.setVisibility(View.GONE);
                }
            }

            // Type "2" means an image message: the text view is hidden and the image view shown;
            // any other type shows the text view.
            if (entity.optString("type").equalsIgnoreCase("2")) {
                holder.msgContent.setVisibility(View.GONE);
                holder.photoview.setVisibility(View.VISIBLE);
                //是base64还是网络地址
                if (entity.optString("content").startsWith("http") || entity.optString("content").startsWith("https")) {
                    ImageLoad.displayImage(mContext, entity.optString("content"), holder.photoview, ImageLoad.Type.Normal);
                } else {
                    holder.photoview.setImageBitmap(Utils.getBitMapByBase64(entity.optString("content")));
                }

            } else {
                holder.msgContent.setVisibility(View.VISIBLE);
                holder.photoview.setVisibility(View.GONE);
                holder.msgContent.setEmojiText(entity.optString("content"));
            }

            if (cellType == ITEM_RIGHT) {//自己头像
                String userHeader = mHeaderUrl;
                // The background is cleared before loading, so a fixed icon from a recycled
                // bot-message row does not show behind the avatar.
                holder.userHead.setBackgroundResource(0);
                ImageLoad.displayCircleImage(true, mContext, userHeader, holder.userHead, ImageLoad.Type.Picture);
            } else {
                JSONObject user = entity.optJSONObject("fromUser");
                String userHeader = "";
                if (user != null && user.has("headImage")) {
                    userHeader = user.optString("headImage");
                }
                // For any mMsgType other than 0, 13 or 14, the avatar views are left as they were.
                switch (mMsgType) {
                    case 0:
                        //人对人
                        holder.userHead.setBackgroundResource(0);
                        ImageLoad.displayCircleImage(true, mContext, userHeader, holder.userHead, ImageLoad.Type.Picture);
                        break;
                    case 13:
                        //自动消息
                        holder.userHead.setImageResource(0);
                        holder.userHead.setBackgroundResource(R.drawable.consultationicon);
                        break;
                    case 14:
                        //反馈意见
                        holder.userHead.setImageResource(0);
                        holder.userHead.setBackgroundResource(R.drawable.feedbackicon);
                        break;
                }
            }

            final int cellType2 = cellType;
            // A new listener is set on every bind, capturing this row's entity and side, so a
            // recycled view never acts on the message it showed earlier.
            holder.userHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = null;
                    if (cellType2 == ITEM_RIGHT) {
                        intent = new Intent(mContext, MyAccountActivity.class);
                    } else if (mMsgType == 0) {
                        int lastPos = mChatData == null ? 0 : mChatData.length();
                        JSONObject user = entity.optJSONObject("fromUser");
                        if (user != null) {
                            intent = new Intent(mContext, PersonPageActivity.class);
                            intent.putExtra("id", user.optString("id"));
                        }
                    }

                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            });

            convertView.findViewById(R.id.chat_contentlayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only image messages react: the raw content, whether a URL or Base64, is
                    // handed to PhotoViewer through setBase64Url.
                    if (entity.optString("type").equalsIgnoreCase("2")) {
                        PhotoViewer photoViewer = new PhotoViewer(mContext, 0);
                        photoViewer.setBase64Url(entity.optString("content"));
                        photoViewer.showPhotoViewer(v);
                    }
                }
            });

        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView userHead;
        public TextView msgTime;
        public EmojiTextView msgContent;
        public ImageView photoview;
    }
}
