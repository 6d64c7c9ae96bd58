/*
 * A dialog built through its Builder: create() makes one RegisterSuccessDialog with the Dialog
 * style, fills the supplied view's tv_content and btn_login with the stored text and click
 * listener, and blocks dismissal by touching outside. Each time the dialog starts it sets its
 * width to 70% of the screen.
 */
package com.module.user_module.xt_login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zc.hsxy.R;

public class RegisterSuccessDialog extends Dialog {
    private Context mContext;

    /**
     * Package-private; within this package the Builder creates it.
     */
    RegisterSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window win = getWindow();
        // Casts mContext to Activity, so the dialog must be created with an Activity context.
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = win.getAttributes();  // 获取对话框当前的参数值
        // The fraction is truncated: a 1082-pixel-wide display gives 757.4, so the width becomes
        // 757 pixels.
        p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
        win.setAttributes(p);     // 设置生效
    }

    public static class Builder {
        private Context mContext;
        private String mContent;
        private String mBtnStr;
        private View mContentView;
        private View.OnClickListener mViewClickListener;
        private RegisterSuccessDialog mDialog;

        public Builder(Context mContext) {
            this.mContext = mContext;
        }

        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public Builder setBtn(String buttonText, View.OnClickListener onClickListener) {
            this.mBtnStr = buttonText;
            this.mViewClickListener = onClickListener;
            return this;
        }

        public Builder setContentView(View view) {
            this.mContentView = view;
            return this;
        }

        /**
         * Returns null until create() has run.
         */
        public RegisterSuccessDialog getDialog() {
            return mDialog;
        }

        public RegisterSuccessDialog create() {

            // instantiate the dialog with the custom Theme
            if (mDialog == null) {
                mDialog = new RegisterSuccessDialog(mContext, R.style.Dialog);
            }
            // setContentView must have been given a view containing tv_content and btn_login
            // before create(), or the lookups below fail.
            mDialog.setContentView(mContentView);
            mDialog.setCanceledOnTouchOutside(false);

            ((TextView) mContentView.findViewById(R.id.tv_content)).setText(mContent);
            ((Button) mContentView.findViewById(R.id.btn_login)).setText(mBtnStr);
            mContentView.findViewById(R.id.btn_login).setOnClickListener(mViewClickListener);

            return mDialog;
        }
    }
}
