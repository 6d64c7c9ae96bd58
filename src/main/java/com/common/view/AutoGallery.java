/*
 * Runs an auto-advancing carousel on top of Gallery. A Runnable reposts itself every mDuration ms
 * and moves one item right by faking a right D-pad key press, so each step animates like key
 * navigation. restart() cancels any pending run first, then reposts only when auto scroll is on,
 * more than one item is set and the view has a window token. Touch down pauses the loop, touch
 * up/cancel and attach resume it, and detach removes it so it never runs off-window.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 自动轮播的 Gallery：每隔 mDuration 毫秒翻到下一张，手指按住时暂停；一次滑动只翻一张。
 */
public class AutoGallery extends Gallery {
    /**
     * Set by the caller and only compared against 1 in restart(); values of 0 or 1 keep the loop
     * from starting.
     */
    private int mLength;
    private int mDuration = 4000;
    private boolean mAutoScroll = false;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            move(KeyEvent.KEYCODE_DPAD_RIGHT);
            // The task reposts itself, so one post keeps the loop alive until removeCallbacks
            // cancels it.
            postDelayed(this, mDuration);
        }
    };

    public AutoGallery(Context context) {
        super(context);
    }

    public AutoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 实际图片数，少于两张不轮播
     */
    public void setLength(int length) {
        mLength = length;
    }

    public void setDuration(int duration) {
        // Takes effect on the next post; a run already pending keeps its old delay.
        mDuration = duration;
    }

    public void setAutoScroll() {
        // There is no way to turn auto scroll off again, and if setLength runs after this call,
        // nothing is posted until the next attach or touch up.
        mAutoScroll = true;
        restart();
    }

    private void restart() {
        removeCallbacks(mScrollTask);
        if (mAutoScroll && mLength > 1 && getWindowToken() != null) {
            postDelayed(mScrollTask, mDuration);
        }
    }

    /** 带动画地翻到左边或右边一张 */
    private void move(int keyCode) {
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Positive velocityX means the finger moved right, which reveals the item on the left;
        // returning true without calling super skips Gallery's own fling, so a swipe moves exactly
        // one item.
        move(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mScrollTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restart();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
