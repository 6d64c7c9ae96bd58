/*
 * login checks the account, password and agreement, encrypts the password and sends the request.
 * taskFinished saves the credentials and userType, then loginSucceeded announces the change and
 * closes the page. The same success path also runs when an activation or password page returns
 * with the user logged in, and message 11 fills the form and logs in automatically.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.user_module.register.RegisterPageActivity;
import com.module.user_module.xt_login.FindPwdActivity;
import com.module.user_module.xt_login.RegisterActivity;
import com.zc.hsxy.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录：账号(学号/工号/手机号)和密码；注册、找回密码的入口
 */
public class LoginActivity extends NavbarActivity {

    private EditText mEditAccount;
    private EditText mEditPassword;
    private AppCompatCheckBox mCbAgree;
    /**
     * Both values are kept between the request and taskFinished, which saves exactly what was
     * sent.
     */
    private String mAccount;
    private String mPassword;//加密后的密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        titleText(R.string.login_title);
        mEditAccount = (EditText) findViewById(R.id.edittext_account);
        mEditPassword = (EditText) findViewById(R.id.edittext_password);
        mCbAgree = (AppCompatCheckBox) findViewById(R.id.cb_agree);
        UIHelper.setUserAgreement(this, (TextView) findViewById(R.id.tv_user_agreement), mCbAgree);

        // 注册页面完成后发送 11(手机号, 密码)，填入后自动登录
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 11 && msg.obj instanceof Object[]) {
                    Object[] args = (Object[]) msg.obj;
                    if (args.length >= 2 && args[0] != null && args[1] != null) {
                        mEditAccount.setText(String.valueOf(args[0]));
                        mEditPassword.setText(String.valueOf(args[1]));
                        // Ticking the box is required, because login stops while the agreement is
                        // unchecked.
                        mCbAgree.setChecked(true);
                        login();
                    }
                }
            }
        };
        // Registering with EventManager lets another page deliver message 11 here.
        EventManager.getInstance().setHandlerListenner(mHandler);
    }

    public void onLoginClick(View view) {
        login();
    }

    private void login() {
        // Only the account is trimmed; the password is used exactly as typed, spaces included.
        String account = mEditAccount.getText().toString().trim();
        String password = mEditPassword.getText().toString();
        if (Utils.isTextEmpty(account)) {
            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (Utils.isTextEmpty(password)) {
            Toast.makeText(this, R.string.login_register_password_null, Toast.LENGTH_SHORT).show();
            return;
        }
        // Checks run in the order account, password, agreement; the first failure shows its toast
        // and stops.
        if (!mCbAgree.isChecked()) {
            Toast.makeText(this, R.string.privacy_register_tip3, Toast.LENGTH_SHORT).show();
            return;
        }
        mAccount = account;
        try {
            // If encryption throws, the attempt ends with no dialog and no request.
            mPassword = Utils.encryptionPassword(password);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", mAccount);
        params.put("password", mPassword);
        // Every login sends sign as the fixed string "3".
        params.put("sign", "3");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, params, this);
    }

    public void onRegisterClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_phone://手机号注册
                startActivity(new Intent(this, RegisterPageActivity.class));
                break;
            case R.id.tv_register_card://学号/工号注册
                startActivity(new Intent(this, LoginRegisterFirstActivity.class));
                break;
            case R.id.tv_register_cas://激活账号
                RegisterActivity.StartAct(this);
                break;
            case R.id.tv_forget_pwd://忘记密码(身份证)
                startActivity(new Intent(this, PasswordFindActivity.class));
                break;
            case R.id.tv_forget_pwd_phone://忘记密码(手机号)
                FindPwdActivity.StartAct(this);
                break;
        }
    }

    /**
     * 登录成功：用户信息和token已在HttpTask保存，通知各页面登录状态改变并返回
     */
    private void loginSucceeded() {
        // A broadcast and an EventBus event both go out, so listeners of either kind learn of the
        // new state.
        sendBroadcast(new Intent(Configs.LoginStateChange));
        EventBus.getDefault().post(new EventMessage(null, 2, false));
        // Tells a caller that started this page for a result that login succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2102 && resultCode == RESULT_OK) {//激活账号后已自动登录
            // isLogin is checked first, so a return without a stored session leaves the login form
            // open.
            if (DataLoader.getInstance().isLogin())
                loginSucceeded();
        } else if (requestCode == 1) {
            // Result 2101 with data puts the recovered account in the field and clears any old
            // password.
            if (resultCode == 2101 && data != null) {//找回密码，填入账号
                mEditAccount.setText(data.getStringExtra("account"));
                mEditPassword.setText("");
            } else if (resultCode == RESULT_OK && DataLoader.getInstance().isLogin()) {
                loginSucceeded();
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isUseCache) {
        super.taskFinished(taskType, result, isUseCache);
        // Called for every task, so the login dialog never stays up after a failure.
        removeDialogCustom();
        if (taskType == TaskType.TaskOrMethod_UserLogin && result instanceof JSONObject) {
            JSONObject item = ((JSONObject) result).optJSONObject("item");
            LoginParamsItem loginParamsItem = new LoginParamsItem();
            loginParamsItem.userAccount = mAccount;
            loginParamsItem.userPassword = mPassword;
            // Falls back to 5 when item is missing or has no userType.
            loginParamsItem.userType = item != null ? item.optInt("userType", 5) : 5;
            try {
                // Stores the encrypted mPassword, not the typed text.
                SharedPreferenceHandler.saveLoginParams(this, loginParamsItem);
            } catch (Exception e) {
                // A failed save is only logged; login still completes.
                e.printStackTrace();
            }
            loginSucceeded();
        }
    }
}
