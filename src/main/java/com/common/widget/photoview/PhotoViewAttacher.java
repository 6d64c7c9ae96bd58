/*
 * Makes a plain ImageView zoomable by setting its image matrix to the product of a base matrix and
 * a user matrix. The base matrix fits the drawable, centered, into the padded view; the user
 * matrix holds pinch, drag and double-tap zoom. Touches go through both a scale detector and a
 * gesture detector, and every change to the user matrix passes through checkAndDisplayMatrix,
 * which clamps the image to the view edges and pushes the combined matrix to the view. update must
 * run after the drawable or the view size changes, and it discards any zoom. While the image is
 * not zoomed, the parent may intercept touches, so outer horizontal paging still works.
 */
package com.common.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 让 ImageView 可缩放：双指缩放、拖动、双击放大/还原，单击回调 OnViewTapListener，长按回调 OnLongClickListener。
 * 未放大时把横向滑动留给外层（如 ViewPager）。
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;
    private static final long ZOOM_DURATION = 200;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();// 居中适配
    private final Matrix mSuppMatrix = new Matrix();// 用户的缩放与拖动
    /**
     * Scratch matrix reused by getDrawMatrix; its contents are only valid until the next call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch buffer that getScale overwrites on each call.
     */
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setOnTouchListener(this);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The resulting scale is clamped to 1..3: at scale 2.5 with a pinch factor of 1.5
                // the target is 3, so the applied factor becomes 3 / 2.5 = 1.2.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep receiving the gesture, so it can
                // report taps, scrolls and long presses.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: below 2x it animates to 2x, and at or above 2x it animates
                // back to 1x, centered on the tapped point.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                mImageView.post(new AnimatedZoomRunnable(getScale(), target, e.getX(), e.getY()));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is skipped while a pinch is active, so the two gestures don't both move
                // the image.
                if (mScaleDetector.isInProgress()) {
                    return true;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // 拖到左右边缘后，交给外层继续滑动
                RectF rect = getDisplayRect();
                // The parent may take over when the image is unzoomed, when there is no drawable,
                // when dragging right with the left edge already at or inside the view, or when
                // dragging left with the right edge at or inside it.
                boolean atEdge = rect == null || getScale() <= MIN_SCALE
                        || (distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= mImageView.getWidth());
                ViewParent parent = mImageView.getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(!atEdge);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mLongClickListener != null) {
                    mLongClickListener.onLongClick(mImageView);
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // At the start of each touch, only a zoomed image keeps the parent from intercepting;
            // onScroll then updates this as edges are reached.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Every event is consumed, so taps and long presses reach callers only through the
        // listeners held here.
        return true;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only the user matrix's x scale is read, so the scale is relative to the fitted size: 1
        // means exactly fitted.
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * 图片或视图尺寸变化后：重新居中适配并还原缩放
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // Both matrices are reset, so any zoom or pan is lost. If the drawable has no intrinsic
        // size or the view is not laid out yet, the base stays identity.
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            // CENTER scales uniformly to fit: a 400x200 drawable in a 200x300 view is scaled by
            // 0.5 to 200x100 and offset 100 down.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        // Base comes first and user second, so the user's scale and translation act in view
        // coordinates on the already fitted image.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's own bounds through the combined matrix to get the image's current
        // on-screen rectangle; the shared mDisplayRect is returned.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 图片小于视图时居中，大于视图时不留白边
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            // The correction goes into the user matrix, so the base fit stays untouched.
            mSuppMatrix.postTranslate(edgeDelta(rect.left, rect.right, mImageView.getWidth()),
                    edgeDelta(rect.top, rect.bottom, mImageView.getHeight()));
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * For a 1000-wide view, an image spanning 100..700 gets (1000-600)/2-100 = 100 and is centered
     * at 200..800. One spanning 50..1250 gets -50, so its left edge meets the view. One spanning
     * -400..800 gets 200, so its right edge meets the view.
     */
    private static float edgeDelta(float start, float end, int viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - (end - start)) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    /**
     * Animates a double-tap zoom over ZOOM_DURATION ms, re-posting itself each frame until the
     * time fraction reaches 1.
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float mZoomStart, mZoomEnd, mFocalX, mFocalY;
        private final long mStartTime = System.currentTimeMillis();

        AnimatedZoomRunnable(float zoomStart, float zoomEnd, float focalX, float focalY) {
            mZoomStart = zoomStart;
            mZoomEnd = zoomEnd;
            mFocalX = focalX;
            mFocalY = focalY;
        }

        @Override
        public void run() {
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            // The target scale is interpolated linearly and divided by the current scale, so each
            // frame lands exactly on the interpolated value. Going from 1 to 2 with t = 0.5, the
            // target is 1.5; at a current scale of 1.2 the step factor is 1.25.
            float factor = (mZoomStart + t * (mZoomEnd - mZoomStart)) / getScale();
            mSuppMatrix.postScale(factor, factor, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            // The final run has t clamped to 1, so the zoom ends exactly on the target before
            // stopping.
            if (t < 1f) {
                SDK16.postOnAnimation(mImageView, this);
            }
        }
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
