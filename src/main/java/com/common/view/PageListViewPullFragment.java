/*
 * Template for a pull-to-refresh list screen: onCreate inflates the layout, wires the list's
 * refresh, item-click and load-more callbacks to the abstract hooks, then turns load-more on. The
 * hooks run in a fixed order, getHeaderView then getAdapter, and the adapter hook has to leave its
 * result in mListAdapter because that field is handed to the list as soon as it returns.
 */
package com.common.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.view.adapter.ContentAdapter;
import com.elmevia.EventFragment;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 下拉刷新列表页的 Fragment 模版：子类提供头部、适配器、刷新、加载更多和条目点击的处理，
 * 接口返回的数据放在 mDataObj。
 */
public abstract class PageListViewPullFragment extends EventFragment {
    protected ContentAdapter mListAdapter;
    protected JSONObject mDataObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pagelistview_pull);
        mListView = (PullToRefreshListView) mMainLayout.findViewById(R.id.puulto_listview);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OnRefreshListener();
            }
        });
        // 头部要在设置适配器之前加入
        getHeaderView();
        // getAdapter returns nothing; whatever mListAdapter holds once it returns is what the list
        // will show.
        getAdapter();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions come straight from the list, so they count the pull header: the first
                // data row arrives as position 1.
                OnItemClickListener(parent, view, position, id);
            }
        });
        // Enabling load-more shows the footer at once and lets reaching the bottom call
        // OnReMoreListener; the subclass must call the list's complete() when the page arrives, or
        // no further page is requested.
        mListView.setRemoreable(true);
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                OnReMoreListener();
            }
        });
    }

    public abstract void OnRefreshListener();

    public abstract void OnReMoreListener();

    public abstract void OnItemClickListener(AdapterView<?> parent, View view, int position, long id);

    public abstract void getHeaderView();

    public abstract void getAdapter();
}
