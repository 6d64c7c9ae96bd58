/*
 * Searches goods or shops using the trimmed text from the input box, and the checked radio button
 * decides which request is sent. Each result replaces the RecyclerView's adapter with a new
 * adapter of the matching kind, so the list shows only the latest search. Goods rows open the
 * goods details screen and shop rows open the shop home. Both pass the id under the "shopId"
 * extra.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.adapter.StoreListAdapter;
import com.module.store_module.adapter.StoreShopListAdapter;
import com.module.store_module.entity.GoodsListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商城搜索：按关键字搜商品或店铺；点商品看详情，点店铺进入店铺主页。
 */
public class StoreSearchActivity extends NavbarActivity {

    private EditText mEditText;
    private RadioButton mGoodsButton;
    private RecyclerView mRecyclerView;
    /**
     * Each result clears and refills these lists. The click listeners read them at tap time, so
     * they must match the adapter that was just set.
     */
    private List<GoodsListEntity.ItemsBean> mGoodsList = new ArrayList<>();
    private List<JSONObject> mShopList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);
        titleText(R.string.store_search);
        mEditText = (EditText) findViewById(R.id.et_store_search);
        mGoodsButton = (RadioButton) findViewById(R.id.rb_store_search_goods);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_store_search);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.tv_store_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Blank text is not blocked and is sent as an empty keyword.
        String key = mEditText.getText().toString().trim();
        // Closed in taskFinished for either request type, including failed requests.
        showDialogCustom(DIALOG_CUSTOM);
        if (mGoodsButton.isChecked()) {
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListGoods,
                    DataLoader.getInstance().setGoodsListGoodsTypeParams(key, "", "", "", "", 1), this);
        } else {
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShopList,
                    DataLoader.getInstance().setShopListTypeParams(key), this);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // The dialog is removed before the result check. A failed request therefore still clears
        // it and leaves the previous list on screen.
        removeDialogCustom();
        if (!(result instanceof JSONObject)) {
            return;
        }
        switch (taskType) {
            case TaskOrMethod_GoodsListGoods: {
                // The result is turned back into text with toString and parsed by Gson into beans.
                // A null entity or empty items leaves an empty list.
                GoodsListEntity entity = JsonUtil.GsonToBean(result.toString(), GoodsListEntity.class);
                mGoodsList.clear();
                if (entity != null && Utils.isNotEmpty(entity.getItems())) {
                    mGoodsList.addAll(entity.getItems());
                }
                StoreListAdapter adapter = new StoreListAdapter(this, mGoodsList, true);
                adapter.setOnItemClickListener(new OnItemClick() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        Intent intent = new Intent(StoreSearchActivity.this, StoreGoodsMoreDetailsActivity.class);
                        // The goods id is sent under the "shopId" key, the same key that
                        // StorePersonActivity uses when it opens goods details.
                        intent.putExtra("shopId", String.valueOf(mGoodsList.get(position).getId()));
                        startActivity(intent);
                    }
                });
                mRecyclerView.setAdapter(adapter);
                break;
            }
            case TaskOrMethod_ShopList: {
                mShopList.clear();
                // Shops are kept as raw JSONObjects taken from the "items" array, with no Gson
                // model.
                mShopList.addAll(JsonUtil.jsonArrayToList(((JSONObject) result).optJSONArray("items")));
                StoreShopListAdapter adapter = new StoreShopListAdapter(this, mShopList);
                adapter.setOnItemClickListener(new OnItemClick() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        Intent intent = new Intent(StoreSearchActivity.this, StorePersonActivity.class);
                        intent.putExtra("shopId", mShopList.get(position).optString("id"));
                        startActivity(intent);
                    }
                });
                mRecyclerView.setAdapter(adapter);
                break;
            }
        }
    }

    /**
     * Lets the anonymous listeners implement only onItemClick. Long presses return false, so they
     * are not consumed.
     */
    private abstract static class OnItemClick implements MultiItemTypeAdapter.OnItemClickListener {
        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    }
}
