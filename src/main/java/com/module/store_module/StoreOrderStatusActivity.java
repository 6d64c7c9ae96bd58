/*
 * Reuses the store order list screen, filling mOrderStatus and mTitle from the "orderStatus" and
 * "title" extras of the launching intent.
 */
package com.module.store_module;

/**
 * 某几种状态的商城订单：extras "orderStatus"(如 "1" 待付款、"2,3,4,5"、"6"、"7,8")和 "title"。
 */
public class StoreOrderStatusActivity extends StoreOrderActivity {

    @Override
    protected void initParams() {
        mOrderStatus = getIntent().getStringExtra("orderStatus");
        mTitle = getIntent().getStringExtra("title");
    }
}
