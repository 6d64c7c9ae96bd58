/*
 * Gson turns each review into an ItemsBean holding the reviewer, score, time, text and a list of
 * ImagesBean photo paths. ImagesBean sits beside ItemsBean rather than inside it, and Gson finds
 * it through the generic type of the images field.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 团购商品的用户评价列表，Gson 解析。
 */
public class UserEvaluationEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /** 头像 */
        private String image;
        private String nickName;
        private int evaluate;
        private long createDate;
        private String content;
        /**
         * Null when a review has no images key, so callers should check before iterating.
         */
        private List<ImagesBean> images;

        public String getImage() {
            return image;
        }

        public String getNickName() {
            return nickName;
        }

        public int getEvaluate() {
            return evaluate;
        }

        public long getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }

        public List<ImagesBean> getImages() {
            return images;
        }
    }

    public static class ImagesBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
