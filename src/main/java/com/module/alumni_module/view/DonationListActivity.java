/*
 * Shows donation entries page by page in a pull-to-refresh list with a fixed header view. The base
 * class calls loadData with its pageNo and pageSize, and the result comes back through
 * taskFinished. There it is parsed into DonationListEntity, and its items are added to
 * mItemsBeanList, the same list the adapter from getAdapter wraps. Page 1 clears the list first,
 * so a refresh replaces the items while later pages append.
 */
package com.module.alumni_module.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.alumni_module.adapter.DonationAdapter;
import com.module.alumni_module.entity.DonationListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DonationListActivity extends PullRefreshActivity {

    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned.
     */
    private List<DonationListEntity.ItemsBean> mItemsBeanList = new ArrayList<>();

    /**
     * Taps on donation rows trigger no action.
     */
    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText(R.string.school_donation_lv_name);
        addLoadMoreView();
    }

    @Override
    protected View setHeaderView() {
        return View.inflate(this, R.layout.view_header_donation_list, null);
    }

    @Override
    protected void loadData() {
        // Sends the base class's current page number and page size as the request parameters.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNumber", pageNo);
        map.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationDirectories, map, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new DonationAdapter(this, mItemsBeanList);
    }

    @Override
    public void taskFinished(TaskType taskType, Object obj, boolean isSuccess) {
        super.taskFinished(taskType, obj, isSuccess);
        switch (taskType) {
            case TaskOrMethod_DonationDirectories:
                // Stops the loading state before parsing, so it ends even on failure or when
                // parsing yields null.
                stopLoad();
                if (obj instanceof JSONObject) {
                    DonationListEntity entity = JsonUtil.GsonToBean(obj.toString(), DonationListEntity.class);
                    if (entity == null) return;
                    List<DonationListEntity.ItemsBean> itemsBeanList1 = entity.getItems();
                    // A first-page result clears the list first, so a refresh does not duplicate
                    // rows.
                    if (pageNo == 1) {
                        mItemsBeanList.clear();
                    }
                    // The page size is handed to Utils.isNotMoreData, whose answer decides whether
                    // further loading is turned off.
                    if (Utils.isNotMoreData(itemsBeanList1, pageSize)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(itemsBeanList1)) {
                        mItemsBeanList.addAll(itemsBeanList1);
                    }
                    // Runs after the page is merged into the list, so the adapter sees the updated
                    // list.
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
