/*
 * Draws one answer option of an exam question: the option text and a check icon whose image shows
 * its state. In editable mode the icon shows only whether the option is chosen. In read-only mode
 * it marks the correct answer and any wrong choice.
 */
package com.module.tacherCenter_module.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.module.tacherCenter_module.adapter.OnlineExamPagerAdapter;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

public class OnlineExamCheckView extends LinearLayout {

    private View mConvertView;

    /**
     * 是否只读的考生页面, 不能修改答案
     */
    private boolean isReadOnly = false;

    public OnlineExamCheckView(Context context) {
        super(context);
        initSurveyView(context);
    }

    public OnlineExamCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurveyView(context);
    }

    /**
     * Only this constructor can make the view read-only, and it sets the flag before
     * initSurveyView runs.
     */
    public OnlineExamCheckView(Context context, boolean isReadOnly) {
        super(context);
        this.isReadOnly = isReadOnly;
        initSurveyView(context);
    }

    /**
     * 初始化布局
     */
    public void initSurveyView(Context context) {
        mConvertView = View.inflate(context, R.layout.listcell_online_exam_check, null);
        addView(mConvertView);

        // Runs from the constructor, so the read-only flag must already be set for the check icon
        // to be made non-clickable.
        updateEnabled();
    }

    /**
     * 根据是否是只读考生界面，设置是否能够点击
     */
    public void updateEnabled() {
        if (isReadOnly) {
            View view_check = mConvertView.findViewById(R.id.view_check);
            view_check.setClickable(false);
        }
    }

    /**
     * 设置数据
     */
    @SuppressLint("SetTextI18n")
    @SuppressWarnings("all")
    public void setData(OnlineExamEntity.QuestionBean.OptionsBean iOptions, boolean isCheck, OnlineExamPagerAdapter.OnExamCheckListener mOnExamCheckListener) {
        if (iOptions != null && mConvertView != null) {
            TextView textView_name = (TextView) mConvertView.findViewById(R.id.textview_name);
            textView_name.setText(iOptions.getOptionValue());

            if (isReadOnly) {
                //只读
                //是否选择---单选 多选 
                //是否正确---正确 错误 
                if (iOptions.getIsTrue() == 1) {
                    mConvertView.findViewById(R.id.view_check).setBackgroundResource(R.drawable.kaoshi_icon_zhengque);
                } else {
                    mConvertView.findViewById(R.id.view_check).setBackgroundResource(iOptions.getIsCheck() == 1 ? R.drawable.kaoshi_icon_cuowu : R.drawable.kaoshi_icon_kuang);
                }
            } else {
                //可编辑
                //是否选择---单选 多选 
                mConvertView.findViewById(R.id.view_check).setBackgroundResource(isCheck ? R.drawable.kaoshi_icon_kuang_per : R.drawable.kaoshi_icon_kuang);
            }
        }
    }

    //设置是否选中
    @SuppressWarnings("all")
    public void setCheckStatu(boolean isChecked) {
        // Only swaps the icon; the option's isCheck value is kept by the caller.
        mConvertView.findViewById(R.id.view_check).setBackgroundResource(isChecked ? R.drawable.kaoshi_icon_kuang_per : R.drawable.kaoshi_icon_kuang);
    }
}
