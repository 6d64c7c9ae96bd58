package com.module.user_module;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.ColorProgressBar;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;

public class IntegralWebViewActivity extends NavbarActivity {
    private WebView mWebView = null;
    private String mUrl = null;
    private ColorProgressBar mColorProgressBar = null;
    /**
     * Created on the first integralshare link and reused after that; released in onDestroy.
     */
    private ShareHander shareHander;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_webview);
        titleText(R.string.mycenter_cell4);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The URL is only stored here and loaded at the end of this method, so the first load
        // already has progress reporting and link interception.
        mUrl = getIntent().getStringExtra("url");
        mColorProgressBar = (ColorProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webview);
        // Runs only for API 11 through 16, where the interface named searchBoxJavaBridge_ is
        // removed from the page's JavaScript bridges.
        if (Utils.getAndroidSDKVersion() >= 11 && Utils.getAndroidSDKVersion() < 17) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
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
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Utils.getAndroidSDKVersion() >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
        // Strictly greater than 21, so API 21 keeps the default mixed-content mode and only API 22
        // and later always allow it.
        if (Utils.getAndroidSDKVersion() > 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        try {
            if (Utils.getAndroidSDKVersion() >= 11) {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mColorProgressBar.setVisibility(View.VISIBLE);
        // Made visible at 1, then follows onProgressChanged values of 0 to 100; it is hidden again
        // only in onReceivedError, not when a page finishes.
        mColorProgressBar.setProgress(1);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mColorProgressBar.setProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    android.webkit.GeolocationPermissions.Callback callback) {
                // After the super call, a dialog that cannot be dismissed without a choice answers
                // for this origin; the final false passed to invoke means the answer is not
                // retained, so later requests prompt again.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                new AlertDialog.Builder(IntegralWebViewActivity.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                        .setCancelable(false)
                        .show();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                mColorProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching uses contains, so the marker can appear anywhere in the URL; returning
                // true keeps the WebView from navigating to the custom link itself.
                if (url.contains("localaccess://description")) {
                    Intent intent = new Intent(IntegralWebViewActivity.this, WebViewActivity.class);
                    intent.putExtra("url", DataLoader.getInstance().getSettingKey("integralUrl"));
                    startActivity(intent);
                    return true;
                } else if (url.contains("localaccess://integralshare")) {
                    try {
                        // Reads name, integral, image, id and url from the link; a null or empty
                        // map skips sharing, but the link is still consumed.
                        final HashMap<String, String> urlParamsMap = Utils.getIntegralWebUrlParamsMap(url);
                        if (urlParamsMap != null && urlParamsMap.size() > 0) {
                            // The ShareItem is built only on the first share link; later links
                            // reopen the board with that first item and their own parameters go
                            // unused.
                            if (shareHander == null) {
                                // The name is decoded as UTF-8, and the integral value fills the
                                // placeholder of the share text resource, so integral=30 puts "30"
                                // into the text.
                                ShareItem shareItem = new ShareItem(ShareItem.ShareType.Share_Integral,
                                        URLDecoder.decode(urlParamsMap.get("name"), "UTF-8"), String.format(IntegralWebViewActivity.this.getResources().getString(
                                                R.string.umeng_share_integral), urlParamsMap.get("integral") + ""), urlParamsMap.get("image"));
                                shareItem.setResource("27", urlParamsMap.get("id"));
                                // Joins the url parameter to the id with "=", so url=a?pid and
                                // id=42 give a?pid=42.
                                shareItem.setUrl(urlParamsMap.get("url") + "=" + urlParamsMap.get("id"));
                                shareHander = ShareHander.openShare(IntegralWebViewActivity.this, shareItem, new ShareHander.ShareListener() {
                                    @Override
                                    public void onResult(ShareHander.CustomMedia media) {
                                        // Only the FRIEND target is handled, and only for a
                                        // logged-in user, by opening ContactListActivity with the
                                        // same resource type and id set on the ShareItem.
                                        if (media == ShareHander.CustomMedia.FRIEND) {
                                            if (logined()) {
                                                ContactListActivity.startupActivity(IntegralWebViewActivity.this, "27", urlParamsMap.get("id"));
                                            }
                                        }
                                    }
                                });
                            }
                            shareHander.openSharboard();
                        }
                    } catch (Exception e) {
                        // Any exception from parsing, decoding or opening the share is printed and
                        // swallowed; the link is still consumed by the return below.
                        System.out.println("==23444=== " + e);
                    }

                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println(view);
                // The page title replaces the header only when the intent has no title extra; the
                // extra's value is never read, so in that case the header keeps the string set in
                // onCreate.
                if (!getIntent().hasExtra("title"))
                    titleText(view.getTitle());
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackClick(View view) {
        // Goes back through the page history first and closes the screen only when no history is
        // left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key acts and is consumed, so the default back handling does
        // not also finish the screen after a history step; the press still goes to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Calls a public no-argument WebView method found by name through reflection; a failed lookup
     * or call is ignored, and nothing runs while mWebView is null.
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
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            if (Utils.getAndroidSDKVersion() < 11) {
                callHiddenWebViewMethod("onResume");
            } else {
                mWebView.onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            if (Utils.getAndroidSDKVersion() < 11) {
                // Below API 11, pauseTimers stops timers for every WebView in the process; when
                // finishing, the page is blanked and the layout is swapped for an empty
                // FrameLayout before the reflective onPause.
                mWebView.pauseTimers();
                if (isFinishing()) {
                    mWebView.loadUrl("about:blank");
                    setContentView(new FrameLayout(this));
                }
                callHiddenWebViewMethod("onPause");
            } else
                mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is hidden, removed from mMainLayout when that field is set and stripped
            // of children before destroy is called; the share handler is released after that.
            mWebView.setVisibility(View.GONE);
            if (mMainLayout != null)
                mMainLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (shareHander != null) {
            shareHander.releaseHander();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the share handler only after a share board has been created; otherwise
        // they are dropped.
        if (shareHander != null) {
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
    }
}
