/*
 * Shows a paged list of job postings loaded through DataLoader, with pull-to-refresh and optional
 * load-more. A refresh resets the page to 1 and a load-more bumps the page number, and both send
 * the same TaskOrMethod_Internlist request. taskFinished then uses the mIsRefresh / mIsReadMore
 * flags to decide whether the parsed page replaces or extends mJobListData_, and hands that list
 * to the adapter. The size of each page also decides whether load-more stays enabled. Tapping a
 * row opens JobIntroduceActivity for that posting, and the title bar's right-hand text opens
 * JobHistoryListActivity.
 */
package com.module.onlineJob_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.onlineJob_module.adapter.JobListAdapter;
import com.module.onlineJob_module.entity.JobListData;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class JobListActivity extends NavbarActivity implements View.OnClickListener{
    protected  Activity mActivity;
    private JobListAdapter mListViewAdapter;
    /**
     * 1-based page number sent as pageNumber; it is reset to 1 on refresh and incremented before
     * each load-more request.
     */
    private int mPagerNum =1;
    private int mPageSize = 10;
    protected PullToRefreshListView mListView;
    private boolean mIsReadMore;
    /**
     * Set just before a load-more request and cleared in taskFinished once the page has been
     * appended.
     */
    private boolean mIsRefresh;
    /**
     * The list the adapter shows; it is replaced on refresh and grown in place on load-more, so
     * the adapter keeps a reference to this same object.
     */
    private List<JobListData> mJobListData_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        titleText(R.string.job_list_title);//标题栏
        // The callback hands over the title bar's right TextView, which is labelled "history
        // record" and routed to onClick below.
        setRightText( new ButtonListener() {
            @Override
            public void setOnClick(TextView variable) {
                variable.setText(R.string.history_record);
                variable.setOnClickListener(JobListActivity.this);
            }
        });
        initView();

    }
    /**
     * <p>初始化组件</p>
     *
     */
    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pullToListView_job_history_lists);
        mListViewAdapter = new JobListAdapter(this);
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新当前页面
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The flag must be set before the request so taskFinished replaces the list
                // instead of appending to it.
                mIsRefresh = true;
                mPagerNum = 1;
                map.put("pageNumber", mPagerNum);
                map.put("pageSize", mPageSize);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Internlist, map, JobListActivity.this);

            }

        });
        // Load-more starts off and is only turned on by taskFinished after a full page arrives.
        mListView.setRemoreable(false);//如果设置为true 那么就具备加载更多的功能
        mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
            @Override
            public void onRemore() {
                HashMap<String, Object> map = new HashMap<String, Object>();
                mIsReadMore = true;
                mPagerNum++;
                map.put("pageNumber", mPagerNum);
                map.put("pageSize", mPageSize);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Internlist, map, JobListActivity.this);
            }
        });

        // Starting a refresh here triggers the first page load through the refresh listener
        // registered above.
        mListView.startRefresh();
        /**
         * 监听item点击
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 因为由于有头部的视图 所以集合的索引应该-1
                JobListData data = mJobListData_.get(position - 1);
                Intent intent = new Intent(JobListActivity.this, JobIntroduceActivity.class);
                Bundle mBundle = new Bundle();
                // JobIntroduceActivity receives the posting id and the "JobList" sign so it knows
                // which screen opened it.
                mBundle.putSerializable("id", data.getId());
                mBundle.putSerializable("sign", "JobList");
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, JobHistoryListActivity.class);
        startActivity(intent);
    }
    @Override
    public void taskFinished(TaskType type, Object result, boolean hasCancel) {
        super.taskFinished(type, result, hasCancel);
        switch (type) {
            case TaskOrMethod_Internlist:
                // The spinner is stopped whether the request succeeded or failed.
                if (mListView != null) {
                    mListView.complete();
                }
                // Only result "1" with an "items" array counts as success; anything else, including
                // a non-JSON result, turns off load more and shows the failure toast.
                if (result instanceof JSONObject && ((JSONObject) result).optString("result").equals("1") && ((JSONObject) result).optJSONArray("items") != null) {
                        String jsonArray = ((JSONObject) result).optJSONArray("items").toString();
                        Gson gson = new Gson();
                         List<JobListData> jobListData= gson.fromJson(jsonArray, new TypeToken<List<JobListData>>() {}.getType());
                    //如果返回的条数不少于pageSize就具备加载更多的功能 否则没有
                        if (jobListData != null && jobListData.size() > mPageSize-1) {
                            mListView.setRemoreable(true);
                        } else {
                            mListView.setRemoreable(false);
                        }
                        // The flag set by the triggering gesture picks the branch: a refresh swaps
                        // in the new list, and a load-more appends to the existing one.
                        if (mIsRefresh) {
                            mJobListData_ = jobListData;
                            mIsRefresh = false;
                        } else if (mIsReadMore) {
                            mIsReadMore = false;
                            mJobListData_.addAll(jobListData);
                        }
                        // The adapter is given the list again on both paths so it calls
                        // notifyDataSetChanged.
                        mListViewAdapter.setData(mJobListData_);

            } else {
                    mListView.setRemoreable(false);
                Toast.makeText(this,R.string.activity_common_service_get_fail,Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void taskIsCanceled(TaskType type) {
        super.taskIsCanceled(type);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return from another screen; no data is fetched here.
        if (mListViewAdapter != null) {
            mListViewAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 标题栏右侧按钮的设置回调
     */
    public interface ButtonListener {

        void setOnClick(TextView variable);

    }
}
