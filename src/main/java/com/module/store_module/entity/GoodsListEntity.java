/*
 * Gson model for goods-list responses. The search screen and today's specials read items from it
 * and pass getId() as a String to the details screen. items is null when the key is missing, which
 * those callers check with Utils.isNotEmpty before copying.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商品列表(按分类、店铺、关键字)，Gson 解析。
 */
public class GoodsListEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private long id;
        private String name;
        private int sales;
        private double price;
        private double money;
        private String image;
        private long createDate;
        private ShopBean shop;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSales() {
            return sales;
        }

        public double getPrice() {
            return price;
        }

        public double getMoney() {
            return money;
        }

        public String getImage() {
            return image;
        }

        public long getCreateDate() {
            return createDate;
        }

        public ShopBean getShop() {
            return shop;
        }

        /**
         * Only isBusiness is mapped from the nested shop object, and Gson skips the shop's other
         * keys.
         */
        public static class ShopBean {
            /** "9" 为店铺休息 */
            private String isBusiness;

            public String getIsBusiness() {
                return isBusiness;
            }
        }
    }
}
