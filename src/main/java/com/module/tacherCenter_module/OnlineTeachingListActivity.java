/*
 * Shows a paged list of teaching videos loaded from the server, 20 per page, using the
 * pull-to-refresh list of ListViewPullActivity. A refresh asks for page 1 and replaces mDataList,
 * while a load-more first raises mPageNo and sets mIsReadMore so that taskFinished appends the
 * reply. The list header opens the search screen, onDownloadListClick opens the download list, and
 * a row opens the detail screen. The last two use request 10025, and a RESULT_OK return redraws
 * the adapter.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.module.tacherCenter_module.adapter.OnlineTeachingListAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线教学列表
 */

public class OnlineTeachingListActivity extends ListViewPullActivity {
    static final int PageSize = 20;
    JSONArray mDataList;
    DownloadManager mDownloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The manager is made before super.onCreate so that it already exists if the base class
        // builds the adapter through getAdapter during its own onCreate.
        initDownloadData();
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.online_teaching_title));
        initView();
        // This starts the first page load right after setup.
        mListView.startRefresh();


    }

    private void initView() {
        findViewById(R.id.ico_download_list).setVisibility(View.VISIBLE);
        mListView.setBackgroundColor(getResources().getColor(R.color.white));

    }

    public void onDownloadListClick(View view) {
        startActivityForResult(new Intent(OnlineTeachingListActivity.this, OnlineTeachingDownloadListActivity.class), 10025);
    }

    private void initDownloadData() {
        Config config = new Config();
        config.setDownloadThread(3);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10 * 1000);
        config.setReadTimeout(10 * 1000);
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), config);
    }

    private View mHeaderView;

    @Override
    public void getHeaderView() {
        mHeaderView = View.inflate(this, R.layout.teaching_search, null);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OnlineTeachingListActivity.this, OnlineTeachingSearchActivity.class));
            }
        });
        mListView.addHeaderView(mHeaderView);
    }

    @Override
    public void getAdapter() {
        mListAdapter = new OnlineTeachingListAdapter(OnlineTeachingListActivity.this, mDownloadManager);
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // The first data row is at list position 2, so position 2 maps to item 0. A header tap
        // gives a negative index, and optJSONObject returns null for it, so nothing opens.
        JSONObject obj = mDataList.optJSONObject(position - 2);
        if (obj != null && obj instanceof JSONObject) {
            Intent intent = new Intent(this, OnlineTeachingDetailActivity.class);
            intent.putExtra("id", obj.optString("id"));
            intent.putExtra("logoLmg", obj.optString("logoLmg"));
            intent.putExtra("uploadDate", obj.optString("uploadDate"));
            startActivityForResult(intent, 10025);
        }
    }

    @Override
    public void OnRefreshListener() {
        // A refresh resets paging; mIsReadMore false tells taskFinished to replace the list.
        mPageNo = 1;
        mIsReadMore = false;
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageNo);
        map.put("pageSize", PageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTechList, map, this);
    }

    int mPageNo = 1;
    boolean mIsReadMore = false;

    public void OnRemoreListener() {
        // The flag and page number change before the request, so the reply is handled as an append
        // of page mPageNo.
        mIsReadMore = true;
        mPageNo++;
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageNo);
        map.put("pageSize", PageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTechList, map, this);
    }

    public void taskFinished(TaskType taskType, Object Obj, boolean isSuccess) {
        super.taskFinished(taskType, Obj, isSuccess);
        switch (taskType) {
            case TaskOrMethod_OnlineTechList:
                // The refresh or load indicator is stopped whatever the result.
                if (mListView != null)
                    mListView.complete();
                if (Obj instanceof JSONObject) {
                    JSONObject result = (JSONObject) Obj;
                    // The reply is used when loading more, even if the page is empty, or when the
                    // first page has items. An empty first page shows the empty-data dialog and
                    // keeps the current list.
                    if (mIsReadMore || (result.optJSONArray("items") != null && result.optJSONArray("items").length() > 0)) {
                        JSONArray jsonArray = result.optJSONArray("items");
                        // Only a full page of 20 or more items turns load-more on; for example, 20
                        // items allow another page and 13 do not.
                        if (jsonArray != null && jsonArray.length() > PageSize - 1) {
                            mListView.setRemoreable(true);
                        } else {
                            mListView.setRemoreable(false);
                        }
                        if (!mIsReadMore)
                            mDataList = jsonArray;
                        else {
                            mIsReadMore = false;
                            // joinJSONArray adds the new page after the rows already loaded.
                            mDataList = DataLoader.getInstance().joinJSONArray(mDataList, jsonArray);
                        }
                        if (mListAdapter != null) {
                            ((OnlineTeachingListAdapter) mListAdapter).setDataList(mDataList);
                        }
                    } else {
                        DialogUtils.showEmptyDataDialog(this);
                    }
                } else {
                    // A reply that is not a JSONObject turns load-more off and leaves the list as
                    // it is.
                    mListView.setRemoreable(false);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from request 10025 redraws the rows.
        if (resultCode == RESULT_OK && resultCode != 0) {
            if (requestCode == 10025) {
                if(mListAdapter!=null)
                mListAdapter.notifyDataSetChanged();
            }
        }
    }
}
