/*
 * Builds a paged RecyclerView screen under the navbar. onCreate appends activity_refresh_pull,
 * then runs initParams, loadView, initListener and startRefresh in that order. loadView adds the
 * optional header and empty views and installs the adapter from getAdapter, and initListener then
 * needs that adapter. A refresh resets pageNo to 1 and a load-more increments it; each then calls
 * loadData, which reads the current pageNo.
 */
package com.common.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PullRefreshActivity extends NavbarActivity {
    protected LinearLayout llContainer;
    protected SwipeRecyclerView refreshView;
    protected MultiItemTypeAdapter mAdapter;
    /**
     * Stays 0 until the first refresh sets it to 1; after a refresh and two load-more events it is
     * 3.
     */
    protected int pageNo = 0;
    protected int pageSize = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_pull);
        initParams();
        loadView();
        initListener();
        startRefresh();
    }


    protected void loadView() {
        refreshView = (SwipeRecyclerView) findViewById(R.id.refresh_view_id);
        // 设置头部view
        View headerView = setHeaderView();
        if (headerView != null) {
            refreshView.addHeaderView(headerView);
        }
        // 设置空数据view
        View emptyView = setEmptyView();
        if (emptyView != null) {
            refreshView.setEmptyView(emptyView);
        }
        // getAdapter must return a non-null adapter, since initListener sets its click listener.
        mAdapter = getAdapter();
        refreshView.setAdapter(mAdapter);
    }


    protected void initParams() {

    }

    protected void initListener() {
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                loadData();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                itemClick(view, holder, position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Always returns false, whatever the hook does.
                itemLongClick(view, holder, position);
                return false;
            }
        });
    }

    protected View setHeaderView() {
        return null;
    }

    /**
     * The default empty view is a ListEmptyView; returning null leaves the empty view unset.
     */
    protected View setEmptyView() {
        return new ListEmptyView(this);
    }


    protected void startRefresh() {
        refreshView.setRefreshing(true);
    }


    protected void noMoreData() {
        refreshView.noMoreData();
    }


    protected void addLoadMoreView() {
        refreshView.addLoadMoreView();
    }

    protected void stopLoad() {
        refreshView.stopLoad();
    }

    /**
     * Reads each entry with optJSONObject, so entries that aren't JSON objects become null; an
     * array of one object and one number gives a two-element list whose second element is null,
     * and an empty array gives an empty list.
     */
    protected List jsonToList(JSONArray ary) {
        List list = new ArrayList<JSONObject>();
        for (int i = 0; i < ary.length(); i++) {
            list.add(ary.optJSONObject(i));
        }
        return list;
    }

    protected abstract void loadData();

    /**
     * 此处实例化mAdapter
     */
    protected abstract MultiItemTypeAdapter getAdapter();

    protected abstract void itemClick(View view, RecyclerView.ViewHolder holder, int position);

    protected void itemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

    }
}
