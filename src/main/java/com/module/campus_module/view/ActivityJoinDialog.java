/*
 * Confirmation dialog for joining an activity, with the activity name in a formatted message and a
 * checkbox for informing friends. The caller registers one listener, tells confirm from cancel by
 * the clicked view's id, and reads the checkbox through getIsCheck.
 */
package com.module.campus_module.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 活动报名确认框：确定(btn_confirm)、取消(btn_cancel)，可勾选报名后通知好友。
 * 两个按钮都关闭对话框并交给 setOnCheckListener 设置的监听。
 */
public class ActivityJoinDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener mOnCheckListener;
    private CheckBox mCheckBox;

    public ActivityJoinDialog(Context context, String name) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_activity_join);
        ((TextView) findViewById(R.id.textview_content)).setText(String.format(context.getString(R.string.activity_join_dialog_content), name));
        mCheckBox = (CheckBox) findViewById(R.id.checkbox_inform);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void setOnCheckListener(View.OnClickListener listener) {
        mOnCheckListener = listener;
    }

    /** 是否通知好友 */
    public boolean getIsCheck() {
        return mCheckBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so the listener runs with it already closed. Only the
        // view is passed, so the listener must call getIsCheck itself.
        dismiss();
        if (mOnCheckListener != null) {
            mOnCheckListener.onClick(v);
        }
    }
}
