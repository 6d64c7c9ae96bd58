/*
 * Input bar that combines a text field with an optional photo button; it builds its children from
 * a layout and passes photo taps on to a listener. initView sets the hint for the use case and
 * hides the photo button, so a caller that wants the button must call setPhotoView(true) after
 * initView. The text itself is read through getEditView, and resetCustomEditview clears it and
 * hides the keyboard after a send.
 */
package com.module.user_module.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zc.hsxy.R;

/**
 * 聊天/意见反馈的输入栏：图片按钮、输入框、发送(布局里 onSendClick 交给所在的Activity)
 */
public class CustomCommentView extends LinearLayout {

    private EditText mEditText;
    private View mPhotoView;
    private OnPhotoViewListener mOnPhotoViewListener;

    public CustomCommentView(Context context) {
        this(context, null);
    }

    public CustomCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical so the inflated layout stacks as one block inside this view.
        setOrientation(VERTICAL);
        // Passing this as the parent attaches the inflated children to this view, so the
        // findViewById calls below search them.
        inflate(context, R.layout.view_custom_comment, this);
        mEditText = (EditText) findViewById(R.id.edittext_custom_comment);
        mPhotoView = findViewById(R.id.btn_custom_comment_photo);
        mPhotoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set, because the listener is optional.
                if (mOnPhotoViewListener != null) {
                    mOnPhotoViewListener.onPhotoView(v);
                }
            }
        });
    }

    /**
     * @param source 1 意见反馈，2 好友聊天
     */
    public void initView(Activity activity, int source) {
        // Only source 1 picks the feedback hint; 2 or any other value gets the chat hint.
        mEditText.setHint(source == 1 ? R.string.feedback_please_input : R.string.chat_please_input);
        // The photo button starts hidden on every initView call, whatever its state before.
        setPhotoView(false);
    }

    public void setOnPhotoViewListener(OnPhotoViewListener listener) {
        mOnPhotoViewListener = listener;
    }

    public void setPhotoView(boolean isShow) {
        mPhotoView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public EditText getEditView() {
        return mEditText;
    }

    /**
     * 清空输入、收起键盘
     */
    public void resetCustomEditview(Activity activity) {
        // Clearing the text before hiding the keyboard leaves the field empty for the next
        // message.
        mEditText.setText("");
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the field's window token, so the view must be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public interface OnPhotoViewListener {
        void onPhotoView(View view);
    }
}
