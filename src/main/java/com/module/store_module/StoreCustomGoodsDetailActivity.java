/*
 * Shows one shop's custom goods in a two-column grid, titled from the intent. initParams reads the
 * shop id and title, and loadData requests the goods list for that shop id. taskFinished replaces
 * goodsList with the parsed items and refreshes the adapter from getAdapter, which holds the same
 * list. Tapping a cell opens the goods detail screen for that item.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.adapter.StoreGridAdapter;
import com.module.store_module.entity.CustomGoodsListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StoreCustomGoodsDetailActivity extends PullRefreshActivity {

    private long mShopId;
    private List<CustomGoodsListEntity.ItemBean> goodsList = new ArrayList<>();
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 改变布局显示（网格）
        refreshView.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
        // mTitle is set by initParams from the "title" extra.
        titleText(mTitle);
    }

    @Override
    protected void initParams() {
        // A missing "shopId" extra gives 0, and loadData still sends that value.
        mShopId = getIntent().getLongExtra("shopId", 0l);
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void loadData() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CustomGoodsList,
                DataLoader.getInstance().getCustomGoodsListParams(mShopId), this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        // The adapter is built on goodsList itself, so clearing and refilling the list, then
        // calling notifyDataSetChanged, updates the grid.
        return new StoreGridAdapter(this, goodsList);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        CustomGoodsListEntity.ItemBean bean = goodsList.get(position);
        if (bean == null) return;
        Intent intent = new Intent(this, StoreGoodsMoreDetailsActivity.class);
        // The item's goods id is passed under the key "shopId" as a string, along with the cart
        // count stored in shared preferences.
        intent.putExtra("shopId", String.valueOf(bean.getGoodId()));
        intent.putExtra("count", SharedPreferenceHandler.getShopcarNum(this));
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isPullUp) {
        super.taskFinished(taskType, result, isPullUp);
        switch (taskType) {
            case TaskOrMethod_CustomGoodsList:
                // stopLoad runs before any check, so it runs for every response of this task,
                // including results that are discarded below.
                stopLoad();
                if (result instanceof JSONObject) {
                    CustomGoodsListEntity entity = JsonUtil.GsonToBean(result.toString(), CustomGoodsListEntity.class);
                    // If parsing fails, the method returns early and the previous items stay. A
                    // parsed response with an empty or missing item list clears the grid.
                    if (entity == null) return;
                    List<CustomGoodsListEntity.ItemBean> item = entity.getItem();
                    goodsList.clear();
                    if (com.common.util.Utils.isNotEmpty(item)) {
                        goodsList.addAll(item);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
