/*
 * Sets up a pull-to-refresh list screen under the navbar. onCreate appends the activity_refresh
 * layout, then init finds the list and wires pull-down refresh, pull-up load-more and item clicks
 * to abstract hooks. It calls getHeaderView before installing the adapter.
 */
package com.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

public abstract class ListViewPullActivity extends NavbarActivity {

	protected PullToRefreshListView mListView;
	protected ContentAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh);
		init();

	}

	public void init() {
		mListView = (PullToRefreshListView) findViewById(R.id.puulto_listview);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				OnRefreshListener();

			}
		});

		getHeaderView();
		// getAdapter must assign mListAdapter, since the next line installs whatever that field
		// holds.
		getAdapter();
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnItemClickListener(parent, view, position, id);

			}
		});

		mListView.setRemoreable(true);
		mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {// 上拉加载

			@Override
			public void onRemore() {
				OnRemoreListener();
			}
		});
	}

	public abstract void OnRefreshListener();

	public abstract void OnRemoreListener();

	public abstract void OnItemClickListener(AdapterView<?> parent, View view, int position, long id);

	public abstract void getHeaderView();

	public abstract void getAdapter();

}
