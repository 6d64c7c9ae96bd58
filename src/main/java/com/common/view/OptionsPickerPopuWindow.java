/*
 * Popup that lets the user pick one string from a JSONArray on a wheel, with submit and cancel
 * buttons. Submit reports the wheel's current index and item to the select listener, and cancel
 * calls the cancel listener. Both buttons then dismiss the popup. Every dismissal resets the
 * activity window's alpha to 1, which undoes any dimming the caller applied through
 * backgroundAlpha. If the array is null or empty, the constructor returns before building any
 * content, so the popup has no view or wheel.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OptionsPickerPopuWindow extends PopupWindow implements
        View.OnClickListener {
    /**
     * backgroundAlpha casts this context to Activity, so dimming takes effect only when an
     * Activity is passed.
     */
    private Context mContext;
    /*
     * 滚动选择器
     */
    private CustomWheelView wheelview;
    private View btnSubmit, btnCancel;
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";
    private OnOptionsSelectListener optionsSelectListener;
    private OnOptionsCancelListener optionsCancelListener;
    private View rootView;//根View


    public OptionsPickerPopuWindow(Context context, JSONArray jsonArray) {
        super(context);
        mContext = context;
        // Returning here skips setContentView and initialView, which leaves rootView and wheelview
        // null.
        if (jsonArray == null || jsonArray.length() == 0)
            return;
        List<String> options = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optString turns each array element into a string, whatever its JSON type.
            options.add(jsonArray.optString(i));
        }

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        rootView = mLayoutInflater.inflate(R.layout.options_picker_view, null);
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Along with outside-touchable and focusable, the background drawable lets taps outside
        // the popup dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupwindow_animation_store_car);
        initialView(options);
    }

    private void initialView(List<String> items) {
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        // The tags let the one shared onClick tell the two buttons apart.
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        wheelview = (CustomWheelView) rootView
                .findViewById(R.id.custom_wheelview);
        wheelview.setOffset(1);
        wheelview.setItems(items);

        wheelview.setOnWheelViewListener(new CustomWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {

            }
        });
    }

    /**
     * Because outside taps also go through dismiss, the alpha is restored on every way the popup
     * closes.
     */
    public void dismiss() {
        super.dismiss();
        backgroundAlpha(1f);
    }

    /*
     * 设置屏幕背景透明效果
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the window alpha and adds FLAG_DIM_BEHIND: for example, 0.5f dims the screen and 1f
        // restores it. A context that is not an Activity fails the cast, and the catch only prints
        // the stack trace.
        try {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = bgAlpha;
            ((Activity) mContext).getWindow().setAttributes(lp);
            ((Activity) mContext).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Any view whose tag is not the cancel tag is handled as the submit button.
        if (tag.equals(TAG_CANCEL)) {
            if (optionsCancelListener != null) {
                optionsCancelListener.onOptionsCancel();
            }
            dismiss();
        } else {// 确定按钮
            if (optionsSelectListener != null) {
                // The index and item are read from the wheel at the moment of the click.
                optionsSelectListener.onOptionsSelect(wheelview.getSeletedIndex(), wheelview.getSeletedItem());
            }
            dismiss();
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void setOnOptionsCancelListener(OnOptionsCancelListener optionsCancelListener) {
        this.optionsCancelListener = optionsCancelListener;
    }

    public interface OnOptionsSelectListener {
        public void onOptionsSelect(int index, String item);
    }

    public interface OnOptionsCancelListener {
        public void onOptionsCancel();
    }
}
