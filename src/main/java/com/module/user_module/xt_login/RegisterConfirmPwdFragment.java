/*
 * Last page of both flows, where the user enters and confirms a password. The "type" argument
 * selects the mode: 1 sends the encrypted password with the shared registration data to activate
 * the account, any other value sends it with the mobile number and code from FindPwdActivity to
 * reset the password. Success shows a RegisterSuccessDialog whose button calls autoLogin, which
 * logs in after registration or returns the phone number to the caller after a reset. Every server
 * response ends by closing the host activity, apart from errors on the activation and reset calls,
 * which only show a toast.
 */
package com.module.user_module.xt_login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.Gson;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Title:RegisterConfirmPwdFragment
 * <p/>
 * Description:注册确认密码或者找回密码-填写新密码
 */

public class RegisterConfirmPwdFragment extends BaseFragment {
    private Context mContext;
    private EditText mEtPwd;
    private EditText mEtConfirmPwd;
    private Button mBtnNextStep;
    private int mType;

    /**
     * The host activity must match the type: 1 casts getActivity() to RegisterActivity, 2 to
     * FindPwdActivity.
     */
    public static RegisterConfirmPwdFragment newInstance(int type) {
        RegisterConfirmPwdFragment fragment = new RegisterConfirmPwdFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View inflat = inflater.inflate(R.layout.fragment_xt_register_confirm_pwd, container, false);
        initView(inflat);
        initData();
        return inflat;
    }

