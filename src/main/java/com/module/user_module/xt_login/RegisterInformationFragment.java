/*
 * First registration page: it collects account, name and ID-card number, requires the agreement
 * box to be ticked, stores the values as a new map in RegisterActivity and sends them to the
 * CheckCASUserInfo task. A successful reply adds the returned userType and optional staff record
 * to the activity's shared state and moves to the verification-code page. An Error reply keeps the
 * user on the page; an HttpError with code 102 closes the registration screen.
 */
package com.module.user_module.xt_login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseFragment;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.HttpError;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterInformationFragment extends BaseFragment {
    private Context mContext;
    private EditText mEtUser;
    private EditText mEtName;
    private EditText mEtIdCard;
    private Button mBtnNextStep;
    /**
     * Assigned in initView after the click listener is set; the listener reads it only on a tap,
     * by which time it is set.
     */
    AppCompatCheckBox mCbAgree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View inflat = inflater.inflate(R.layout.fragment_xt_register_information, container, false);
        initView(inflat);
        return inflat;
    }


    private void initView(View view) {
        mEtUser = (EditText) view.findViewById(R.id.et_user);
        mEtName = (EditText) view.findViewById(R.id.et_name);
        mEtIdCard = (EditText) view.findViewById(R.id.et_id_card);
        mBtnNextStep = (Button) view.findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement check comes before the field checks, so an unticked box is
                // reported even when fields are empty.
                if (!mCbAgree.isChecked()) {
                    ToastUtils.showShort(R.string.privacy_register_tip3);
                    return;
                }
                // A fresh map on each tap, so values from an earlier attempt never carry over.
                HashMap<String, Object> registerParams = new HashMap<>();
                String account = mEtUser.getText().toString().trim();
                // Fields are checked in the order account, name, ID card, and only the first empty
                // one is reported.
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(mContext, getString(R.string.input_student_job_num), Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(mContext, getString(R.string.input_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                String idCard = mEtIdCard.getText().toString().trim();
                if (TextUtils.isEmpty(idCard)) {
                    Toast.makeText(mContext, getString(R.string.input_id_card), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Keys are "idCard", "account" and "userName"; the map is stored in the activity
                // before the request so later pages see these values.
                registerParams.put("idCard", idCard);
                registerParams.put("account", account);
                registerParams.put("userName", name);
                ((RegisterActivity) getActivity()).setRegisterParams(registerParams);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CheckCASUserInfo, registerParams, RegisterInformationFragment.this);
            }
        });
        mCbAgree = (AppCompatCheckBox) view.findViewById(R.id.cb_agree);
        UIHelper.setUserAgreement(mContext, (TextView) view.findViewById(R.id.tv_user_agreement), mCbAgree);

    }

    @Override
    public void taskStarted(TaskType task) {
        super.taskStarted(task);
        showDialogCustom();
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isCache) {
        super.taskFinished(task, result, isCache);
        removeDialogCustom();
        // Error replies only show the message; the page stays open.
        if (result instanceof Error) {
            Error error = (Error) result;
            Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (result instanceof HttpError) {
            HttpError httpError = (HttpError) result;
            // Only code 102 is acted on; any other HttpError just clears the progress dialog.
            if (httpError.getCode() == 102) {
                Toast.makeText(mContext, httpError.getMassage(), Toast.LENGTH_SHORT).show();
                mActivity.finish();
            }
        } else {
            // Any other result is taken to be a JSONObject; a missing "userType" becomes an empty
            // string through optString, which addRegisterParams still stores since only null
            // values are skipped.
            JSONObject json = (JSONObject) result;
            String userType = json.optString("userType");
            // staffParams is only updated when a "staff" object is present, so a reply without one
            // leaves any earlier record in place.
            JSONObject staffJson = json.optJSONObject("staff");
            if (staffJson != null) {
                ((RegisterActivity) getActivity()).setStaffParams(staffJson);
            }
            ((RegisterActivity) getActivity()).addRegisterParams("userType", userType);
            ((RegisterActivity) getActivity()).replaceFragment(1);
        }
    }
}
