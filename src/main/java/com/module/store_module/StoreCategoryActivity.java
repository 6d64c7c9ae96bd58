/*
 * Lists all shops in a pull-to-refresh list, with a header row of category filters built from the
 * first response. loadData sends the selected category held in mType. taskFinished builds the
 * filter row once, replaces the shop list wholesale and turns off load-more, so there is never a
 * second page. Tapping a category sets mType, recolours the row and starts a refresh, which calls
 * loadData again with the new type.
 */
package com.module.store_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.adapter.StoreShopListAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部店铺，按店铺分类筛选(分类来自返回的 shopType，第一项为"全部")；点店铺进入店铺主页。
 */
public class StoreCategoryActivity extends PullRefreshActivity {

    /**
     * Backs the adapter; taskFinished clears and refills this same instance, so the adapter
     * created in getAdapter keeps seeing the current shops.
     */
    private List<JSONObject> mShopList = new ArrayList<>();
    private LinearLayout mTypeLayout;
    /**
     * Selected category id. The empty string is the "all" entry, which is also the tag of the
     * first filter view, so that entry starts highlighted.
     */
    private String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.store_all_shop);
    }

    @Override
    protected View setHeaderView() {
        View header = View.inflate(this, R.layout.header_store_category, null);
        mTypeLayout = (LinearLayout) header.findViewById(R.id.ll_store_category);
        return header;
    }

    @Override
    protected void loadData() {
        // The params are built with an empty type and then "type" is overwritten, so the request
        // always carries the current mType.
        HashMap<String, Object> params = DataLoader.getInstance().setShopListTypeParams("");
        params.put("type", mType);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShopList, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new StoreShopListAdapter(this, mShopList);
    }

    /** 列表上方有分类这一行头部，位置要减 1 */
    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Adapter position 0 is the category header, so position 1 maps to mShopList index 0.
        // Positions outside 1..size, including the header itself, are ignored.
        if (position < 1 || position > mShopList.size()) return;
        Intent intent = new Intent(this, StorePersonActivity.class);
        intent.putExtra("shopId", mShopList.get(position - 1).optString("id"));
        startActivity(intent);
    }

    /** 分类条只建一次："全部" 加上每个分类，选中的标红 */
    private void setTypes(JSONArray types) {
        // Returning when children already exist stops the row from gaining duplicates on every
        // refresh, so the filters come only from the first response that carries shopType.
        if (mTypeLayout.getChildCount() > 0 || types == null) {
            return;
        }
        addType("", getString(R.string.store_all));
        for (int i = 0; i < types.length(); i++) {
            addType(types.optJSONObject(i).optString("id"), types.optJSONObject(i).optString("name"));
        }
        showTypes();
    }

    private void addType(final String id, String name) {
        TextView textView = new TextView(this);
        textView.setText(name);
        // The tag holds the category id so showTypes can compare it with mType directly.
        textView.setTag(id);
        textView.setGravity(Gravity.CENTER);
        int padding = Utils.dipToPixels(this, 12);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = id;
                showTypes();
                startRefresh();
            }
        });
        mTypeLayout.addView(textView);
    }

    private void showTypes() {
        for (int i = 0; i < mTypeLayout.getChildCount(); i++) {
            TextView textView = (TextView) mTypeLayout.getChildAt(i);
            // Example: with mType "" only the first "all" view is red; after tapping a category
            // whose id is "5", only that view is red and the rest turn black.
            textView.setTextColor(mType.equals(textView.getTag()) ? getResources().getColor(R.color.red) : Color.BLACK);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        if (taskType == TaskType.TaskOrMethod_ShopList) {
            stopLoad();
            if (result instanceof JSONObject) {
                // setTypes runs before the list is refilled; after the first build it returns at
                // once.
                setTypes(((JSONObject) result).optJSONArray("shopType"));
                mShopList.clear();
                mShopList.addAll(JsonUtil.jsonArrayToList(((JSONObject) result).optJSONArray("items")));
                // Each response holds the whole list, so load-more is switched off after every
                // load.
                noMoreData();
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
