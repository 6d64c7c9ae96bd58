/*
 * Runs the screen that completes a new account: it collects a nickname, phone, two password
 * entries, an optional email and a phone code, then submits them for registration. A phone code
 * can only be requested after an image code is entered. The image is loaded from the DataLoader
 * URL and reloaded on tap. onTipBtnClick validates input and starts DataLoader tasks with this
 * activity as the callback, and taskFinished handles both results. The countdown timer and the
 * returned code object are shared state: a successful code request starts the countdown that
 * blocks resending, and editing the phone or the timer ending resets it.
 */
package com.module.user_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 类描述：完善信息页面
 */
public class LoginRegisterSecondActivity extends NavbarActivity {
    /**
     * Countdown for the resend button. A new one is made for each successful code response, and it
     * is cancelled when the phone text changes and in onDestroy.
     */
    CountDownTimer mCountDownTimer;
    JSONObject mDataObj;
    /**
     * The "item" object from the last code response, whose "seconds" value sets the countdown
     * length; it is cleared whenever the phone text changes.
     */
    JSONObject mAuthCodeObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register_second);

        titleText(R.string.login_register_title);

        ((EditText) findViewById(R.id.editview_password)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        ((EditText) findViewById(R.id.editview_password_more)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // A phone passed in the intent is shown and locked against editing. The TextWatcher is
        // only added after this setText, so the prefill does not trigger its reset.
        if (getIntent().hasExtra("phone")) {
            ((EditText) findViewById(R.id.editview_pahone)).setText(getIntent().getStringExtra("phone"));
            findViewById(R.id.editview_pahone).setEnabled(false);
            ((EditText) findViewById(R.id.editview_pahone)).setTextColor(Color.GRAY);
        }

        ((EditText) findViewById(R.id.editview_pahone)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone makes an earlier code useless, so the code field is
                // cleared, the countdown is stopped and the send button is re-enabled with its
                // original label.
                mAuthCodeObj = null;
                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                if (null != mCountDownTimer) {
                    mCountDownTimer.cancel();
                }
                findViewById(R.id.textview_seconds).setEnabled(true);
                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Loads the image code into its view with ImageLoad.Type.Retry.
        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
        findViewById(R.id.imageview_authcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image fetches a new image code from the same DataLoader URL getter.
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
            }
        });

    }

    /**
     * Dispatches on the clicked view's id. The phone is read once here because both branches
     * validate it.
     */
    public void onTipBtnClick(View v) {
        String phone = ((EditText) findViewById(R.id.editview_pahone)).getText().toString();
        switch (v.getId()) {
            // The checks run in order (phone empty, phone format, image code empty), and the first
            // failure shows a toast and returns without sending a request.
            case R.id.textview_seconds:
                if (Utils.isTextEmpty(phone)) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isMobileNO(phone)) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                    return;
                }
                String imageAuthCode = ((EditText) findViewById(R.id.editview_image_authcode)).getText().toString();
                if (Utils.isTextEmpty(imageAuthCode)) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.passwordauthcode_hint7), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dialog 1001 stays up until taskFinished removes it when the task reports back.
                showDialogCustom(1001);
                // Passes the image code and phone together with the fixed value "1", and the reply
                // arrives in taskFinished.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(imageAuthCode, phone, "1"), LoginRegisterSecondActivity.this);
                break;
            case R.id.textview_loginwelcome_done:
                String nickName = ((EditText) findViewById(R.id.editview_nickname)).getText().toString();

                // Rejects a nickname made only of spaces. For example "   " becomes "" after
                // replaceAll, so the toast shows; tabs or other whitespace are not stripped by
                // this check.
                if (null == nickName || nickName.length() == 0 || nickName.replaceAll(" ", "").length() == 0) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.login_register_nickname_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Utils.isTextEmpty(phone)) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isMobileNO(phone)) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                    return;
                }
                String psw = ((EditText) findViewById(R.id.editview_password)).getText().toString();
                if (Utils.isTextEmpty(psw)) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.login_register_password_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                String pswmore = ((EditText) findViewById(R.id.editview_password_more)).getText().toString();
                if (Utils.isTextEmpty(pswmore)) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.login_register_password_more_null), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The two password entries must match exactly, case included, before the code
                // field is checked.
                if (!psw.equals(pswmore)) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.login_register_password_more_same), Toast.LENGTH_SHORT).show();
                    return;
                }
                String authCode = ((EditText) findViewById(R.id.editview_authcode)).getText().toString();
                if (Utils.isTextEmpty(authCode)) {
                    Toast.makeText(LoginRegisterSecondActivity.this, getResources().getString(R.string.passwordauthcode_hint8), Toast.LENGTH_SHORT).show();
                    return;
                }


                showDialogCustom(1001);
                HashMap<String, Object> params = new HashMap<>();
                params.put("nickName", nickName);
                params.put("phone", phone);
                // Email is optional and not validated, so a blank field is sent as an empty
                // string.
                String discount = ((EditText) findViewById(R.id.editview_email)).getText().toString();
                params.put("email", discount);
                // If encryption throws, the stack trace is printed and the map goes out without a
                // "password" key, because the request below is still sent.
                try {
                    params.put("password", Utils.encryptionPassword(psw));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("tag", 1);
                // Taken from the launching intent, so it is null when the intent has no "id"
                // extra.
                params.put("id", getIntent().getStringExtra("id"));
                params.put("sign", 2);
                params.put("isBangding", true);
                params.put("code", authCode);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserRegister, params,
                        LoginRegisterSecondActivity.this);

                break;
        }
    }

    /**
     * Cancelling the timer here stops onTick and onFinish from touching views after the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void taskFinished(TaskType type, Object data, boolean isLoadMore) {
        // The progress dialog is removed before the switch, so it closes for every task type this
        // activity receives.
        super.taskFinished(type, data, isLoadMore);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_UserSendPhoneCode:
            // Both code task types are handled the same way.
            case TaskOrMethod_UserGetCode:
                if (data instanceof JSONObject) {
                    JSONObject obj = (JSONObject) data;
                    // Without an "item" in the reply, no countdown starts and the send button
                    // stays enabled for another try.
                    if (obj.has("item")) {
                        mAuthCodeObj = obj.optJSONObject("item");
                        ((EditText) findViewById(R.id.editview_authcode)).setFocusable(true);
                        ((EditText) findViewById(R.id.editview_authcode)).setCursorVisible(true);
                        ((EditText) findViewById(R.id.editview_authcode)).requestFocus();
                        // Duration is seconds × 1000 ms with a 1000 ms tick. For example, seconds
                        // = 60 gives 60000 ms, and the label counts down from about "60s". A
                        // missing "seconds" gives optInt 0, so the timer finishes almost at once
                        // and the button resets.
                        mCountDownTimer = new CountDownTimer((long) (mAuthCodeObj.optInt("seconds") * 1000), 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The button is disabled on every tick, which keeps it locked for
                                // the whole countdown even though onTextChanged may have enabled
                                // it.
                                findViewById(R.id.textview_seconds).setEnabled(false);
                                ((TextView) findViewById(R.id.textview_seconds)).setText(millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends, the button comes back, both code fields
                                // are cleared and a fresh image is loaded. A new image code must
                                // be typed before the next send.
                                findViewById(R.id.textview_seconds).setEnabled(true);
                                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                                ((EditText) findViewById(R.id.editview_image_authcode)).setText("");
                                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
                            }
                        };
                        if (null != mCountDownTimer) {
                            mCountDownTimer.start();
                        }
                    }
                }
                break;
            case TaskOrMethod_UserRegister:
                // Any JSONObject result counts as a successful registration and shows a dialog
                // that cannot be dismissed from outside and has only a confirm button.
                if (data instanceof JSONObject) {
                    DialogUtils.show(new DialogEntity.Builder(LoginRegisterSecondActivity.this)
                            .outSideCancelable(false)
                            .message(getString(R.string.login_register_success))
                            .confirmOnly(true)
                            .mOnDialogClickListener(new OnDialogClickListener() {
                                @Override
                                public void confirm() {
                                    // Confirming opens the login screen and finishes this one.
                                    startActivity(new Intent(LoginRegisterSecondActivity.this, LoginActivity.class));
                                    finish();
                                    // Sends event 11 with the phone and the password text as
                                    // typed, read from the fields. The views can still be read
                                    // here because finish() does not destroy the activity at once.
                                    EventManager.getInstance().sendMessage(11, ((EditText) findViewById(R.id.editview_pahone)).getText().toString(), ((EditText) findViewById(R.id.editview_password)).getText().toString());
                                }

                                @Override
                                public void cancel() {

                                }
                            })
                            .build());
                }
                break;
        }
    }
}
