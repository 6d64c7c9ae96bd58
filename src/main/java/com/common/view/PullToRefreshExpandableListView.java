/*
 * ExpandableListView with the shared pull header added as a non-selectable first header. Touches
 * go to the header first and, when a pull is released past the threshold, onRefresh calls the
 * listener; onRefreshComplete hides the header again, and the caller must call it after loading or
 * the header stays refreshing and ignores further pulls.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的 ExpandableListView。startRefresh 只显示刷新状态，onRefresh 才通知监听器。
 */
public class PullToRefreshExpandableListView extends ExpandableListView {
    private PullRefreshHeader mHeader;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshExpandableListView(Context context) {
        this(context, null);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new PullRefreshHeader(context);
        addHeaderView(mHeader.mView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void startRefresh() {
        mHeader.setRefreshing();
        // Scrolling to position 0 brings the now fully padded header into view.
        setSelection(0);
    }

    public void onRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        mHeader.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader.onTouchEvent(this, ev)) {
            onRefresh();
        }
        // The list still handles every event itself, so scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
