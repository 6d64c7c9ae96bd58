/*
 * Shows a web page or server-supplied HTML inside a WebView and links it to native features: login
 * data, QR scanning, location, photo picking, file upload, file downloads and payment. onCreate
 * sets up the top bar, then configures the WebView and its clients before compileUrl picks the
 * content from the launching intent: inline HTML, a URL with optional login parameters, or a URL
 * fetched through DataLoader and delivered to taskFinished. Pages call native code through two
 * JavaScript bridges and get answers back as javascript: calls made by callbackWeb. Navigation to
 * custom schemes is caught in shouldOverrideUrlLoading. Results from started activities all come
 * back through onActivityResult, keyed by request code.
 */
package com.elmevia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cmb.pb.util.CMBKeyboardFunc;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.Base64;
import com.common.util.Des3Utils;
import com.common.util.DialogUtils;
import com.common.util.DownloadUtil;
import com.common.util.MD5;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.ColorProgressBar;
import com.common.widget.preview.TbsReaderActivity;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.store_module.StorePayFinishActivity;
import com.zc.hsxy.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity reads its intent extras several times after startup (title, isInformBook, isTybs,
 * isNeedSuccessPage, result), so these extras keep steering behaviour after onCreate, not only
 * during it.
 */
public class WebViewActivity extends NavbarActivity {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    /**
     * Request code for QRcodeCaptureActivity; onActivityResult matches on it to pass the scanned
     * text back to the page.
     */
    private static final int SCAN_QR_CODE = 102;
    /**
     * Request code used by both bridges' location permission requests; onRequestPermissionsResult
     * continues with startLocation when it sees it.
     */
    public static final int PERMISSION_LOCATION = 103;

