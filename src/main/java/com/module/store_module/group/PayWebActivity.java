/*
 * Shows a cashier page inside a WebView for many kinds of orders. onCreate configures the WebView,
 * then getPayInfo reads the order details from the launching Intent and, chosen by the pay_type
 * extra, starts one DataLoader request with this activity as listener. taskFinished receives the
 * reply; for group buying it chains a second request, and otherwise it loads the reply's data
 * field as HTML. Links opened by the page either go to an outside wallet app or, when the URL
 * contains zc_pay:, end the flow through paySuccessJump, which sends an event chosen by the same
 * pay_type and closes the screen.
 */
package com.module.store_module.group;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.ColorProgressBar;
import com.elmevia.model.EventManager;
import com.module.pay_module.adapter.PayResultEntity;
import com.module.store_module.StorePayFinishActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * State is written once in getPayInfo and read later by taskFinished and paySuccessJump, so
 * mPayType, orderNum and payType are set before any reply or success link can arrive.
 */
public class PayWebActivity extends NavbarActivity {

    /**
     * Order fields from the Intent; for pay types 1, 3 and 6, orderNum and name are replaced by
     * the values in the tyfw_entity extra when that extra is present.
     */
    private String wait_pay_id, orderNum, name, type;
    private WebView mWebView;
    private ColorProgressBar mColorProgressBar;

    private PayResultEntity mPayResultEntity;
    private Intent mIntent;
    /**
     * Selects both the request sent in getPayInfo and the event sent in paySuccessJump; it is 0
     * when the extra is absent, and 0 matches no case in either switch.
     */
    private int mPayType;
    private String dealNumber;
    /**
     * Pay method value sent with the requests; getPayInfo always sets it to 9, whatever the Intent
     * holds.
     */
    private int payType;
    private String[] strarray;
    /**
     * Amount from the Intent, defaulting to 0, or from the entity for pay types 1, 3 and 6; only
     * the requests for types 4, 9 and 10 send it.
     */
    private double money;
    /**
     * Set from the orderId key of a JSON reply when present and otherwise left at 0; only the
     * success jump for pay type 2 passes it on.
     */
    private long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so initWebView can find the progress bar and WebView, and the
        // WebView clients are attached before getPayInfo starts any request whose reply loads HTML
        // into it.
        setContentView(R.layout.activity_webview);

