/*
 * Makes a TextView take a touch only when it lands on a ClickableSpan. LocalLinkMovementMethod
 * maps the touch to a text offset, highlights the span on down and fires it on up, and sets the
 * view's mLinkHit flag. onTouchEvent clears the flag, lets super run the movement method, then
 * returns the flag, so touches on plain text return false and go to the parent. The movement
 * method is a shared instance that tracks one pressed span at a time.
 */
package com.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 含可点文字（如评论里的用户名）的 TextView：配合 LocalLinkMovementMethod，
 * 只在点到链接时消费触摸，点在别处时事件交给外层（如整行的点击）。
 */
public class ConsumeTextView extends TextView {
    /**
     * Package-private so the nested movement method can set it; only meaningful during one
     * onTouchEvent call.
     */
    boolean mLinkHit;

    public ConsumeTextView(Context context) {
        super(context);
    }

    public ConsumeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mLinkHit = false;
        boolean result = super.onTouchEvent(event);
        // With any other movement method, super's result is returned unchanged.
        if (getMovementMethod() instanceof LocalLinkMovementMethod) {
            return mLinkHit;
        }
        return result;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod sInstance;
        private TouchableSpan mPressedSpan;

        public static LocalLinkMovementMethod getInstance() {
            // Created lazily and not synchronized; all callers are on the UI thread.
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                // Converts view coordinates to layout coordinates, e.g. touch x 50 with total left
                // padding 16 and scrollX 0 gives 34.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Only spans that cover the touched offset are returned; when several overlap, the
                // first is used.
                ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Pressed state is cleared before onClick so the highlight does not stay
                        // after the click.
                        setPressed(widget, null);
                        links[0].onClick(widget);
                    } else {
                        // Selecting the span's range highlights the link text while the finger is
                        // down.
                        Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
                        setPressed(widget, links[0] instanceof TouchableSpan ? (TouchableSpan) links[0] : null);
                    }
                    if (widget instanceof ConsumeTextView) {
                        ((ConsumeTextView) widget).mLinkHit = true;
                    }
                    return true;
                }
            }
            // Moves, other actions and touches that miss every link all clear the highlight and
            // return false.
            setPressed(widget, null);
            Selection.removeSelection(buffer);
            return false;
        }

        /**
         * Unpresses the old span before pressing the new one, then invalidates so the colours
         * redraw.
         */
        private void setPressed(TextView widget, TouchableSpan span) {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
            }
            mPressedSpan = span;
            if (span != null) {
                span.setPressed(true);
            }
            widget.invalidate();
        }
    }
}
