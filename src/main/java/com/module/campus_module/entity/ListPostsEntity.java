/*
 * Gson model for the user's own post list, with the same post fields as the hobby-group list plus
 * two local flags. compile and select are filled by the server only if it sends those keys. A
 * screen sets them to drive an edit mode and per-row selection.
 */
package com.module.campus_module.entity;

import java.util.List;

/**
 * 我的帖子列表(hobbygroup/listPosts，fromId 为自己)，Gson 解析。
 */
public class ListPostsEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String digest;
        private String intro;
        private String sequence;
        private long createDate;
        private int clickAmount;
        private int discussionNum;
        /**
         * There is no default here, so this is null when the response omits images.
         */
        private List<ImagesBean> images;
        //编辑状态、选中状态(本地)
        private boolean compile;
        /**
         * Both flags default to false after parsing, so a fresh list starts out of edit mode with
         * nothing selected.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDigest() {
            return digest;
        }

        public String getIntro() {
            return intro;
        }

        public String getSequence() {
            return sequence;
        }

        public long getCreateDate() {
            return createDate;
        }

        public int getClickAmount() {
            return clickAmount;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public boolean isCompile() {
            return compile;
        }

        /**
         * Set per item, so switching edit mode for the whole list means calling this on every
         * entry.
         */
        public void setCompile(boolean compile) {
            this.compile = compile;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class ImagesBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
