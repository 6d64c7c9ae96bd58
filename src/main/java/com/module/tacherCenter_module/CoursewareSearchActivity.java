/*
 * The search key and the pull gestures all end in loadData, which records whether the request
 * appends or replaces. taskFinished reads that flag to merge the returned data array into
 * mDataList and hand it to the adapter. The adapter shares mDownloadManager so rows can drive
 * downloads.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.module.tacherCenter_module.adapter.CoursewareListAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课件搜索：与教学视频搜索共用搜索布局，结果行与课件列表相同（可直接下载），点行进入课件详情
 */
public class CoursewareSearchActivity extends NavbarActivity {

    /**
     * A page returned at this length is taken to mean more pages may follow.
     */
    static final int PageSize = 20;
    DownloadManager mDownloadManager;
    private PullToRefreshListView mListView;
    private CoursewareListAdapter mAdapter;
    private JSONArray mDataList;
    /**
     * 1-based page index of the last request: reset to 1 on refresh and incremented on load-more.
     */
    int mPageNo = 1;
    /**
     * Set in loadData and read in taskFinished, so only one pending request's mode is tracked at a
     * time.
     */
    boolean mIsReadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavibar().setVisibility(View.GONE);
        setContentView(R.layout.activity_online_teaching_search);

        EditText editText = (EditText) findViewById(R.id.editview);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard search action or a hardware Enter. Returning true for every
                // action keeps the editor from running its default action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (Utils.isTextEmpty(getKeyWord())) {
                        Toast.makeText(CoursewareSearchActivity.this, getResources().getString(R.string.teaching_center_search), Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.removeSoftKeyboard(CoursewareSearchActivity.this);
                        // Starting the refresh fires onRefresh, which calls loadData(false), so a
                        // new search always starts at page 1.
                        mListView.startRefresh();
                    }
                }
                return true;
            }
        });

        // Up to five downloads run at once, each split over two threads, with 10-second connect
        // and read timeouts.
        Config config = new Config();
        config.setDownloadThread(5);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10000);
        config.setReadTimeout(10000);
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), config);

        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
        mListView.setBackgroundColor(getResources().getColor(R.color.eeeeee));
        mListView.setAdapter(mAdapter = new CoursewareListAdapter(this, mDownloadManager));
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                loadData(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表自带的下拉头占第 0 行
                JSONObject obj = mDataList == null ? null : mDataList.optJSONObject(position - 1);
                if (obj != null) {
                    Intent intent = new Intent(CoursewareSearchActivity.this, CoursewareDetailActivity.class);
                    intent.putExtra("id", obj.optString("id"));
                    // onActivityResult matches request code 10026 to redraw rows when the detail
                    // page returns.
                    startActivityForResult(intent, 10026);
                }
            }
        });
    }

    private String getKeyWord() {
        // Read from the field on every call, so a load-more uses whatever text is in the box at
        // that moment.
        return ((EditText) findViewById(R.id.editview)).getText().toString();
    }

    private void loadData(boolean isReadMore) {
        if (Utils.isTextEmpty(getKeyWord())) {
            // No request is sent without a keyword, so complete() is called here to stop the pull
            // or load-more indicator.
            mListView.complete();
            return;
        }
        mIsReadMore = isReadMore;
        mPageNo = isReadMore ? mPageNo + 1 : 1;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", mPageNo);
        params.put("pageSize", PageSize);
        params.put("keyWord", getKeyWord());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_List, params, this);
    }

    public void onCancelClick(View v) {
        finish();
    }

    public void onSearchTextDelete(View v) {
        ((EditText) findViewById(R.id.editview)).setText("");
        mDataList = null;
        mAdapter.setDataList(mDataList);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // Runs for every task type so the list indicator is always stopped.
        if (mListView != null) mListView.complete();
        if (taskType != TaskType.TaskOrMethod_Courseware_List) return;
        // Any non-JSON result turns load-more off and leaves the rows already shown unchanged.
        if (!(result instanceof JSONObject)) {
            mListView.setRemoreable(false);
            return;
        }
        JSONArray jsonArray = ((JSONObject) result).optJSONArray("data");
        // Only an empty first page clears the list and shows the no-data toast. An empty load-more
        // page falls through and just turns load-more off.
        if (!mIsReadMore && (jsonArray == null || jsonArray.length() == 0)) {
            Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            mListView.setRemoreable(false);
            mDataList = null;
            mAdapter.setDataList(mDataList);
            return;
        }
        // 满一页时可加载更多
        mListView.setRemoreable(jsonArray != null && jsonArray.length() > PageSize - 1);
        // For load-more, joinJSONArray adds the new page after the rows already held; a refresh
        // replaces them.
        mDataList = mIsReadMore ? DataLoader.getInstance().joinJSONArray(mDataList, jsonArray) : jsonArray;
        mIsReadMore = false;
        mAdapter.setDataList(mDataList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10026 && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
