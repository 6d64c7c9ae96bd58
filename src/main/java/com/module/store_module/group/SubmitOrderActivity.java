/*
 * Shows an order form for one group-buying item and one chosen option, lets the user change the
 * quantity, and sends the order to the server. onCreate parses the two JSON extras and derives the
 * unit price and total. initFindView then fills the labels from those values. addAccount and
 * subtractAccount keep goodCounts, accountPrice and the quantity field in step, and onNowPayMoney
 * sends them in the request. taskFinished reads the reply, opens either a payment screen or a
 * success screen, and closes this page.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单 页面
 */
public class SubmitOrderActivity extends NavbarActivity {

    private TextView subcommitTV;//提交订单按钮

    private TextView buyNumberTV;// 购买商品个数
    private TextView summaryPriceTV;// 商品金额
    /**
     * itemObject holds the goods fields read here (id, image, name, timeId, maxBuyNumber), and
     * detaillObj holds the chosen option (id, name, digest, price); both are set once in onCreate
     * and read by every later method.
     */
    private JSONObject itemObject, detaillObj;

    /**
     * Starts at 1; subtractAccount never lets it drop below 1, and addAccount raises it only while
     * it is below maxBuyNumber.
     */
    private int goodCounts = 1;// 购买个数
    private int maxBuyNumber;// 商品最大购买个数

