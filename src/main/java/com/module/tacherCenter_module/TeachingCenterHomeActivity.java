/*
 * Shows a paged list of information items under a header of banner images and a campus-service
 * grid, all fetched through one home-list request. A refresh resets mPageNo to 1, while a
 * load-more increments it and sets mIsReadMore; both send the same task with pageNo and pageSize.
 * taskFinished reads mIsReadMore to choose between replacing the item list (and updating the
 * header) and appending to it. The accumulated mInfoItemList feeds both the adapter and the click
 * handler, which passes the chosen item and its ownerResource value to DataLoader.openResource.
 */
package com.module.tacherCenter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.module.tacherCenter_module.adapter.TeachingHomeAdapter;
import com.module.tacherCenter_module.view.TeachingHomeHeaderView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教学中心首页
 */

public class TeachingCenterHomeActivity extends ListViewPullActivity {

    /**
     * Page size sent with every request; a response holding at least this many items is taken to
     * mean more pages may exist.
     */
    private static final int PageSize = 20;
    TeachingHomeHeaderView mHeaderView;
    private JSONArray       mInfoItemList;//资讯列表
    /**
     * Pages count from 1; refresh resets this, and load-more raises it before its request is sent.
     */
    private int             mPageNo = 1;//页码，从1开始
    /**
     * Set by OnRemoreListener and cleared in taskFinished, so a response is appended instead of
     * replacing the list while this is true.
     */
    private boolean         mIsReadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.teaching_center_title);
        // Starts a refresh as soon as the screen opens, so the first page loads without the user
        // pulling.
        mListView.startRefresh();
    }

    @Override
    public void getHeaderView() {
        mHeaderView = new TeachingHomeHeaderView(this);
        // The header stays hidden until a refresh returns a non-empty banner or campusServer
        // array.
        mHeaderView.setVisibility(View.GONE);
        mListView.addHeaderView(mHeaderView);
    }

    @Override
    public void getAdapter() {
        mListAdapter = new TeachingHomeAdapter(this);
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int i, long l) {
        if (mInfoItemList == null || mInfoItemList.length() == 0) return;

        // Subtracting 2 maps the list position to an index in mInfoItemList, so position 2 reads
        // item 0; optJSONObject returns null for indexes out of range, such as header rows, and
        // the null check then ignores the click.
        JSONObject itemObject = mInfoItemList.optJSONObject(i - 2);
        if (itemObject != null) {
            int source = itemObject.optInt("ownerResource", 0);
            DataLoader.getInstance().openResource(this, source, itemObject);
        }
    }

    @Override
    public void OnRefreshListener() {
        mPageNo = 1;
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", mPageNo);//当前页
        map.put("pageSize", PageSize);//每页记录数
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Teachingcenter_Gethomelist, map, this);
    }

    @Override
    public void OnRemoreListener() {
        mPageNo++;
        mIsReadMore = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", mPageNo);//当前页
        map.put("pageSize", PageSize);//每页记录数
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Teachingcenter_Gethomelist, map, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_Teachingcenter_Gethomelist: {
                if (mListView != null) {
                    mListView.complete();
                }
                if (result instanceof JSONObject) {
                    JSONObject resultObject = (JSONObject) result;
                    // A load-more response is always processed, even when empty; a refresh is
                    // processed only when at least one of items, banner or campusServer is
                    // non-empty, and otherwise the empty-data dialog is shown.
                    if (mIsReadMore || (resultObject.optJSONArray("items") != null && resultObject.optJSONArray("items").length() > 0) ||
                            (resultObject.optJSONArray("banner") != null && resultObject.optJSONArray("banner").length() > 0) ||
                            (resultObject.optJSONArray("campusServer") != null && resultObject.optJSONArray("campusServer").length() > 0)) {
                        JSONArray itemList = resultObject.optJSONArray("items");//资讯数据
                        // For example, 20 items (PageSize 20) enables load-more, while 19 items or
                        // a missing array disables it.
                        if (itemList != null && itemList.length() > PageSize - 1) {//满一页数据时可加载更多
                            mListView.setRemoreable(true);
                        } else {
                            mListView.setRemoreable(false);
                        }
                        if (!mIsReadMore) {//刷新
                            // Records whether either header section received data, so the header
                            // is hidden again when a refresh brings neither.
                            boolean mHasData = false;
                            //轮播图
                            if (resultObject.optJSONArray("banner") != null && resultObject.optJSONArray("banner").length() > 0) {
                                mHasData = true;
                                if (mHeaderView!=null&&mHeaderView.getVisibility()== View.GONE){
                                    mHeaderView.setVisibility(View.VISIBLE);
                                }
                                mHeaderView.setBannerList(resultObject.optJSONArray("banner"));
                            }
                            //校园服务
                            if (resultObject.optJSONArray("campusServer") != null && resultObject.optJSONArray("campusServer").length() > 0) {
                                mHasData = true;
                                if (mHeaderView!=null&&mHeaderView.getVisibility()== View.GONE){
                                    mHeaderView.setVisibility(View.VISIBLE);
                                }
                                mHeaderView.setGridViewList(resultObject.optJSONArray("campusServer"));
                            }
                            if (!mHasData){
                                if (mHeaderView!=null){
                                    mHeaderView.setVisibility(View.GONE);
                                }
                            }
                            // A refresh replaces the list outright, so earlier pages are dropped.
                            mInfoItemList = itemList;
                        } else {//加载更多
                            //请求完成将标示设为false
                            mIsReadMore = false;
                            // Combines the pages loaded so far with the new page via
                            // DataLoader.joinJSONArray.
                            mInfoItemList = DataLoader.getInstance().joinJSONArray(mInfoItemList, itemList);
                        }
                        if (mListAdapter != null) {
                            ((TeachingHomeAdapter) mListAdapter).setData(mInfoItemList);
                        }
                    } else {
                        DialogUtils.showEmptyDataDialog(this);
                    }
                } else {
                    // A result that is not a JSONObject stops further load-more and clears the
                    // flag, so the next response is treated as a refresh.
                    mListView.setRemoreable(false);
                    mIsReadMore = false;
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
