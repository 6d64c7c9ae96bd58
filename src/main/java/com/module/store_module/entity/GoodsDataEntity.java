/*
 * Gson model for the goods details response. The review preview reuses GoodsEvaluateEntity's
 * review bean, so the details screen and the full review list read reviews the same way. Missing
 * keys leave fields null or zero.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 商品详情：轮播图、商品信息(含所属店铺)、前几条评价及评价总数，Gson 解析。
 */
public class GoodsDataEntity {

    private List<ImageListBean> imageList;
    private ItemsBean items;
    private List<GoodsEvaluateEntity.ItemsBean> comment;
    /**
     * Count of all reviews, which can be larger than the size of comment, since comment holds only
     * the first few. It is 0 when the key is absent.
     */
    private int total;

    public List<ImageListBean> getImageList() {
        return imageList;
    }

    public ItemsBean getItems() {
        return items;
    }

    public List<GoodsEvaluateEntity.ItemsBean> getComment() {
        return comment;
    }

    public int getTotal() {
        return total;
    }

    public static class ImageListBean {
        private String path;

        public String getPath() {
            return path;
        }
    }

    public static class ItemsBean {
        private long id;
        private String name;
        private double price;
        private double money;
        private int sales;
        /** 图文详情(HTML) */
        private String content;
        private int inventory;
        /** "0" 为已下架 */
        private String status;
        /** "0" 为已收藏 */
        private String favoriteStatus;
        /**
         * shopId is a String here, while id is a long, so each needs its own conversion when it is
         * passed on.
         */
        private String shopId;
        private String image;
        /** 新样式属性，JSON 数组 [{key, value:"a,b"}] */
        private String newClasses;
        private String colour;
        private String spec;
        private ShopBean shop;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public double getMoney() {
            return money;
        }

        public int getSales() {
            return sales;
        }

        public String getContent() {
            return content;
        }

        public int getInventory() {
            return inventory;
        }

        public String getStatus() {
            return status;
        }

        public String getFavoriteStatus() {
            return favoriteStatus;
        }

        /**
         * The only setter in these models, so favoriteStatus is the one field that can change
         * after parsing.
         */
        public void setFavoriteStatus(String favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }

        public String getShopId() {
            return shopId;
        }

        public String getImage() {
            return image;
        }

        public String getNewClasses() {
            return newClasses;
        }

        public String getColour() {
            return colour;
        }

        public String getSpec() {
            return spec;
        }

        public ShopBean getShop() {
            return shop;
        }

        /**
         * Both fields are Strings, so they are compared as text against "9", "0" and "1".
         * StoreShopListAdapter, by contrast, reads isBusiness as an int from raw JSON.
         */
        public static class ShopBean {
            /** "9" 为店铺休息 */
            private String isBusiness;
            /** "0" 快递，"1" 自提 */
            private String deliver;

            public String getIsBusiness() {
                return isBusiness;
            }

            public String getDeliver() {
                return deliver;
            }
        }
    }
}
