/*
 * Searches teaching videos by the keyword in the edit field and shows the results in a paged
 * pull-to-refresh list. Pressing the search key or Enter with non-empty text hides the keyboard
 * and starts a refresh, which runs onRefreshData. Both refresh and load-more read the field again
 * and send it as keyWord, 20 per page. taskFinished replaces or appends mDataList depending on
 * mIsReadMore, and onSearchTextDelete clears both the field and the results.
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
import com.module.tacherCenter_module.adapter.OnlineTeachingListAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教学视频搜索
 *
 */
public class OnlineTeachingSearchActivity extends NavbarActivity {

    DownloadManager mDownloadManager;
    private PullToRefreshListView mListView;
    private OnlineTeachingListAdapter mAdapter;
    private JSONArray mDataList;
    static final int PageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The navigation bar is hidden; onCancelClick closes the screen.
        getNavibar().setVisibility(View.GONE);
        setContentView(R.layout.activity_online_teaching_search);

        EditText editText = (EditText) findViewById(R.id.editview);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This accepts the keyboard search action or a hardware Enter key, and checks
                // event for null because keyboard actions may not send one. Returning true
                // consumes every editor action, including ones that do not search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String searchContent = ((EditText) findViewById(R.id.editview)).getText().toString();
                    // Empty text only shows a toast and sends no request.
                    if (Utils.isTextEmpty(searchContent)) {
                        Toast.makeText(OnlineTeachingSearchActivity.this, getResources().getString(R.string.teaching_center_search), Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.removeSoftKeyboard(OnlineTeachingSearchActivity.this);
                        mListView.startRefresh();
                    }
                }
                return true;
            }
        });
        // The listener above uses mListView only when a key is pressed, which happens after this
        // assignment.
        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
        // The download manager has to exist before initListView passes it to the adapter.
        initDownloadData();
        initListView();

    }

    private void initDownloadData() {
        Config config = new Config();
        config.setDownloadThread(3);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10 * 1000);
        config.setReadTimeout(10 * 1000);
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), config);
    }

    private void initListView() {
        mAdapter = new OnlineTeachingListAdapter(this, mDownloadManager);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }
        });
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                onRemoreData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first result row is at list position 1, so position 1 maps to item 0; a tap
                // before that gives index -1, and optJSONObject returns null for it.
                JSONObject obj = mDataList.optJSONObject(position - 1);
                if (obj != null && obj instanceof JSONObject) {
                    Intent intent = new Intent(OnlineTeachingSearchActivity.this, OnlineTeachingDetailActivity.class);
                    intent.putExtra("id", obj.optString("id"));
                    intent.putExtra("logoLmg", obj.optString("logoLmg"));
                    intent.putExtra("uploadDate", obj.optString("uploadDate"));
                    startActivityForResult(intent, 10025);
                }
            }
        });
    }

    int mPageNo = 1;
    boolean mIsReadMore = false;

    /**
     * The field is read at refresh time, so a pull-down searches whatever text is there now. With
     * empty text, only the indicator is stopped.
     */
    private void onRefreshData() {
        String searchContent = ((EditText) findViewById(R.id.editview)).getText().toString();
        if (!Utils.isTextEmpty(searchContent)) {
            mPageNo = 1;
            mIsReadMore = false;
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageIndex", mPageNo);
            map.put("pageSize", PageSize);
            map.put("keyWord", searchContent);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTechList, map, this);
        } else {
            mListView.complete();
        }
    }

    private void onRemoreData() {
        // Load-more also reads the current text and appends the next page under it to the results
        // already shown.
        String searchContent = ((EditText) findViewById(R.id.editview)).getText().toString();
        if (!Utils.isTextEmpty(searchContent)) {
            mIsReadMore = true;
            mPageNo++;
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageIndex", mPageNo);
            map.put("pageSize", PageSize);
            map.put("keyWord", searchContent);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTechList, map, this);
        } else {
            mListView.complete();
        }
    }

    public void onCancelClick(View v) {
        finish();
    }

    public void onSearchTextDelete(View v) {
        ((EditText) findViewById(R.id.editview)).setText("");
        // The results are cleared along with the text; the next search starts again from page 1.
        mDataList = null;
        mAdapter.setDataList(mDataList);
    }

    @Override
    public void taskFinished(TaskType taskType, Object Obj, boolean isSuccess) {
        super.taskFinished(taskType, Obj, isSuccess);
        // The indicator is stopped for every task result before the reply is examined.
        if (mListView != null)
            mListView.complete();
        switch (taskType) {
            case TaskOrMethod_OnlineTechList:
                if (Obj instanceof JSONObject) {
                    JSONObject result = (JSONObject) Obj;
                    // An empty first page shows a toast and clears the previous results.
                    if (mIsReadMore || (result.optJSONArray("items") != null && result.optJSONArray("items").length() > 0)) {
                        JSONArray jsonArray = result.optJSONArray("items");
                        // A full page of 20 or more turns load-more on; 19 or fewer turns it off.
                        if (jsonArray != null && jsonArray.length() > PageSize - 1) {
                            mListView.setRemoreable(true);
                        } else {
                            mListView.setRemoreable(false);
                        }
                        if (!mIsReadMore)
                            mDataList = jsonArray;
                        else {
                            mIsReadMore = false;
                            // joinJSONArray adds the new page after the results already loaded.
                            mDataList = DataLoader.getInstance().joinJSONArray(mDataList, jsonArray);
                        }
                        if (mAdapter != null) {
                            mAdapter.setDataList(mDataList);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        mListView.setRemoreable(false);
                        mDataList = null;
                        if (mAdapter != null) {
                            mAdapter.setDataList(mDataList);
                        }
                    }
                } else {
                    // A reply that is not a JSONObject turns load-more off and keeps the results
                    // already shown.
                    mListView.setRemoreable(false);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail request 10025 redraws the rows.
        if (resultCode == RESULT_OK && resultCode != 0) {
            if (requestCode == 10025) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
