/*
 * Shows whether the student has finished the leave-school procedures, as given by the boolean
 * "status" extra, with the user's profile in a header. initView picks the title, icon and notice
 * for the finished or unfinished case, then fills the header from the stored user info.
 */
package com.module.leave_module;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 离校状态
 */
public class ESLeaveSchoolStatusActivity extends NavbarActivity {

    private View mHeaderView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esleave_school_status);
        initView();
    }

    private void initView(){
        // A missing extra reads as false, so the unfinished state is shown.
        boolean st = this.getIntent().getBooleanExtra("status", false);
        if (st) {
            // 办结
            titleText(R.string.leaveschool_finished);
            ImageView iv = (ImageView) findViewById(R.id.iv_status_c);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ico_wancheng));
            TextView tv = (TextView) findViewById(R.id.tvStatusInfo);
            tv.setText(getString(R.string.esleave_school_finish_notify));
        } else {
            // 未办结
            titleText(R.string.leaveschool_nofinish);
            ImageView iv = (ImageView) findViewById(R.id.iv_status_c);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.ico_weiwancheng));
            TextView tv = (TextView) findViewById(R.id.tvStatusInfo);
            tv.setText(getString(R.string.esleave_school_unfinish_notify));
        }
        
        // get header view from layout
        mHeaderView = findViewById(R.id.header_view);
        // mHeaderView must be found before initUserInfo runs, because initUserInfo reads every
        // field from it.
        initUserInfo();
    }
    
    private void initUserInfo(){
        JSONObject obj = DataLoader.getInstance().getUserInfoObj();
        // With no stored user info the header fields keep their layout values.
        if (obj == null) {
            return;
        }
        // 头像
        ImageView header = (ImageView) mHeaderView.findViewById(R.id.iv_header);
        ImageLoad.displayImage(context, obj.optString("gktx"), header, ImageLoad.Type.Normal);
        // 用户名
        TextView tv_username = (TextView) mHeaderView.findViewById(R.id.tv_username);
        tv_username.setText(obj.optString("xm"));
        // 学号
        TextView tv_number = (TextView) mHeaderView.findViewById(R.id.tv_number);
        tv_number.setText(String.format(getString(R.string.leave_school_xh), obj.optString("xh")));
        // 专业
        TextView tv_profession = (TextView) mHeaderView.findViewById(R.id.tv_profession);
        tv_profession.setText(String.format(getString(R.string.leave_school_profession), obj.optString("zymc")));
        // 年级
        TextView tv_grade = (TextView) mHeaderView.findViewById(R.id.tv_grade);
        // The grade string is formatted from two values, zymc and rxnj.
        tv_grade.setText(String.format(getString(R.string.leave_school_grade), obj.optString("zymc"), obj.optString("rxnj")));
    }

}
