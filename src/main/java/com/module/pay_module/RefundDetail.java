/*
 * Android screen for requesting a refund on one item of an order. onCreate reads the item, the
 * count of still-refundable items, the delivery fee and the whole order JSON from intent extras,
 * then initView fills the item views and calculateMoney writes the refundable amount into a
 * disabled field. initData requests refund instructions at the same time. The submit tap checks
 * the amount and reason and sends the refund request, and taskFinished handles both replies,
 * either showing the instructions or returning result extras and closing. calculateMoney reads
 * mDataObj without a null check, so the DataObj extra must come with the goods extra.
 */
package com.module.pay_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundDetail extends NavbarActivity implements View.OnClickListener {
    /**
     * Read-only amount field: calculateMoney sets it, the fee checkbox moves it by mDeliverFee,
     * and onClick reads it as the amount requested.
     */
    private EditText mCostEditText;
    private JSONObject goods_json;
    /**
     * A value of 1 means this is the last refundable item of the order, which is the only case
     * where the delivery fee can be refunded.
     */
    private int mOrderGoodsCanRefundCount;
    private double mDeliverFee;
    private CheckBox mCheckboxFee;
    /**
     * Refundable amount for the goods alone, without the fee, never below 0 and rounded to two
     * decimals; payRefund uses it as the upper limit.
     */
    private double mRefundMoney;
    private JSONObject mDataObj;
    /**
     * Set on each submit, and returned to the caller as the "money" extra.
     */
    private double _realRefundMoney;//确实退款多少

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_refund_detail);
        titleText(getString(R.string.pay_refund_detail_title));
        //传输的参数
        if (getIntent().getStringExtra("goods") != null) {
            try {
                goods_json = new JSONObject(getIntent().getStringExtra("goods"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A missing extra and an explicit 0 both leave the default 0, so the check changes
        // nothing.
        if (getIntent().getIntExtra("orderGoodsCanRefundCount", 0) != 0) {
            mOrderGoodsCanRefundCount = getIntent().getIntExtra("orderGoodsCanRefundCount", 0);
        }
        // With no extra the fee stays 0, which keeps the fee row hidden.
        if (getIntent().getStringExtra("deliverFee") != null) {
            mDeliverFee = Double.valueOf(getIntent().getStringExtra("deliverFee"));
        }
        if (getIntent().getStringExtra("DataObj") != null){
            try {
                mDataObj = new JSONObject(getIntent().getStringExtra("DataObj"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Must run after the extras are parsed, because initView and calculateMoney read
        // goods_json, mDataObj and the fee.
        initView();
        initData();
    }

    private void initView() {
        if (goods_json != null) {
            mCostEditText = (EditText) findViewById(R.id.et_refund_money);
            ImageLoad.displayImage(context, goods_json.optString("goodsImage")
                    , (ImageView) findViewById(R.id.refund_pic), ImageLoad.Type.Normal);
            ((TextView) findViewById(R.id.tv_refund_name)).setText(goods_json.optString("goodsName"));
            ((TextView) findViewById(R.id.tv_refund_money)).setText(getResources().getString(R.string.pay_commodity_details_yang) + String.valueOf(goods_json.optDouble("price")));
            ((TextView) findViewById(R.id.tv_refund_count)).setText("X" + goods_json.optInt("number"));
            ((TextView) findViewById(R.id.price_deliverFee)).setText(
                    String.format(getString(R.string.price_deliverFee),
                            new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(mDeliverFee)));
            // The amount can't be typed in; only calculateMoney and the fee checkbox change it.
            mCostEditText.setEnabled(false);
            findViewById(R.id.btn_refund_submit).setOnClickListener(this);
            // The fee row is shown only for the last refundable item when a fee exists.
            if (mOrderGoodsCanRefundCount == 1 && mDeliverFee != 0) {
                findViewById(R.id.diliverFee_layout).setVisibility(View.VISIBLE);
            }
            mCheckboxFee = (CheckBox) findViewById(R.id.checkbox_deliverFee);
            mCheckboxFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Works from the field's current text, so checking then unchecking gives back
                    // the start value, e.g. 12.50 with fee 3 becomes 15.50, then 12.50. Locale.US
                    // keeps a dot separator, so Double.valueOf can read the text again on the next
                    // toggle.
                    String str = mCostEditText.getText().toString();
                    if (isChecked) {
                        buttonView.setButtonDrawable(getResources().getDrawable(R.drawable.ico_gou_hong));
                        mCostEditText.setText(new DecimalFormat(getString(R.string.pay_commodity_details_format),
                                DecimalFormatSymbols.getInstance(Locale.US)).format(
                                Double.valueOf(str).doubleValue() + mDeliverFee));
                    } else {
                        buttonView.setButtonDrawable(getResources().getDrawable(R.drawable.ico_gou_hui));
                        mCostEditText.setText(new DecimalFormat(getString(R.string.pay_commodity_details_format),
                                DecimalFormatSymbols.getInstance(Locale.US)).format(
                                Double.valueOf(str).doubleValue() - mDeliverFee));
                    }
                }
            });
            // Runs after the listener is attached; writing the text directly does not touch the
            // checkbox state.
            calculateMoney();
        }
    }

    /**
     * 计算该商品可退的金额
     */
    private void calculateMoney() {
        double discount = mDataObj.optDouble("discount");
        double discountMoney = mDataObj.optDouble("discountMoney");
        double firstDiscountLimit = mDataObj.optDouble("firstDiscountLimit");
        double firstDiscountMoney = mDataObj.optDouble("firstDiscountMoney");
        double money = mDataObj.optDouble("money");
        double deliverFee = mDataObj.optDouble("deliverFee");
        // subMoney is what the order paid for goods, i.e. total money minus delivery fee.
        double subMoney = Utils.aSubtract(money, deliverFee);
        double currentGoodsMoney = goods_json.optDouble("price") * goods_json.optInt("number");
        double originalPrice = getOriginalPrice();
        double refundedPrice = getRefundedPrice(0);
        // Discount is given in tenths: price 50 × 2 items with discount 8 gives 100 × 8 × 0.1 =
        // 80. For the last item, the refund is instead whatever is left of subMoney after earlier
        // refunds.
        if (discount!=0  && discountMoney!=0 ){//折扣
            mRefundMoney = currentGoodsMoney * discount * 0.1;
            if (mOrderGoodsCanRefundCount == 1){
                mRefundMoney = subMoney - getRefundedPrice(discount);
            }
        }else if (firstDiscountMoney!=0 && firstDiscountLimit!=0){//减免
            if (firstDiscountLimit <= originalPrice){
                mRefundMoney = subMoney - refundedPrice - (originalPrice - firstDiscountMoney);
            }else{//若没到达优惠金额 则去除j减免多少 退款多少
                // Others below the limit lose the reduction, so it is taken out of this refund:
                // subMoney 90, others 40 gives 90 − 0 − 40 = 50.
                mRefundMoney = subMoney - refundedPrice - originalPrice;
            }
        }else{
            mRefundMoney = currentGoodsMoney;
        }
        // Clamped so that large earlier refunds or reductions never produce a negative amount.
        if (mRefundMoney<0){
            mRefundMoney = 0;
        }
        mRefundMoney = Utils.round(mRefundMoney,2);
        // Shown in Double's own text form, so 12.5 appears as "12.5", not "12.50".
        mCostEditText.setText("" + mRefundMoney);
    }

    /**
     * 获得所有待支付订单原价（综合）
     * @return
     */
    private double getOriginalPrice(){
        // Adds number × price for items with status "1" or "11" whose goodsId differs from this
        // item's. It returns 0 when the array is missing or empty.
        JSONArray orderGoodsArray = mDataObj.optJSONArray("orderGoods");
        double originalPrice = 0;
        if (orderGoodsArray!=null && orderGoodsArray.length()>0){
            for (int i=0;i<orderGoodsArray.length();i++){
                JSONObject orderGoodJsonObj = orderGoodsArray.optJSONObject(i);
                if (orderGoodJsonObj!=null){
                    int number = orderGoodJsonObj.optInt("number",0);
                    if ((orderGoodJsonObj.optString("status").equalsIgnoreCase("1") || orderGoodJsonObj.optString("status").equalsIgnoreCase("11"))//是待付款   or   退款审核不通过
                            && orderGoodJsonObj.optInt("goodsId") != goods_json.optInt("goodsId")){
                        originalPrice+=number * orderGoodJsonObj.optDouble("price");
                    }
                }
            }
        }
        return originalPrice;
    }

    /**
     * 获得所有已退款商品总额
     * param discount
     * @return
     */
    private double getRefundedPrice(double discount){
        // Adds the stored "money" of every item whose status is neither "1" nor "11". The argument
        // only decides whether the total is rounded to two decimals.
        JSONArray orderGoodsArray = mDataObj.optJSONArray("orderGoods");
        double originalPrice = 0;
        if (orderGoodsArray!=null && orderGoodsArray.length()>0){
            for (int i=0;i<orderGoodsArray.length();i++){
                JSONObject orderGoodJsonObj = orderGoodsArray.optJSONObject(i);
                if (orderGoodJsonObj!=null){
                    int number = orderGoodJsonObj.optInt("number",0);
                    if (!orderGoodJsonObj.optString("status").equalsIgnoreCase("1")
                            && !orderGoodJsonObj.optString("status").equalsIgnoreCase("11")){
                        originalPrice+=orderGoodJsonObj.optDouble("money");
                    }
                }
            }
        }
        if (discount!=0){
            originalPrice = Utils.round(originalPrice,2);
        }
        return originalPrice;
    }

    @Override
    public void onClick(View view) {
        // The text is read before the null check, but nothing uses it when goods_json is null.
        String str_cost = mCostEditText.getText().toString();
        String reason = ((EditText) findViewById(R.id.et_refund_reason)).getText().toString();
        if (goods_json == null) return;
        // Reset on every press, so pressing again does not add the fee a second time.
        _realRefundMoney = mRefundMoney;
        if (!Utils.isTextEmpty(str_cost)) {
            if (mOrderGoodsCanRefundCount == 1) {
                // For the last item the limit includes the fee whether or not the box is checked,
                // so an amount raised by the checkbox still passes.
                _realRefundMoney = mRefundMoney + mDeliverFee;
                payRefund(_realRefundMoney, str_cost, reason);
            } else {
                payRefund(mRefundMoney, str_cost, reason);
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_refund_detail_hint3), 0).show();
        }
    }

    private void payRefund(Double type, String str_cost, String reason) {
        // An amount equal to the limit is accepted; only a larger one is rejected.
        if (Double.valueOf(str_cost) > type) {
            Toast.makeText(getApplicationContext(), getString(R.string.pay_refund_detail_hint1), 0).show();
        } else if (!Utils.isTextEmpty(reason)) {//有退款原因
            // Sent to the server as the string "1" or "0"; it is set only when this is the last
            // item and the box is checked.
            int includeDeliverFee = 0;//1 是包含运费 ， 0 是不包含运费
            if (mOrderGoodsCanRefundCount == 1 && mCheckboxFee.isChecked()) {
                includeDeliverFee = 1;
            }
            // The progress dialog is closed in taskFinished.
            showDialogCustom(1001);
            // The request identifies the order line by its "id", not by goodsId.
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UpdataOrderGoods,
                                                        DataLoader.getInstance().refundCost(
                                                        goods_json.optLong("id"), reason,
                                                        Double.valueOf(str_cost),
                                                        "" + includeDeliverFee), this);
        } else {
            android.widget.Toast.makeText(getApplicationContext(), getString(R.string.pay_refund_detail_hint2), 0).show();
        }
    }

    /**
     * 网络请求 获得退款说明
     */
    private void initData() {
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetRefundInfo, null, this);
    }

    @Override
    public void taskFinished(TaskType where, Object param, boolean result) {
        super.taskFinished(where, param, result);
        // Closes the dialog for either task, whatever the outcome.
        removeDialogCustom();
        switch (where) {
            case TaskOrMethod_GetRefundInfo:
                if (param instanceof JSONObject) {
                    JSONObject param_json = (JSONObject) param;
                    // The instructions block stays hidden unless the server returns non-empty
                    // "info" text.
                    if (param_json.has("info") && !Utils.isTextEmptyNull(param_json.optString("info"))) {
                        findViewById(R.id.ll_refund_info).setVisibility(View.VISIBLE);
                        TextView textView = (TextView) findViewById(R.id.tv_refund_info);
                        textView.setText(param_json.optString("info"));
                    }
                }
                break;
            case TaskOrMethod_UpdataOrderGoods:
                // Any JSONObject reply shows the success toast and closes the screen, whatever
                // "result" holds.
                if (param instanceof JSONObject) {
                    android.widget.Toast.makeText(RefundDetail.this, "退款操作成功", Toast.LENGTH_SHORT).show();
                    JSONObject data = (JSONObject) param;
                    if (1 == data.optInt("result")) {
                        setResult(RESULT_OK);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("OrderStatus",data.optString("orderStatus"));
                    intent.putExtra("GoodStatus",data.optString("status"));
                    // Returns the limit computed in onClick, not the amount shown in the field.
                    intent.putExtra("money",_realRefundMoney);
                    // This second setResult call replaces the first, so the caller always gets
                    // RESULT_OK along with the status extras.
                    setResult(RESULT_OK,intent);
                    // Posts this order line's id through EventManager before finishing.
                    EventManager.getInstance().sendMessage(26, goods_json.optLong("id"));
                    RefundDetail.this.finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the soft keyboard if it is active, after the default back handling has run.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
