/*
 * ScrollView that forwards every change of scroll position to one optional listener after the
 * normal scroll handling runs, reporting the new and old x and y offsets. Setting a listener
 * replaces the previous one, and passing null stops the forwarding.
 */
package com.module.store_module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能把滚动位置告诉外面的 ScrollView(团购详情用它让顶栏随滚动渐显)。
 */
public class StickyScrollView extends ScrollView {

    private OnScrollChangedListener mOnScrollListener;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first, so the view's own scroll handling is complete before the
        // listener is told.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(x, y, oldX, oldY);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }
}