    private double unitPrice;// 单价
    /**
     * Recomputed as unitPrice * goodCounts after every quantity change (e.g. 12.5 × 3 = 37.5), and
     * sent as "money" when the order is submitted.
     */
    private double accountPrice;// 总价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        titleText(R.string.commitorder);
        try {
            // Both extras must be JSON object text; if parsing throws, the catch only prints the
            // stack trace and the fields keep their default values.
            itemObject = new JSONObject(getIntent().getStringExtra("itemObject"));
            detaillObj = new JSONObject(getIntent().getStringExtra("detaillObj"));

            // maxBuyNumber may arrive as a string or a number; optInt reads both, and a missing
            // or non-numeric value leaves it at 0.
            maxBuyNumber = itemObject.optInt("maxBuyNumber");
            // optDouble returns NaN when "price" is absent or not numeric, and the total computed
            // next then becomes NaN as well.
            unitPrice = detaillObj.optDouble("price");
            // goodCounts is still 1 here, so the starting total equals the unit price.
            accountPrice = unitPrice * goodCounts;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 监听Handler
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    default:
                        break;
                }
            }
        });
        // Must run after the parsing above, because it reads both JSON objects and both prices.
        initFindView();
    }

    private void initFindView() {
        //商品图片
        ImageLoad.displayImage(context, itemObject.optString("image"),
                (ImageView) findViewById(R.id.imageLogo), ImageLoad.Type.Normal);
        //商品名称
        ((TextView) findViewById(R.id.shopOrderName)).setText(itemObject.optString("name"));
        ((TextView) findViewById(R.id.rooms)).setText(detaillObj.optString("name"));
        ((TextView) findViewById(R.id.peoples)).setText(detaillObj.optString("digest"));

        //商品价格
        ((TextView) findViewById(R.id.price_tv))
                .setText("¥ " + new DecimalFormat(getString(R.string.pay_commodity_details_format))
                        .format(unitPrice));

        // This field is the quantity that addAccount and subtractAccount read back before changing
        // the count.
        buyNumberTV = (TextView) findViewById(R.id.editInput);
        buyNumberTV.setText("" + goodCounts);

        summaryPriceTV = (TextView) findViewById(R.id.countMoney);
        // The total uses the same decimal pattern as the unit price, wrapped in the price_avator
        // format string.
        summaryPriceTV.setText(String.format(getString(R.string.price_avator)
                , new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(accountPrice)));
        //立即结算
        subcommitTV = (TextView) findViewById(R.id.subcommit);
    }


    /**
     * 立即支付
     *
     * @param view
     */
    public void onNowPayMoney(View view) {
        // Dialog 1001 stays up until taskFinished removes it when the order reply arrives.
        showDialogCustom(1001);
        HashMap<String, Object> hashMap = new HashMap<>();
        // optInt puts 0 for any id that is missing from the JSON.
        hashMap.put("goodsId", itemObject.optInt("id"));
        hashMap.put("count", goodCounts);
        hashMap.put("money", accountPrice);
        hashMap.put("detailId", detaillObj.optInt("id"));
        hashMap.put("timeId", itemObject.optInt("timeId"));
        // The reply comes back later through taskFinished under the same task type.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingSaveNewOrder,
                hashMap, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean result) {
        super.taskFinished(taskType, object, result);
        JSONObject jsonObject;
        switch (taskType) {
            case TaskOrMethod_GroupBuyingSaveNewOrder: {
                // The dialog is removed before any check on the reply, so it closes even when the
                // reply is not a JSONObject.
                removeDialogCustom();
                if (object instanceof JSONObject) {
                    jsonObject = (JSONObject) object;
                    if (jsonObject.has("item")) {
                        JSONObject objecttt = jsonObject.optJSONObject("item");
                        if (objecttt.has("paymentType")) {
                            int paymentType = objecttt.optInt("paymentType");
                            // A value of 1 opens the payment screen chosen from "payTools"; 2
                            // opens BuySuccessActivity with the order id; any other value opens
                            // nothing.
                            switch (paymentType) {
                                case 1:
                                    //跳转支付
                                    Intent mIntent = Utils.getPayIntent(SubmitOrderActivity.this, jsonObject.optString("payTools"));
                                    mIntent.putExtra("orderNum", objecttt.optString("orderNum"));//订单号
                                    mIntent.putExtra("id_groupbuying", objecttt.optString("id"));//订单id
                                    mIntent.putExtra("name", itemObject.optString("name"));//名
                                    // The amount passed on comes from the server reply, not from
                                    // the local accountPrice.
                                    mIntent.putExtra("money", objecttt.optDouble("money"));//金额
                                    mIntent.putExtra("pay_show", jsonObject.optString("payTools"));//支付方式
                                    mIntent.putExtra("pay_type", 2);//类型
                                    startActivity(mIntent);
                                    finish();
                                    break;
                                case 2:
                                    //购买成功
                                    startActivity(new Intent(SubmitOrderActivity.this, BuySuccessActivity.class).
                                            putExtra("orderId", objecttt.optLong("id")));
                                    finish();
                                    break;
                            }
                            /*跳转成功之后 关闭该页面*/
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                }
            }
            break;

        }
    }


    /**
     * 数量 加
     *
     * @param view
     */
    public void addAccount(View view) {
        // An empty quantity field resets the count to 1 and does not increment it.
        if (TextUtils.isEmpty(buyNumberTV.getText().toString().trim())) {
            goodCounts = 1;
            accountPrice = unitPrice * goodCounts;
            buyNumberTV.setText("" + goodCounts);
            summaryPriceTV.setText(String.format(getString(R.string.price_avator)
                    , com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
        } else {
            // The count is read back from the field, so the field must hold only digits for
            // Integer.valueOf to parse it.
            goodCounts = Integer.valueOf(buyNumberTV.getText().toString().trim());
            // With maxBuyNumber 5, a count of 4 becomes 5 and the total is recomputed; at 5 the
            // toast shows and the count stays 5. When maxBuyNumber is 0, any count of 1 or more
            // shows the toast.
            if (goodCounts < maxBuyNumber) {
                goodCounts++;
                accountPrice = unitPrice * goodCounts;
            } else {
                Toast.makeText(this, String.format(getString(R.string.most_more_number), "" + maxBuyNumber), Toast.LENGTH_SHORT).show();
            }
            buyNumberTV.setText("" + goodCounts);
            summaryPriceTV.setText(String.format(getString(R.string.price_avator)
                    , com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
        }

    }

    /**
     * 数量 减
     *
     * @param view
     */
    public void subtractAccount(View view) {
        if (TextUtils.isEmpty(buyNumberTV.getText().toString().trim())) {
            goodCounts = 1;
            accountPrice = unitPrice * goodCounts;
            buyNumberTV.setText("" + goodCounts);
            summaryPriceTV.setText("¥ " + com.module.store_module.Utils.doubleFormatOne(this, accountPrice));
        } else {
            goodCounts = Integer.valueOf(buyNumberTV.getText().toString().trim());
            goodCounts--;
            // Clamps at the floor: a field showing 1 becomes 0 after the decrement and is set back
            // to 1.
            if (goodCounts <= 1) {
                goodCounts = 1;
            }
            // The total is recomputed even after clamping, so the label always matches the count
            // shown.
            accountPrice = unitPrice * goodCounts;
            buyNumberTV.setText("" + goodCounts);
            summaryPriceTV.setText(String.format(getString(R.string.price_avator)
                    , com.module.store_module.Utils.doubleFormatOne(this, accountPrice)));
        }
    }

}
