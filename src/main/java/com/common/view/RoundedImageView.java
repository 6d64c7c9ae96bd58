/*
 * ImageView that clips its drawing to a rounded rectangle with the radius given to setRoundPx. The
 * clip is rebuilt on each draw from the current size, and a radius of 0 or less draws as a plain
 * ImageView.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 setRoundPx 的半径（像素）裁出圆角
 */
public class RoundedImageView extends ImageView {
    /**
     * Path and rectangle are reused across draws so onDraw allocates nothing.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private int mRoundPx;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundPx(int roundPx) {
        mRoundPx = roundPx;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRoundPx > 0) {
            mPath.reset();
            mRect.set(0, 0, getWidth(), getHeight());
            mPath.addRoundRect(mRect, mRoundPx, mRoundPx, Path.Direction.CW);
            // Clipping before super.onDraw makes the image follow the rounded corners; the
            // background, drawn before onDraw, is not clipped.
            canvas.clipPath(mPath);
        }
        super.onDraw(canvas);
    }
}
