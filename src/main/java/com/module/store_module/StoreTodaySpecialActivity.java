/*
 * Lists today's special-price goods in a pull-refresh list. It reuses the general goods-list
 * request with an added "special"="1" parameter and shows the result with the shared goods-list
 * adapter. Each refresh clears and refills mGoodsList and turns off loading more. A tap opens the
 * goods details for that row.
 */
package com.module.store_module;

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
import com.module.store_module.adapter.StoreListAdapter;
import com.module.store_module.entity.GoodsListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 今日特价：商品列表只取特价商品(special 为 "1")；点商品看详情。
 */
public class StoreTodaySpecialActivity extends PullRefreshActivity {

    private List<GoodsListEntity.ItemsBean> mGoodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.store_today_special);
    }

    @Override
    protected void loadData() {
        // The parameter builder returns a mutable HashMap, so the special flag is added afterwards
        // instead of through the builder's arguments.
        HashMap<String, Object> params = DataLoader.getInstance().setGoodsListGoodsTypeParams("", "", "", "", "", 1);
        params.put("special", "1");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListGoods, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new StoreListAdapter(this, mGoodsList, true);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intent intent = new Intent(this, StoreGoodsMoreDetailsActivity.class);
        // This list has no header row, so the position indexes mGoodsList directly, unlike the
        // minus one used in StorePersonActivity.
        intent.putExtra("shopId", String.valueOf(mGoodsList.get(position).getId()));
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        if (taskType == TaskType.TaskOrMethod_GoodsListGoods) {
            // Stops the refresh animation before the result type is checked, so it also stops for
            // failed requests.
            stopLoad();
            if (result instanceof JSONObject) {
                GoodsListEntity entity = JsonUtil.GsonToBean(result.toString(), GoodsListEntity.class);
                mGoodsList.clear();
                if (entity != null && Utils.isNotEmpty(entity.getItems())) {
                    mGoodsList.addAll(entity.getItems());
                }
                // Each refresh makes only one fetch, so loading more is switched off.
                noMoreData();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
