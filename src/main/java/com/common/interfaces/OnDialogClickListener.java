/*
 * Callback pair that a dialog calls when its confirm or its cancel button is pressed.
 */
package com.common.interfaces;

/**
 * 对话框按钮回调：确定、取消
 */
public interface OnDialogClickListener {

    void confirm();

    void cancel();
}
