/*
 * Returns the signed-in user's token to another app. The launching intent supplies the package
 * name the requester claims, and tapping the auth button compares it with the real calling package
 * before the stored token is sent back as the activity result. If checkLogin fails, a later result
 * with request code 1 retries only when DataLoader reports a login.
 */
package com.module.user_module.xt_login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.NavbarActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.util.ToastUtils;
import com.elmevia.model.SharedPreferenceHandler;
import com.zc.hsxy.R;

/**
 * @Description:供第三方授权登录
 */
public class AuthActivity extends NavbarActivity {

    /**
     * Package name the requester claims through the PACKAGE_NAME extra; it is null when the extra
     * is absent, which makes every auth attempt cancel.
     */
    private String mPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        titleText("授权登录");
        initParam();
        initListener();
    }

    private void initParam() {
        mPackageName = getIntent().getStringExtra("PACKAGE_NAME");
        String input = getIntent().getStringExtra(Intent.EXTRA_TEXT);
    }


    private void initListener() {
        findViewById(R.id.tv_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auth();
            }
        });
    }

    //授权登录
    private void auth() {
        // 令牌只交给以结果方式调起本页、且包名与所报相同的应用
        if (getCallingPackage() == null || !getCallingPackage().equals(mPackageName)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (UIHelper.checkLogin(this)) {
            String xpsToken = SharedPreferenceHandler.getXPSToken(context);
            Intent resultData = new Intent();
            // The caller reads the token from the "token" extra of the OK result.
            resultData.putExtra("token", xpsToken);
            setResult(RESULT_OK, resultData);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Still logged out: only a toast is shown and this screen stays open, so the user can
            // tap again.
            if (!DataLoader.getInstance().isLogin()) {
                ToastUtils.showShort("登录已取消");
                return;
            }
            auth();
        }
    }


}
