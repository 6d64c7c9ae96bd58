/*
 * Screen that binds or changes the user's phone number by sending an SMS code and then submitting
 * the phone with that code. onTipBtnClick reads and checks the form and starts a network task
 * through DataLoader, with this activity as the callback. taskFinished handles the results: after
 * a code is sent it stores the returned "item" object and starts a countdown sized by its
 * "seconds" field; after the bind task it shows a dialog that returns the phone to the caller.
 * Editing the phone field resets the code state, so a new code must be requested for the changed
 * number.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 更换手机号详情
 */
public class PhoneBindingActivity extends NavbarActivity
{
    /**
     * Re-read from the phone field at the start of every onTipBtnClick, so it holds the text as of
     * the last button press.
     */
    private String mPhone;
    private String mImageAuthcode;
    /**
     * mAuthCodeObj holds the "item" object from the last successful send; it is cleared on any
     * phone edit and read by startCountDown for "seconds".
     */
    JSONObject mAuthCodeObj, mDataObj;//最新获取的验证码对象
    /**
     * Blocks submission until a send result with "item" arrives; set only in taskFinished and
     * reset by the phone field's watcher.
     */
    boolean hadGetVercode = false;
    /**
     * Running countdown for the send button; cancelled when the phone text changes so an old
     * countdown cannot outlive its number.
     */
    CountDownTimer mCountDownTimer;//倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonebinding);

