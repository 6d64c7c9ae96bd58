/*
 * Measures text with StaticLayout, using the view's own paint and line spacing at the width given
 * to initWidth. When the text needs more lines than the limit, show makes the view its own click
 * listener and toggles between two forms: a truncated form ending in an ellipsis and the open
 * label, and the full text followed by the close label. In both forms only the label is tinted.
 * setCloseText always starts in the truncated form.
 */
package com.module.alumni_module.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 可展开的文本：按 initWidth 给的宽度排版，超过 setMaxLines 的行数时只显示前几行，末尾为"…展开"，
 * 点击后显示全文，末尾为"收起"。
 */
public class ExpandTextView extends TextView implements View.OnClickListener {

    private int mWidth;
    /**
     * With this default nothing is ever truncated.
     */
    private int mMaxLines = Integer.MAX_VALUE;
    private String mText = "";
    private boolean mExpanded;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 文本可用的宽度(px)
     */
    public void initWidth(int width) {
        // Must be set before setCloseText. At 0 or below, show only displays the plain text.
        mWidth = width;
    }

    /**
     * 收起时显示的行数；行数由本控件自己截取，不交给 TextView
     */
    @Override
    public void setMaxLines(int maxLines) {
        // TextView's own line limit is left unchanged, so truncation comes only from show.
        mMaxLines = maxLines;
    }

    /**
     * 设置文本，以收起的状态显示
     */
    public void setCloseText(String text) {
        mText = text == null ? "" : text;
        mExpanded = false;
        show();
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        show();
    }

    private void show() {
        // Text that fits, or a missing width, is shown plainly with no label.
        if (mWidth <= 0 || lineCount(mText) <= mMaxLines) {
            setText(mText);
            return;
        }
        setOnClickListener(this);
        if (mExpanded) {
            // Two spaces separate the full text from the close label.
            setText(withToggle(mText + "  ", R.string.expand_text_close));
            return;
        }
        String open = getContext().getString(R.string.expand_text_open);
        String shown = mText.substring(0, layout(mText).getLineEnd(mMaxLines - 1));
        while (shown.length() > 0 && lineCount(shown + "…" + open) > mMaxLines) {
            shown = shown.substring(0, shown.length() - 1);
        }
        setText(withToggle(shown + "…", R.string.expand_text_open));
    }

    /**
     * The color span covers only the appended label, from text.length() to the end.
     */
    private CharSequence withToggle(String text, int toggleRes) {
        SpannableString span = new SpannableString(text + getContext().getString(toggleRes));
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_main_tone)),
                text.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private int lineCount(String text) {
        return layout(text).getLineCount();
    }

    /**
     * A new layout is built on every call, so the trimming loop in show lays the text out once per
     * removed character.
     */
    private StaticLayout layout(String text) {
        return new StaticLayout(text, getPaint(), mWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
