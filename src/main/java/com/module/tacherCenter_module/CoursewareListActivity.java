/*
 * Shows the courseware list with pull to refresh and load more, 20 items per page. Refresh and
 * load more send pageNo and pageSize to the same list task. taskFinished then either replaces
 * mDataList or appends the new page to it, and passes the result to CoursewareListAdapter, which
 * also holds a download manager. Tapping a row opens the detail screen for that item's id, and a
 * RESULT_OK return redraws the list.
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
import com.module.tacherCenter_module.adapter.CoursewareListAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoursewareListActivity extends ListViewPullActivity {
    static final int PageSize=20;
    int mPageNo=1;
    /**
     * True while a load-more request is pending; it decides whether the next result is appended or
     * replaces the list.
     */
    boolean mIsReadMore=false;
    JSONArray mDataList;
    DownloadManager mDownloadManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any call to getAdapter, which passes mDownloadManager into the adapter,
        // so it comes ahead of super.onCreate.
        initDownloadData();
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.courseware_list_title));
        initView();
        mListView.startRefresh();
    }

    private void initDownloadData(){
        Config config = new Config();
        config.setDownloadThread(5);
        config.setEachDownloadThread(2);
        config.setConnectTimeout(10000);
        config.setReadTimeout(10000);
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext(), config);
    }

    private void initView(){
        findViewById(R.id.ico_search).setVisibility(View.VISIBLE);
        mListView.setBackgroundColor(getResources().getColor(R.color.eeeeee));
    }

    public void onSearchClick(View view){
        startActivity(new Intent(this,CoursewareSearchActivity.class));
    }

    @Override
    public void getHeaderView(){
    }

    @Override
    public void getAdapter() {
        mListAdapter = new CoursewareListAdapter(this,mDownloadManager);
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int index, long l) {
        if(mDataList==null||mDataList.length()==0){
            return;
        }
        // The click index is one ahead of the data index, so row 1 maps to data entry 0.
        JSONObject jsonObj =  mDataList.optJSONObject(index-1);
        if(jsonObj!=null){
            Intent intent = new Intent(this,CoursewareDetailActivity.class);
            intent.putExtra("id",jsonObj.optString("id"));
            // Request code 10026 is matched in onActivityResult.
            startActivityForResult(intent,10026);
        }
    }

    @Override
    public void OnRefreshListener() {
        mPageNo=1;
        mIsReadMore=false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo",mPageNo);
        params.put("pageSize",PageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_List, params, this);
    }

    @Override
    public void OnRemoreListener() {
        // Marks the next result as a page to append. Refresh resets the page number and this
        // flag.
        mIsReadMore=true;
        // The page number advances before the request; for example, the first load more after a
        // refresh asks for page 2.
        mPageNo++;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo",mPageNo);
        params.put("pageSize",PageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Courseware_List, params, this);
    }


    @Override
    public void taskFinished(TaskType taskType, Object result, boolean canceled) {
        super.taskFinished(taskType, result, canceled);
        if(mListView!=null) mListView.complete();
        if(result == null) return;
        switch (taskType){
            case TaskOrMethod_Courseware_List://课件列表
                if(result instanceof JSONObject) {
                    JSONObject response = (JSONObject) result;
                    // A missing or empty first page shows the empty-data dialog. An empty later
                    // page falls through to the else branch, which turns load more off.
                    if (!mIsReadMore&&(!response.has("data")||response.optJSONArray("data").length()<=0)) {
                        DialogUtils.showEmptyDataDialog(this);
                    }else{
                        JSONArray jsonArray = response.optJSONArray("data");
                        // A full page of 20 or more items keeps load more on; 19 or fewer marks
                        // the end.
                        if(jsonArray!=null&&jsonArray.length()>PageSize-1){
                            mListView.setRemoreable(true);
                        }else{
                            mListView.setRemoreable(false);
                        }
                        if(!mIsReadMore){
                            mDataList = jsonArray;
                        }else{
                            mIsReadMore=false;
                            mDataList = DataLoader.getInstance().joinJSONArray(mDataList, jsonArray);
                        }
                        if(mListAdapter!=null){ mListAdapter.notifyDataSetChanged();((CoursewareListAdapter)mListAdapter).setDataList(mDataList);}
                    }
                }else{
                    // A result that is not a JSONObject turns load more off.
                    mListView.setRemoreable(false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mListAdapter!=null){
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts, and the detail screen sets it once its record has loaded.
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode==10026&&mListAdapter!=null){
            mListAdapter.notifyDataSetChanged();
        }
    }
}
