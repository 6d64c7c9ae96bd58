/*
 * Lists the user's mall orders page by page, each row an order with its goods laid out inside it.
 * loadData asks for page pageNo of PAGE_SIZE orders filtered by mOrderStatus. taskFinished clears
 * the list on page 1, appends each page, and stops load-more when a page is short. From a row the
 * user can pay an unpaid order or open the refund screen for one item, and a successful refund
 * result refreshes from page 1. mOrderStatus and mTitle are protected so a subclass can narrow the
 * orders and rename the screen.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.pay_module.RefundDetail;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的商城订单(全部)。待付款(orderStatus "1")的订单可以去支付；已付款的订单里未退款的商品可以申请退款(RefundDetail)。
 * StoreOrderStatusActivity 只看某几种状态的订单。
 */
public class StoreOrderActivity extends PullRefreshActivity {

    /**
     * Also passed to the no-more-data check in taskFinished, so request size and end-of-list
     * detection stay in step.
     */
    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_REFUND = 1;
    /** 已付款、可以退款的订单状态 */
    private static final String PAID_STATUS = "2,3,4,5,6";

    /** 订单状态，逗号分隔；空为全部 */
    protected String mOrderStatus = "";
    /**
     * When null, onCreate falls back to the store_my_order title.
     */
    protected String mTitle;
    private List<JSONObject> mOrderList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(mTitle != null ? mTitle : getString(R.string.store_my_order));
        // Turns on the load-more footer; pageNo, used by loadData and taskFinished, is inherited.
        addLoadMoreView();
    }

    @Override
    protected void loadData() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OrdersListOrders,
                DataLoader.getInstance().getListOrdersTypeParams(mOrderStatus, "", pageNo, PAGE_SIZE), this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<JSONObject>(this, R.layout.listcell_store_order, mOrderList) {
            @Override
            protected void convert(ViewHolder holder, final JSONObject order, int position) {
                String status = order.optString("orderStatus");
                holder.setText(R.id.tv_store_order_shop, order.optString("shopName"));
                // The label resource is named "store_order_status_" plus the status, so "1" looks
                // up store_order_status_1. An unknown status gives id 0 and an empty label.
                int statusRes = getResources().getIdentifier("store_order_status_" + status, "string", getPackageName());
                holder.setText(R.id.tv_store_order_status, statusRes == 0 ? "" : getString(statusRes));
                // Example: money 12.5 is shown as the total label, the currency sign and "12.50".
                holder.setText(R.id.tv_store_order_money, getString(R.string.store_order_total)
                        + getString(R.string.money_sigh) + new DecimalFormat("0.00").format(order.optDouble("money")));
                // The pay button is shown only for status "1". Its listener is still set on every
                // bind because row views are reused for other orders.
                holder.setVisible(R.id.tv_store_order_pay, "1".equals(status));
                holder.getView(R.id.tv_store_order_pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pay(order);
                    }
                });

                LinearLayout goodsLayout = holder.getView(R.id.ll_store_order_goods);
                // A reused row still holds the previous order's goods views, so they must be
                // removed before this order's goods are added.
                goodsLayout.removeAllViews();
                JSONArray goodsArray = order.optJSONArray("orderGoods");
                // Wrapping both sides in commas forces an exact match against the list: status "2"
                // matches ",2,", while "22" or "" does not.
                boolean paid = ("," + PAID_STATUS + ",").contains("," + status + ",");
                for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
                    final JSONObject goods = goodsArray.optJSONObject(i);
                    View goodsView = View.inflate(StoreOrderActivity.this, R.layout.listcell_store_order_goods, null);
                    ImageLoad.displayImage(StoreOrderActivity.this, goods.optString("goodsImage"),
                            (ImageView) goodsView.findViewById(R.id.iv_store_order_goods), ImageLoad.Type.Normal);
                    ((TextView) goodsView.findViewById(R.id.tv_store_order_goods_name)).setText(goods.optString("goodsName"));
                    ((TextView) goodsView.findViewById(R.id.tv_store_order_goods_price)).setText(getString(R.string.money_sigh)
                            + new DecimalFormat("0.00").format(goods.optDouble("price")) + "  X" + goods.optInt("number"));
                    // Refund appears only when the order is paid and the item's own status still
                    // allows it.
                    View refund = goodsView.findViewById(R.id.tv_store_order_goods_refund);
                    refund.setVisibility(paid && canRefund(goods) ? View.VISIBLE : View.GONE);
                    refund.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refund(order, goods);
                        }
                    });
                    goodsLayout.addView(goodsView);
                }
            }
        };
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    /** 商品状态 "1" 正常、"11" 退款未通过，还能退款 */
    private static boolean canRefund(JSONObject goods) {
        // optString gives "" for a missing status, which matches neither value.
        return "1".equals(goods.optString("status")) || "11".equals(goods.optString("status"));
    }

    /** 待付款的订单去支付(pay_type 8) */
    private void pay(JSONObject order) {
        String payTools = order.optString("payTools");
        JSONArray goodsArray = order.optJSONArray("orderGoods");
        String name = "";
        if (goodsArray != null && goodsArray.length() > 0) {
            // Example: two goods with the first named "Pen" gives "Pen等"; a single item gives just
            // its name; no goods gives "".
            name = goodsArray.optJSONObject(0).optString("goodsName") + (goodsArray.length() > 1 ? "等" : "");
        }
        // payTools picks the payment intent and is also sent as pay_show.
        Intent intent = Utils.getPayIntent(this, payTools);
        intent.putExtra("orderNum", order.optString("orderNum"));
        intent.putExtra("name", name);
        intent.putExtra("money", order.optDouble("money"));
        intent.putExtra("pay_show", payTools);
        intent.putExtra("pay_type", 8);
        startActivity(intent);
    }

    /** 申请退款：商品、订单和订单里还能退款的商品数(只剩一件时可连运费一起退) */
    private void refund(JSONObject order, JSONObject goods) {
        JSONArray goodsArray = order.optJSONArray("orderGoods");
        // Counts refundable items in the whole order, the tapped one included.
        int canRefundCount = 0;
        for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
            if (canRefund(goodsArray.optJSONObject(i))) {
                canRefundCount++;
            }
        }
        Intent intent = new Intent(this, RefundDetail.class);
        intent.putExtra("goods", goods.toString());
        intent.putExtra("orderGoodsCanRefundCount", canRefundCount);
        // A missing deliverFee is sent as "0.0".
        intent.putExtra("deliverFee", String.valueOf(order.optDouble("deliverFee", 0)));
        intent.putExtra("DataObj", order.toString());
        startActivityForResult(intent, REQUEST_REFUND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the refund screen reloads; a cancelled one leaves the list
        // as it is.
        if (requestCode == REQUEST_REFUND && resultCode == RESULT_OK) {
            startRefresh();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        if (taskType == TaskType.TaskOrMethod_OrdersListOrders) {
            stopLoad();
            if (result instanceof JSONObject) {
                List<JSONObject> items = JsonUtil.jsonArrayToList(((JSONObject) result).optJSONArray("items"));
                // Page 1 replaces the list and later pages append, so a refresh always starts from
                // an empty list.
                if (pageNo == 1) {
                    mOrderList.clear();
                }
                mOrderList.addAll(items);
                if (Utils.isNotMoreData(items, PAGE_SIZE)) {
                    noMoreData();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
