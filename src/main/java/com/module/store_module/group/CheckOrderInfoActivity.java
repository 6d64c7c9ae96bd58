/*
 * Shows one group-buying order and its verification codes. The screen starts in one of two modes.
 * With the QRcode extra set, it confirms a scanned verifyCode and then loads the order by the
 * orderId the confirmation returns. Otherwise it loads the order directly by the id extra.
 * taskFinished first turns null, error and plain-string replies into a message, then fills the
 * header, labels, price and a status-dependent section from the order reply. Unpaid orders get a
 * pay button that checks the order still exists before opening a payment screen chosen by
 * payTools. Unevaluated orders get an evaluate button whose RESULT_OK triggers a reload.
 * itemObject, currentid and payTools are shared between the reply handler and these click
 * listeners.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看订单信息
 */
public class CheckOrderInfoActivity extends NavbarActivity {

    /**
     * The order item from the latest GetOrderInfo reply. It is null before that, so the orderCombo
     * click checks it first.
     */
    private JSONObject itemObject;
    /**
     * The order id used for every GetOrderInfo load, the existence check and the evaluation
     * screen. It comes from the id extra, or from the confirm reply in QR mode, where it stays 0
     * until that reply arrives.
     */
    private long currentid;
    /**
     * Request code for the evaluation screen. onActivityResult reloads the order only for this
     * code.
     */
    public static final int EVALUATE_ORDER_INFO = 102; //评价后刷新
    /**
     * Both arrays stay null until the order reply supplies them, and each adapter's getCount
     * returns 0 for null.
     */
    private JSONArray labelList, verifyList;
    private ContentAdapter lableAdapter, verifyAdapter;
    /**
     * Payment channel name read from the order item. An empty value blocks payment in the
     * OrderIsExist branch.
     */
    private String payTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_order_info);
        titleText(getResources().getString(R.string.groupbuying_order_info));

        // QR mode: the verifyCode must be confirmed before any order id is known. The order load
        // happens later, from the confirm reply.
        if (getIntent().getBooleanExtra("QRcode", false)) {
            String code = getIntent().getStringExtra("verifyCode");
            // An empty code sends no request and only shows the qrcode_dialog message through
            // DialogUtils.showFinishDialog.
            if (!Utils.isTextEmpty(code)) {
                showDialogCustom(1001);
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("verifyCode", code);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingConfirmOrder, params, this);
            } else {
                DialogUtils.showFinishDialog(this, getResources().getString(R.string.qrcode_dialog));
            }
        } else {
            // If the id extra is missing, the order is requested with id 0.
            currentid = getIntent().getLongExtra("id", 0);
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetOrderInfo, DataLoader.getInstance().getGroupBuyingGoodsInfo(currentid), this);
        }

        // Opens the goods detail screen for the order's goodsId. Taps before the order reply
        // arrives are ignored.
        findViewById(R.id.orderCombo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemObject != null) {
                    startActivity(new Intent(CheckOrderInfoActivity.this, GroupBuyDetailActivity.class)
                            .putExtra("id", itemObject.optLong("goodsId")));
                }
            }
        });

        StaticGridView gridView = (StaticGridView) findViewById(R.id.orderLabelGridview);
        lableAdapter = new ContentAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated only when there is no recycled view. The label text is
                // rewritten on each call.
                if (convertView == null) {
                    convertView = View.inflate(CheckOrderInfoActivity.this, R.layout.item_groupbuying_info_lable, null);
                }
                ((TextView) convertView.findViewById(R.id.lableText)).setText(labelList.optString(position));
                return convertView;
            }

            @Override
            public int getCount() {
                // The result is 0 for a null array and the array length otherwise, so an empty
                // array also gives 0.
                return labelList != null && labelList.length() > 0 ? labelList.length() : 0;
            }
        };
        gridView.setAdapter(lableAdapter);

        ListViewForScrollView listView = (ListViewForScrollView) findViewById(R.id.carDollarsListview);
        verifyAdapter = new ContentAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(CheckOrderInfoActivity.this, R.layout.item_groupbuying_order_verify, null);
                }
                ((TextView) convertView.findViewById(R.id.numberText)).setText(String.format(getResources().getString(R.string.mycardollars_text2), String.valueOf(position + 1)));
                // The verifyCode is passed through com.module.store_module.Utils.spaceAt4 before
                // display. The row number shown is position + 1.
                String code = verifyList.optJSONObject(position).optString("verifyCode");
                String formatCode = com.module.store_module.Utils.spaceAt4(code);
                ((TextView) convertView.findViewById(R.id.verifyCode)).setText(formatCode);

                TextView status = (TextView) convertView.findViewById(R.id.status);
                // Status 2 uses the main tone color, and statuses 3, 4 and 5 use grey #999999. Any
                // other value sets nothing, so the status text and color stay as the inflated or
                // recycled view had them.
                switch (verifyList.optJSONObject(position).optInt("verifyStatus")) {
                    case 2:
                        status.setText(getResources().getString(R.string.status_waiting_consume));
                        status.setTextColor(getResources().getColor(R.color.color_main_tone));
                        break;
                    case 3://已消费
                        status.setText(getResources().getString(R.string.status_used));
                        status.setTextColor(Color.parseColor("#999999"));
                        break;
                    case 4://已过期
                        status.setText(getResources().getString(R.string.status_outof_date));
                        status.setTextColor(Color.parseColor("#999999"));
                        break;
                    case 5://已评价
                        status.setText(getResources().getString(R.string.status_evaluated));
                        status.setTextColor(Color.parseColor("#999999"));
                        break;
                }
                return convertView;
            }

            @Override
            public int getCount() {
                return verifyList != null && verifyList.length() > 0 ? verifyList.length() : 0;
            }
        };
        listView.setAdapter(verifyAdapter);

        // The handler is stored in mHandler and also registered with EventManager, so events
        // posted there reach this screen.
        EventManager.getInstance().setHandlerListenner(
                mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // event 53 closes this screen
                        if (msg.what == 53) {
                            CheckOrderInfoActivity.this.finish();
                        }
                    }
                });
    }

    /**
     * A canceled request closes the screen instead of leaving it half loaded.
     */
    @Override
    public void taskIsCanceled(TaskType type) {
        super.taskIsCanceled(type);
        finish();
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean result) {
        // A null result returns at once without any UI change.
        if (object == null)
            return;

        // The Error, Exception and String checks run before the switch, so only other reply types
        // reach the per-task handling. Each check does the same thing: for the confirm task the
        // message goes to DialogUtils.showFinishDialog, and for any other task it is toasted and
        // the screen finishes.
        if (object instanceof Error) {
            if (taskType == TaskType.TaskOrMethod_GroupBuyingConfirmOrder) {
                DialogUtils.showFinishDialog(this, ((Error) object).getMessage());
            } else {
                Toast.makeText(this, ((Error) object).getMessage(), Toast.LENGTH_SHORT).show();
                this.finish();
            }
            return;
        }

        if (object instanceof Exception) {
            if (taskType == TaskType.TaskOrMethod_GroupBuyingConfirmOrder) {
                DialogUtils.showFinishDialog(this, ((Exception) object).getMessage());
            } else {
                Toast.makeText(this, ((Exception) object).getMessage(), Toast.LENGTH_SHORT).show();
                this.finish();
            }
            return;
        }

        if (object instanceof String) {
            if (taskType == TaskType.TaskOrMethod_GroupBuyingConfirmOrder) {
                DialogUtils.showFinishDialog(this, (String) object);
            } else {
                Toast.makeText(this, (String) object, Toast.LENGTH_SHORT).show();
                this.finish();
            }
            return;
        }

        switch (taskType) {
            // The progress dialog is removed and the order layout shown before the reply is
            // checked. A reply without item therefore leaves an empty but visible layout.
            case TaskOrMethod_GroupBuyingGetOrderInfo:
                removeDialogCustom();
                findViewById(R.id.layout_orderInfo).setVisibility(View.VISIBLE);
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    if (json.has("item")) {
                        itemObject = json.optJSONObject("item");

                        ImageLoad.displayImage(context, itemObject.optString("image"), (ImageView) findViewById(R.id.image_iv), ImageLoad.Type.Normal);
                        ((TextView) findViewById(R.id.titlebar_tv)).setText(itemObject.optString("name"));
                        ((TextView) findViewById(R.id.infor_tv)).setText(itemObject.optString("digest"));
                        // payTools is only overwritten when the key exists, so an earlier value
                        // survives a reply that lacks it.
                        if (itemObject.has("payTools"))
                            payTools = itemObject.optString("payTools");
                        // The price pattern depends on detailNumber. For example, detailNumber 3
                        // uses price_pattern, while 1 or a missing value (optInt gives 0) uses
                        // price_pattern2. In both cases minPrice is passed through doubleTransOne.
                        if (itemObject.optInt("detailNumber") > 1) {
                            ((TextView) findViewById(R.id.price_tv)).setText(String.format(getString(R.string.price_pattern), String.valueOf(com.module.store_module.Utils.doubleTransOne(itemObject.optDouble("minPrice")))));
                        } else {
                            ((TextView) findViewById(R.id.price_tv)).setText(String.format(getString(R.string.price_pattern2), String.valueOf(com.module.store_module.Utils.doubleTransOne(itemObject.optDouble("minPrice")))));
                        }
                        // Without labelList, the previous labelList and grid stay as they were.
                        if (itemObject.has("labelList")) {
                            labelList = itemObject.optJSONArray("labelList");
                            if (lableAdapter != null) {
                                lableAdapter.notifyDataSetChanged();
                            }
                        }

                        ((TextView) findViewById(R.id.orderNumber)).setText(itemObject.optString("orderNum"));
                        ((TextView) findViewById(R.id.orderTime)).setText(Utils.getAlmostTime(this, itemObject.optLong("createDate")));
                        ((TextView) findViewById(R.id.orderPrice)).setText("¥ " + new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(itemObject.optDouble("money")));

                        // Only statuses 1 to 5 are handled. For any other value, the containers
                        // and buttons keep their current visibility.
                        switch (itemObject.optInt("status")) {
                            case 1://未支付
                                // Unpaid: the code list and payment time are hidden and only the
                                // pay button is offered.
                                findViewById(R.id.carDollarContainer).setVisibility(View.GONE);
                                findViewById(R.id.payMoneyTimeContainer).setVisibility(View.GONE);
                                TextView payMoneyBtn = (TextView) findViewById(R.id.payMoneyBtn);
                                payMoneyBtn.setVisibility(View.VISIBLE);
                                payMoneyBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // payTools is re-read here so the payment channel matches
                                        // the loaded item. The existence check then carries
                                        // currentid and orderNum, and its reply opens payment.
                                        showDialogCustom(1001);
                                        payTools = itemObject.optString("payTools");
                                        HashMap<String, Object> params = new HashMap<String, Object>();
                                        params.put("id", currentid);
                                        params.put("orderNum", itemObject.optString("orderNum"));
                                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist, params, CheckOrderInfoActivity.this);
                                    }
                                });
                                break;
                            case 2://已支付
                                findViewById(R.id.carDollarContainer).setVisibility(View.VISIBLE);
                                findViewById(R.id.payMoneyTimeContainer).setVisibility(View.VISIBLE);
                                findViewById(R.id.payMoneyBtn).setVisibility(View.GONE);
                                // optString returns an empty string for a missing key, so a
                                // missing paymentDate hides the payment time row rather than
                                // showing a time from 0.
                                if (!Utils.isTextEmpty(itemObject.optString("paymentDate")))
                                    ((TextView) findViewById(R.id.payTime)).setText(Utils.getAlmostTime(this, itemObject.optLong("paymentDate")));
                                else {
                                    findViewById(R.id.payMoneyTimeContainer).setVisibility(View.GONE);
                                }
                                ((TextView) findViewById(R.id.validity)).setText(String.format(getResources().getString(R.string.validity),
                                        Utils.getAlmostTimeDay(this, itemObject.optLong("expireTime"))));
                                ((TextView) findViewById(R.id.evaluationBtn)).setVisibility(View.GONE);

                                // The verification code list is refreshed only when the item
                                // carries verifyList; otherwise the earlier list stays.
                                if (itemObject.has("verifyList")) {
                                    verifyList = itemObject.optJSONArray("verifyList");
                                    if (verifyAdapter != null) {
                                        verifyAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                            // Statuses 3, 4 and 5 share one layout. Only status 3 adds the
                            // evaluation button.
                            case 3://未评价
                            case 4://已过期
                            case 5://已评价
                                findViewById(R.id.carDollarContainer).setVisibility(View.VISIBLE);
                                findViewById(R.id.payMoneyTimeContainer).setVisibility(View.VISIBLE);
                                findViewById(R.id.payMoneyBtn).setVisibility(View.GONE);
                                if (!Utils.isTextEmpty(itemObject.optString("paymentDate")))
                                    ((TextView) findViewById(R.id.payTime)).setText(Utils.getAlmostTime(this, itemObject.optLong("paymentDate")));
                                else {
                                    findViewById(R.id.payMoneyTimeContainer).setVisibility(View.GONE);
                                }
                                ((TextView) findViewById(R.id.validity)).setText(String.format(getResources().getString(R.string.validity),
                                        Utils.getAlmostTimeDay(this, itemObject.optLong("expireTime"))));
                                if (itemObject.optInt("status") == 3) {
                                    ((TextView) findViewById(R.id.evaluationBtn)).setVisibility(View.VISIBLE);
                                    // The evaluation screen is started for a result so that
                                    // onActivityResult can reload the order after a successful
                                    // evaluation.
                                    findViewById(R.id.evaluationBtn).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivityForResult(new Intent(CheckOrderInfoActivity.this, GroupBuyPublishEvaluationActivity.class)
                                                    .putExtra("orderId", currentid), EVALUATE_ORDER_INFO);
                                        }
                                    });
                                } else {
                                    ((TextView) findViewById(R.id.evaluationBtn)).setVisibility(View.GONE);
                                }
                                if (itemObject.has("verifyList")) {
                                    verifyList = itemObject.optJSONArray("verifyList");
                                    if (verifyAdapter != null) {
                                        verifyAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;
                        }

                        // This runs after the status switch because statuses 2 to 5 make
                        // carDollarContainer visible. In QR mode it is hidden again regardless of
                        // status.
                        if (getIntent().getBooleanExtra("QRcode", false)) {
                            findViewById(R.id.carDollarContainer).setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case TaskOrMethod_GroupBuyingConfirmOrder:
                // The progress dialog is not removed here. It stays up until the follow-up
                // GetOrderInfo reply removes it. A reply without item leaves the dialog showing
                // and loads nothing.
                if (object instanceof JSONObject) {
                    JSONObject json = (JSONObject) object;
                    if (json.has("item")) {
                        // These views mark that the scanned code was consumed, and they appear
                        // before the order details load.
                        findViewById(R.id.success_consumer).setVisibility(View.VISIBLE);
                        findViewById(R.id.line_seperation).setVisibility(View.VISIBLE);
                        Toast.makeText(this, getString(R.string.qrcode_dialog_success), Toast.LENGTH_LONG).show();
                        // Loads the order by the orderId from the confirm reply; pay and evaluate use it too.
                        currentid = json.optJSONObject("item").optLong("orderId");
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetOrderInfo, DataLoader.getInstance().getGroupBuyingGoodsInfo(currentid), this);
                    }
                }
                break;
            case TaskOrMethod_GroupBuyingOrderIsExist:
                removeDialogCustom();
                // Any JSONObject reply counts as the order still existing. No field of the reply
                // is read.
                if (object instanceof JSONObject) {
                    if (!Utils.isTextEmpty(payTools)) {
                        // The payment intent comes from Utils.getPayIntent for the payTools
                        // channel. It carries the order number, goods id, name, amount and
                        // channel, plus groupbuyingPay true and pay_type 2. This screen stays open
                        // underneath.
                        Intent intent = Utils.getPayIntent(this, payTools);
                        intent.putExtra("orderNum", itemObject.optString("orderNum"));
                        intent.putExtra("id_groupbuying", itemObject.optString("id"));
                        intent.putExtra("name", itemObject.optString("name"));
                        intent.putExtra("money", itemObject.optDouble("money"));
                        intent.putExtra("pay_show", payTools);
                        intent.putExtra("groupbuyingPay", true);
                        intent.putExtra("pay_type", 2);
                        this.startActivity(intent);
                    } else {
                        Toast.makeText(this, getString(R.string.paytool_null), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a canceled evaluation, leaves the displayed order unchanged.
        if (requestCode == EVALUATE_ORDER_INFO && resultCode == RESULT_OK) {
            // The dialog is removed by the GetOrderInfo branch when the reloaded order arrives.
            // The reload uses the same currentid, so the refreshed status drives which buttons
            // appear.
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetOrderInfo, DataLoader.getInstance().getGroupBuyingGoodsInfo(currentid), this);
        }
    }
}
