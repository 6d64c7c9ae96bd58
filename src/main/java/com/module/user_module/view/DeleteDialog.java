/*
 * Bottom sheet dialog with a delete item and a cancel item; the constructor docks the window at
 * the bottom at full width and routes both items to one click handler. The handler closes the
 * dialog only for delete and then reports the clicked view id to the optional listener, which
 * tells the two actions apart by that id.
 */
package com.module.user_module.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zc.hsxy.R;

/**
 * 删除确认对话框：删除(dialog_item1)、取消(dialog_item2)
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

    private OnItemSelectListener mOnItemSelectListener;

    public DeleteDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_delete);
        Window window = getWindow();
        // getWindow can be null, so placement is skipped rather than failing.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width with wrapped height makes the dialog a strip across the bottom of the
            // screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.dialog_item1).setOnClickListener(this);
        findViewById(R.id.dialog_item2).setOnClickListener(this);
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the delete item closes the dialog here; after a cancel tap the dialog stays open
        // unless the listener dismisses it.
        if (v.getId() == R.id.dialog_item1) {
            dismiss();
        }
        if (mOnItemSelectListener != null) {
            // The listener receives the view id of either item, for example dialog_item2 for
            // cancel, so it must compare ids to decide.
            mOnItemSelectListener.onItemClick(v.getId());
        }
    }

    public interface OnItemSelectListener {
        void onItemClick(int resId);
    }
}
