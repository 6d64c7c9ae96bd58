/*
 * Bottom-anchored two-item dialog around a custom layout. The first item reports its view id to an
 * optional listener and closes the dialog; the second item only closes it. Showing the dialog
 * first goes through a permission request, and the dialog appears only when that is granted. The
 * Context passed in is cast to Activity when building and to FragmentActivity when showing, so it
 * must be a FragmentActivity.
 */
package com.common.widget.photoview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.common.helper.PermissionsHelper;
import com.common.util.ToastUtils;
import com.zc.hsxy.R;

public class SaveImgDialog {
    private Context mContext;
    private Dialog mDialog;

    public void setItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.mOnItemSelectListener = itemSelectListener;
    }

    /**
     * May stay null; the first item then just closes the dialog.
     */
    private OnItemSelectListener mOnItemSelectListener;

    public interface OnItemSelectListener {
        /**
         * Receives the clicked view's id, which is always R.id.dialog_item1 as only that item
         * calls it.
         */
        public void onItemClick(int resId);
    }

    public SaveImgDialog(Context context){
        initView(context);
    }

    /**
     * Builds the dialog once. Later show() calls reuse it rather than inflating again.
     */
    private void initView(Context context){
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout signatureLayout = (LinearLayout) inflater
                .inflate(R.layout.dialog_saveimg, null);
        mDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        mDialog.setContentView(signatureLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets the window's vertical offset to the full display height.
        wl.y = ((Activity) context).getWindowManager().getDefaultDisplay()
                .getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        mDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        mDialog.setCanceledOnTouchOutside(true);
        // 设置点击事件

        signatureLayout.findViewById(R.id.dialog_item1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnItemSelectListener != null){
                    // The listener runs before the dialog is cancelled, so it sees the dialog
                    // still showing.
                    mOnItemSelectListener.onItemClick(v.getId());
                }
                cancel();
            }
        });
        signatureLayout.findViewById(R.id.dialog_item2).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void show(){
        // Closes an already open instance first, so the isShowing check below passes and the
        // permission request runs on every call.
        cancel();
        if (mDialog != null && !mDialog.isShowing()){
            PermissionsHelper.externalPermission((FragmentActivity) mContext, new PermissionsHelper.PermissionsListener() {
                @Override
                public void verifyResult(boolean success, boolean never) {
                    if (success) {
                        // Runs from the permission callback, so the dialog appears only after the
                        // result arrives. A denial shows a toast and leaves it hidden.
                        mDialog.show();
                    } else {
                        ToastUtils.showShort(R.string.permission_phone_tip6);
                    }
                }
            });

        }
    }

    /**
     * Safe to call when not showing; only a visible dialog is cancelled.
     */
    public void cancel(){
        if (mDialog != null && mDialog.isShowing()){
            mDialog.cancel();
        }
    }
}