        initWebView();
        getPayInfo();
        titleText("收银台");

    }

    /**
     * Configures the WebView before any content is loaded: JavaScript and DOM storage on, file
     * access and cross-origin file URL access off, and clients that track progress, answer
     * location prompts and steer pay links.
     */
    private void initWebView() {
        mColorProgressBar = (ColorProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webview);
        final WebSettings ws = mWebView.getSettings();// 声明WebSettings子类
        ws.setUseWideViewPort(false);
        ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(false);
        ws.setJavaScriptEnabled(true);// 设置支持JavaScript
        ws.setDomStorageEnabled(true);
        ws.setLoadWithOverviewMode(true);
        // The default user agent gets the /ZC_WEB suffix appended, so loaded pages can tell they
        // run inside this app.
        String es = ws.getUserAgentString();
        ws.setUserAgentString(es + "/ZC_WEB");
        ws.setAllowFileAccess(false);
        ws.setDatabaseEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setSavePassword(false);

        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setPluginState(WebSettings.PluginState.ON);

        // The file URL access switches exist only from API 16 on, so older devices keep their
        // defaults.
        int ver = Utils.getAndroidSDKVersion();
        if (ver >= 16) {
            ws.setAllowUniversalAccessFromFileURLs(false);
            ws.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // An HTTPS page here may not load HTTP subresources.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // Software rendering is forced for this view; any failure from setLayerType is logged and
        // ignored so setup goes on.
        try {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bar starts visible at 1 so loading shows at once; only onPageFinished or
        // onReceivedError hides it.
        mColorProgressBar.setVisibility(View.VISIBLE);
        mColorProgressBar.setProgress(1);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100 as reported by the WebView.
                mColorProgressBar.setProgress(progress);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // A non-cancelable dialog makes the user pick, so the callback is always answered;
                // the third argument false means the choice is not retained for later requests
                // from the same origin.
                new AlertDialog.Builder(PayWebActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                        .setCancelable(false)
                        .show();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Hides the bar on a load error so it does not stay on screen over a page that
                // will not finish.
                mColorProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load instead of proceeding, so a page with a
                // bad certificate shows nothing.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing zc_pay: anywhere is the page's success signal; it is consumed
                // here and never loaded, and paySuccessJump closes the activity.
                if (!Utils.isTextEmpty(url) && url.contains("zc_pay:")) {
                    paySuccessJump();
                    return true;
                }
                // Wallet scheme links cannot load in a WebView, so they go to the system as a VIEW
                // intent; returning true keeps the WebView from loading them whether or not an app
                // took them.
                if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin://wap/pay?")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        DialogUtils.showCommonDialog(PayWebActivity.this, "未检测到支付宝客户端，请安装后重试。", new OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                            }

                            @Override
                            public void cancel() {
                            }
                        });

                    }
                    return true;
                }
                // All other URLs get the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mColorProgressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Reads every extra first, then overrides some from the entity, so the request built in the
     * switch sees the final orderNum, name and money.
     */
    private void getPayInfo() {
        if (getIntent() != null) {

            mPayResultEntity = (PayResultEntity) getIntent().getSerializableExtra("tyfw_entity");
            mPayType = getIntent().getIntExtra("pay_type", 0);
            dealNumber = getIntent().getStringExtra("dealNumber");

            // Overrides whatever the caller sent; every request built below carries 9.
            payType = 9;

            name = getIntent().getStringExtra("name");
            orderNum = getIntent().getStringExtra("orderNum");
            type = getIntent().getStringExtra("type");
            money = getIntent().getDoubleExtra("money", 0);

            // For these three types the entity wins over the plain extras when present; a null
            // entity leaves the extra values in place.
            if (mPayType == 1 || mPayType == 3 || mPayType == 6) {
                if (mPayResultEntity != null) {
                    orderNum = mPayResultEntity.getItem().getOrderNum();
                    name = mPayResultEntity.getItem().getDescription();
                    money = mPayResultEntity.getItem().getMoney();
                }
            }
            // The loading dialog is shown before the request and removed in taskFinished when the
            // reply arrives.
            showDialogCustom(1001);

            // Each case builds a parameter map and starts one request; the last argument to
            // getPayData differs per case and is passed through as given. Values not listed, such
            // as the default 0, start no request.
            switch (mPayType) {
                case 1:
                    HashMap<String, Object> mParams = DataLoader.getInstance().getPayData(orderNum, payType, name, "2");
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            mParams, this);
                    break;

                // Group buying first checks that the order exists, keyed by the id_groupbuying
                // extra; the pay page itself is requested from taskFinished once that check
                // returns.
                case 2:
                    HashMap<String, Object> mParams1 = new HashMap<>();
                    mParams1.put("id", getIntent().getStringExtra("id_groupbuying"));
                    mParams1.put("orderNum", orderNum);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist, mParams1, this);

                    break;

                case 3:
                    HashMap<String, Object> mParams4 =
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "18");
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            mParams4, this);
                    break;
                // Types 4, 9 and 10 share one wait-pay request, the only one that sends money and
                // type.
                case 4:
                case 9:
                case 10:
                    HashMap<String, Object> mParams3 =
                            DataLoader.getInstance().getWaitPayCenterData(orderNum, payType, money, type);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetWaitPayCenterParams,
                            mParams3, this);
                    break;
                case 5:
                    HashMap<String, Object> mParams5 =
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "19");
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            mParams5, this);
                    break;
                case 6:
                    HashMap<String, Object> mParams6 =
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "1");
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            mParams6, this);
                    break;

                // Cart payment is keyed by dealNumber instead of orderNum and uses a different
                // task type from the order payments.
                case 7:
                    HashMap<String, Object> mParams7 =
                            DataLoader.getInstance().getShopCarPayData(dealNumber, payType, name);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayTypeParams,
                            mParams7, this);
                    break;

                case 8:
                    HashMap<String, Object> mParams8 = DataLoader.getInstance().getPayData(orderNum, payType, name, null);
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayTypeParams, mParams8, this);
                    break;

                case 11:
                    HashMap<String, Object> mParams11 =
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "3");
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            mParams11, this);
                    break;

                case 12:
                    HashMap<String, Object> mParams12 =
                            DataLoader.getInstance().getPayData(orderNum, payType, name, "99");
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDataParams,
                            mParams12, this);
                    break;
            }
        }

    }

    /**
     * Runs when the page navigates to a zc_pay: link: shows a toast, sends an event code chosen by
     * mPayType through EventManager, opens a follow-up screen for types 2, 7 and 8, and finishes
     * this activity in each listed case.
     */
    private void paySuccessJump() {
        ToastUtils.showShort("支付成功");
        switch (mPayType) {
            case 1:
                EventManager.getInstance().sendMessage(51);

                finish();
                break;
            case 2:
                EventManager.getInstance().sendMessage(53);

                // 跳转到购买成功界面
                startActivity(new Intent(PayWebActivity.this, BuySuccessActivity.class).putExtra("orderId", orderId));
                finish();
                break;
            case 3:
                EventManager.getInstance().sendMessage(54);
                finish();
                break;
            case 4:
            case 9:
            case 10:
                EventManager.getInstance().sendMessage(55);
                EventManager.getInstance().sendMessage(28);
                finish();
                break;
            case 5:
                // The only case that sends a payload object with its event code.
                EventManager.getInstance().sendMessage(29, new Object());

                finish();
                break;
            case 6:
                EventManager.getInstance().sendMessage(56);
                finish();
                break;
            case 7:
            case 8:
                // Cart payments send no event; they open the store finish screen instead.
                System.out.println("==tangjieguo");
                startActivity(new Intent(PayWebActivity.this, StorePayFinishActivity.class));

                finish();
                break;
            case 11:
                EventManager.getInstance().sendMessage(52);
                finish();
                break;
            case 12:
                EventManager.getInstance().sendMessage(61);
                finish();
                break;
        }
    }

    /**
     * Loads the reply HTML with a null base URL, which the WebView treats as about:blank; an empty
     * string leaves the current page as it is.
     */
    private void loadHTML(String body) {
        if (body.length() > 0) {
            mWebView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void taskStarted(TaskType which) {
        super.taskStarted(which);
    }

    @Override
    public void taskFinished(TaskType which, Object data, boolean isJson) {
        // Every reply removes the loading dialog first, including null and error replies, so it
        // never stays after a request ends.
        super.taskFinished(which, data, isJson);
        removeDialogCustom();
        if (data == null) {
            return;
        }
        // Failures arrive as the data object rather than as a thrown exception; the message is
        // toasted and nothing loads.
        if (data instanceof Error) {
            Toast.makeText(this, ((Error) data).getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        switch (which) {
            case TaskOrMethod_GroupBuyingOrderIsExist:

                // Second step of group buying: the existence check returned, so a new dialog is
                // shown and the pay page parameters are requested, and that reply comes back
                // through the default branch.
                showDialogCustom(100);
                HashMap<String, Object> mParams9 = new HashMap<>();
                mParams9.put("orderNum", orderNum);
                mParams9.put("payType", payType);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetPayTypeParams, mParams9, this);


                break;
            default:
                // Every other reply is cast to JSONObject; orderId is kept for the group-buying
                // success screen and data holds the HTML. Example: a reply with orderId 42 and
                // data <html>…</html> sets orderId to 42 and renders that page.
                JSONObject jsonObject = (JSONObject) data;
                if (jsonObject.has("orderId")) {
                    orderId = jsonObject.optLong("orderId");
                }

                if (jsonObject.has("data")) {
                    loadHTML(jsonObject.optString("data"));
                }
                break;
        }
    }

    @Override
    public void taskIsCanceled(TaskType which) {
        super.taskIsCanceled(which);
    }

}
