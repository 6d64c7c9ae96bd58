/*
 * Shows the hot shops from the mall home data in a pull-to-refresh list. Each response replaces
 * the list with the objects found under "shopId" in each HotShopList entry and turns off
 * load-more, so there is a single page. A tap opens the shop page with that object's "id".
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.adapter.StoreShopListAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门店铺：商城首页数据里的 HotShopList(每项的店铺在 "shopId" 下)；点店铺进入店铺主页。
 */
public class StoreHotListActivity extends PullRefreshActivity {

    private List<JSONObject> mShopList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.store_hot_shop);
    }

    @Override
    protected void loadData() {
        // No parameters are sent; the whole home payload is fetched and only HotShopList is read
        // from it.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MallHomeHome, null, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new StoreShopListAdapter(this, mShopList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent(this, StorePersonActivity.class);
        intent.putExtra("shopId", mShopList.get(position).optString("id"));
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        if (taskType == TaskType.TaskOrMethod_MallHomeHome) {
            stopLoad();
            if (result instanceof JSONObject) {
                JSONArray hotShops = ((JSONObject) result).optJSONArray("HotShopList");
                mShopList.clear();
                // A missing HotShopList leaves the list empty instead of failing, and entries
                // without a "shopId" object are skipped, so the list can hold fewer shops than the
                // response has entries.
                for (int i = 0; hotShops != null && i < hotShops.length(); i++) {
                    JSONObject shop = hotShops.optJSONObject(i).optJSONObject("shopId");
                    if (shop != null) {
                        mShopList.add(shop);
                    }
                }
                // All hot shops arrive in one response, so load-more is always off.
                noMoreData();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
