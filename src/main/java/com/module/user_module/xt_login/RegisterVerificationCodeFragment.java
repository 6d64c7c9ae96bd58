/*
 * Phone and SMS code step shared by registration and password recovery, chosen by the type
 * argument. Tapping either button first checks the phone number; get code sends a request through
 * DataLoader, and the result arrives in taskFinished, which starts a countdown that disables the
 * get code label. Next step hands phone and code to the host activity, which must be
 * RegisterActivity for type 1 and FindPwdActivity otherwise, because the code casts to those
 * classes. The timer is cancelled on destroy so it stops updating the views.
 */
package com.module.user_module.xt_login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Title:RegisterVerificationCodeFragment
 * <p/>
 * Description:注册或者找回密码-手机号和短信验证码(type 1 注册，2 找回密码)
 */

public class RegisterVerificationCodeFragment extends BaseFragment {
    private Context mContext;
    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvGetCode;
    private Button mBtnNextStep;
    private CountDownTimer mCountDownTimer;
    private int mType;

    /**
     * Stores the type in the arguments so it is restored with the fragment; 1 means register and 2
     * means password recovery.
     */
    public static RegisterVerificationCodeFragment newInstance(int type) {
        RegisterVerificationCodeFragment fragment = new RegisterVerificationCodeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View inflat = inflater.inflate(R.layout.fragment_xt_register_verification_code, container, false);
        // Without arguments mType stays 0, which falls into the password recovery branch below.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        mEtPhone = (EditText) inflat.findViewById(R.id.et_phone);
        mEtCode = (EditText) inflat.findViewById(R.id.et_code);
        mTvGetCode = (TextView) inflat.findViewById(R.id.tv_get_code);
        mBtnNextStep = (Button) inflat.findViewById(R.id.btn_next_step);
        mTvGetCode.setOnClickListener(mViewOnClickListener);
        mBtnNextStep.setOnClickListener(mViewOnClickListener);
        return inflat;
    }

    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons go through this check, so neither a code request nor the next step runs
            // with an invalid number.
            String phone = mEtPhone.getText().toString().trim();
            if (!Utils.isMobileNO(phone)) {
                Toast.makeText(mContext, getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
                return;
            }
            if (v.getId() == R.id.tv_get_code) {//获取短信验证码
                HashMap<String, Object> map = new HashMap<>();
                map.put("mobile", phone);
                // Sent as a string, for example "1" for registration, so the server can tell which
                // SMS flow is meant.
                map.put("type", String.valueOf(mType));
                // The fragment is the callback, so the response comes back through taskStarted and
                // taskFinished.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetCode, map, RegisterVerificationCodeFragment.this);
            } else if (v.getId() == R.id.btn_next_step) {
                String code = mEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(mContext, getString(R.string.registerpage_phonecode_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mType == 1) {//注册
                    // The cast requires the host to be RegisterActivity; the phone and code are
                    // stored there and step 2 is shown.
                    RegisterActivity activity = (RegisterActivity) getActivity();
                    activity.addRegisterParams("phone", phone);
                    activity.addRegisterParams("code", code);
                    activity.replaceFragment(2);
                } else {//找回密码
                    HashMap<String, Object> phoneParams = new HashMap<>();
                    phoneParams.put("phone", phone);
                    // The same number goes under both phone and mobile keys.
                    phoneParams.put("mobile", phone);
                    phoneParams.put("code", code);
                    // The cast requires the host to be FindPwdActivity.
                    FindPwdActivity activity = (FindPwdActivity) getActivity();
                    activity.setPhoneParams(phoneParams);
                    activity.replaceFragment();
                }
            }
        }
    };

    @Override
    public void taskStarted(TaskType task) {
        // Shows the loading dialog for any task; taskFinished removes it in every case, error or
        // success.
        showDialogCustom();
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isCache) {
        removeDialogCustom();
        // An Error result shows its message and starts no countdown, so the user can request a
        // code again at once.
        if (result instanceof Error) {
            Toast.makeText(mContext, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
        } else if (result instanceof JSONObject && task == TaskType.TaskOrMethod_UserGetCode) {
            JSONObject item = ((JSONObject) result).optJSONObject("item");
            // The server may set the wait; without item or seconds it is 60, for example
            // {"item":{"seconds":90}} gives a 90 second countdown.
            int seconds = item != null ? item.optInt("seconds", 60) : 60;
            // Cancelling the old timer stops two countdowns from writing to the same label after a
            // repeated request.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mEtCode.requestFocus();
            // The 1000L makes the product a long, giving 90000 ms for 90 seconds, with one tick
            // per second.
            mCountDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTvGetCode.setEnabled(false);
                    // Whole seconds left, for example 59400 ms shows "59s".
                    mTvGetCode.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // Re-enables the label and restores its text so a new code can be requested.
                    mTvGetCode.setEnabled(true);
                    mTvGetCode.setText(R.string.passwordauthcode_hint1);
                }
            };
            mCountDownTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops callbacks from touching the label after the fragment is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
