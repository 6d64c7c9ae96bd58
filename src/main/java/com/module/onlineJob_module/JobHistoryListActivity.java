/*
 * Shows internship history records as a paged pull-to-refresh list. A pull resets to page 1 and a
 * load-more request moves to the next page; both send TaskOrMethod_InternHistory through
 * DataLoader with this activity as the callback. taskFinished parses the returned items and
 * replaces or extends mDatas_, depending on which flag was set. It enables load-more only after a
 * full page arrives. Tapping a row opens JobIntroduceActivity for that record, and initView ends
 * by starting a refresh, so the first page loads on create.
 */
package com.module.onlineJob_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.onlineJob_module.adapter.JobHistoryAdapter;
import com.module.onlineJob_module.entity.JobHistoryData;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 工作历史记录
 */
public class JobHistoryListActivity extends NavbarActivity {
    private PullToRefreshListView mListView;
    private JobHistoryAdapter mListViewAdapter;
    /**
     * mIsRefresh and mIsReadMore tell taskFinished whether to replace or append the next result;
     * each is cleared once it has been used.
     */
    private boolean mIsRefresh;//是否刷新
    private boolean mIsReadMore;//是否加载更多
    private int mPagerNum = 1;//当期页
    private int mPageSize = 10;//每页个数
    /**
     * All rows loaded so far, the same list handed to the adapter; it is null until the first
     * successful refresh.
     */
    List<JobHistoryData> mDatas_;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_history_list);
        mContext = this;
        titleText(R.string.history_record);
        initView();

    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pullToListView_job_history_list1); //滚动列表
        mListViewAdapter = new JobHistoryAdapter(this);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HashMap<String, Object> param = new HashMap<String, Object>();
                mIsRefresh = true;
                mPagerNum = 1;
                param.put("pageNumber", mPagerNum);
                param.put("pageSize", mPageSize);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InternHistory, param, JobHistoryListActivity.this);
            }
        });

        // Load-more stays off until a response brings back a full page.
        mListView.setRemoreable(false);
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                HashMap<String, Object> param = new HashMap<String, Object>();
                mIsReadMore = true;
                // The page number is advanced before the request is sent.
                mPagerNum++;
                param.put("pageNumber", mPagerNum);
                param.put("pageSize", mPageSize);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InternHistory, param, JobHistoryListActivity.this);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so positions start at 1
                Intent intent = new Intent(JobHistoryListActivity.this, JobIntroduceActivity.class);
                Bundle bundle = new Bundle();
                // The sign "JobList" lets JobIntroduceActivity show the audit-state image for this
                // record.
                bundle.putSerializable("id", mDatas_.get(position-1).getId());
                bundle.putSerializable("sign", "JobList");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 开始刷新
        mListView.startRefresh();
    }

    /**
     * 回调入口
     */
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_InternHistory: {


                if (mListView != null) {
                    // Called for every outcome of this task, before the result is checked.
                    mListView.complete();
                }

                if (result instanceof JSONObject) {
                    JSONObject jsb = (JSONObject) result;
                    if (jsb.optString("result").equals("1")) {
                        // A missing "items" key is treated like a failed response.
                        if (jsb.optJSONArray("items") != null) {
                            Gson gson = new Gson();
                            List<JobHistoryData> mDatas = gson.fromJson(jsb.optJSONArray("items").toString(), new TypeToken<List<JobHistoryData>>() {
                            }.getType());
                            // A page of at least mPageSize rows means more may follow. With
                            // mPageSize at 10, a page of 10 rows enables load-more and a page of 7
                            // disables it.
                            if (mDatas != null && mDatas.size() > (mPageSize - 1)) {
                                mListView.setRemoreable(true);
                            } else {
                                mListView.setRemoreable(false);
                            }

                            // A refresh replaces the list with the new page, and a load-more
                            // appends the page to it.
                            if (mIsRefresh) {
                                mDatas_ = mDatas;
                                mIsRefresh = false;
                            } else if (mIsReadMore) {
                                mIsReadMore = false;
                                mDatas_.addAll(mDatas);
                            }

                            mListViewAdapter.setData(mDatas_);
                            // This break skips the failure handling below. Every other path,
                            // including a non-JSON result or a result other than "1", falls
                            // through to it.
                            break;
                        }

                    }
                }
                // Failure turns load-more off and shows activity_common_service_get_fail.
                mListView.setRemoreable(false);
                Toast.makeText(JobHistoryListActivity.this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {
        super.taskIsCanceled(taskType);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-notifies the adapter so the rows are redrawn when this screen comes back to the
        // front.
        if (null != mListViewAdapter) {
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }
}
