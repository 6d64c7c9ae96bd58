/*
 * Shows a dialog in the custom_dialog style with a title, a message and one or two buttons. The
 * setters only store values; onCreate reads them once and setupView applies them, so they must be
 * set before the dialog is first shown. Changes made after that never reach the views. Both
 * buttons notify the optional OnDialogClickListener and then dismiss the dialog.
 */
package com.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.common.interfaces.OnDialogClickListener;
import com.zc.hsxy.R;

public class AlertDialog extends Dialog {

    private OnDialogClickListener mOnDialogClickListener;
    private String titleStr, messageStr;
    private String cancelStr, confimStr;
    private Button btn_yes, btn_no;
    private TextView titleTv, messageTv;
    private View v_line;
    private boolean mConfirmOnly, mOutSideCancelable;

    public AlertDialog(Context context) {
        super(context, R.style.custom_dialog);

    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    /**
     * Stores the text for the layout's own title TextView; the window title bar is removed in
     * onCreate.
     */
    public void setTitle(String title) {

        this.titleStr = title;
    }

    public void setMessage(String content) {
        this.messageStr = content;
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
    }

    public void setConfimStr(String confimStr) {
        this.confimStr = confimStr;
    }

    public void setOutSideCancelable(boolean b) {
        this.mOutSideCancelable = b;
    }

    public void setConfirmOnly(boolean confirmOnly) {
        mConfirmOnly = confirmOnly;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dlg_layout);

        // One flag controls both outside touches and the back key. It defaults to false, so unless
        // it is set, only the buttons close the dialog.
        setCanceledOnTouchOutside(mOutSideCancelable);
        setCancelable(mOutSideCancelable);

        setupView();

    }

    private void setupView() {
        btn_yes = (Button) findViewById(R.id.yes);
        btn_no = (Button) findViewById(R.id.no);
        v_line = findViewById(R.id.v_line);
        titleTv = (TextView) findViewById(R.id.title);
        messageTv = (TextView) findViewById(R.id.message);
        // A null field leaves the text that the layout already defines.
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }

        if (confimStr != null) {
            btn_yes.setText(confimStr);
        }

        if (cancelStr != null) {
            btn_no.setText(cancelStr);
        }

        // Confirm-only mode hides the cancel button and the divider next to it, so the confirm
        // button stands alone.
        if (mConfirmOnly) {
            btn_no.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called before dismiss, while the dialog is still showing.
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.confirm();
                }
                dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.cancel();
                }
                dismiss();
            }
        });
    }

}