        // The "phone" extra pre-fills the field; "isBangding" picks the change title when true and
        // the binding title when absent or false.
        String phone = getIntent().getStringExtra("phone");
        boolean isChange = getIntent().getBooleanExtra("isBangding", false);
        titleText(isChange ? R.string.my_homepage_changephone : R.string.my_homepage_bindingphone);
        ((EditText) findViewById(R.id.editview_pahone)).setText(phone);
        // Runs after the pre-fill, so setting the initial phone text does not fire the reset in
        // the text watcher.
        setListener();
    }

    private void setListener()
    {
        //验证码置空下
        ((EditText) findViewById(R.id.editview_pahone)).addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable arg0)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3)
            {
            }

            @Override
            public void onTextChanged(CharSequence phonestr, int arg0, int arg1, int arg2)
            {
                // Any edit, even one character, drops the code object, clears the typed code,
                // stops the countdown and restores the send button.
                mAuthCodeObj = null;
                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                if (mCountDownTimer != null)
                    mCountDownTimer.cancel();

                findViewById(R.id.textview_seconds).setEnabled(true);
                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                hadGetVercode = false;
            }

        });

        // The captcha image is loaded on open; tapping it loads a fresh one from the same URL
        // getter.
        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
        findViewById(R.id.imageview_authcode).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
            }
        });
    }

    public void onTipBtnClick(View view)
    {
        mPhone = ((EditText) findViewById(R.id.editview_pahone)).getText().toString();
        // Both buttons share this handler and are told apart by view id.
        switch (view.getId())
        {
            case R.id.textview_seconds:
                // Checks run in order (empty phone, phone format, then empty captcha) and stop at
                // the first failure with a toast.
                if (Utils.isTextEmpty(mPhone))
                {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                }
                else if (!Utils.isMobileNO(mPhone))
                {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    mImageAuthcode = ((EditText) findViewById(R.id.editview_image_authcode)).getText().toString();
                    if (Utils.isTextEmpty(mImageAuthcode))
                    {
                        Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint7), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        sendPhoneCode(mPhone, mImageAuthcode);
                    }
                }
                break;
            case R.id.textview_done:
                if (Utils.isTextEmpty(mPhone))
                {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                }
                else if (!Utils.isMobileNO(mPhone))
                {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                }
                else if (!hadGetVercode)
                {
                    ToastUtils.showShort(R.string.passwordauthcode_hint12);
                }
                else
                {
                    String authcode = ((EditText) findViewById(R.id.editview_authcode)).getText().toString();
                    if (Utils.isTextEmpty(authcode))
                    {
                        Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint2), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Progress dialog 1001 stays up until taskFinished removes it.
                        showDialogCustom(1001);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("phone", mPhone);
                        map.put("code", authcode);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserBangdingPhone, map, this);
                    }
                }
                break;
        }
    }

    /**
     * 发送手机验证码
     *
     * @param phone
     * @param authCode
     */
    private void sendPhoneCode(String phone, String authCode)
    {
        showDialogCustom(1001);
        // Request parameters are built from the captcha text, the phone and the fixed third
        // argument "2".
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(authCode, phone, "2"), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean result)
    {
        super.taskFinished(taskType, object, result);
        // The progress dialog is removed first for every task type, whether or not the result is
        // usable.
        removeDialogCustom();
        switch (taskType)
        {
            case TaskOrMethod_UserGetCode://获取验证码
            case TaskOrMethod_UserSendPhoneCode://发送手机验证码
                // Both send task types are handled alike; a result that is not a JSONObject or
                // lacks "item" changes nothing, and the send button stays enabled.
                if (object instanceof JSONObject)
                {
                    JSONObject obj = (JSONObject) object;
                    if (obj.has("item"))
                    {
                        hadGetVercode = true;// 获取到验证码
                        mAuthCodeObj = obj.optJSONObject("item");
                        ((EditText) findViewById(R.id.editview_authcode)).setFocusable(true);
                        ((EditText) findViewById(R.id.editview_authcode)).setCursorVisible(true);
                        ((EditText) findViewById(R.id.editview_authcode)).requestFocus();
                        // 开启计时器
                        startCountDown();
                    }
                }
                break;
            case TaskOrMethod_UserBangdingPhone://手机绑定
                if (object instanceof JSONObject)
                {
                    // For the bind task, any JSONObject result opens the success dialog; its
                    // fields are not read here.
                    showVerifyDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验证成功提示
     */
    private void showVerifyDialog()
    {
        // Cannot be dismissed by touching outside and has only a confirm button, so the user has
        // to confirm to leave it.
        DialogEntity entity = new DialogEntity.Builder(PhoneBindingActivity.this).outSideCancelable(false).message(getString(R.string.my_homepage_changephone_authsuccess))
                .confirmOnly(true).mOnDialogClickListener(new OnDialogClickListener()
                {
                    @Override
                    public void confirm()
                    {
                        Intent intent = new Intent();
                        // On confirm, the phone field's current text goes back to the caller as
                        // "phone" with RESULT_OK, and the screen closes.
                        intent.putExtra("phone", ((EditText) findViewById(R.id.editview_pahone)).getText().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void cancel()
                    {
                    }
                }).build();
        DialogUtils.show(entity);

    }

    /**
     * 开启计时器
     */
    private void startCountDown()
    {
        // Duration is "seconds" × 1000 ms with a 1 s tick; for example 60 gives 60000 ms. A
        // missing "seconds" gives 0 through optInt, and the timer finishes almost at once.
        mCountDownTimer = new CountDownTimer(mAuthCodeObj.optInt("seconds") * 1000, 1000)
        {

            @Override
            public void onTick(long millisUntilFinished)
            {
                // The send button stays disabled while counting, which blocks repeated sends; its
                // label shows whole seconds left from millisUntilFinished / 1000.
                findViewById(R.id.textview_seconds).setEnabled(false);
                ((TextView) findViewById(R.id.textview_seconds)).setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish()
            {
                // When time runs out, both code fields are cleared and the captcha reloads, so a
                // new captcha must be typed before the next send.
                findViewById(R.id.textview_seconds).setEnabled(true);
                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                ((EditText) findViewById(R.id.editview_image_authcode)).setText("");
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
            }
        };

        if (mCountDownTimer != null)
            mCountDownTimer.start();
    }
}
