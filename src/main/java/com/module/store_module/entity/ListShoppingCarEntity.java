/*
 * Gson skips JSON keys that have no matching field, so the empty GoodsBean still yields one
 * element per cart item, and the list sizes give the count.
 */
package com.module.store_module.entity;

import java.util.List;

/**
 * 购物车列表：按店铺分组，每组含商品，Gson 解析(商品详情页只用来数购物车里的商品)。
 */
public class ListShoppingCarEntity {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<GoodsBean> goods;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
        }
    }
}
