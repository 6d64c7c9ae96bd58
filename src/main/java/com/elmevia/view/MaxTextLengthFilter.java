/*
 * Caps the text length of an input field: inserted text is cut to the room that is left, and a
 * toast formatted with the limit appears whenever anything is cut.
 */
package com.elmevia.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * 限制输入字数：超出的部分截掉，并提示 getString(msgResId, max)
 */
public class MaxTextLengthFilter implements InputFilter {
    private Context mContext;
    private int mMsgResId;
    private int mMaxLength;

    public MaxTextLengthFilter(Context context, int msgResId, int max) {
        mContext = context;
        mMsgResId = msgResId;
        mMaxLength = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 去掉被替换的部分后还能放下的字数
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        if (keep < end - start) {
            Toast.makeText(mContext, mContext.getString(mMsgResId, mMaxLength), Toast.LENGTH_SHORT).show();
        }
        // An empty string rejects the insertion entirely. Returning null tells the framework to
        // accept the source unchanged.
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        }
        return source.subSequence(start, start + keep);
    }
}
