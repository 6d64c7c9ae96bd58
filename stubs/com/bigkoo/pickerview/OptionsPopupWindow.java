/*
 * Builds the popup in code from platform widgets: a LinearLayout holding a button bar above a
 * NumberPicker. mSelected is cleared on each show and set only by 确定 when options are present, so
 * the dismiss listener can tell a choice from a cancel.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.bigkoo.pickerview.lib.DensityUtil;

import java.util.List;

/**
 * Stand-in for the picker library's OptionsPopupWindow (a small working replacement): a popup
 * with a bar of 取消/确定 over a wheel column of the options given to setPicker. 确定 answers
 * onOptionsSelect with the chosen index (the second and third indexes are 0, as there is one
 * column); 取消, or closing the popup without choosing, answers onOptionsCancel. With no options
 * there is nothing to choose, so 确定 closes as 取消 does.
 */
public class OptionsPopupWindow {
    private final PopupWindow mPopupWindow;
    private final NumberPicker mPicker;
    private List<String> mOptions;
    private OnOptionsSelectListener mSelectListener;
    private OnOptionsCancelListener mCancelListener;
    private boolean mSelected;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public interface OnOptionsCancelListener {
        void onOptionsCancel();
    }

    public OptionsPopupWindow(Context context) {
        mPopupWindow = new PopupWindow(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#F0F0F0"));
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setText("确定");
        View space = new View(context);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPicker = new NumberPicker(context);
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mPicker.setWrapSelectorWheel(false);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 180));
        pickerParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(mPicker, pickerParams);

        mPopupWindow.setContentView(root);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptions != null && !mOptions.isEmpty()) {
                    mSelected = true;
                    if (mSelectListener != null) {
                        mSelectListener.onOptionsSelect(mPicker.getValue(), 0, 0);
                    }
                }
                dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mSelected && mCancelListener != null) {
                    mCancelListener.onOptionsCancel();
                }
            }
        });
    }

    public void setPicker(List<String> options) {
        mOptions = options;
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        if (options == null || options.isEmpty()) {
            mPicker.setMaxValue(0);
            mPicker.setDisplayedValues(new String[]{""});
        } else {
            mPicker.setMaxValue(options.size() - 1);
            mPicker.setDisplayedValues(options.toArray(new String[options.size()]));
        }
    }

    public void setSelectOptions(int option1) {
        mPicker.setValue(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnOptionsCancelListener(OnOptionsCancelListener listener) {
        mCancelListener = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mSelected = false;
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
