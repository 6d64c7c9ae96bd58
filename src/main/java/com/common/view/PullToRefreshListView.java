/*
 * ListView with a pull-down header for refresh and a footer for loading the next page. Touches
 * feed the shared header, which reports a released pull; scroll callbacks and footer clicks both
 * go through loadMore, whose guards allow one load at a time. complete() ends either operation and
 * must be called after each refresh or page load, since until then the header blocks new pulls and
 * mLoadingMore blocks new pages.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 下拉刷新的头部是列表的第一个头部，所以条目点击的位置要减去它（数据从位置 1 开始）。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private PullRefreshHeader mHeader;
    private View mFooterContent;
    private View mFooterProgress;
    private TextView mFooterText;
    private OnRefreshListener mOnRefreshListener;
    private OnRemoreListener mOnRemoreListener;
    private boolean mRemoreable = false;
    /**
     * True from loadMore until complete(); stops onScroll, which fires repeatedly at the bottom,
     * from asking for the same page again.
     */
    private boolean mLoadingMore = false;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = new PullRefreshHeader(context);
        // Passing isSelectable false keeps the header from being clicked or focused as a row.
        addHeaderView(mHeader.mView, null, false);

        View footer = LayoutInflater.from(context).inflate(R.layout.view_pulltorefresh_footer, null);
        mFooterContent = footer.findViewById(R.id.pulltorefresh_footer_content);
        mFooterProgress = footer.findViewById(R.id.pulltorefresh_footer_progress);
        mFooterText = (TextView) footer.findViewById(R.id.pulltorefresh_footer_text);
        // Tapping the footer is a second way to request the next page, subject to the same guards
        // as scrolling.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footer, null, false);
        updateFooter();
        // The list listens to its own scrolling; setting another scroll listener replaces this one
        // and stops automatic loading.
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRemoreListener(OnRemoreListener listener) {
        mOnRemoreListener = listener;
    }

    /**
     * 是否还能加载更多：true 时列表底部显示"更多"，滑到底部即加载下一页
     */
    public void setRemoreable(boolean remoreable) {
        mRemoreable = remoreable;
        updateFooter();
    }

    /**
     * 显示刷新状态并开始刷新
     */
    public void startRefresh() {
        mHeader.setRefreshing();
        // Unlike the expandable list, this variant also calls the refresh listener right away.
        setSelection(0);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * 刷新或加载更多结束
     */
    public void complete() {
        mHeader.reset();
        mLoadingMore = false;
        updateFooter();
    }

    public void onRefreshComplete() {
        complete();
    }

    private void loadMore() {
        // No page is requested while load-more is off, while a page is already loading, during a
        // refresh, or with no listener.
        if (!mRemoreable || mLoadingMore || mHeader.isRefreshing() || mOnRemoreListener == null) {
            return;
        }
        mLoadingMore = true;
        updateFooter();
        mOnRemoreListener.onRemore();
    }

    private void updateFooter() {
        mFooterContent.setVisibility(mRemoreable ? VISIBLE : GONE);
        mFooterProgress.setVisibility(mLoadingMore ? VISIBLE : GONE);
        // While loading, the footer shows the progress indicator and the loading text; otherwise
        // only the "more" text.
        mFooterText.setText(mLoadingMore ? R.string.pulltorefresh_loading : R.string.more);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader.onTouchEvent(this, ev) && mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 有数据且最后一行（尾部）露出时加载下一页
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnRemoreListener {
        void onRemore();
    }
}
