/*
 * Models the classified message list; each item carries sender ids, content, status, a nested
 * resource and the sending user. Every field is read through getters, and status is the only field
 * a caller can change after loading, so a list can update an item's read state in place without
 * reloading. The nested ResourceBean and FromUserBean hold only display data such as names and
 * image paths.
 */
package com.module.user_module.entity;

import java.util.List;

/**
 * 分类消息列表(message/classifiedMsgs)
 */
public class ClassifiedMsgsEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String fromId;
        private String status;//"10"=》已阅读
        private int fromResource;
        private String content;
        private long createDate;
        private int verifyStatus;
        private String typeNum;
        private ResourceBean resource;
        private FromUserBean fromUser;

        public String getId() {
            return id;
        }

        public String getFromId() {
            return fromId;
        }

        public String getStatus() {
            // A missing status comes back as an empty string, never null, so callers can use
            // equals on the result directly; for example, an item without status yields "" and so
            // is not treated as "10".
            return status == null ? "" : status;
        }

        /**
         * The only setter on a message item, so a caller can mark an entry as read, for example by
         * setting "10", after the list has already been built.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public int getFromResource() {
            return fromResource;
        }

        public String getContent() {
            return content;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getVerifyStatus() {
            return verifyStatus;
        }

        public String getTypeNum() {
            return typeNum;
        }

        public ResourceBean getResource() {
            return resource;
        }

        public FromUserBean getFromUser() {
            return fromUser;
        }

        /**
         * Describes the item a message refers to, with its own id, numeric type and display names
         * and images; only the fields with getters are readable from outside.
         */
        public static class ResourceBean {
            private String id;
            private int type;
            private String name;
            private String nickName;
            private String headImage;
            private String image;
            private int introStyleCode;
            private boolean remote;

            public String getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImage() {
                return headImage;
            }

            public String getImage() {
                return image;
            }
        }

        /**
         * Sender data for a message; only nickname and head image are exposed, so callers can show
         * the sender but cannot read its id.
         */
        public static class FromUserBean {
            private String id;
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
