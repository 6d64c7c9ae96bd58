/*
 * Gson maps the group-buying response into items, one ItemsBean per goods card with picture,
 * title, digest and price.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 团购商品列表，Gson 解析。
 */
public class GroupBuyingGoodsListEntity {

    /**
     * Null when the response has no items key, so callers should check before iterating.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * Held as a long, so ids beyond the int range still parse.
         */
        private long id;
        private String image;
        private String name;
        private String digest;
        /** 套餐数，多于 1 个时价格显示"起" */
        private int detailNumber;
        private double minPrice;

        public long getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getDigest() {
            return digest;
        }

        public int getDetailNumber() {
            return detailNumber;
        }

        public double getMinPrice() {
            return minPrice;
        }
    }
}
