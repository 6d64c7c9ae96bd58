/*
 * Builds every dialog the same way: a DialogEntity carries context, message, button text, the
 * confirm-only and outside-cancel flags and the listener, and show copies these onto a new
 * AlertDialog before displaying it. The other methods differ only in what they put into the
 * builder, so a new dialog variant should be added as another builder call that goes through show.
 */
package com.common.util;

import android.app.Activity;
import android.content.Context;

import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.interfaces.OnDialogClickListener;
import com.common.view.AlertDialog;
import com.zc.hsxy.R;

/**
 * 统一样式的对话框(com.common.view.AlertDialog)
 */
public class DialogUtils {

    public static void show(DialogEntity entity) {
        AlertDialog dialog = new AlertDialog(entity.getContext());
        dialog.setMessage(entity.getMessage());
        dialog.setConfimStr(entity.getConfirmStr());
        dialog.setConfirmOnly(entity.isConfirmOnly());
        dialog.setOutSideCancelable(entity.isOutSideCancelable());
        dialog.setOnDialogClickListener(entity.getOnDialogClickListener());
        dialog.show();
    }

    /**
     * 未登录提示，确定后去登录
     */
    public static void showLoginDialog(final Activity activity) {
        // Confirm opens the login screen through UIHelper; cancel is empty, so the user stays on
        // the current page.
        show(new DialogEntity.Builder(activity)
                .message(activity.getString(R.string.utils_dialog_login_message))
                .confirmStr(activity.getString(R.string.utils_dialog_login_confirm))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        UIHelper.presentLoginActivity(activity);
                    }

                    @Override
                    public void cancel() {
                    }
                }).build());
    }

    /**
     * 只有确定按钮的提示
     */
    public static void showTip(Context context, String message) {
        // No listener is set, so pressing confirm runs nothing beyond AlertDialog's own handling.
        show(new DialogEntity.Builder(context).message(message).confirmOnly(true).build());
    }

    /**
     * 暂无数据，确定后关闭页面
     */
    public static void showEmptyDataDialog(Activity activity) {
        // Delegates to showFinishDialog, so confirming also closes the activity.
        showFinishDialog(activity, activity.getString(R.string.utils_dialog_empty_data));
    }

    /**
     * 只有确定按钮的提示，确定后关闭页面
     */
    public static void showFinishDialog(final Activity activity, String message) {
        // Confirm finishes the activity that was passed in, so it must be the page that should
        // close.
        show(new DialogEntity.Builder(activity).message(message).confirmOnly(true)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        activity.finish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).build());
    }

    /**
     * 确定/取消对话框
     */
    public static void showCommonDialog(Context context, String message, OnDialogClickListener listener) {
        // confirmOnly is not set here, unlike showTip, and the caller's listener receives both
        // confirm and cancel.
        show(new DialogEntity.Builder(context).message(message).mOnDialogClickListener(listener).build());
    }
}
