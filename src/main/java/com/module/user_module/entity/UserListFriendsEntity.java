/*
 * Models the friends list and the friend verification list with the same item type, exposing each
 * user's numeric id, nickname and head image.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 好友列表/好友验证列表(user/listFriends)
 */
public class UserListFriendsEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * An int here, unlike the string ids used by the message and favourite models, so callers
         * passing it to requests must convert it.
         */
        private int id;
        private String nickName;
        private String headImage;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImage() {
            return headImage;
        }
    }
}
