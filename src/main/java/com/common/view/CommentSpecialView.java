/*
 * Builds a comment input bar by inflating a layout into itself, then switches between the soft
 * keyboard and an emoji panel below the input. Panel visibility is the only state behind
 * isEmojiShow. The EmojiFragment is created the first time the panel is shown and bound to the
 * same EditText. The host context must be a FragmentActivity, because the emoji toggle casts it to
 * Activity and showEmoji casts it to FragmentActivity. resetCustomEditview clears the text,
 * restores the hint saved at construction and then notifies the optional reset listener.
 */
package com.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.widget.emoji.EmojiFragment;
import com.zc.hsxy.R;

/**
 * 评论输入栏：输入框、表情按钮、发送按钮，下方是表情面板（EmojiFragment）。
 * 发送按钮默认调用所在页面的 onSendClick(View)，setOnSendListener 可以替换它。
 */
public class CommentSpecialView extends LinearLayout {
    private EditText mEditText;
    private View mSendView;
    private View mEmojiPanel;
    private EmojiFragment mEmojiFragment;
    /**
     * Read from the inflated layout once, so resetCustomEditview can undo a hint changed through
     * setEditViewHint.
     */
    private CharSequence mDefaultHint;
    private OnResetViewListener mOnResetViewListener;

    public CommentSpecialView(Context context) {
        this(context, null);
    }

    public CommentSpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_comment_special, this);
        mEditText = (EditText) findViewById(R.id.edittext_comment_special);
        mSendView = findViewById(R.id.btn_comment_send);
        mEmojiPanel = findViewById(R.id.layout_comment_emoji);
        mDefaultHint = mEditText.getHint();
        findViewById(R.id.btn_comment_emoji).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the panel opens, and the panel is hidden before
                // the keyboard shows, so the two never take the space below the input at once.
                if (isEmojiShow()) {
                    mEmojiPanel.setVisibility(GONE);
                    showKeyBoard();
                } else {
                    hideKeyBoard((Activity) getContext());
                    showEmoji();
                }
            }
        });
    }

    private void showEmoji() {
        mEmojiPanel.setVisibility(VISIBLE);
        // The fragment is added only once; later calls only change the panel's visibility.
        if (mEmojiFragment == null) {
            mEmojiFragment = new EmojiFragment();
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_comment_emoji, mEmojiFragment).commitNow();
            // 表情页要在 Fragment 的界面建好之后才能绑定输入框
            mEmojiFragment.setEditTextHolder(mEditText);
        }
    }

    private void showKeyBoard() {
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as a soft request rather than forcing it.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public EditText getEditView() {
        return mEditText;
    }

    public boolean isEmojiShow() {
        return mEmojiPanel.getVisibility() == VISIBLE;
    }

    /**
     * 显示输入栏，输入框获得焦点并弹出键盘
     */
    public void requestFouce() {
        // Makes the whole bar visible and closes the emoji panel, so only the keyboard appears.
        setVisibility(VISIBLE);
        mEmojiPanel.setVisibility(GONE);
        showKeyBoard();
    }

    /**
     * 清空输入、恢复默认提示、收起表情和键盘
     */
    public void resetCustomEditview(Activity activity) {
        mEditText.setText("");
        mEditText.setHint(mDefaultHint);
        mEmojiPanel.setVisibility(GONE);
        hideKeyBoard(activity);
        if (mOnResetViewListener != null) {
            mOnResetViewListener.onResetView();
        }
    }

    public void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft input for the window that holds the EditText, whichever view has focus.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public void setEditViewHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setEditViewText(String text) {
        mEditText.setText(text);
        // Moves the cursor to the end, e.g. "abc" leaves the selection at 3.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void setOnSendListener(OnClickListener listener) {
        // Replaces any click listener already set on the send button.
        mSendView.setOnClickListener(listener);
    }

    public void setOnResetViewListener(OnResetViewListener listener) {
        mOnResetViewListener = listener;
    }

    public interface OnResetViewListener {
        void onResetView();
    }
}
