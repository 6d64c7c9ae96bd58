/*
 * Shows group-buying activities as a pull-to-refresh list fetched 20 per page, and opens the
 * detail screen for a tapped item. The base class drives paging through pageNo and loadData.
 * taskFinished parses each page into groupBuyList, which is the same list the adapter from
 * getAdapter displays.
 */
package com.module.store_module.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.adapter.GroupBuyListAdapter;
import com.module.store_module.entity.GroupBuyingGoodsListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupBuyListActivity extends PullRefreshActivity {

    /**
     * This is the same list instance the adapter receives, so it must be changed in place and
     * never reassigned.
     */
    private List<GroupBuyingGoodsListEntity.ItemsBean> groupBuyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.groupbuying);
        addLoadMoreView();
    }

    @Override
    protected void loadData() {
        // The page size of 20 here must match the 20 passed to isNotMoreData below.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetActivityList,
                DataLoader.getInstance().getGroupBuyingListParams(pageNo, 20), this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new GroupBuyListAdapter(this, groupBuyList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        GroupBuyingGoodsListEntity.ItemsBean itemsBean = groupBuyList.get(position);
        if (itemsBean == null) {
            return;
        }
        Intent intent = new Intent(this, GroupBuyDetailActivity.class);
        // The id is passed as a long extra, so the detail screen must read it with a long getter.
        intent.putExtra("id", (long) itemsBean.getId());
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isValide) {
        super.taskFinished(taskType, result, isValide);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingGetActivityList:
                stopLoad();
                if (result instanceof JSONObject) {
                    String resultJson = ((JSONObject) result).toString();
                    GroupBuyingGoodsListEntity entity = JsonUtil.GsonToBean(resultJson, GroupBuyingGoodsListEntity.class);
                    if (entity == null) {
                        return;
                    }
                    // Page 1 is a refresh, so the old rows are dropped before the new page is
                    // appended.
                    if (pageNo == 1) {
                        groupBuyList.clear();
                    }
                    List<GroupBuyingGoodsListEntity.ItemsBean> groupBuyingListBeans = entity.getItems();
                    // A page with fewer than 20 items signals the end. For example, a page of 13
                    // items stops further loading while still appending those 13.
                    if (Utils.isNotMoreData(groupBuyingListBeans, 20)) {
                        noMoreData();
                    }

                    if (Utils.isNotEmpty(groupBuyingListBeans)) {
                        groupBuyList.addAll(groupBuyingListBeans);
                    }

                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
