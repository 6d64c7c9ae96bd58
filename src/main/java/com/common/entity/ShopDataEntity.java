/*
 * Gson target for a shop's goods list. Each goods item carries a name, an image, a sales count,
 * two double amounts (money and price) and an int isBusiness value. All of these are read-only
 * once parsed.
 */
package com.common.entity;

import java.util.List;

/**
 * 店铺数据(店铺商品列表)，Gson 解析。
 */
public class ShopDataEntity {

    private List<GoodsBean> goods;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public static class GoodsBean {
        private String name;
        private String image;
        private int sales;
        private double money;
        private double price;
        private int isBusiness;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public int getSales() {
            return sales;
        }

        public double getMoney() {
            return money;
        }

        public double getPrice() {
            return price;
        }

        public int getIsBusiness() {
            return isBusiness;
        }
    }
}
