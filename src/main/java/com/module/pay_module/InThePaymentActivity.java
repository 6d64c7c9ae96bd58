/*
 * Runs one payment from server request to confirmation. onCreate reads the source (a PayConfigs
 * code) and order details from the Intent and starts a request for payment parameters.
 * taskFinished stores the returned data and then either opens a web view or hands the data to
 * intoPayWays, which launches the Alipay, WeChat or UnionPay SDK. Alipay and WeChat results come
 * back as EventManager messages to the registered handler, and UnionPay results come back through
 * onActivityResult. A success starts a notify request, and its reply makes paySuccessJump send an
 * event for the source and close the screen.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.WebViewActivity;
import com.elmevia.model.EventManager;
import com.module.store_module.StorePayFinishActivity;
import com.module.store_module.group.BuySuccessActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付中----接收支付结果
 */

public class InThePaymentActivity extends NavbarActivity {

    /**
     * Payment source, read from the "pay_type" extra and compared with PayConfigs codes. It picks
     * the request in onCreate and the follow-up in paySuccessJump.
     */
    private int mPayType;

    /**
     * Raw "data" from the pay-parameter response. For Alipay it goes to payV2 as is; for WeChat
     * and UnionPay it is parsed as JSON.
     */
    private String mPayData;

    private String dealNumber;// 商品处理

    /**
     * Payment method, which is separate from mPayType: 5 opens a web view, 6 is Alipay, 7 is
     * WeChat and 8 is UnionPay.
     */
    private int payType;//付款方式

    private String orderNum;//离校商品订单号

    private String name;//url

    private String type;

    private double money;
    /**
     * Taken from the pay-parameter response and passed on to BuySuccessActivity. It stays 0 when
     * the response has no "orderId".
     */
    private long orderId;
    /**
     * Taken from the pay-parameter response; each success notify sends it with orderNum and
     * payType.
     */
    private String payOrderNo;

    private JSONObject mPayDataObject;

    /**
     * Static, and set to the WeChat "appid" just before the request is sent.
     */
    public static String mAppid;

