/*
 * Gson model for a goods list stored under the "item" key, with getters only. Missing keys leave
 * strings and the list null and leave numbers at zero.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商家自定义商品列表(数组在 "item" 下)，Gson 解析。
 */
public class CustomGoodsListEntity {

    /**
     * Null when the response has no "item" key, so callers must check it before iterating.
     */
    private List<ItemBean> item;

    public List<ItemBean> getItem() {
        return item;
    }

    public static class ItemBean {
        private long goodId;
        private String goodName;
        private int sales;
        private double price;
        private String image;
        /** "9" 为店铺休息 */
        private String shopStatus;

        public long getGoodId() {
            return goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public int getSales() {
            return sales;
        }

        public double getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public String getShopStatus() {
            return shopStatus;
        }
    }
}
