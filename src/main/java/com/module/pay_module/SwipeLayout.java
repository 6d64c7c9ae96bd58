/*
 * Row layout that slides to reveal a side view. The content fills the row and the right view is
 * laid out just past the right edge, so scrolling the layout left by up to the right view's width
 * brings it in. Touches are taken from children only after a mostly horizontal drag beyond the
 * touch slop, and are then followed move by move. On release a Scroller animates the row to fully
 * open or fully closed through computeScroll.
 */
package com.module.pay_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑删除的一行：内容view占满整行，右侧view(如删除按钮)放在行外右边，
 * 向左滑动时露出右侧view，松手后按滑过的距离展开或收回。
 */
public class SwipeLayout extends FrameLayout {

    private View mContentView;
    private View mRightView;
    private final Scroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * Finger x at the previous move, used for step-by-step scrolling, while mDownX stays fixed to
     * measure the whole drag.
     */
    private float mLastX;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        if (mContentView != null) {
            removeView(mContentView);
        }
        mContentView = view;
        // Index 0 keeps the content beneath the right view in drawing order.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRightView(View view) {
        if (mRightView != null) {
            removeView(mRightView);
        }
        mRightView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public View getRightView() {
        return mRightView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (mContentView != null) {
            mContentView.layout(0, 0, width, height);
        }
        if (mRightView != null) {
            // Positions from x = width onward lie outside the row, so the right view stays hidden
            // until scrollX grows. Its width comes from the FrameLayout measure pass.
            mRightView.layout(width, 0, width + mRightView.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRightView == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A new touch stops any settle animation, so the row stays where the finger caught
                // it.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Example with a touch slop of 8: a move of 12 px sideways and 5 px down is
                // intercepted, while 12 px sideways and 20 px down is not, which leaves vertical
                // drags to the parent list.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // Resetting here makes the first move in onTouchEvent scroll from the
                    // intercept point instead of jumping by the slop distance.
                    mLastX = ev.getX();
                    // Keeps an enclosing list from taking the rest of the gesture as a vertical
                    // scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRightView == null) {
            return super.onTouchEvent(ev);
        }
        // Before the first layout this width is 0, which clamps every scroll to 0.
        int maxScroll = mRightView.getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // Claiming the down event makes later moves come to this method when no child
                // consumed the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX: with a last x of 300 and a current x of
                // 280, scrollX grows by 20.
                int scrollX = getScrollX() + (int) (mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(maxScroll, scrollX)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑过一半则展开，否则收回
                int target = getScrollX() > maxScroll / 2 ? maxScroll : 0;
                // Example with a right view 200 wide: released at 120, which is over 100, the
                // scroller runs by 80 to 200; released at 90, it runs by -90 to 0.
                mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
                // Triggers a draw, and the draw calls computeScroll to start stepping the
                // animation.
                invalidate();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Requests another frame while the scroller is still running; once the scroller
            // finishes, the loop stops.
            postInvalidate();
        }
    }
}
