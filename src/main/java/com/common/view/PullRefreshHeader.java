/*
 * Tracks a pull gesture on a list and drives the shared refresh header through DONE, PULL, RELEASE
 * and REFRESHING. The owning list feeds every touch event to onTouchEvent and starts its own
 * refresh when that returns true; reset and setRefreshing are called from outside to end or force
 * the refreshing state. The header is hidden by a top padding of minus its own height and revealed
 * by shrinking that padding.
 */
package com.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 下拉刷新列表的头部（PullToRefreshListView 与 PullToRefreshExpandableListView 共用）：
 * 列表在顶部时下拉露出头部，拉过头部高度后松手即进入刷新状态。
 */
class PullRefreshHeader {
    private static final int DONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    /**
     * Package-visible so the owning list can add it as its header view.
     */
    final View mView;
    private final View mProgress;
    private final TextView mText;
    /**
     * Header height in pixels; it is both the hidden offset and the pull distance needed to reach
     * RELEASE.
     */
    private final int mHeight;
    private int mState = DONE;
    /**
     * Y of the touch where the pull started; -1 means no pull is being tracked.
     */
    private float mStartY = -1;

    PullRefreshHeader(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.view_pulltorefresh_header, null);
        mProgress = mView.findViewById(R.id.pulltorefresh_progress);
        mText = (TextView) mView.findViewById(R.id.pulltorefresh_text);
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.pulltorefresh_header_height);
        reset();
    }

    boolean isRefreshing() {
        return mState == REFRESHING;
    }

    void setRefreshing() {
        mState = REFRESHING;
        mView.setPadding(0, 0, 0, 0);
        mProgress.setVisibility(View.VISIBLE);
        mText.setText(R.string.pulltorefresh_refreshing);
    }

    void reset() {
        mState = DONE;
        mStartY = -1;
        mView.setPadding(0, -mHeight, 0, 0);
        mProgress.setVisibility(View.GONE);
        mText.setText(R.string.pulltorefresh_pull);
    }

    /**
     * 跟随手指拉出头部；返回 true 表示松手时已拉够距离，应开始刷新
     */
    boolean onTouchEvent(ListView list, MotionEvent ev) {
        // While refreshing, gestures are ignored here and only scroll the list.
        if (mState == REFRESHING) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can only start with the first row visible; otherwise tracking waits until
                // the list reaches the top.
                mStartY = list.getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Lets a drag that began mid-list turn into a pull once the list has scrolled to
                // the top.
                if (mStartY < 0 && list.getFirstVisiblePosition() == 0) {
                    mStartY = ev.getY();
                }
                if (mStartY >= 0) {
                    // Halving the finger travel makes the header move slower than the finger: with
                    // a 100px header, a 150px drag gives dy 75, padding -25 and PULL, while 220px
                    // gives dy 110, padding 10 and RELEASE.
                    int dy = (int) ((ev.getY() - mStartY) / 2);
                    if (dy > 0) {
                        mView.setPadding(0, dy - mHeight, 0, 0);
                        mState = dy >= mHeight ? RELEASE : PULL;
                        mText.setText(mState == RELEASE ? R.string.pulltorefresh_release : R.string.pulltorefresh_pull);
                    } else if (mState != DONE) {
                        reset();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a release past the threshold starts a refresh; a shorter pull or a cancel
                // snaps the header back.
                if (mState == RELEASE) {
                    setRefreshing();
                    return true;
                }
                reset();
                break;
        }
        return false;
    }
}
