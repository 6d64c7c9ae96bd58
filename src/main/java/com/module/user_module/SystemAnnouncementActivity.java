/*
 * Lists system announcements page by page, requesting admin messages with resourceType "0" and
 * showing each one's content with a friendly form of its createDate. Paging uses pageNo and
 * pageSize from PullRefreshActivity: page 1 replaces the list and later pages append to it. Rows
 * do nothing when tapped.
 */
package com.module.user_module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统公告
 */
public class SystemAnnouncementActivity extends PullRefreshActivity {

    private List<JSONObject> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.system_announcement_title);
        // Enables the load-more row; loadData is driven by the base class's refresh and load-more.
        addLoadMoreView();
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("resourceType", "0");//0 系统公告
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageListAdminMsgs, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<JSONObject>(this, R.layout.listcell_system_announcement, mDataList) {
            @Override
            protected void convert(ViewHolder holder, JSONObject obj, int position) {
                holder.setText(R.id.textview_content, obj.optString("content"));
                // createDate is read as a long, defaulting to 0 when missing, before Utils formats
                // it relative to now.
                holder.setText(R.id.textview_date, Utils.friendlyTime(mContext, obj.optLong("createDate")));
            }
        };
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isUseCache) {
        super.taskFinished(taskType, result, isUseCache);
        if (taskType == TaskType.TaskOrMethod_MessageListAdminMsgs) {
            stopLoad();
            if (result instanceof JSONObject) {
                if (pageNo == 1) {
                    mDataList.clear();
                }
                JSONArray items = ((JSONObject) result).optJSONArray("items");
                // A missing items array counts as an empty page, which still goes through the
                // no-more-data check.
                List<JSONObject> list = items == null ? new ArrayList<JSONObject>() : jsonToList(items);
                if (Utils.isNotMoreData(list, pageSize)) {
                    noMoreData();
                }
                // jsonToList comes from the base class and turns each array element into one row.
                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
