/*
 * Combines pull-to-refresh with a RecyclerView whose real adapter is wrapped, so header views, an
 * optional empty view and a load-more footer share one list. A refresh starts from the swipe
 * gesture or setRefreshing(true) and goes to OnLoadListener.onRefresh. Scrolling to the bottom
 * calls onLoadMore, guarded so only one load runs at a time. The caller must call stopLoad when
 * either request finishes, or the loading flag stays set and no further load starts; noMoreData
 * marks the last page. Any change in the wrapped adapter refreshes the whole wrapper, so positions
 * are always recomputed from scratch.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载的列表：SwipeRefreshLayout 里放一个 RecyclerView，
 * 列表的适配器外面再包一层，依次放头部、（无数据时的）空视图、数据条目和加载更多的尾部。
 * 条目点击的位置因此包含头部的个数。
 */
public class SwipeRecyclerView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Headers take TYPE_HEADER plus their index, one type per header, so they stay below
     * TYPE_EMPTY for fewer than 10000 headers. The wrapped adapter's own view types must avoid all
     * these values.
     */
    private static final int TYPE_HEADER = -10000;
    private static final int TYPE_EMPTY = -20000;
    private static final int TYPE_FOOTER = -20001;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private final WrapAdapter mWrapAdapter = new WrapAdapter();
    private final List<View> mHeaderViews = new ArrayList<>();
    private View mEmptyView;
    private LoadMoreView mLoadMoreView;
    private OnLoadListener mOnLoadListener;

    private boolean mLoadMoreEnabled = false;
    /**
     * Reset to true on each refresh and set to false by noMoreData; while false, reaching the
     * bottom starts no load.
     */
    private boolean mHasMore = true;
    /**
     * True from the start of a load-more until stopLoad, so onLoadMore fires only once per page.
     */
    private boolean mLoading = false;
    /** 第一次加载结束前不显示空视图 */
    private boolean mLoaded = false;
    /**
     * 0 loads automatically at the bottom; 1 uses a footer button instead, and the scroll listener
     * never loads.
     */
    private int mStyle = 0;

    /**
     * Every change in the wrapped adapter, even to a single item, becomes a full data change,
     * because wrapper positions are shifted by the header count and the empty view may appear or
     * vanish.
     */
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapAdapter.notifyDataSetChanged();
        }
    };

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(R.color.color_main_tone);
        // The RecyclerView is subclassed so that any grid layout manager set later, including one
        // set through getRecyclerView, also gets the full-row span rule.
        mRecyclerView = new RecyclerView(context) {
            @Override
            public void setLayoutManager(LayoutManager layout) {
                // 网格布局时头部、空视图和尾部占满一行
                if (layout instanceof GridLayoutManager) {
                    final GridLayoutManager grid = (GridLayoutManager) layout;
                    grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Data items take one column; headers, the empty view and the footer
                            // take the whole row, for example all 3 columns of a 3-span grid.
                            return mWrapAdapter.isDataPosition(position) ? 1 : grid.getSpanCount();
                        }
                    });
                }
                super.setLayoutManager(layout);
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The wrapper is installed once; callers swap the inner adapter through setAdapter rather
        // than replacing the RecyclerView's adapter.
        mRecyclerView.setAdapter(mWrapAdapter);
        addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnRefreshListener(this);

        // No load starts when load-more is off, a load or refresh is already running, there is no
        // more data, the style is the button, there is no listener, or the list is empty.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滑到底部（或内容不满一屏）时加载下一页；"更多"样式由尾部按钮代替自动加载
                if (!mLoadMoreEnabled || !mHasMore || mLoading || isRefreshing() || mStyle == 1
                        || mOnLoadListener == null || mAdapter == null || mAdapter.getItemCount() == 0) {
                    return;
                }
                // canScrollVertically(1) is false at the bottom and also when the content doesn't
                // fill the screen, so a short page also triggers the next load.
                if (!recyclerView.canScrollVertically(1)) {
                    mLoading = true;
                    mLoadMoreView.setStatus(LoadMoreView.loading);
                    mOnLoadListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Detaches from the previous adapter, so its later changes no longer refresh this list.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mObserver);
        }
        mWrapAdapter.notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        // Each header gets its own full-width container, and headers show in the order they were
        // added.
        mHeaderViews.add(wrap(view));
        mWrapAdapter.notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        // The empty view shows only after the first stopLoad and only while the inner adapter is
        // empty or absent; it then replaces the data rows.
        mEmptyView = wrap(view);
        mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * 打开上拉加载，列表底部加上加载更多的尾部
     */
    public void addLoadMoreView() {
        // The footer is reused across calls, so calling this twice keeps one footer and its
        // current status.
        if (mLoadMoreView == null) {
            mLoadMoreView = new LoadMoreView(getContext());
            mLoadMoreView.setStyle(mStyle);
            mLoadMoreView.setStatus(LoadMoreView.normal);
        }
        mLoadMoreEnabled = true;
        mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * 1："更多"按钮样式，尾部显示"查看更多"，不自动加载
     */
    public void setStyle(int style) {
        mStyle = style;
        if (mLoadMoreView != null) {
            mLoadMoreView.setStyle(style);
            // The status is re-applied so the footer matches the current has-more state under the
            // new style.
            mLoadMoreView.setStatus(mHasMore ? LoadMoreView.normal : LoadMoreView.loadFinish);
        }
    }

    public void setMoreListener(LoadMoreView.onMoreClickListener listener) {
        // Setting a button listener also turns load-more on.
        if (mLoadMoreView == null) {
            addLoadMoreView();
        }
        mLoadMoreView.setListener(listener);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * true 时显示刷新圈并开始刷新
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        // SwipeRefreshLayout does not notify its refresh listener when setRefreshing is called
        // from code, so onRefresh is called here; false only hides the spinner.
        super.setRefreshing(refreshing);
        if (refreshing) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads from the first page, so paging state is reset before the listener
        // runs.
        mHasMore = true;
        mLoading = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setStatus(LoadMoreView.normal);
        }
        if (mOnLoadListener != null) {
            mOnLoadListener.onRefresh();
        }
    }

    /**
     * 一次刷新或加载结束
     */
    public void stopLoad() {
        super.setRefreshing(false);
        mLoading = false;
        // Records that a load has finished at least once, which from now on allows the empty view
        // to show.
        mLoaded = true;
        if (mLoadMoreView != null) {
            mLoadMoreView.setStatus(mHasMore ? LoadMoreView.normal : LoadMoreView.loadFinish);
        }
        // A full refresh lets the empty view appear or disappear now that mLoaded may have
        // changed.
        mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * 没有更多数据：不再上拉加载，尾部显示到底了
     */
    public void noMoreData() {
        // mHasMore stays false until the next refresh, so stopLoad also keeps the footer in its
        // finished state.
        mHasMore = false;
        mLoading = false;
        if (mLoadMoreView != null) {
            mLoadMoreView.setStatus(LoadMoreView.loadFinish);
        }
    }

    /** 头部等视图放进一个包裹内容的容器，视图自身 GONE 时这一行高度为 0 */
    private View wrap(View view) {
        FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int dataCount() {
            return mAdapter == null ? 0 : mAdapter.getItemCount();
        }

        private boolean showEmpty() {
            // Until the first stopLoad the empty view stays hidden, so an initially empty list
            // shows only headers and the footer.
            return mEmptyView != null && mLoaded && dataCount() == 0;
        }

        boolean isDataPosition(int position) {
            int p = position - mHeaderViews.size();
            // Returns false for every position while the empty view is shown, including the one
            // right after the headers.
            return !showEmpty() && p >= 0 && p < dataCount();
        }

        @Override
        public int getItemCount() {
            // With 2 headers, 5 items and load-more on there are 2 + 5 + 1 = 8 rows. With no items
            // after loading and an empty view set, there are 2 + 1 + 1 = 4.
            return mHeaderViews.size() + (showEmpty() ? 1 : dataCount()) + (mLoadMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                // Header 0 is -10000, header 1 is -9999 and so on, so each header view gets its
                // own type and its own holder.
                return TYPE_HEADER + position;
            }
            int p = position - mHeaderViews.size();
            if (showEmpty()) {
                // While the empty view is shown, the only row after it is the footer.
                return p == 0 ? TYPE_EMPTY : TYPE_FOOTER;
            }
            // Positions past the data are the footer; inner positions are shifted back by the
            // header count before the inner adapter is asked.
            return p < dataCount() ? mAdapter.getItemViewType(p) : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // These rows reuse the stored view instances rather than inflating new ones.
            if (viewType == TYPE_EMPTY) {
                view = mEmptyView;
            } else if (viewType == TYPE_FOOTER) {
                view = wrapFooter();
            } else if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
                // A type inside the header range maps back to the header at that index.
                view = mHeaderViews.get(viewType - TYPE_HEADER);
            } else {
                // Every other type belongs to the inner adapter, which creates its own holders.
                return mAdapter.onCreateViewHolder(parent, viewType);
            }
            // A bare holder for the wrapper's own rows; nothing is ever bound to it.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        private View wrapFooter() {
            // The footer container is built on first use, and afterwards the load-more view's
            // existing parent is returned, so the view is never added to two containers.
            if (mLoadMoreView.getParent() == null) {
                return wrap(mLoadMoreView);
            }
            return (View) mLoadMoreView.getParent();
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only data rows are bound, with the position shifted back by the header count: with 2
            // headers, row 5 binds inner item 3.
            if (isDataPosition(position)) {
                mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
            }
        }
    }
}
