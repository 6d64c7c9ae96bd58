/*
 * Hosts the registration flow in R.id.fl_content, starting with RegisterInformationFragment and
 * moving on through replaceFragment to the verification-code and password pages in mode 1. The
 * pages share their data through this activity: registerParams collects the form values,
 * staffParams holds the staff record returned by the information check, and unionid comes from the
 * launching intent. Close and back step back one page, closing the screen once none is left.
 */
package com.module.user_module.xt_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.base.BaseActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Title:RegisterActivity
 * <p/>
 * Description:注册
 */

public class RegisterActivity extends BaseActivity {
    private ImageView mIvClose;
    private HashMap registerParams;
    private JSONObject staffParams;
    private String unionid;

    /**
     * Plain registration entry; context must be a FragmentActivity and the result returns under
     * request code 2102.
     */
    public static void StartAct(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        ((FragmentActivity) context).startActivityForResult(intent, 2102);
    }

    /**
     * Entry that also passes unionid, read in init, with request code 1; unionid stays null when
     * started through StartAct.
     */
    public static void startBindingActivity(Context context, String unionid) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("unionid", unionid);
        ((FragmentActivity) context).startActivityForResult(intent, 1);
    }

    public String getUnionid() {
        return unionid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xt_regisiter);
        init();
    }


    private void init() {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    RegisterActivity.this.finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });

        unionid = getIntent().getStringExtra("unionid");
        // A recreated screen gets its pages back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new RegisterInformationFragment())
                    .addToBackStack("RegisterInformationFragment").commit();
    }

    public JSONObject getStaffParams() {
        return staffParams;
    }

    public void setStaffParams(JSONObject staffParams) {
        this.staffParams = staffParams;
    }

    /**
     * Creates the map on first use and drops empty keys and null values; an empty string value is
     * still stored.
     */
    public void addRegisterParams(String key, Object Value) {
        if (registerParams == null)
            registerParams = new HashMap();
        if (!TextUtils.isEmpty(key) && Value != null)
            registerParams.put(key, Value);
    }

    /**
     * Never returns null, so pages can put into the result directly, as the password page does
     * with the encrypted password.
     */
    public HashMap getRegisterParams() {
        if (registerParams == null)
            registerParams = new HashMap();
        return registerParams;
    }

    /**
     * Replaces the whole map; the information page passes a new one on each submit, which drops
     * any userType or password stored earlier.
     */
    public void setRegisterParams(HashMap registerParams) {
        this.registerParams = registerParams;
    }

    /**
     * Type 1 shows the verification-code page; any other value shows the password page. Both are
     * added to the back stack so back returns to the previous page.
     */
    public void replaceFragment(int type) {
        if (type == 1) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, RegisterVerificationCodeFragment.newInstance(1))
                    .addToBackStack("RegisterVerificationCodeFragment").commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, RegisterConfirmPwdFragment.newInstance(1))
                    .addToBackStack("RegisterConfirmPwdFragment").commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            this.finish();
        }
    }


}
