/*
 * Shows the screen that follows a finished payment. The deal number line appears only when the
 * "dealNumber" extra holds text and is hidden otherwise. Both buttons close this screen, and the
 * order button first opens the order list.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 下单(支付)完成：有 extra "dealNumber" 时显示交易号；可去看我的订单或继续购物。
 */
public class StorePayFinishActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_pay_finish);
        titleText(R.string.store_pay_finish);
        String dealNumber = getIntent().getStringExtra("dealNumber");
        TextView dealView = (TextView) findViewById(R.id.tv_store_pay_finish_deal);
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so either one
        // hides the line instead of showing a bare label.
        if (TextUtils.isEmpty(dealNumber)) {
            dealView.setVisibility(View.GONE);
        } else {
            dealView.setText(getString(R.string.store_deal_number) + dealNumber);
        }
        findViewById(R.id.tv_store_pay_finish_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StorePayFinishActivity.this, StoreOrderActivity.class));
                // Calling finish() after starting the order list takes this screen off the back
                // stack, so pressing Back from the orders does not return here.
                finish();
            }
        });
        findViewById(R.id.tv_store_pay_finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
