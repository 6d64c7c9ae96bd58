/*
 * ViewPager whose swiping stays off until setScrollable(true) is called. While it is off, the
 * pager neither intercepts nor handles touches, so the user cannot swipe between pages and touches
 * still reach the page contents.
 */
package com.module.tacherCenter_module.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class OnlineExamViewPager extends ViewPager {

    private boolean isScrollable = false;

    public OnlineExamViewPager(Context context) {
        super(context);
    }

    public OnlineExamViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollable() {
        return isScrollable;
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unhandled, so the pager does not scroll.
        if (!isScrollable) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isScrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }
}
