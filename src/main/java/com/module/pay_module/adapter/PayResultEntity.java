/*
 * Gson model of the order response: a result code plus an item with order number, description and
 * amount. ItemBean is Serializable too, because serializing the outer object also writes the
 * nested item, and a non-serializable field would make that throw.
 */
package com.module.pay_module.adapter;

import java.io.Serializable;

/**
 * 下单后的支付信息(Gson 解析整个返回：result、item{orderNum, description, money})，
 * 以 Serializable 的 tyfw_entity 交给支付页(CommodityDetails、PayWebActivity)。
 */
public class PayResultEntity implements Serializable {

    private int result;
    private ItemBean item;

    public int getResult() {
        return result;
    }

    public ItemBean getItem() {
        return item;
    }

    public static class ItemBean implements Serializable {
        private String orderNum;
        private String description;
        private double money;

        public String getOrderNum() {
            return orderNum;
        }

        public String getDescription() {
            return description;
        }

        public double getMoney() {
            return money;
        }
    }
}
