/*
 * Base Activity for a screen with a single ListView. It inflates activity_listview, finds the list
 * and lets subclasses supply a header, an adapter and a footer through abstract hooks. It then
 * binds mListAdapter and forwards every row tap to the subclass's OnItemClickListener method.
 */
package com.common.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

/**
 * 列表页模版(无下拉刷新)：子类提供头部、适配器、底部和点击处理。
 */
public abstract class ListViewActivity extends NavbarActivity {

    protected ListView mListView;
    protected ContentAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        mListView = (ListView) findViewById(R.id.listview);
        // 头部和底部要在setAdapter之前加入，getAdapter要给mListAdapter赋值
        getHeaderView();
        getAdapter();
        getFooterView();
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions passed on here also count the header views added in getHeaderView, so
                // a subclass must subtract the header count before it indexes its own data.
                OnItemClickListener(parent, view, position, id);
            }
        });
    }

    public abstract void getHeaderView();

    public abstract void getAdapter();

    public abstract void getFooterView();

    public abstract void OnItemClickListener(AdapterView<?> parent, View view, int position, long id);
}
