/*
 * Builds a paged RecyclerView fragment on BaseFragment. onCreate inflates view_refresh into
 * mMainLayout, which BaseFragment.onCreateView later returns, then runs initParams, initView and
 * initListener in that order. initView lets subclasses set a layout manager, a header and an empty
 * view before it installs the adapter from getAdapter. A refresh or load-more sets the page number
 * and passes a map with pageNo and pageSize to the abstract loadData.
 */
package com.common.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

import java.util.HashMap;

public abstract class PullRefreshFragment extends BaseFragment {

    protected SwipeRecyclerView swipeRecyclerView;
    protected MultiItemTypeAdapter mAdapter;
    LinearLayout llContainer;
    /**
     * Declared again here, so it hides BaseFragment.mPageNo; refresh and loadMore change only this
     * field.
     */
    protected int mPageNo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity was set in onAttach, and BaseFragment.onCreate has already registered the
        // receiver before the view is built.
        mMainLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.view_refresh, null);
        initParams();
        initView(mMainLayout);
        // Needs the mAdapter set by initView to be non-null.
        initListener();
    }

    /***
     * 加载更多
     */
    protected void addLoadMoreView() {
        swipeRecyclerView.addLoadMoreView();
    }

    protected void initListener() {
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {

                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                itemClick(view, holder, position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                itemLongClick(view, holder, position);
                // Always returns false, whatever the hook does.
                return false;
            }
        });
    }

    protected void initParams() {
    }

    /**
     * 设置对象一定要在setAdapter 之前调用
     */
    protected void initView(View mMainLayout) {
        // Both ids must exist in view_refresh; llContainer is package-private, so only classes in
        // this package can reach it.
        swipeRecyclerView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.swipeRecyclerView);
        llContainer = (LinearLayout) mMainLayout.findViewById(R.id.ll_container);
        // 设置布局管理器
        setLayoutManager();
        // 设置头部view
        View headerView = setHeaderView();
        if (headerView != null) {
            swipeRecyclerView.addHeaderView(headerView);
        }
        // 设置空数据view
        View emptyView = setEmptyView();
        if (emptyView != null) {
            swipeRecyclerView.setEmptyView(emptyView); //设置空数据view
        }
        mAdapter = getAdapter();
        swipeRecyclerView.setAdapter(mAdapter);
    }

    protected void noMoreData() {
        swipeRecyclerView.noMoreData();
    }

    protected void stopLoad() {
        swipeRecyclerView.stopLoad();
    }

    protected View setEmptyView() {
        return new ListEmptyView(getContext());
    }

    protected View setHeaderView() {
        return null;
    }


    protected void startRefresh() {
        swipeRecyclerView.setRefreshing(true);
    }

    protected void setLayoutManager() {

    }

    private void refresh() {
        mPageNo = 1;
        startTask();
    }

    private void loadMore() {
        // After a refresh sets the page to 1, two load-more events send pages 2 and 3.
        mPageNo = mPageNo + 1;
        startTask();
    }

    private void startTask() {
        // Each call builds a fresh map; the first load-more after a refresh passes pageNo 2 and
        // pageSize 20 from BaseFragment.PageSize.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNo", mPageNo);
        hashMap.put("pageSize", PageSize);
        loadData(hashMap);
    }

    protected abstract void loadData(HashMap<String, Object> map);

    /**
     * 此处实例化mAdapter
     */
    protected abstract MultiItemTypeAdapter getAdapter();

    protected abstract void itemClick(View view, RecyclerView.ViewHolder holder, int position);

    protected void itemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

}
