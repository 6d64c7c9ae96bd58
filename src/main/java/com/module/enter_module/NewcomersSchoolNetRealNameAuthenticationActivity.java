/*
 * Collects a phone number and SMS code for the campus-network real-name step. A code is requested
 * only after the phone passes the Utils checks and an image captcha is typed. The response's
 * "seconds" drives a CountDownTimer that disables the send button, then clears both code fields
 * and reloads the captcha image when it ends. Editing the phone cancels that timer and clears the
 * SMS code. Submitting sends phone and code with TaskOrMethod_EnrolRealNamePhone, and confirming
 * the success dialog returns RESULT_OK to the caller and finishes.
 */
package com.module.enter_module;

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
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class NewcomersSchoolNetRealNameAuthenticationActivity extends NavbarActivity {
    /**
     * Set from the send-code response's item and reset to null whenever the phone text changes.
     */
    JSONObject mAuthCodeObj; // 手机验证码
    JSONObject mDataObj;
    /**
     * Created anew for each sent code; null until the first code has been sent.
     */
    CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_schoolnet_realname_authentication);
        titleText(R.string.enrol_school_net_register_btn_no_finish);
        // 初始化绑定Handler事件
        initHandler();
    }

    private void initHandler() {
        // 手机号监听
        EditText editViewPhone = (EditText) findViewById(R.id.edt_phone);
        // Any edit invalidates a sent code: the code field is emptied, the countdown is stopped,
        // and the send button is re-enabled with its idle text.
        editViewPhone.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAuthCodeObj = null;
                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                findViewById(R.id.textview_seconds).setEnabled(true);
                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // 图形验证码
        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
        // Tapping the captcha image loads a new one from the same URL getter.
        findViewById(R.id.imageview_authcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
            }
        });
    }

    /**
     * 校网操作
     */
    public void onTipBtnClick(View v) {
        // Read once and validated again by both buttons, so the submitted number is checked even
        // if no code was sent for it.
        String phone = ((EditText) findViewById(R.id.edt_phone)).getText().toString();
        switch (v.getId()) {
            case R.id.textview_seconds: // 发送短信
                // 解析数据，及判断数据是否合法
                if (Utils.isTextEmpty(phone)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!Utils.isMobileNO(phone)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 图形验证码
                String imageAuthCode = ((EditText) findViewById(R.id.editview_image_authcode)).getText().toString();
                // The image captcha is needed only to request the SMS code, not to submit.
                if (Utils.isTextEmpty(imageAuthCode)) {
                    Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint7), Toast.LENGTH_SHORT).show();
                    return;
                }

                showDialogCustom(1001);
                // The image captcha and the phone go with the send-code request; its answer
                // arrives in taskFinished.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode, DataLoader.getInstance().getUserSendPhoneCodeParams(imageAuthCode, phone, "4"), this);
                break;
            case R.id.textview_done: // 提交实名认证
                // 解析数据，及判断数据是否合法
                if (Utils.isTextEmpty(phone)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_null), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!Utils.isMobileNO(phone)) {
                    Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 验证码
                String authCodeText = ((EditText) findViewById(R.id.editview_authcode)).getText().toString();
                if (Utils.isTextEmpty(authCodeText)) {
                    Toast.makeText(this, getResources().getString(R.string.passwordauthcode_hint2), Toast.LENGTH_SHORT).show();
                    return;
                }

                showDialogCustom(1001);
                // The submitted map holds only the phone and the SMS code.
                HashMap<String, Object> map = new HashMap<>();
                map.put("phone", phone);
                map.put("smscode", authCodeText);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolRealNamePhone, map, this);
                break;
            default:
                break;
        }
    }


    @Override
    public void taskFinished(TaskType taskType, Object obj, boolean isSuccess) {
        super.taskFinished(taskType, obj, isSuccess);
        // Closes the loading dialog for every task, whatever the outcome.
        removeDialogCustom();
        switch (taskType) {
            // Both code requests share one handler.
            case TaskOrMethod_UserGetCode:
            case TaskOrMethod_UserSendPhoneCode:
                if (obj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) obj;
                    if (jsonObject.has("item")) {
                        // Stores the item and moves focus to the SMS code field only once a code
                        // has actually been sent.
                        mAuthCodeObj = jsonObject.optJSONObject("item");
                        ((EditText) findViewById(R.id.editview_authcode)).setFocusable(true);
                        ((EditText) findViewById(R.id.editview_authcode)).setCursorVisible(true);
                        ((EditText) findViewById(R.id.editview_authcode)).requestFocus();

                        //开启定时器
                        mCountDownTimer = new CountDownTimer(mAuthCodeObj.optInt("seconds") * 1000, 1000) {
                            // The total is "seconds" times 1000 ms, so a missing value (0)
                            // finishes at once. Each tick shows whole seconds left by integer
                            // division, e.g. 59,400 ms shows "59s".
                            public void onTick(long millisUntilFinished) {
                                findViewById(R.id.textview_seconds).setEnabled(false);
                                ((TextView) findViewById(R.id.textview_seconds)).setText(millisUntilFinished / 1000 + "s");
                            }

                            // On expiry both code fields are cleared and a new captcha is loaded,
                            // so another code needs a fresh captcha.
                            public void onFinish() {
                                findViewById(R.id.textview_seconds).setEnabled(true);
                                ((TextView) findViewById(R.id.textview_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                                ((EditText) findViewById(R.id.editview_authcode)).setText("");
                                ((EditText) findViewById(R.id.editview_image_authcode)).setText("");
                                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.imageview_authcode), ImageLoad.Type.Retry);
                            }
                        };
                        if (mCountDownTimer != null) {
                            mCountDownTimer.start();
                        }
                    }
                }
                break;
            // Any JSONObject result counts as success; the dialog cannot be closed by tapping
            // outside and offers only confirm.
            case TaskOrMethod_EnrolRealNamePhone: {
                    if (obj instanceof JSONObject) {
                        DialogUtils.show(new DialogEntity.Builder(this)
                                .outSideCancelable(false)//不可点击空白处关闭
                                .message(getString(R.string.enrol_school_net_register_btn_finish))
                                .confirmOnly(true)
                                .mOnDialogClickListener(new OnDialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        // NewcomersSchoolNetOpenActivity waits for RESULT_OK
                                        // before it starts its real-name check.
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void cancel() {}
                                })
                                .build());
                    }
                }
                break;
        }
    }
}
