/*
 * Clickable text span for a user name: updateDrawState paints it in the normal or pressed colours
 * depending on the flag from setPressed, and onClick opens a profile screen for the id given to
 * setPressUserId. The span has no touch handling of its own, so whatever handles touches on the
 * text must set the pressed flag and get the text redrawn.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.common.http.DataLoader;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;

/**
 * 评论里可点的用户名：按下时换色加底色，点击打开该用户的主页（自己则打开我的账号）
 */
public class TouchableSpan extends ClickableSpan {
    private final Context mContext;
    private final int mNormalTextColor;
    private final int mPressedTextColor;
    private final int mPressedBackgroundColor;
    private boolean mPressed;
    private String mPressString;
    private String mPressUserId;

    public TouchableSpan(Context context, int normalTextColor, int pressedTextColor, int pressedBackgroundColor) {
        mContext = context;
        mNormalTextColor = normalTextColor;
        mPressedTextColor = pressedTextColor;
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    /** 可点的文字（用户名） */
    public void setPressString(String pressString) {
        mPressString = pressString;
    }

    public void setPressUserId(String userId) {
        mPressUserId = userId;
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mPressed ? mPressedTextColor : mNormalTextColor);
        // When not pressed the background is transparent, so only the pressed state shows a
        // highlight.
        ds.bgColor = mPressed ? mPressedBackgroundColor : Color.TRANSPARENT;
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // A null or empty user id leaves the span inert.
        if (TextUtils.isEmpty(mPressUserId)) {
            return;
        }
        Intent intent;
        // The id is compared case-insensitively with DataLoader's getHeaderUsetId; a match opens
        // MyAccountActivity with no extras, anything else opens PersonPageActivity with the id
        // under the "id" extra.
        if (mPressUserId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
            intent = new Intent(mContext, MyAccountActivity.class);
        } else {
            intent = new Intent(mContext, PersonPageActivity.class);
            intent.putExtra("id", mPressUserId);
        }
        mContext.startActivity(intent);
    }
}
