/*
 * Receives the WeChat SDK's result intent and turns a payment reply into an app event or a short
 * message. onCreate, and onNewIntent when the activity is reused, pass the intent to the SDK
 * handler, which calls back onResp. A successful payment sends event 33 through EventManager. A
 * cancel or failure shows a toast. The activity always finishes after any reply.
 */
package com.zc.hsxy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elmevia.model.EventManager;
import com.module.pay_module.InThePaymentActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zc.hsxy.R;

/**
 * 微信支付回调页：微信客户端支付完成后启动本页(包名.wxapi.WXPayEntryActivity)，
 * 支付成功时发消息33给等待结果的InThePaymentActivity，取消或失败时提示，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same app id as the payment screen, so the SDK matches this callback to that
        // request.
        api = WXAPIFactory.createWXAPI(this, InThePaymentActivity.mAppid);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent() returns the new one after reuse.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only replies matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Replies of any other type skip all branches and just close the page.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {// 支付成功
                // Sends the error code as the event data; for a success it is always ERR_OK.
                EventManager.getInstance().sendMessage(33, resp.errCode);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, R.string.cancelpay, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.pay_failed, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every reply, so this page never stays open.
        finish();
    }
}
