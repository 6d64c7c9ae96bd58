/*
 * Models the friend chat list: one item per conversation, holding the last message content and
 * time, the unread count and the other user. The unread count is the only field a caller can
 * change, so a screen can clear the badge of a conversation once it is opened without fetching the
 * list again.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 我的好友-->好友聊天列表(message/classifiedMsgs, resourceType 1)
 */
public class MyFriendsChatEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private long createDate;
        private String content;
        private int unreadNum;
        private FromUserBean fromUser;

        public long getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        /**
         * For example, a caller can set 0 after the user opens the chat, and the row then stops
         * showing an unread badge.
         */
        public void setUnreadNum(int unreadNum) {
            this.unreadNum = unreadNum;
        }

        public FromUserBean getFromUser() {
            return fromUser;
        }

        public static class FromUserBean {
            /**
             * Unlike most ids in these models this is a long, but it has no getter, so only
             * nickname and head image are readable.
             */
            private long id;
            private String nickName;
            private String headImage;

            public String getNickName() {
                return nickName;
            }

            public String getHeadImage() {
                return headImage;
            }
        }
    }
}
