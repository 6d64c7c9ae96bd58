/*
 * Bundle of dialog settings assembled through the nested Builder: the Context to show in, the
 * message text, the confirm label, whether only the confirm button is used, whether an outside
 * touch cancels, and the click listener. Callers chain Builder setters and finish with build,
 * which copies every field once, so later changes to the Builder do not reach an entity already
 * built.
 */
package com.common.entity;

import android.content.Context;

import com.common.interfaces.OnDialogClickListener;

/**
 * 对话框参数，由 Builder 构建，DialogUtils.show 据此显示 com.common.view.AlertDialog
 */
public class DialogEntity {

    private Context context;
    private String message;
    private String confirmStr;
    private boolean confirmOnly;
    private boolean outSideCancelable;
    private OnDialogClickListener mOnDialogClickListener;

    /**
     * Private, so Builder.build is the only way to create one; any value the Builder never set
     * arrives here as null or false.
     */
    private DialogEntity(Builder builder) {
        context = builder.context;
        message = builder.message;
        confirmStr = builder.confirmStr;
        confirmOnly = builder.confirmOnly;
        outSideCancelable = builder.outSideCancelable;
        mOnDialogClickListener = builder.mOnDialogClickListener;
    }

    public Context getContext() {
        return context;
    }

    public String getMessage() {
        return message;
    }

    public String getConfirmStr() {
        return confirmStr;
    }

    public boolean isConfirmOnly() {
        return confirmOnly;
    }

    public boolean isOutSideCancelable() {
        return outSideCancelable;
    }

    public OnDialogClickListener getOnDialogClickListener() {
        return mOnDialogClickListener;
    }

    public static class Builder {
        private Context context;
        private String message;
        private String confirmStr;
        private boolean confirmOnly;
        private boolean outSideCancelable;
        private OnDialogClickListener mOnDialogClickListener;

        /**
         * The Context is the only value the Builder demands. confirmOnly and outSideCancelable
         * stay false, and message, confirmStr and the listener stay null, unless their setters are
         * called.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder confirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        public Builder confirmOnly(boolean confirmOnly) {
            this.confirmOnly = confirmOnly;
            return this;
        }

        public Builder outSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder mOnDialogClickListener(OnDialogClickListener listener) {
            this.mOnDialogClickListener = listener;
            return this;
        }

        public DialogEntity build() {
            return new DialogEntity(this);
        }
    }
}
