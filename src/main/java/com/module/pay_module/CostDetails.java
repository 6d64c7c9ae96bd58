/*
 * Shows the details of one fee record and lets the user pay it or open an online consultation. The
 * record arrives as a JSON string in the "json" intent extra, and "isRefund" switches the screen
 * to refund wording. onCreate parses both extras, then registers a handler with EventManager that
 * closes the screen on message 55, and then runs initView and initData in that order. initData
 * picks which rows, labels and times are visible from the status, refund flag and is_platform
 * fields. onClick reads the same parsed record to fill the extras of the payment intent.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CostDetails extends NavbarActivity implements View.OnClickListener {
    /**
     * Set only from the "isRefund" extra. In both status branches it swaps the normal paid or
     * unpaid layout for the refund layout.
     */
    private boolean isRefund = false;
    /**
     * The parsed fee record that initData and onClick read all their values from. It stays null
     * when the extra is empty or is not valid JSON.
     */
    private JSONObject listItemJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_detail);
        titleText(R.string.pay_cost_details_title);
        // The extra is parsed only when it is non-empty. A JSONException is printed and leaves
        // listItemJson unset.
        if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
            String str = getIntent().getStringExtra("json");
            try {
                listItemJson = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (getIntent().getBooleanExtra("isRefund", false)) {
            isRefund = true;
        }
        // The handler is kept in mHandler and registered with EventManager, so events sent from
        // other screens reach this one while it is open.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 55: payment finished event
                if (msg.what == 55) {
                    finish();
                }
            }
        });
        // Both calls need setContentView to have run first, because they look up views from
        // activity_pay_detail.
        initView();
        initData();
    }

    private void initView() {
        // Both buttons share this activity's onClick, which tells them apart by view id.
        findViewById(R.id.btn_to_answer).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    private void initData() {
        // A missing status defaults to 2 and skips the whole switch. A status other than 0, 1 or
        // 2, such as 3, enters the switch but matches no case, so the layout keeps its defaults.
        if (listItemJson.optInt("status", 2) != 2) {//没有status字段时不显示状态信息
            switch (listItemJson.optInt("status")) {//0 退款或待缴费 1已缴费
                case 0://退款或待缴费
                    // Status 0 with the refund flag set means a refund in progress. It shows the
                    // pay time, a link to the pay centre page and the refund start time.
                    if (isRefund) {
                        findViewById(R.id.pay_time_module).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_pay_time).setVisibility(View.VISIBLE);
                        // optString returns an empty string for a missing key, so the row text is
                        // set only when the field exists. optLong then reads the same field as
                        // epoch-style time for Utils.getAlmostTime.
                        if (!Utils.isTextEmpty(listItemJson.optString("pay_time"))) {
                            ((TextView) findViewById(R.id.pay_detail_pay_time)).setText(Utils.getAlmostTime(listItemJson.optLong("pay_time")));
                        }
                        findViewById(R.id.card_use_explain).setVisibility(View.VISIBLE);
                        // Opens WebViewActivity with the "payCenterUrl" value from the stored
                        // settings JSON. If the settings cannot be parsed, the exception is
                        // printed and no page opens.
                        findViewById(R.id.card_use_explain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CostDetails.this, WebViewActivity.class);
                                try {
                                    String settings = SharedPreferenceHandler.getSetting(CostDetails.this);
                                    JSONObject settingJson = new JSONObject(settings);
                                    String url = settingJson.optString("payCenterUrl");
                                    intent.putExtra("url", url);
                                    CostDetails.this.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        ((TextView) findViewById(R.id.pay_detail_state)).setText("退款中");
                        findViewById(R.id.start_refund_time_module).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_refund_start).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_refund_money);
                        if (!Utils.isTextEmpty(listItemJson.optString("createDate"))) {
                            ((TextView) findViewById(R.id.start_refund_time)).setText(Utils.getAlmostTime(listItemJson.optLong("createDate")));
                        }
                    } else {
                        // is_platform defaults to 0, so only an explicit 1 selects the daifu
                        // wording for an unpaid item.
                        if (listItemJson.optInt("is_platform", 0) == 1) {
                            ((TextView) findViewById(R.id.pay_detail_state)).setText(R.string.pay_cost_details_wait_pay_daifu);
                        } else {
                            ((TextView) findViewById(R.id.pay_detail_state)).setText(R.string.pay_cost_details_wait_pay);
                        }
                        // support_pay "1" shows the pay button block and "2" hides it. Any other
                        // value, or a missing field, leaves the block as the layout defines it.
                        switch (listItemJson.optString("support_pay")) {//支持方式 1 支持网上支付
                            case "1":
                                findViewById(R.id.pay_module).setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                findViewById(R.id.pay_module).setVisibility(View.GONE);
                                break;
                        }
                        if (listItemJson.optInt("is_platform", 0) == 1) {
                            ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_wait_money_pay);
                        } else {
                            ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_wait_money);
                        }
                    }
                    break;
                case 1://已缴费
                    // Paid items split three ways. Platform items with the refund flag show
                    // refunded. Platform items without it show the pay way and the
                    // finished-payment text. Non-platform items show the pay way and the plain
                    // finished text.
                    if (listItemJson.optInt("is_platform", 0) == 1) {
                        if (isRefund) {
                            findViewById(R.id.card_use_explain).setVisibility(View.VISIBLE);
                            // Same pay centre link as in the refund-in-progress branch, built from
                            // the stored settings in the same way.
                            findViewById(R.id.card_use_explain).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CostDetails.this, WebViewActivity.class);
                                    try {
                                        String settings = SharedPreferenceHandler.getSetting(CostDetails.this);
                                        JSONObject settingJson = new JSONObject(settings);
                                        String url = settingJson.optString("payCenterUrl");
                                        intent.putExtra("url", url);
                                        CostDetails.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            ((TextView) findViewById(R.id.pay_detail_state)).setText("已退款");
                            ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_refund_money);
                        } else {
                            findViewById(R.id.pay_way_module).setVisibility(View.VISIBLE);
                            findViewById(R.id.line_pay_way).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.pay_detail_state)).setText(R.string.pay_cost_details_finish_pay);
                            if (listItemJson.optInt("is_platform", 0) == 1) {
                                ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_sum_money_pay);
                            } else {
                                ((TextView) findViewById(R.id.title_money_text)).setText(R.string.pay_sum_money);
                            }
                        }
                    } else {
                        findViewById(R.id.pay_way_module).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.pay_detail_state)).setText(R.string.pay_cost_details_finish);
                    }
                    // The pay time row is shown for every paid item, whatever the platform or
                    // refund flags are.
                    findViewById(R.id.line_pay_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.pay_time_module).setVisibility(View.VISIBLE);
                    if (!Utils.isTextEmpty(listItemJson.optString("pay_time"))) {
                        ((TextView) findViewById(R.id.pay_detail_pay_time)).setText(Utils.getAlmostTime(listItemJson.optLong("pay_time")));
                    }
                    // Maps the charge_type code to a label. The pairs 62/66, 63/67 and 64/68 share
                    // a label, so "66" shows status7. An unknown code leaves state empty, which
                    // blanks the pay way text.
                    if (!Utils.isTextEmpty(listItemJson.optString("charge_type"))) {
                        String state = "";
                        switch (listItemJson.optString("charge_type")) {//付款类型
                            case "01":
                                state = getString(R.string.pay_cost_details_status1);
                                break;
                            case "02":
                                state = getString(R.string.pay_cost_details_status2);
                                break;
                            case "03":
                                state = getString(R.string.pay_cost_details_status3);
                                break;
                            case "04":
                                state = getString(R.string.pay_cost_details_status4);
                                break;
                            case "05":
                                state = getString(R.string.pay_cost_details_status5);
                                break;
                            case "06":
                                state = getString(R.string.pay_cost_details_status6);
                                break;
                            case "62":
                            case "66":
                                state = getString(R.string.pay_cost_details_status7);
                                break;
                            case "63":
                            case "67":
                                state = getString(R.string.pay_cost_details_status8);
                                break;
                            case "64":
                            case "68":
                                state = getString(R.string.pay_cost_details_status9);
                                break;
                            case "65":
                                state = getString(R.string.pay_cost_details_status10);
                                break;
                        }
                        ((TextView) findViewById(R.id.pay_detail_pay_way)).setText(state);
                    }
                    // A refunded paid item shows both ends of the refund: createDate as the start
                    // and refund_time as the end, each set only when present.
                    if (isRefund) {
                        findViewById(R.id.start_refund_time_module).setVisibility(View.VISIBLE);
                        findViewById(R.id.stop_refund_time_module).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_refund_start).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_refund_stop).setVisibility(View.VISIBLE);
                        if (!Utils.isTextEmpty(listItemJson.optString("createDate"))) {
                            ((TextView) findViewById(R.id.start_refund_time)).setText(Utils.getAlmostTime(listItemJson.optLong("createDate")));
                        }
                        if (!Utils.isTextEmpty(listItemJson.optString("refund_time"))) {
                            ((TextView) findViewById(R.id.stop_refund_time)).setText(Utils.getAlmostTime(listItemJson.optLong("refund_time")));
                        }
                    }
                    break;
            }
        }

        // Title, icon, remark and amount are filled for every record, including records whose
        // status was skipped above.
        if (!Utils.isTextEmpty(listItemJson.optString("title"))) {
            ((TextView) findViewById(R.id.pay_details_title)).setText(listItemJson.optString("title"));
        }
        ImageLoad.displayImage(context, listItemJson.optString("icon"), (ImageView) findViewById(R.id.pay_detail_image_view), ImageLoad.Type.PayCenter);
        // An empty or missing remark falls back to the default remark string instead of leaving
        // the row blank.
        if (!Utils.isTextEmpty(listItemJson.optString("remark"))) {
            ((TextView) findViewById(R.id.pay_detail_remark)).setText(listItemJson.optString("remark"));
        } else {
            ((TextView) findViewById(R.id.pay_detail_remark)).setText(R.string.pay_cost_details_remark_default);
        }
        listItemJson.optInt("is_platform", 0);
        // For platform items the remark row is replaced by an id row. Its text comes from the
        // "dealNumber" intent extra, not from the JSON record.
        if (listItemJson.optInt("is_platform", 0) == 1) {//不显示备注信息，显示流水号
            findViewById(R.id.cost_detail_module).setVisibility(View.GONE);
            findViewById(R.id.line_remark).setVisibility(View.GONE);
            findViewById(R.id.id_modules).setVisibility(View.VISIBLE);
            findViewById(R.id.line_id).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.pay_detail_id)).setText(getIntent().getStringExtra("dealNumber"));
        }
        // The pattern groups thousands and always shows two decimals. For example, 1234567.891
        // formats as "1,234,567.89" and 5 formats as "5.00".
        if (!Utils.isTextEmpty(listItemJson.optString("amount"))) {
            DecimalFormat df = new DecimalFormat("###,###,##0.00");
            ((TextView) findViewById(R.id.tv_price)).setText(df.format(listItemJson.optDouble("amount")));
        }
    }

    /**
     * Adds nothing to the parent's handling. This screen starts no tasks of its own.
     */
    @Override
    public void taskFinished(TaskType type, Object result, boolean isSuccess) {
        super.taskFinished(type, result, isSuccess);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Utils.getPayIntent picks the target from payTools. The record's id goes out as the
            // order number and extend_id as "id". amount is sent as a double, and optDouble gives
            // NaN if the field is missing. pay_type is fixed at 4.
            case R.id.btn_pay:
                //支付接口
                intent = Utils.getPayIntent(this, listItemJson.optString("payTools"));
                intent.putExtra("name", listItemJson.optString("title"));
                intent.putExtra("orderNum", listItemJson.optString("id"));//订单编号
                intent.putExtra("id", listItemJson.optString("extend_id"));
                intent.putExtra("type", listItemJson.optString("fee_type"));//费用类型
                intent.putExtra("money", listItemJson.optDouble("amount"));
                intent.putExtra("pay_show", listItemJson.optString("payTools"));
                intent.putExtra("pay_type", 4);
                this.startActivity(intent);
                break;
            // Opens the consultation screen with fixed resourceType 13 and the QAType_JFZX
            // question type, with the fromLxbl_Rxbl flag off.
            case R.id.btn_to_answer:
                intent = new Intent(this, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 13);
                intent.putExtra("typeNum", DefineHandler.QAType_JFZX);
                intent.putExtra("fromLxbl_Rxbl", false);
                this.startActivity(intent);
                break;
        }
    }
}
