/*
 * Draws a progress bar as a rectangle filled from the left edge in the main tone colour, with its
 * width in proportion to a stored 0–100 value; setProgress clamps and stores that value and
 * invalidates so onDraw repaints.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zc.hsxy.R;

/**
 * 网页加载进度条：按进度（0-100）从左画一段主色条
 */
public class ColorProgressBar extends View {
    private final Paint mPaint = new Paint();
    private int mProgress;

    public ColorProgressBar(Context context) {
        this(context, null);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.color_main_tone));
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division keeps the fractional width, e.g. width 360 at progress 33 gives 118.8 px.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