    private boolean mIsTybs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_the_payment);
        titleText(R.string.in_the_payment);
        // The handler is kept in mHandler and registered with EventManager, so results sent from
        // the Alipay worker thread run on this activity's main thread.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The payload must be an Object[]; a message without one is ignored.
                Object[] object = (Object[]) msg.obj;
                if (object == null)
                    return;
                switch (msg.what) {
                    case 32: {// 支付宝支付结果
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) object[0]);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // Only status "9000" counts as success. Any other status just shows the
                        // cancel toast and leaves the screen open.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            showDialogCustom(1001);
                            // The notify reply reaches taskFinished, and a JSONObject reply there
                            // leads to paySuccessJump.
                            DataLoader.getInstance().startTaskForResult(
                                    TaskType.TaskOrMethod_PingNotifyPayResult,
                                    DataLoader.getInstance().setOriginalPayResult(orderNum,
                                            payType, payOrderNo),
                                    InThePaymentActivity.this);

                        } else {
                            Toast.makeText(InThePaymentActivity.this, getString(R.string.cancelpay), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }

                    // Message 33 is taken as success with no further check of its payload beyond
                    // the null test.
                    case 33: {// 微信支付成功
                        showDialogCustom(1001);
                        DataLoader.getInstance().startTaskForResult(
                                TaskType.TaskOrMethod_PingNotifyPayResult,
                                DataLoader.getInstance().setOriginalPayResult(orderNum, payType, payOrderNo),
                                InThePaymentActivity.this);
                        break;
                    }

                    default:
                        break;
                }
            }
        });
        // Missing int extras default to 0, which matches no case below, so no request starts.
        if (getIntent() != null) {
            mPayType = getIntent().getIntExtra("pay_type", 0);
            dealNumber = getIntent().getStringExtra("dealNumber");
            payType = getIntent().getIntExtra("payType", 0);
            name = getIntent().getStringExtra("name");
            orderNum = getIntent().getStringExtra("orderNum");
            type = getIntent().getStringExtra("type");
            money = getIntent().getDoubleExtra("money", 0);
            showDialogCustom(1001);

            // Each source picks a task type and, for getPayData, a fixed code string. For example,
            // PAY_TYPE_CORPOR (1) sends "2" and PAY_TYPE_CAMPUS_NET (12) sends "99".
            switch (mPayType) {
                case PayConfigs.PAY_TYPE_CORPOR:// 工单支付
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "2"),
                            this);
                    break;
                case PayConfigs.PAY_TYPE_GROUP_BUYING:// 团购
                    // Group buying first checks that the order exists. The pay-parameter request
                    // is made in taskFinished only after that check replies with a JSONObject.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("id", getIntent().getStringExtra("id_groupbuying"));
                    hashMap.put("orderNum", orderNum);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist, hashMap, this);
                    break;
                case PayConfigs.PAY_TYPE_COMMON_SERVICE:// 支付中心-公共服务-第三方
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "18"),
                            this);
                    break;
                case PayConfigs.PAY_TYPE_COST_DETAIL: // [校园卡充值]
                // The literals 9 and 10 equal PAY_TYPE_GOODS_WATER_FEE and
                // PAY_TYPE_GOODS_SCHOOL_FEE. These three sources send money and type instead of
                // name.
                case 9:// 生活缴费----水费
                case 10:// 生活缴费----学费
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetWaitPayCenterParams,
                            DataLoader.getInstance().getWaitPayCenterData(orderNum, payType, money, type),
                            this);
                    break;
                case PayConfigs.PAY_TYPE_COMMON_WORKS: // 社区便民-水电气缴费[订单列表]
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "19"),
                            this);
                    break;
                case PayConfigs.PAY_TYPE_ONE_CAR_SOLUTION: // 开车总动员支付服务费[订单列表]
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "1"),
                            this
                    );
                    break;
                case PayConfigs.PAY_TYPE_GOODS_CITY_DEAL:
                    // The cart deal uses dealNumber instead of orderNum. Both goods cases use
                    // GetPayTypeParams, whose errors show a finish dialog instead of a toast.
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetPayTypeParams,
                            DataLoader.getInstance().getShopCarPayData(dealNumber, payType, name),
                            this);
                    break;
                case PayConfigs.PAY_TYPE_GOODS_CITY_ORDER:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayTypeParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, null), this);
                    break;
                case PayConfigs.PAY_TYPE_GOODS_THIRD_SERVICE:
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "3"), this);
                    break;
                case PayConfigs.PAY_TYPE_CAMPUS_NET: // 校园网
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "99"), this);
                    break;
                case PayConfigs.PAY_TYPE_New_Leave: // 新打印系统中的离校
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "886"), this);
                    break;
                case PayConfigs.PAY_TYPE_Alumnus_Donation: // 校友捐款
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "101"), this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The three checks are separate ifs on payType, so at most one branch runs; any other payType
     * does nothing.
     */
    private void intoPayWays() {
        // 支付宝支付
        if (payType == 6) {
            // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread. Its
            // Map is sent back as message 32.
            final Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(InThePaymentActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(mPayData, true);
                    EventManager.getInstance().sendMessage(32, result);
                }
            };

            // 必须异步调用
            new Thread(payRunnable).start();
        }

        // 微信支付
        if (payType == 7) {
            // An empty mPayData shows the error toast and closes the screen.
            if (!Utils.isTextEmpty(mPayData)) {
                try {
                    // If parsing fails, a message is shown and the screen closes.
                    mPayDataObject = new JSONObject(mPayData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InThePaymentActivity.this, "支付异常！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Without an "appid" key nothing is sent and the screen stays open. Each PayReq
                // field is copied from the lower-case JSON key of the same meaning.
                if (mPayDataObject.has("appid")) {
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(InThePaymentActivity.this, null);
                    mAppid = mPayDataObject.optString("appid");
                    msgApi.registerApp(mAppid);
                    PayReq request = new PayReq();
                    request.appId = mPayDataObject.optString("appid");
                    request.partnerId = mPayDataObject.optString("partnerid");
                    request.prepayId = mPayDataObject.optString("prepayid");
                    request.packageValue = mPayDataObject.optString("package");
                    request.nonceStr = mPayDataObject.optString("noncestr");
                    request.timeStamp = mPayDataObject.optString("timestamp");
                    request.sign = mPayDataObject.optString("sign");
                    // The WeChat result is not returned here; success is handled when message 33
                    // arrives.
                    msgApi.sendReq(request);
                }
            } else {
                Toast.makeText(InThePaymentActivity.this, "支付异常！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // 银联支付
        if (payType == 8) {
            if (!Utils.isTextEmpty(mPayData)) {
                try {
                    mPayDataObject = new JSONObject(mPayData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InThePaymentActivity.this, "支付异常！", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // Only the "tn" value from the JSON is used, and the outcome comes back through
                // onActivityResult.
                UPPayAssistEx.startPay(InThePaymentActivity.this,
                        null, null, mPayDataObject.optString("tn"), "00");
            } else {
                Toast.makeText(InThePaymentActivity.this, "支付异常！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * 处理银联手机支付控件返回的支付结果
     *
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the UnionPay control returns no Intent, nothing happens and the screen stays open.
        if (data == null) {
            return;
        }
        // "success" (in any case) starts the notify and "cancel" shows a toast. Any other value is
        // ignored.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_PingNotifyPayResult,
                    DataLoader.getInstance().setOriginalPayResult(orderNum, payType, payOrderNo), this);
        } else if (str.equalsIgnoreCase("cancel")) {
            Toast.makeText(InThePaymentActivity.this, getString(R.string.cancelpay), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isCacheNew) {
        // The loading dialog is removed for every reply, including errors and nulls.
        removeDialogCustom();
        if (object == null) {
            return;
        }
        // Error handling depends on the task. A failed group-buying check shows a toast and
        // closes, GetPayTypeParams shows a finish dialog, and all others show a toast and stay
        // open.
        if (object instanceof Error) {
            if (taskType == TaskType.TaskOrMethod_GroupBuyingOrderIsExist) {
                Toast.makeText(InThePaymentActivity.this, ((Error) object).getMessage(), Toast.LENGTH_SHORT).show();
                finish();
                return;
            } else if (taskType == TaskType.TaskOrMethod_GetPayTypeParams) {
                DialogUtils.showFinishDialog(this,((Error) object).getMessage());
                return;
            }
            Toast.makeText(InThePaymentActivity.this, ((Error) object).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The four pay-parameter task types share one path, so the group-buying follow-up is
        // handled here as well.
        switch (taskType) {
            case TaskOrMethod_GetPayTypeParams:
            case TaskOrMethod_GetPayDataParams:
            case TaskOrMethod_GetWaitPayCenterParams:
            case TaskOrMethod_GroupBuyingGetPayTypeParams: {
                if (object instanceof JSONObject) {
                    JSONObject job = (JSONObject) object;
                    if (job.has("data")) {
                        // opt("data").toString() turns either a string or a nested JSON object
                        // into text, and intoPayWays later parses the JSON form.
                        mPayData = job.opt("data").toString();
                        if (job.has("orderId")) {
                            orderId = job.optLong("orderId");
                        }
                        if (job.has("payOrderNo")) {
                            payOrderNo = job.optString("payOrderNo");
                        }
                        // For the web-view method the data goes out as "result", and the "isTybs"
                        // extra is forwarded. This activity is not finished here.
                        if (payType == 5) {
                            Intent intent = new Intent(this, WebViewActivity.class);
                            intent.putExtra("result", mPayData);
                            intent.putExtra("isTybs", getIntent().getBooleanExtra("isTybs",false));
                            startActivity(intent);
                        } else {
                            intoPayWays();
                        }
                    }
                }
                break;
            }
            case TaskOrMethod_GroupBuyingOrderIsExist:
                if (object instanceof JSONObject) {
                    // The order exists, so the pay parameters are now requested with orderNum and
                    // payType, and that reply lands in the shared case above.
                    showDialogCustom(100);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("orderNum", orderNum);
                    hashMap.put("payType", payType);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetPayTypeParams, hashMap, this);
                }
                break;
            case TaskOrMethod_PingNotifyPayResult:
                if (object instanceof JSONObject) {
                    // Any JSONObject reply to the notify counts as confirmed.
                    paySuccessJump();
                }
                break;
        }
    }

    /**
     * Shows the success toast, then broadcasts an EventManager id for the source and closes. Group
     * buying also opens BuySuccessActivity with orderId, and both goods types open
     * StorePayFinishActivity.
     */
    private void paySuccessJump() {
        Toast.makeText(InThePaymentActivity.this, "支付成功", Toast.LENGTH_LONG).show();
        switch (mPayType) {
            case PayConfigs.PAY_TYPE_CORPOR:// 工单支付
                EventManager.getInstance().sendMessage(51);
                finish();
                break;
            case PayConfigs.PAY_TYPE_GROUP_BUYING:// 团购
                EventManager.getInstance().sendMessage(53);
                startActivity(new Intent(InThePaymentActivity.this, BuySuccessActivity.class).putExtra("orderId", orderId));
                finish();
                break;
            case PayConfigs.PAY_TYPE_COMMON_SERVICE:// 支付中心-公共服务-第三方
                EventManager.getInstance().sendMessage(54);
                finish();
                break;
            case PayConfigs.PAY_TYPE_COST_DETAIL: // [校园卡充值]
            // Sources 4, 9 and 10 each send two events, 55 and then 28.
            case 9: // 生活缴费----水费
            case 10: // 生活缴费----学费
                EventManager.getInstance().sendMessage(55);
                EventManager.getInstance().sendMessage(28);
                finish();
                break;
            case PayConfigs.PAY_TYPE_COMMON_WORKS: // 社区便民-水电气缴费
                EventManager.getInstance().sendMessage(29, new Object());
                finish();
                break;
            case PayConfigs.PAY_TYPE_ONE_CAR_SOLUTION: // 开车总动员支付服务费
                EventManager.getInstance().sendMessage(56);
                finish();
                break;
            case PayConfigs.PAY_TYPE_GOODS_CITY_DEAL:
            case PayConfigs.PAY_TYPE_GOODS_CITY_ORDER:
                System.out.println("==tangjieguo");
                startActivity(new Intent(InThePaymentActivity.this, StorePayFinishActivity.class));
                finish();
                break;
            case PayConfigs.PAY_TYPE_GOODS_THIRD_SERVICE:
                EventManager.getInstance().sendMessage(52);
                finish();
                break;
            case PayConfigs.PAY_TYPE_CAMPUS_NET: // 校园网
                // Campus-net payments send both 61 and 63 and call finish twice.
                EventManager.getInstance().sendMessage(61);
                finish();
                // 不中断，继续发送离校支付完成消息
            case PayConfigs.PAY_TYPE_New_Leave:
                EventManager.getInstance().sendMessage(63);
                finish();
                break;
            // Donations send no event and only close the screen.
            case PayConfigs.PAY_TYPE_Alumnus_Donation: // 校友捐款
                finish();
                break;
            // An unknown source shows the toast but leaves the screen open.
            default:
                break;
        }
    }
}
