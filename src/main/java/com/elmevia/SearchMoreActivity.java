/*
 * Shows every search hit of one resource type, page by page. The key and type come from the
 * intent; pull-to-refresh and load-more set mPageNo and call search(), and taskFinished picks the
 * matching group out of the reply, clearing the lists on page 1 and appending otherwise. Two
 * parallel lists are kept: parsed beans for the adapter and raw JSON objects for opening a
 * resource, filled in the same step so position i means the same entry in both.
 */
package com.elmevia;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.SearchMoreAdapter;
import com.elmevia.entity.SearchResultEntity;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索更多：一种资源类型的全部搜索结果，分页加载
 */
public class SearchMoreActivity extends NavbarActivity {

    private SwipeRecyclerView mRefreshView;
    private SearchMoreAdapter mAdapter;
    private List<SearchResultEntity.ItemsBeanX.ItemsBean> mItemList = new ArrayList<>();
    /** 与 mItemList 一一对应的原始数据，打开资源时原样传给 openResource */
    private List<JSONObject> mDataList = new ArrayList<>();
    private int mResourceType;
    private String mKey;
    /**
     * 1-based page number. onRefresh resets it to 1 and onLoadMore raises it before the request is
     * sent, so taskFinished reads the page of the reply from it.
     */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_refresh);
        mResourceType = getIntent().getIntExtra("resourceType", 0);
        mKey = Utils.noNullString(getIntent().getStringExtra("key"));
        titleText(Definds.getSearchResourceName(this, mResourceType));

        mRefreshView = (SwipeRecyclerView) findViewById(R.id.swipeRecyclerView);
        // 适配器按小写关键字标红
        mAdapter = new SearchMoreAdapter(this, mItemList, mResourceType, mKey.toLowerCase());
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setEmptyView(new ListEmptyView(this));
        mRefreshView.addLoadMoreView();
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clicks outside mDataList are ignored, so a position with no raw object never
                // reaches openResource.
                if (position >= 0 && position < mDataList.size()) {
                    DataLoader.getInstance().openResource(SearchMoreActivity.this, mResourceType, mDataList.get(position));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Only these two callbacks call search(); onCreate never sends a request itself.
        mRefreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                search();
            }

            @Override
            public void onLoadMore() {
                mPageNo++;
                search();
            }
        });
        mRefreshView.setRefreshing(true);
    }

    private void search() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SearchSearch,
                DataLoader.getInstance().getSearchMoreParams(mKey, mPageNo, mResourceType), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_SearchSearch:
                // Stops the loading state for every reply, failed ones included, before any
                // parsing.
                mRefreshView.stopLoad();
                if (result instanceof JSONObject) {
                    // The reply is read twice: Gson beans for display and the raw items arrays for
                    // openResource. Both are taken at the same group index i, so the two must stay
                    // in the same order.
                    SearchResultEntity entity = JsonUtil.GsonToBean(result.toString(), SearchResultEntity.class);
                    JSONArray groups = ((JSONObject) result).optJSONArray("items");
                    List<SearchResultEntity.ItemsBeanX.ItemsBean> items = null;
                    JSONArray rawItems = null;
                    // 取本资源类型的那一组
                    if (entity != null && Utils.isNotEmpty(entity.getItems())) {
                        for (int i = 0; i < entity.getItems().size(); i++) {
                            // E.g. groups with resourceType 1 and 3 and mResourceType 3: i = 1,
                            // and both items and rawItems come from the second group. If no group
                            // matches, items stays null.
                            if (entity.getItems().get(i).getResourceType() == mResourceType) {
                                items = entity.getItems().get(i).getItems();
                                rawItems = groups.optJSONObject(i).optJSONArray("items");
                                break;
                            }
                        }
                    }
                    // Page 1 replaces both lists and later pages append. When no group matched on
                    // page 1, the list ends up empty.
                    if (mPageNo == 1) {
                        mItemList.clear();
                        mDataList.clear();
                    }
                    // Checked before appending and also for a null items list, with 20 passed to
                    // Utils.isNotMoreData.
                    if (Utils.isNotMoreData(items, 20)) {
                        mRefreshView.noMoreData();
                    }
                    if (Utils.isNotEmpty(items)) {
                        mItemList.addAll(items);
                        mDataList.addAll(JsonUtil.jsonArrayToList(rawItems));
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }
}
