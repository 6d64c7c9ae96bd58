/*
 * An ImageView that hands all touch handling to a PhotoViewAttacher created in its constructor,
 * and re-syncs that attacher whenever the image or the view size changes. Every image setter and
 * onSizeChanged call update(), which resets the fit and zoom, so a newly set picture always starts
 * unzoomed.
 */
package com.common.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片（手势由 PhotoViewAttacher 处理）
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Long presses are routed to the attacher, because its touch listener consumes every event
        // and the view's own long-click handling never runs.
        mAttacher.setOnLongClickListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit is computed from the padded view size, so it must be redone here; before layout
        // the size is 0 and no fit is applied.
        update();
    }

    private void update() {
        // 父类构造时可能先设图片，此时还没有 attacher
        if (mAttacher != null) {
            mAttacher.update();
        }
    }
}