    private WebView mWebView;
    private ShareHander shareHander;
    /**
     * Set only in taskFinished for the newcomers-inform task, where the server URL gets token and
     * userId query parameters appended.
     */
    private String mUrl = null;
    private String mLoginHost = null;//本页打开时的站点，只有它能取登录信息
    /**
     * Holds the last tel: link that shouldOverrideUrlLoading handled.
     */
    private String phoneUrl = null;
    private ColorProgressBar mColorProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        loadTopbar();
        loadView();
    }

    /**
     * The close icon is shown unless isQues is set, but isOpenBox shows it even when isQues is
     * true; isAboutMe additionally shows the share icon that onShareClick serves.
     */
    private void loadTopbar() {
        Intent intent = getIntent();
        if (intent != null) {
            titleText(intent.getStringExtra("title"));
            if (!intent.getBooleanExtra("isQues", false) || intent.getBooleanExtra("isOpenBox", false)) {
                findViewById(R.id.ico_webclose).setVisibility(View.VISIBLE);
            }
            if (intent.getBooleanExtra("isAboutMe", false)) {
                findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The settings, bridges and both clients are installed before compileUrl, so the first load
     * already has its progress, link and download handling. The bar starts visible at 1 so it
     * shows before the first onProgressChanged.
     */
    private void loadView() {
        mColorProgressBar = (ColorProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webview);
        mColorProgressBar.setVisibility(View.VISIBLE);
        mColorProgressBar.setProgress(1);
        webSetting();
        mWebView.setWebChromeClient(chromeClient());
        mWebView.setWebViewClient(webViewClient());
        compileUrl();
    }

    /**
     * Inline HTML in the result extra wins over any URL. For a URL containing needLogin, a
     * logged-out user is sent to login and nothing loads; otherwise token, user id and student
     * number go into the map. Example: a URL with needLogin and needClientCode=1 gets four
     * entries, handed with the URL to Utils.appendUrlParams.
     */
    private void compileUrl() {
        if (getIntent().getStringExtra("result") != null) {//如果有自定义数据则直接加载数据
            loadHtml(getIntent().getStringExtra("result"));
        } else {
            String url = getIntent().getStringExtra("url");
            if (url != null && url.length() > 0) {
                HashMap<String, String> headParamsMap = new HashMap<>();
                //添加登录参数
                if (url.contains("needLogin")) {
                    if (!DataLoader.getInstance().isLogin()) {
                        UIHelper.presentLoginActivity(this);
                        return;
                    }
                    headParamsMap.put("token", SharedPreferenceHandler.getXPSToken(context));
                    headParamsMap.put("XPS-UserId", SharedPreferenceHandler.getXPSUserId(context));
                    headParamsMap.put("XPS-Xh", DataLoader.getInstance().getUserInfoObj().optString("xh"));
                }

                if (url.contains("needClientCode=1")) {
                    headParamsMap.put("XPS-ClientCode", Configs.ClientCode);
                }

                loadUrl(Utils.appendUrlParams(headParamsMap, url));
            } else {//没有url则通过接口获取
                // With no URL, the flags are checked in order, so isOpenBox beats isInformBook,
                // which beats a leaveSchoolId other than -1; none of them gives code 0.
                Intent intent = getIntent();

                int loadUrlCode = 0;
                if (intent.getBooleanExtra("isOpenBox", false)) {
                    loadUrlCode = 1;
                } else if (getIntent().getBooleanExtra("isInformBook", false)) {
                    loadUrlCode = 2;
                } else if (getIntent().getLongExtra("leaveSchoolId", -1) != -1) {
                    loadUrlCode = 3;
                }

                getLoadUrl(loadUrlCode);
            }
        }
    }

    /**
     * Shows the loading dialog, then starts the request for code 2 or 3; the answer arrives in
     * taskFinished, which loads the page. Codes 0 and 1 start no request.
     */
    private void getLoadUrl(int code) {
        HashMap<String, Object> params = new HashMap<>();

        showDialogCustom(1001); // loading

        switch (code) {
            case 1:
                break;
            case 2:
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetNewcomersInform,
                        DataLoader.getInstance().getInformBook(1), this);
                break;
            case 3:
                params.put("id", getIntent().getLongExtra("leaveSchoolId", 0));
                params.put("type", "1");
                DataLoader.getInstance().startTaskForResult(
                        TaskType.TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo, params, this);
                break;
        }
    }

    private void loadHtml(String html) {
        if (html != null) {
            // An empty base URL and null history URL mean the HTML has no site origin of its own;
            // mLoginHost is left as it was.
            mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        } else {
            Toast.makeText(this, "网页配置为空，请检查！", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Recording the host here is what lets zcLoginService later hand the token only to pages still
     * on the site that was first opened.
     */
    private void loadUrl(String surl) {
        if (surl != null) {
            mLoginHost = Uri.parse(surl).getHost();
            mWebView.loadUrl(surl);
        } else {
            Toast.makeText(this, "Url配置为空，请检查！", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Pages reach JsInteration as window.Phone and zcJsInteration as window.zcPhone. File access
     * from file URLs and password saving are off, while JavaScript, DOM storage, database, app
     * cache and geolocation are on.
     */
    private void webSetting() {
        mWebView.addJavascriptInterface(new JsInteration(), "Phone");
        mWebView.addJavascriptInterface(new zcJsInteration(), "zcPhone");

        WebSettings webSettings = mWebView.getSettings();

        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true);  //支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setGeolocationEnabled(true);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3,
                                        long l) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(s));
                startActivity(intent);
                finish();
            }
        });
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Mixed-content mode exists only from API 21, hence the version check; compatibility mode
        // lets an HTTPS page load some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置下载监听
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                if (url.contains("filename=")) {
                    // The cookie for the download URL is sent with the request so that downloads
                    // needing the page's session still work.
                    String cookie = CookieManager.getInstance().getCookie(url);
                    // The name is everything after the last filename= (9 characters long).
                    // Example: ".../get?id=3&filename=a.pdf" gives "a.pdf"; any parameters after
                    // it stay part of the name.
                    String fileName = url.substring(url.lastIndexOf("filename=") + 9);
                    // Names that resolve outside the cache directory, such as "../x.pdf", are
                    // dropped without any message.
                    if (!isInsideDir(CacheHandler.getSuffixCacheDir(WebViewActivity.this), fileName)) {
                        return;
                    }
                    String filePath = CacheHandler.getSuffixCacheDir(WebViewActivity.this).getPath() + "/" + fileName;
                    // A file already in the cache is opened without downloading again, so a cached
                    // file with the same name is reused.
                    if (Utils.fileIsExist(filePath)) {
                        // 文件存在直接打开
                        openFile(WebViewActivity.this, filePath);
                    } else {
                        // 不存在开启等待动画并下载
                        showDialogCustom(1001);
                        DownloadUtil
                                .get()
                                .download(url,
                                        cookie,
                                        CacheHandler.getSuffixCacheDir(WebViewActivity.this).getPath(),
                                        fileName, new DownloadUtil.OnDownloadListener() {
                                            @Override
                                            public void onDownloadSuccess(File file) {
                                                runOnUiThread(() -> removeDialogCustom());
                                                openFile(WebViewActivity.this, file.getPath());
                                            }

                                            @Override
                                            public void onDownloading(int progress) {
                                            }

                                            @Override
                                            public void onDownloadFailed(Exception e) {
                                                removeDialogCustom();
                                                runOnUiThread(() -> ToastUtils.showShort("下载失败，" + e.getMessage()));
                                            }
                                        });
                    }
                } else {
                    openOtherFile(url);
                }
            }
        });
    }

    /**
     * Compares canonical paths, so ".." parts and symlinks are resolved first. Example: dir /c/s
     * and name "../a.pdf" give /c/a.pdf, which does not start with "/c/s/", so false. An empty
     * name gives /c/s itself, which also fails the check because of the required separator. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, String name) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The browser opens only if the user confirms; the dialog can't be dismissed by tapping
     * outside it, and cancel does nothing.
     */
    private void openOtherFile(String url) {
        DialogEntity entity = new DialogEntity.Builder(this)
                .message("即将离开示例学院，在浏览器打开")
                .outSideCancelable(false)
                .confirmStr("允许")
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                    @Override
                    public void cancel() {
                    }
                }).build();
        DialogUtils.show(entity);
    }

    /**
     * 用系统中的应用打开本地文件
     */
    public void openFile(Context context, String filePath) {
        // The extension keeps its dot, for example ".pdf", and Utils.getFileMIME turns it into the
        // MIME type for the intent.
        String fileType = filePath.substring(filePath.lastIndexOf("."));
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.zc.tlsz.root_file_provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, Utils.getFileMIME(fileType));
        // Without an app that handles the MIME type, startActivity throws
        // ActivityNotFoundException; the catch turns that into a toast.
        try {
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("没有支持打开该文件的应用程序,无法打开该文件");
        }
    }

    /**
     * Pending upload callback for older WebViews that call openFileChooser; it must be answered
     * exactly once, with null on cancel or failure.
     */
    ValueCallback mUploadMessage;
    /**
     * Pending upload callback from onShowFileChooser on API 21+. onActivityResult prefers it over
     * mUploadMessage when both are set.
     */
    ValueCallback<Uri[]> mUploadMessageList;

    /**
     * Both chooser paths share request code 10020, so onActivityResult tells them apart by which
     * callback field is set.
     */
    private WebChromeClient chromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mColorProgressBar.setProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                new AlertDialog.Builder(WebViewActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                        .setCancelable(false)
                        .show();
            }

            /**
             * 旧版WebView上传文件
             */
            public void openFileChooser(ValueCallback uploadMsg, String acceptType,
                                        String capture) {
                // An earlier pending callback is answered with null before being replaced, so the
                // page is not left waiting on a request that will never finish.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 10020);
            }

            /**
             * Android 5.0+
             */
            @Override
            public boolean onShowFileChooser(
                    WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                if (mUploadMessageList != null) {
                    mUploadMessageList.onReceiveValue(null);
                    mUploadMessageList = null;
                }
                mUploadMessageList = filePathCallback;
                // Below 21 no chooser is started but true is still returned, leaving the callback
                // pending in the field.
                if (Build.VERSION.SDK_INT >= 21) {
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        startActivityForResult(intent, 10020);
                    } catch (Exception e) {
                        // If no activity can handle the chooser intent, the callback is cleared
                        // and false is returned, so the WebView handles the callback itself.
                        mUploadMessageList = null;
                        return false;
                    }
                }
                return true;
            }
        };
    }

    private WebViewClient webViewClient() {
        return new WebViewClient() {
            @Override
            public void onReceivedError(
                    WebView view, int errorCode, String description, String failingUrl) {
                // Only the progress bar reacts to a load error; the page's own error content stays
                // on screen.
                mColorProgressBar.setVisibility(View.GONE);
            }

            /**
             * 证书校验失败时取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            /**
             * 处理link点击事件
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // CMBKeyboardFunc.HandleUrlCall gets the first chance at every link; if it returns
                // true, the URL is consumed and none of the checks below run.
                CMBKeyboardFunc keyboardFunc = new CMBKeyboardFunc(WebViewActivity.this);
                if (keyboardFunc.HandleUrlCall(mWebView, url))
                    return true;

                //  处理连接
                Uri uri = Uri.parse(url);
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission; a missing dialer is logged and the link is still consumed.
                if (url.startsWith("tel:")) {
                    phoneUrl = url;
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // Matched in lower case, so any capitalisation of the scheme works. isTybs takes
                // priority and posts event 29 instead of setting a result; isNeedSuccessPage opens
                // the success page only when dealNumber is present; otherwise the caller gets
                // RESULT_OK. Every branch finishes the activity.
                if (url.toLowerCase().contains("localaccesshsej://paymentresult")) {//商城支付页面返回
                    if (getIntent().getBooleanExtra("isTybs", false)) {
                        EventManager.getInstance().sendMessage(29, new Object());
                        finish();
                        return true;
                    }
                    if (getIntent().getBooleanExtra("isNeedSuccessPage", false)) {
                        HashMap<String, String> paramsMap = Utils.getUrlParamsMap(url);
                        if (paramsMap.containsKey("dealNumber")) {
                            Intent intent = new Intent(WebViewActivity.this, StorePayFinishActivity.class);
                            intent.putExtra("dealNumber", paramsMap.get("dealNumber"));
                            startActivity(intent);
                        }
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                    return true;
                }

                if (url.toLowerCase().contains("accessresource://gotohtmlpay")) {  //跳转到第三方支付
                    // The handler is registered before the parameters are checked, so it is in
                    // place even when the order below is not sent. On event 52 it continues with
                    // the order stored in mThirdPayObj.
                    EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 52) {
                                if (mThirdPayObj != null) {
                                    // An http(s) clienturl is loaded with the order number as the
                                    // orderno query parameter; otherwise the page's apppaynotify
                                    // function is called with the number, unquoted, as its
                                    // argument.
                                    if (!Utils.isTextEmptyNull(mThirdPayObj.optString("clienturl")) && mThirdPayObj.optString("clienturl").startsWith("http")) {
                                        StringBuffer sb = new StringBuffer();
                                        sb.append(mThirdPayObj.optString("clienturl"));
                                        sb.append(mThirdPayObj.optString("thirdordernum"));
                                        System.out.println(sb.toString());
                                        String gotoUrl = sb.toString();
                                        mWebView.loadUrl(mThirdPayObj.optString("clienturl") + "?orderno=" + mThirdPayObj.optString("thirdordernum"));
                                    } else {
                                        mWebView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mWebView.loadUrl("javascript:apppaynotify(" + mThirdPayObj.optString("thirdordernum") + ")");
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    });
                    HashMap<String, String> map = Utils.getUrlParamsMap(url);
                    // All seven parameters must be present; if any is missing, nothing is sent,
                    // yet the link is still consumed by the return below.
                    if (map != null && map.size() != 0 && map.containsKey("description") && map.containsKey("money") && map.containsKey("feetype") && map.containsKey("thirdordernum") && map.containsKey("uniqueid") && map.containsKey("clienturl") && map.containsKey("remark")) {
                        // The signature covers six values in this fixed order (description,
                        // feetype, money, uniqueid, thirdordernum, clienturl); remark is stored
                        // but not signed, and changing the order changes the signature.
                        String temp = map.get("description") + map.get("feetype") + map.get("money") + map.get("uniqueid") + map.get("thirdordernum") + map.get("clienturl");
                        mThirdPayObj = new JSONObject();
                        try {
                            mThirdPayObj.put("description", map.get("description"));
                            mThirdPayObj.put("money", map.get("money"));
                            mThirdPayObj.put("feetype", map.get("feetype"));
                            mThirdPayObj.put("thirdordernum", map.get("thirdordernum"));
                            mThirdPayObj.put("uniqueid", map.get("uniqueid"));
                            mThirdPayObj.put("clienturl", map.get("clienturl"));
                            mThirdPayObj.put("remark", map.get("remark"));

                            mThirdPayObj.put("sign", MD5.getStringMD5String(temp).toUpperCase());
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("resourceType", 3);
                            // The whole order JSON, including the uppercase MD5 signature, is
                            // encrypted with Des3Utils and sent as data with resourceType 3. The
                            // reply is handled in taskFinished under TaskOrMethod_SaveNewOrders,
                            // which starts the payment screen.
                            params.put("data", Des3Utils.encodeText(mThirdPayObj.toString()));
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, params, WebViewActivity.this);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    return true;
                }

                // Both spellings of the scheme are checked because this test uses contains, which
                // is case-sensitive. The parsed map, its type and its id go to
                // DataLoader.openQrcodeSources; without a type the link is consumed with no
                // action.
                if (url.contains("accessResource://gotopage") || url.contains("accessresource://gotopage")) {  //跳转到应用内页面
                    HashMap<String, String> map = Utils.getUrlParamsMap(url);
                    if (map != null && map.size() != 0 && map.containsKey("type")) {
                        DataLoader.getInstance().openQrcodeSources(WebViewActivity.this, map, map.get("type"), map.get("id"), false);
                    }
                    return true;
                }

                // Payment-app schemes are handed to the system; if no app handles them,
                // startActivity throws and the dialog offers an install page instead.
                if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin://wap/pay?")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(WebViewActivity.this)
                                .setMessage("未检测到支付客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                }
                // Any other URL falls through to the default handling, which lets the WebView load
                // it itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A title passed in the intent always stays. Otherwise the page title replaces it
                // after each load, except for the inform-book page.
                if (!getIntent().hasExtra("title")) {
                    if (getIntent().getBooleanExtra("isInformBook", false)) { //入学详细不截取标题
                        return;
                    }
                    titleText(view.getTitle());
                }
            }
        };
    }

    /**
     * The isWebViewScanCode extra tells the scanner it was opened from a page; its text comes back
     * under SCAN_QR_CODE.
     */
    private void openQRcode() {
        Intent intent = new Intent(this, QRcodeCaptureActivity.class);
        intent.putExtra("isWebViewScanCode", true);
        startActivityForResult(intent, SCAN_QR_CODE);
    }

    /**
     * The share helper is created on first tap and reused after that. onActivityResult forwards
     * every result to it, and onDestroy releases it.
     */
    public void onShareClick(View view) {
        if (shareHander == null) {
            String shareMsg = getApplication().getString(R.string.app_name);
            ShareItem shareItem = new ShareItem(ShareItem.ShareType.Share_AboutHS,
                    shareMsg,
                    "我已经使用" + shareMsg + "来报名考试、查成绩、查课表、充值一卡通，你也一起来使用吧！\n",
                    null);
            shareItem.setUrl("http://i.school.example/download/index.html");
            shareHander = ShareHander.openShare(this, shareItem, null);
        }
        shareHander.openSharboard();
    }

    /**
     * Answers a pending API 21+ upload callback with null and clears it.
     */
    private void cancelCallBack() {
        if (mUploadMessageList != null) {
            mUploadMessageList.onReceiveValue(null);
            mUploadMessageList = null;
        }
    }

    /**
     * The argument runs as script in the current page, so callers must quote and escape any values
     * they put into it.
     */
    private void callbackWeb(String arg) {
        mWebView.loadUrl("javascript:" + arg);
    }

    /**
     * A new client is made on each call, and the first callback stops it, so each request gives
     * one fix. The text joins province, city, district and street with "-" and appends the AOI
     * name with no separator, e.g. lat 30.1 and lng 120.2 give
     * zc_callbackGPSService(30.1,120.2,'P-C-D-SAoi').
     */
    private void startLocation() {
        AMapLocationClient mLocationClient = new AMapLocationClient(context);
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 定位成功回调信息，设置相关消息
        AMapLocationListener locationListener = aMapLocation -> {
            mLocationClient.stopLocation();// 停止定位
            runOnUiThread(() -> {
                StringBuilder contentTxt = new StringBuilder();
                contentTxt.append(aMapLocation.getProvince());
                contentTxt.append("-" + aMapLocation.getCity());
                contentTxt.append("-" + aMapLocation.getDistrict());
                contentTxt.append("-" + aMapLocation.getStreet());
                contentTxt.append(aMapLocation.getAoiName());
                String arg2 = "zc_callbackGPSService(" +
                        aMapLocation.getLatitude() + "," + aMapLocation.getLongitude()
                        + ",'" + contentTxt.toString() + "')";
                callbackWeb(arg2);
            });
        };

        locationClientOption.setNeedAddress(true);
        mLocationClient.setLocationListener(locationListener);
        mLocationClient.setLocationOption(locationClientOption);
        mLocationClient.startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share helper sees every result first, whatever the request code.
        if (shareHander != null) {
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case SCAN_QR_CODE:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("result");
                    // 转义扫码内容，避免其被当作脚本执行
                    if (result != null) {
                        // Backslashes are doubled first so the escapes added next are not doubled
                        // again. Example: a'b becomes a\'b inside the single-quoted JS string. A
                        // null result is written as 'null'.
                        result = result.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                    }
                    // The scan result is sent to two page functions, returnQrcodeResult and
                    // zc_callbackQRCode, so pages that use either name receive it.
                    mWebView.loadUrl("javascript:returnQrcodeResult('" + result + "')");
                    String arg = "zc_callbackQRCode('" + result + "')";
                    callbackWeb(arg);
                }
                break;
            case 188: // PictureConfig.CHOOSE_REQUEST
                if (resultCode == RESULT_OK) {
                    try {
                        // Only the first selected item is used. Its compressed file is sent as
                        // Base64 with its picture type as the name; any exception reports status 0
                        // to the page instead.
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        LocalMedia localMedia = selectList.get(0);
                        String fileName = localMedia.getPictureType();
                        String path = localMedia.getCompressPath();

                        String base64 = Base64.encodeBase64Photo(path);
                        String arg = "zc_callbackPicture(1,'" + base64 + "','" + fileName + "')";
                        callbackWeb(arg);
                    } catch (Exception e) {
                        String arg = "zc_callbackPicture(0,'图片读取失败！')";
                        callbackWeb(arg);
                    }
                }
                break;

            case 10020:
                // A result with no pending callback is ignored, such as a second delivery after
                // the callback was already answered.
                if (mUploadMessage == null && mUploadMessageList == null) return;
                try {
                    // 判断按下返回键还是选择结果
                    if (resultCode == RESULT_OK) {
                        // Only the data URI of the result is read, so one file at most reaches the
                        // page.
                        Uri uri = data != null && resultCode == RESULT_OK ? data.getData() : null;
                        if (mUploadMessageList != null) {
                            // Uri拿不到回调null
                            if (uri == null) {
                                mUploadMessageList.onReceiveValue(null);
                                mUploadMessageList = null;
                                return;
                            }
                            // 正常回调，Uri去数组
                            Uri[] uriDatas = {uri};
                            mUploadMessageList.onReceiveValue(uriDatas);
                            mUploadMessageList = null;
                            return;
                        } else {
                            mUploadMessage.onReceiveValue(uri);
                            mUploadMessage = null;
                        }
                    } else {
                        if (mUploadMessageList != null) {
                            mUploadMessageList.onReceiveValue(null);
                            mUploadMessageList = null;
                        } else {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                } catch (Exception e) {
                    if (mUploadMessageList != null) {
                        mUploadMessageList.onReceiveValue(null);
                        mUploadMessageList = null;
                    } else {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
        }
    }


    /**
     * Steps back through the WebView history first and finishes the activity only when there is no
     * earlier page.
     */
    @Override
    public void onBackClick(View view) {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }


    /**
     * 处理Android 系统自带的“back”动作,实现返回上一级(html页面)操作.
     */
    @Override
    public void onBackPressed() {
        onBackClick(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key on ACTION_UP with the same history-first rule as onBackClick; other
        // keys and actions go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Calls a public no-argument WebView method by name through reflection; a missing method or a
     * failed call is silently ignored.
     */
    private void callHiddenWebViewMethod(String name) {
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod(name);
                method.invoke(mWebView);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPause() {
        // Pausing the WebView together with the activity suspends its processing while the screen
        // is hidden; onResume restarts it.
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is hidden and detached from mMainLayout before destroy, so it is not
        // destroyed while still in the view hierarchy.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            if (mMainLayout != null) {
                mMainLayout.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (shareHander != null) {
            shareHander.releaseHander();
        }
    }

    @Override
    public void taskFinished(TaskType task_id, Object result, boolean success) {
        super.taskFinished(task_id, result, success);
        switch (task_id) {
            case TaskOrMethod_GetNewcomersInform: {
                if (result instanceof JSONObject) {
                    JSONObject content = (JSONObject) result;
                    if (content.has("itme")) {
                        JSONObject item = content.optJSONObject("itme");
                        mUrl = item.optString("url");
                        try {
                            if (mUrl.contains("?")) {
                                mUrl = mUrl + "&token=" +
                                        SharedPreferenceHandler.getXPSToken(this);
                            } else {
                                mUrl = mUrl + "?token=" +
                                        SharedPreferenceHandler.getXPSToken(this);
                            }
                        } catch (Exception e) {
                        }
                        try {
                            mUrl = mUrl + "&&userId=" +
                                    SharedPreferenceHandler.getXPSUserId(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Load priority is the intent's result HTML, then the item's info HTML,
                        // then the built URL. Only the URL path records mLoginHost, which the
                        // login bridge checks.
                        if (getIntent().getStringExtra("result") != null) {
                            mWebView.loadDataWithBaseURL("", getIntent().getStringExtra("result"), "text/html", "UTF-8", "");
                        } else {
                            if (!TextUtils.isEmpty(item.optString("info"))) {
                                mWebView.loadDataWithBaseURL("", item.optString("info"), "text/html", "UTF-8", "");
                            } else {
                                mLoginHost = Uri.parse(mUrl).getHost();
                                mWebView.loadUrl(mUrl);
                            }
                        }
                        titleText(item.optString("name"));
                    }
                }
            }
            break;
            case TaskOrMethod_LeaveSchoolGetLeaveSchoolServiceInfo: {
                if (result instanceof JSONObject) {
                    JSONObject model = (JSONObject) result;
                    if (model.has("items")) {
                        // Adds height and width attributes to each img tag so server images fill
                        // the page width.
                        String html = model.optString("items").replace("<img", "<img height=\"auto\"; width=\"100%\"");
                        mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    }
                }
            }
            break;
            // The server's order reply picks the payment screen through payTools and passes name,
            // order number and money. pay_type 11 is fixed for orders from this page.
            case TaskOrMethod_SaveNewOrders: {
                if (result instanceof JSONObject) {
                    JSONObject model = (JSONObject) result;
                    if (model.has("item")) {
                        Intent intent = Utils.getPayIntent(this, model.optString("payTools"));
                        intent.putExtra("name", model.optJSONObject("item").optString("description"));
                        intent.putExtra("orderNum", model.optJSONObject("item").optString("orderNum"));
                        intent.putExtra("money", model.optJSONObject("item").optDouble("money"));
                        intent.putExtra("pay_show", model.optString("payTools"));
                        intent.putExtra("pay_type", 11);
                        startActivity(intent);
                    }
                }
            }
            break;

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_LOCATION: {
                startLocation();
            }
            break;
        }
    }

    /**
     * word, excel, ppt and pdf all open in TbsReaderActivity; any other or empty type reports
     * status 0 to the page and returns before the final status-1 callback.
     */
    private void previewFile(String fileName, String fileType, String url) {
        String type = fileType;
        int localJumpCode = -1;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "word":
                    localJumpCode = 0;
                    break;
                case "excel":
                    localJumpCode = 1;
                    break;
                case "ppt":
                    localJumpCode = 2;
                    break;
                case "pdf":
                    localJumpCode = 3;
                    break;
            }
        }

        switch (localJumpCode) {
            case 0:
            case 1:
            case 2:
            case 3: {
                TbsReaderActivity.startActivity(this, fileName, url);
            }
            break;
            default:
                callbackWeb("zc_callbackReadLink(0,'类型无法识别！')");
                return;
        }
        callbackWeb("zc_callbackReadLink(1,'类型无法识别！')");
    }

    /**
     * Bridge exposed as window.zcPhone. WebView calls these methods on a background thread, so
     * each one posts its work to the UI thread before touching views or starting activities.
     */
    public class zcJsInteration {
        @JavascriptInterface
        public void zcActionCamera() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PictureSelector.create(WebViewActivity.this)
                            .openForPhotoInActivity(1);
                }
            });
        }

        @JavascriptInterface
        public void zcActionOpenFileLink(String fileType, String fileName, String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previewFile(fileName, fileType, url);
                }
            });
        }

        @JavascriptInterface
        public void zcActionThrowOutLink(String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void zcActionOpenQRScan() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openQRcode();
                }
            });
        }

        @JavascriptInterface
        public void zcActionOpenGPSService() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            }, PERMISSION_LOCATION);
                        }
                    } else {
                        startLocation();
                    }
                }
            });
        }


        @JavascriptInterface
        public void zcLoginService() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 只把登录信息交给本页打开时的站点，页面跳到别的站点后不再给
                    String page = mWebView.getUrl();
                    // Example: opened on a.example, the page moves to b.example, so the hosts
                    // differ and no token is sent. A null page URL matches only when mLoginHost is
                    // also null. logined() must be true as well.
                    if (logined() && TextUtils.equals(page == null ? null : Uri.parse(page).getHost(), mLoginHost)) {
                        String token = SharedPreferenceHandler.getXPSToken(WebViewActivity.this);
                        String arg = "zc_callbackLogin('" + token + "')";
                        callbackWeb(arg);
                    }
                }
            });
        }
    }

    /**
     * Filled by the payment link in shouldOverrideUrlLoading and read later by the event-52
     * handler, so it holds the most recent order sent.
     */
    private JSONObject mThirdPayObj;

    /**
     * Bridge exposed as window.Phone.
     */
    public class JsInteration {
        @JavascriptInterface
        public void backToNative(String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only http and https URLs load; anything else, including javascript: or null,
                    // is ignored.
                    if (url != null && url.startsWith("http")) {
                        mWebView.loadUrl(url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void zcActionOpenGPSService() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The request starts only when both coarse and fine location are denied; if
                    // either one is granted, location starts at once. The settings screen opens
                    // only when a rationale is due for both permissions.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                                && ActivityCompat.shouldShowRequestPermissionRationale(WebViewActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } else {
                            ActivityCompat.requestPermissions(WebViewActivity.this,
                                    new String[]{
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION
                                    }, PERMISSION_LOCATION);
                        }
                    } else {
                        startLocation();
                    }
                }
            });
        }
    }
}
