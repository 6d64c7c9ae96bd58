/*
 * Hosts the two-page password recovery flow in R.id.fl_content: it opens on
 * RegisterVerificationCodeFragment in mode 2, and replaceFragment moves on to
 * RegisterConfirmPwdFragment in mode 2. phoneParams is the state the pages share; the password
 * page reads its "mobile", "code" and "phone" entries, so it must be set before that page submits.
 * Each page is a back-stack entry, which the close button and back key use to step back one page
 * or close the screen.
 */
package com.module.user_module.xt_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.common.base.BaseActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

/**
 * Title:FindPwdActivity
 * <p/>
 * Description:找回密码
 */

public class FindPwdActivity extends BaseActivity {
    private ImageView mIvClose;
    private HashMap phoneParams;

    /**
     * The cast means context must be a FragmentActivity; the caller receives the result under
     * request code 1.
     */
    public static void StartAct(Context context) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        ((FragmentActivity) context).startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xt_find_pwd);
        init();
    }

    public HashMap getPhoneParams() {
        return phoneParams;
    }

    public void setPhoneParams(HashMap phoneParams) {
        this.phoneParams = phoneParams;
    }

    private void init() {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first page is itself a back-stack entry, so a count of 1 means it is the
                // only page left; finishing then avoids popping to an empty container.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    FindPwdActivity.this.finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });

        // A recreated screen gets its pages back from the fragment manager.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, RegisterVerificationCodeFragment.newInstance(2))
                    .addToBackStack("RegisterVerificationCodeFragment").commit();
    }

    public void replaceFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, RegisterConfirmPwdFragment.newInstance(2))
                .addToBackStack("RegisterConfirmPwdFragment").commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super pops the last page first, so a count of 0 here means the container is empty and
        // the screen closes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            this.finish();
        }
    }

}
