/*
 * Shows a bundled HTML agreement in a WebView and lets the user go on only after ticking a check
 * box. The "protocol" intent extra (default 112) chooses the asset page and title in onCreate. It
 * is read again in onKeyClick to decide what accepting does: 113 records the eCard flag and opens
 * the one-card screen, while 112 records the hobbyGroup flag, sets a result and starts a server
 * task. mIsCheck holds the tick state, and setBottomView copies it onto the check icon and the
 * continue button. Once the page loads, the app name is passed into the page through a JavaScript
 * call.
 */
package com.module.campus_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.service_module.oneCard.OneCardSolutionActivity;
import com.zc.hsxy.R;

public class PublishProtocolActivity extends Activity
{
    WebView mWebView;
    /**
     * Tick state of the agreement box. It starts false to match the continue button disabled in
     * onCreate, and only the group_check click flips it.
     */
    boolean mIsCheck=false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_protocol);

        // Continue starts disabled, so nothing can be accepted until the first tick makes
        // setBottomView enable it.
        findViewById(R.id.textview_continue).setEnabled(false);

        mWebView=(WebView)findViewById(R.id.webview);
        WebSettings settings=mWebView.getSettings();
        settings.setSavePassword(false);    //设置webview是否保存网站密码、用户名和密码
        settings.setUseWideViewPort(false);
        settings.setSupportZoom(false);//不支持缩放
        settings.setBuiltInZoomControls(false); //不显示放大缩小按钮
        settings.setAllowFileAccess(false); //设置是否可以访问本地文件
        // JavaScript has to stay enabled because onPageFinished calls replaceName inside the page.
        settings.setJavaScriptEnabled(true); //是否允许执行js，默认为false
        settings.setDomStorageEnabled(true); //设置适应HTML5
        settings.setLoadWithOverviewMode(true);

        try
        {
            // setLayerType is only called on API 11 or later; any exception here is only logged,
            // and the page still loads.
            if(Utils.getAndroidSDKVersion()>=11)
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // 112: 兴趣小组发帖协议, 113: 一卡通协议
        String page="protocol";
        int type=getIntent().getIntExtra("protocol", 112);
        switch(type)
        {
            case 113:
                page="ecardProtocol";
                ((TextView)findViewById(R.id.textview_title)).setText(R.string.publish_protocol_onecard_title);
                break;
            case 112:
                page="protocol_g";
                ((TextView)findViewById(R.id.textview_title)).setText(R.string.publish_protocol_title);
                break;
        }

        String url="file:///android_asset/"+page+".html";
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Posting queues the JavaScript call on the WebView, so it runs after this finish
                // callback has returned.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Builds javascript:replaceName('<name>') from the app_name string
                        // resource, so the page function receives the app's name as a quoted
                        // argument.
                        String url="javascript:replaceName('"+ getApplication().getString(R.string.app_name)+"')";
                        mWebView.loadUrl(url);
                    }
                });
            }
        });


    }

    /**
     * Shared click handler for the back, check and continue views; any other id does nothing.
     */
    public void onKeyClick(View view)
    {
        switch(view.getId())
        {
            case R.id.group_left:
                finish();
                break;
            case R.id.group_check:
                mIsCheck=!mIsCheck;
                setBottomView();
                break;
            case R.id.textview_continue:
                // Uses the same extra and default as onCreate, so the action always matches the
                // agreement that was shown. For any other value only finish runs.
                int type=getIntent().getIntExtra("protocol", 112);
                switch(type)
                {
                    case 113:
                        DataLoader.getInstance().updateUsetInfoKey("eCard", "1");
                        startActivity(new Intent(PublishProtocolActivity.this, OneCardSolutionActivity.class));
                        break;
                    case 112:
                          DataLoader.getInstance().updateUsetInfoKey("hobbyGroup", "1");
                          // -1 is Activity.RESULT_OK, which tells the caller that the group-post
                          // agreement was accepted.
                          setResult(-1);
                          DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupAgrenPosts, null, null);
                          break;
                }

                // finish runs for every type, including after the one-card screen is started in
                // the 113 case.
                finish();
                break;
        }
    }
    /**
     * Changes the check drawable, the button drawable and the enabled flag together, so all three
     * always agree with mIsCheck.
     */
    private void setBottomView()
    {
        if(mIsCheck)
        {
            findViewById(R.id.view_check).setBackgroundResource(R.drawable.checktrue);
            findViewById(R.id.textview_continue).setBackgroundResource(R.drawable.btn_red_button_selector);
            findViewById(R.id.textview_continue).setEnabled(true);
        }
        else
        {
            findViewById(R.id.view_check).setBackgroundResource(R.drawable.checkflase);
            findViewById(R.id.textview_continue).setBackgroundResource(R.drawable.bg_publish_protocol_continue_false);
            findViewById(R.id.textview_continue).setEnabled(false);
        }
    }

}
