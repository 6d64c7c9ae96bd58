/*
 * Signs up a new account with a nickname, phone and password, guarded by an image captcha and an
 * SMS code. Sending the captcha answer and phone requests an SMS code, and the seconds value in
 * the reply drives a countdown that locks the send button. When the countdown ends it clears both
 * codes and reloads the captcha. Editing the phone cancels the countdown and resets the code
 * fields. A successful registration saves the returned user id, then hands the phone and password
 * to the identity chooser in registration mode and closes this screen.
 */
package com.module.user_module.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.store_module.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class RegisterPageActivity extends NavbarActivity {

    /**
     * Holds the item from the last SMS code reply, cleared whenever the phone number changes; only
     * its seconds value is read here.
     */
    JSONObject mAuthCodeObj;
    /**
     * A new countdown is created for each SMS code reply, and the phone watcher cancels the most
     * recent one.
     */
    CountDownTimer mCountDownTimer;
    /**
     * The user must tick this agreement checkbox before onCommitClick does anything else.
     */
    AppCompatCheckBox mCbAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newphast_registerpage);

        titleText(R.string.login_welcome);

        ((EditText) findViewById(R.id.edt_nickname)).setFilters(new InputFilter[]{
                new MaxTextLengthFilter(this, R.string.login_register_nickname_max, 7)
        });
        Utils.editFilterSpace((EditText) findViewById(R.id.edt_nickname));
        // The image captcha is loaded once here, and tapping the image fetches a new one.
        ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.img_authcode), ImageLoad.Type.Normal);
        ((EditText)findViewById(R.id.edt_phone)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the phone invalidates the sent code. The reply, the entered code and
                // the countdown are reset, and the send button is re-enabled with its original
                // text.
                mAuthCodeObj = null;
                ((EditText)findViewById(R.id.edt_authcode)).setText("");
                if(mCountDownTimer!=null){
                    mCountDownTimer.cancel();
                }
                findViewById(R.id.tv_seconds).setEnabled(true);
                ((TextView)findViewById(R.id.tv_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mCbAgree = (AppCompatCheckBox) findViewById(R.id.cb_agree);
        UIHelper.setUserAgreement(this, (TextView) findViewById(R.id.tv_user_agreement), mCbAgree);
    }

    /**
     * Serves both the send-code button and the captcha image, telling them apart by view id.
     */
    public void onAuthcodeClick(View view){
        switch (view.getId()){
            case R.id.tv_seconds:
                String phoneStr=((EditText)findViewById(R.id.edt_phone)).getText().toString();
                if(com.common.util.Utils.isTextEmpty(phoneStr)){
                    Toast.makeText(this,R.string.registerpage_phone_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Before a code is requested, the phone must be non-empty and pass isMobileNO, and
                // the captcha answer must be filled in.
                if(!com.common.util.Utils.isMobileNO(phoneStr)){
                    Toast.makeText(this,R.string.login_register_is_mobile_phone, Toast.LENGTH_SHORT).show();
                    return;
                }

                String code = ((EditText)findViewById(R.id.edt_image_authcode)).getText().toString();
                if(com.common.util.Utils.isTextEmpty(code)){
                    Toast.makeText(this,getResources().getString(R.string.registerpage_authcode_hint), Toast.LENGTH_SHORT).show();
                    return;
                }

                showDialogCustom(1001);
                // The reply arrives in taskFinished under TaskOrMethod_UserSendPhoneCode, where it
                // starts the countdown.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserSendPhoneCode,DataLoader.getInstance().getUserSendPhoneCodeParams(code,phoneStr,"1"),this);
                break;
            case R.id.img_authcode:
                // Tapping the image reloads the captcha from the same URL getter used on creation.
                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.img_authcode), ImageLoad.Type.Normal);

                break;
        }
    }

    /**
     * Checks the agreement, nickname, phone, captcha, SMS code, password and confirmation in that
     * order, stopping at the first failure with its own hint.
     */
    public void onCommitClick(View view){
        if (!mCbAgree.isChecked()) {
            ToastUtils.showShort(R.string.privacy_register_tip3);
            return;
        }
        String nickName=((EditText)findViewById(R.id.edt_nickname)).getText().toString();
        if (com.common.util.Utils.isTextEmpty(nickName)) {
            Toast.makeText(this, getResources().getString(R.string.registerpage_nickname_hint), Toast.LENGTH_SHORT).show();
            return;
        }

        String phoneStr=((EditText)findViewById(R.id.edt_phone)).getText().toString();
        if(com.common.util.Utils.isTextEmpty(phoneStr)){
            Toast.makeText(this,R.string.registerpage_phone_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        if(!com.common.util.Utils.isMobileNO(phoneStr)){
            Toast.makeText(this,R.string.login_register_is_mobile_phone, Toast.LENGTH_SHORT).show();
            return;
        }

        String code = ((EditText)findViewById(R.id.edt_image_authcode)).getText().toString();
        if(com.common.util.Utils.isTextEmpty(code)){
            Toast.makeText(this,getResources().getString(R.string.registerpage_authcode_hint), Toast.LENGTH_SHORT).show();
            return;
        }

        String phoneCode=((EditText)findViewById(R.id.edt_authcode)).getText().toString();
        if(com.common.util.Utils.isTextEmpty(phoneCode)){
            Toast.makeText(this,getResources().getString(R.string.registerpage_phonecode_hint), Toast.LENGTH_SHORT).show();
            return;
        }

        String password=((EditText)findViewById(R.id.edt_password)).getText().toString();
        // The password must be 6 to 14 characters with no spaces; for example, a 5-character or a
        // 15-character password is rejected here.
        if(com.common.util.Utils.isTextEmpty(password) || password.length()<6 || password.length()>14 || password.contains(" ")){
            Toast.makeText(this,getResources().getString(R.string.registerpage_password_hint), Toast.LENGTH_SHORT).show();
            return;
        }

        String passwordMore=((EditText)findViewById(R.id.edt_password_more)).getText().toString();
        if(com.common.util.Utils.isTextEmpty(passwordMore)){
            Toast.makeText(this,getResources().getString(R.string.registerpage_password_more_hint), Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a space-free password gets this far, so this branch turns on the confirmation: one
        // containing a space gets the password hint, and otherwise it must equal the password.
        if (!password.contains(" ") && !passwordMore.contains(" ")) {
            if (!password.equals(passwordMore)) {
                Toast.makeText(this, getResources().getString(R.string.registerpage_password_more_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            showDialogCustom(1001);
            // The registration request carries the phone, nickname, password and SMS code, but not
            // the captcha answer.
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserNewregister, DataLoader.getInstance().getNewRegisterParams(phoneStr, nickName, password, phoneCode), this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.registerpage_password_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean issuccess) {
        super.taskFinished(taskType, result, issuccess);

        removeDialogCustom();

        switch (taskType){
            // Both code tasks share one handler, though this screen starts only the phone code
            // request.
            case TaskOrMethod_UserGetCode:
            case TaskOrMethod_UserSendPhoneCode:
                if(result instanceof JSONObject){
                    JSONObject object=(JSONObject)result;
                    if(object.has("item")){
                        mAuthCodeObj=object.optJSONObject("item");
                        ((EditText)findViewById(R.id.edt_authcode)).setFocusable(true);
                        ((EditText)findViewById(R.id.edt_authcode)).setCursorVisible(true);
                        ((EditText)findViewById(R.id.edt_authcode)).requestFocus();

                        // The reply's seconds value sets the countdown length, with one tick per
                        // second. For example, 60 gives a 60000 ms countdown that shows the
                        // remaining whole seconds on each tick; a missing value gives 0, and the
                        // countdown ends at once.
                        mCountDownTimer=new CountDownTimer(mAuthCodeObj.optInt("seconds")*1000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The send button stays disabled for as long as the countdown
                                // runs.
                                findViewById(R.id.tv_seconds).setEnabled(false);
                                ((TextView)findViewById(R.id.tv_seconds)).setText(millisUntilFinished/1000+"s");
                            }

                            @Override
                            public void onFinish() {
                                // When time runs out, both code fields are cleared and a new
                                // captcha is fetched, so the next request needs a fresh captcha
                                // answer.
                                findViewById(R.id.tv_seconds).setEnabled(true);
                                ((TextView)findViewById(R.id.tv_seconds)).setText(getResources().getString(R.string.passwordauthcode_hint1));
                                ((EditText)findViewById(R.id.edt_authcode)).setText("");

                                ((EditText)findViewById(R.id.edt_image_authcode)).setText("");
                                ImageLoad.displayImage(context, DataLoader.getInstance().getUserVerifyimageUrl(), (ImageView) findViewById(R.id.img_authcode), ImageLoad.Type.Normal);
                            }
                        };

                        if(mCountDownTimer!=null) {
                            mCountDownTimer.start();
                        }
                    }
                }
                break;
            case TaskOrMethod_UserNewregister:
                if(result instanceof JSONObject) {
                    // The teacher verification screen later sends this saved id as userId.
                    SharedPreferenceHandler.saveXPSUserId(this, ((JSONObject) result).optString("userId"));

                    // The phone and password go to the chooser, which sends them in its event when
                    // it finishes.
                    Intent intent = new Intent(this, IdentitySelectActivity.class);
                    intent.putExtra("fromRegister", true);
                    intent.putExtra("phone", ((EditText)findViewById(R.id.edt_phone)).getText().toString());
                    intent.putExtra("password", ((EditText)findViewById(R.id.edt_password)).getText().toString());
                    startActivity(intent);
                    // Closing this screen means going back from the chooser does not return to the
                    // registration form.
                    finish();
                }
                break;
        }
    }
}