    private void initView(View view) {
        mEtPwd = (EditText) view.findViewById(R.id.et_pwd);
        mEtConfirmPwd = (EditText) view.findViewById(R.id.et_confirm_pwd);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(mViewOnClickListener);
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when "type" is absent, and 0 takes the same branches as 2.
            mType = args.getInt("type");
            if (mType == 2) {//找回密码,修改hint文字
                mEtPwd.setHint(R.string.input_new_pwd);
            }
        }
    }

    // 自动登录
    public void autoLogin() {
        // Reuses the account and the password already encrypted at submit time from the shared
        // map; the login result arrives in taskFinished.
        if (mType == 1) {
            HashMap registerParams = ((RegisterActivity) getActivity()).getRegisterParams();
            HashMap map = new HashMap();
            map.put("account", registerParams.get("account"));
            map.put("password", registerParams.get("password"));
            map.put("sign", "3");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, map, this);
        } else {
            FindPwdActivity activity = (FindPwdActivity) getActivity();
            HashMap phoneParams = activity.getPhoneParams();
            String phone = (String) phoneParams.get("phone");
            Intent intent = new Intent();
            intent.putExtra("account", phone);
            // Returns result code 2101 with the phone under "account", read from the "phone" entry
            // rather than the "mobile" entry used for the reset request.
            mActivity.setResult(2101, intent);
            mActivity.finish();
        }
    }


    @Override
    public void taskStarted(TaskType task) {
        showDialogCustom();
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isCache) {
        removeDialogCustom();
        String message = "";
        // An Error from any task is toasted; only a failed login also closes the activity, still
        // with RESULT_OK.
        if (result instanceof Error) {
            Error error = (Error) result;
            Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            if (task == TaskType.TaskOrMethod_UserLogin) {//登录失败,直接关闭activity
                registerFinish();
            }
        } else if (task == TaskType.TaskOrMethod_ActivationAccount || task == TaskType.TaskOrMethod_ForgetPwd) {//注册成功
            // The dialog text follows mType, e.g. mType 1 shows register_successfully and 2 shows
            // find_pwd_successfully.
            message = mType == 1 ? getString(R.string.register_successfully) : getString(R.string.find_pwd_successfully);
            RegisterSuccessDialog.Builder builder = new RegisterSuccessDialog.Builder(mContext);
            RegisterSuccessDialog dialog = builder.setContent(message).setBtn(getString(R.string.click_to_login), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getDialog is set by create() below, before the button can be tapped; the
                    // dialog is dismissed first, then autoLogin runs.
                    if (builder.getDialog() != null) {
                        builder.getDialog().dismiss();
                        autoLogin();
                    }
                }
            }).setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_xt_register_success, null)).create();
            dialog.show();

        } else if (task == TaskType.TaskOrMethod_UserLogin) {
            registerFinish();
        } else if (task == TaskType.TaskOrMethod_UserVerifyUserType) {//确认工号-完成注册进行绑定
            // A finished user-type check also closes the screen with RESULT_OK.
            registerFinish();
        }

    }

    /**
     * Sends RESULT_OK with no data Intent.
     */
    private void registerFinish() {
        mActivity.setResult(Activity.RESULT_OK, null);
        mActivity.finish();
    }

    private View.OnClickListener mViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_next_step) {
                String pWd = mEtPwd.getText().toString().trim();
                String confirmPwd = mEtConfirmPwd.getText().toString().trim();
                // Both fields are trimmed first, so input of spaces alone counts as empty.
                if (TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(pWd)) {
                    Toast.makeText(mContext, getString(R.string.input_pwd_empty), Toast.LENGTH_LONG).show();
                    return;
                }

                // The length limit is 8 to 16 inclusive on the trimmed password: 7 characters is
                // rejected, 16 passes.
                if (pWd.length() < 8 || pWd.length() > 16) {
                    Toast.makeText(mContext, getString(R.string.input_8_16_pwd), Toast.LENGTH_LONG).show();
                    return;
                }

                // Further content rules come from Utils.isPwdAvailable; they run only after the
                // length check.
                if (!Utils.isPwdAvailable(pWd)) {
                    Toast.makeText(mContext, getString(R.string.password_tips), Toast.LENGTH_LONG).show();
                    return;
                }

                // Comparison is exact and case-sensitive after trimming.
                if (!pWd.equals(confirmPwd)) {
                    Toast.makeText(mContext, getString(R.string.passwordreset_hint6), Toast.LENGTH_LONG).show();
                    return;
                }

                if (mType == 1) {//注册
                    HashMap registerParams = ((RegisterActivity) getActivity()).getRegisterParams();
                    // The encrypted value overwrites "password" in the shared map, so autoLogin
                    // later reads this same value; the whole map, including the fields from the
                    // information page, is the activation request.
                    registerParams.put("password", Utils.encryptionPassword(pWd));
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivationAccount, registerParams, RegisterConfirmPwdFragment.this);
                } else {//忘记密码
                    HashMap phoneParams = ((FindPwdActivity) getActivity()).getPhoneParams();
                    HashMap map = new HashMap();
                    // The reset request renames the shared entries: "mobile" is kept, "code" is
                    // sent as "validCode".
                    map.put("mobile", phoneParams.get("mobile"));
                    map.put("newPassword", Utils.encryptionPassword(pWd));
                    map.put("validCode", phoneParams.get("code"));
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ForgetPwd, map, RegisterConfirmPwdFragment.this);
                }
            }
        }
    };

    //第三方绑定
    private void bingdingThird(String unionid) {
        HashMap map = new HashMap();
        map.put("unionid", unionid);
    }

    private void verifyType() {
        HashMap registerParams = ((RegisterActivity) getActivity()).getRegisterParams();
        String userType = (String) registerParams.get("userType");

        HashMap map = new HashMap();
        if (userType.equalsIgnoreCase("1")) {//学生
            map.put("sfzh", registerParams.get("sfzh"));
        } else {//老师
            JSONObject staffParams = ((RegisterActivity) getActivity()).getStaffParams();
            map.put("id", staffParams.optString("id"));//人员id
            map.put("xh", registerParams.get("xh"));//人员工号
            map.put("ecardNo", registerParams.get("sfzh"));//e卡通号
            map.put("organizationCode", staffParams.optString("organizationCode"));//组织机构代码
            map.put("organization", staffParams.optString("organization"));//单位名称
            map.put("departmentCode", staffParams.optString("departmentCode"));//部门代码
            map.put("department", staffParams.optString("department"));//部门名称
        }
        map.put("name", registerParams.get("xm"));//姓名
        map.put("userType", registerParams.get("userType"));//0教师1学生
        map.put("userId", SharedPreferenceHandler.getXPSUserId(mActivity));//账号id（中台）

        HashMap params = new HashMap();
        params.put("data", new Gson().toJson(map));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType, params, this);
    }

}
