/*
 * Gson model for a hobby-group post list: an items array whose entries carry the post text fields,
 * two counts, a sequence marker and image paths. Only the click and reply counts have setters, so
 * those counts can be changed locally without parsing the list again.
 */
package com.module.campus_module.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣小组帖子列表(hobbygroup/listPosts、hobbygroup/repliedPosts)，Gson 解析。
 */
public class HobbyGroupListEntity {

    /**
     * Null when the response has no items field.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String id;
        private String name;
        private String digest;
        private String intro;
        /** 置顶标记，非空为置顶 */
        private String sequence;
        /**
         * Kept as the raw long from the JSON, with no unit conversion here.
         */
        private long createDate;
        private int clickAmount;
        private int discussionNum;
        /** 列表按图片数选择样式，不能为 null */
        private List<ImagesBean> images = new ArrayList<>();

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

        /**
         * Setters exist only for the two counts; every other field stays as parsed.
         */
        public void setClickAmount(int clickAmount) {
            this.clickAmount = clickAmount;
        }

        public int getDiscussionNum() {
            return discussionNum;
        }

        public void setDiscussionNum(int discussionNum) {
            this.discussionNum = discussionNum;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean {
            private String path;

            public String getPath() {
                return path;
            }
        }
    }
}
