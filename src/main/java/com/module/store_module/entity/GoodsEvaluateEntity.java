/*
 * Gson model for the review list. Its ItemsBean also serves as the review preview inside
 * GoodsDataEntity, and review photos reuse the item bean from AlbumEntity in the user module.
 */
package com.module.store_module.entity;

import com.module.user_module.entity.AlbumEntity;

import java.util.List;

/**
 * 商品评价列表，Gson 解析。
 */
public class GoodsEvaluateEntity {

    private int total;
    private List<ItemsBean> items;

    public int getTotal() {
        return total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String nickName;
        private String xm;
        private String content;
        /** 评分(星数) */
        private int evaluate;
        /**
         * Creation time stored as a long. Formatting is left to the caller, for example
         * Utils.getDatePatternTwo for millisecond values.
         */
        private long createDate;
        private List<AlbumEntity.ItemsBean> images;

        public String getNickName() {
            return nickName;
        }

        public String getXm() {
            return xm;
        }

        public String getContent() {
            return content;
        }

        public int getEvaluate() {
            return evaluate;
        }

        public long getCreateDate() {
            return createDate;
        }

        public List<AlbumEntity.ItemsBean> getImages() {
            return images;
        }
    }
}
