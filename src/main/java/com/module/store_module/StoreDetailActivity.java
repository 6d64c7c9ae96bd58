/*
 * Shows the goods of one category, with filtering by subcategory, keyword search, five sort orders
 * and a list or two-column grid layout. initParams reads the starting parent category and title
 * from the intent, and the category tree in "Data" feeds the filter popup. Every change of filter,
 * keyword or sort only updates fields and calls setRefreshing(true). The refresh listener then
 * calls loadData, which always asks for page 1 with all current fields, and taskFinished replaces
 * the list. Switching layout rebuilds the adapter and layout manager around the same goods list.
 */
package com.module.store_module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.common.base.BaseActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.module.store_module.adapter.StoreListAdapter;
import com.module.store_module.entity.GoodsListEntity;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.module.store_module.view.StoreGoodsTypePopView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 某一分类的商品：可按分类筛选(StoreGoodsTypePopView)、按关键字搜索、按综合/最新/销量/价格排序，列表与网格两种样式。
 * 视图由 StoreDetailActivity_ViewBinding 绑定。
 * extras：nativeCode 或 parentType(父分类 id)，parentName(标题)，Data(分类 JSON 数组)。
 */
public class StoreDetailActivity extends BaseActivity {

    /** 排序：综合、最新、销量、价格升序、价格降序 */
    private static final String SORT_ALL = "0";
    /**
     * Each code is sent to the goods request as a string; SORT_NEWS also makes the adapter show
     * times.
     */
    private static final String SORT_NEWS = "1";
    private static final String SORT_SALES = "2";
    private static final String SORT_PRICE_UP = "3";
    private static final String SORT_PRICE_DOWN = "4";

    /**
     * Package-private so the view binding can assign them; they are null until ButterKnife.bind
     * returns.
     */
    FrameLayout mFlStoreDetailsBack;
    TextView mTvStoreDetialsType;
    LinearLayout mLlStoreDetailsTypeList;
    TextView mTvStoreDetailsSearchResult;
    LinearLayout mLlStoreDetailsSearch;
    ImageView mIvStoreDetailsStyle;
    FrameLayout mFlStoreDetialsChangeStyle;
    LinearLayout mLlStoreDetailsTitle;
    TextView mTvStoreDetailsAlls;
    TextView mTvStoreDetailsNews;
    TextView mTvStoreDetailsSales;
    TextView mTvStoreDetailsPrice;
    ImageView mIvStoreDetailsPrice;
    LinearLayout mLlStoreDetailsPrice;
    SwipeRecyclerView mSrvStoreDetails;

    private Unbinder mUnbinder;
    private List<GoodsTypeListEntity> mGoodsTypeList = new ArrayList<>();
    private List<GoodsListEntity.ItemsBean> mGoodsList = new ArrayList<>();
    private StoreListAdapter mAdapter;
    private boolean mLinearLay = true;
    /**
     * Filter ids sent with every request; an empty string means that level is not filtered.
     */
    private String mParentType = "";
    private String mSubType = "";
    private String mKeyword = "";
    private String mSort = SORT_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        mUnbinder = ButterKnife.bind(this);
        initParams();
        setAdapter();
        // onRefresh is the only path to loadData, so every reload in this class goes through
        // setRefreshing(true).
        mSrvStoreDetails.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        mSrvStoreDetails.setRefreshing(true);
    }

    private void initParams() {
        Intent intent = getIntent();
        String data = intent.getStringExtra("Data");
        if (!TextUtils.isEmpty(data)) {
            GoodsTypeListEntity[] types = JsonUtil.GsonToBean(data, GoodsTypeListEntity[].class);
            if (types != null) {
                mGoodsTypeList.addAll(Arrays.asList(types));
            }
        }
        // parentType wins. Otherwise nativeCode is used, with 0 meaning no parent filter; for
        // example nativeCode 12 gives "12", and a missing extra gives "".
        mParentType = intent.getStringExtra("parentType");
        if (TextUtils.isEmpty(mParentType)) {
            int nativeCode = intent.getIntExtra("nativeCode", 0);
            mParentType = nativeCode == 0 ? "" : String.valueOf(nativeCode);
        }
        String title = intent.getStringExtra("parentName");
        // The loop stops once a title is found. Ids are compared as strings, so parentType "12"
        // matches an entry whose getId() is 12.
        for (int i = 0; TextUtils.isEmpty(title) && i < mGoodsTypeList.size(); i++) {
            if (String.valueOf(mGoodsTypeList.get(i).getId()).equals(mParentType)) {
                title = mGoodsTypeList.get(i).getName();
            }
        }
        // With no title and no matching id, the first category's name is shown; with no categories
        // the title stays empty.
        if (TextUtils.isEmpty(title) && !mGoodsTypeList.isEmpty()) {
            title = mGoodsTypeList.get(0).getName();
        }
        mTvStoreDetialsType.setText(title);
        showSort();
    }

    /** 列表或网格样式换一个新的适配器 */
    private void setAdapter() {
        // A new adapter is needed because the list/grid choice is a constructor argument. It
        // shares mGoodsList, so no reload happens.
        mAdapter = new StoreListAdapter(this, mGoodsList, mLinearLay);
        // Without this, the time display would reset to off after a layout switch even under
        // SORT_NEWS.
        mAdapter.showTime(SORT_NEWS.equals(mSort));
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(StoreDetailActivity.this, StoreGoodsMoreDetailsActivity.class);
                intent.putExtra("shopId", String.valueOf(mGoodsList.get(position).getId()));
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mSrvStoreDetails.getRecyclerView().setLayoutManager(mLinearLay ? new LinearLayoutManager(this) : new GridLayoutManager(this, 2));
        mSrvStoreDetails.setAdapter(mAdapter);
        // The icon shows the layout the button switches to, not the current one.
        mIvStoreDetailsStyle.setImageResource(mLinearLay ? R.drawable.store_icon_style_grid : R.drawable.store_icon_style_list);
    }

    private void loadData() {
        // Always page 1 with an empty second argument; keyword, parent type, subtype and sort come
        // from the current fields.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListGoods,
                DataLoader.getInstance().setGoodsListGoodsTypeParams(mKeyword, "", mParentType, mSubType, mSort, 1), this);
    }

    private void reload(String sort) {
        // mSort is set first so showTime and showSort read the new value before the refresh loads
        // with it.
        mSort = sort;
        mAdapter.showTime(SORT_NEWS.equals(mSort));
        showSort();
        mSrvStoreDetails.setRefreshing(true);
    }

    /** 选中的排序标红，价格排序的箭头指向升降 */
    private void showSort() {
        int red = getResources().getColor(R.color.red);
        mTvStoreDetailsAlls.setTextColor(SORT_ALL.equals(mSort) ? red : Color.BLACK);
        mTvStoreDetailsNews.setTextColor(SORT_NEWS.equals(mSort) ? red : Color.BLACK);
        mTvStoreDetailsSales.setTextColor(SORT_SALES.equals(mSort) ? red : Color.BLACK);
        boolean price = SORT_PRICE_UP.equals(mSort) || SORT_PRICE_DOWN.equals(mSort);
        mTvStoreDetailsPrice.setTextColor(price ? red : Color.BLACK);
        // Both price sorts share the red label; only this arrow tells them apart, with
        // ico_arrows_x for descending.
        mIvStoreDetailsPrice.setImageResource(SORT_PRICE_DOWN.equals(mSort) ? R.drawable.ico_arrows_x : R.drawable.ico_arrows_s);
    }

    private void showSearch() {
        final EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setHint(R.string.store_search_goods_hint);
        editText.setText(mKeyword);
        new AlertDialog.Builder(this)
                .setTitle(R.string.store_search)
                .setView(editText)
                .setPositiveButton(R.string.store_search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so a keyword of only spaces becomes empty and the search runs
                        // without a keyword filter.
                        mKeyword = editText.getText().toString().trim();
                        mTvStoreDetailsSearchResult.setText(mKeyword);
                        mSrvStoreDetails.setRefreshing(true);
                    }
                })
                .setNegativeButton(R.string.store_cancel, null)
                .show();
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_store_details_back:
                finish();
                break;
            case R.id.ll_store_details_type_list:
                // Without categories from the intent the popup has nothing to show, so the tap is
                // ignored.
                if (mGoodsTypeList.isEmpty()) {
                    return;
                }
                StoreGoodsTypePopView popView = new StoreGoodsTypePopView();
                popView.setOnGoodsTypeSelectListener(new StoreGoodsTypePopView.OnGoodsTypeSelectListener() {
                    @Override
                    public void selectGoodsType(int parentId, int id, String typeName) {
                        // The popup reports ints, and 0 maps to "" so that level is unfiltered;
                        // for example parentId 3 with id 0 sends parent "3" and no subtype.
                        mParentType = parentId == 0 ? "" : String.valueOf(parentId);
                        mSubType = id == 0 ? "" : String.valueOf(id);
                        mTvStoreDetialsType.setText(typeName);
                        mSrvStoreDetails.setRefreshing(true);
                    }
                });
                popView.showPop(this, mGoodsTypeList, mParentType);
                break;
            case R.id.ll_store_details_search:
                showSearch();
                break;
            case R.id.iv_store_details_style:
                // Flips the layout and rebuilds the adapter; the goods list is kept and nothing is
                // reloaded.
                mLinearLay = !mLinearLay;
                setAdapter();
                break;
            case R.id.tv_store_details_alls:
                reload(SORT_ALL);
                break;
            case R.id.tv_store_details_news:
                reload(SORT_NEWS);
                break;
            case R.id.tv_store_details_sales:
                reload(SORT_SALES);
                break;
            case R.id.ll_store_details_price:
                // From price-up it goes to price-down; from any other sort, including price-down,
                // it goes to price-up.
                reload(SORT_PRICE_UP.equals(mSort) ? SORT_PRICE_DOWN : SORT_PRICE_UP);
                break;
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        if (taskType == TaskType.TaskOrMethod_GoodsListGoods) {
            // The spinner stops for every result, including one that is not a JSONObject, which
            // leaves the list unchanged.
            mSrvStoreDetails.stopLoad();
            if (result instanceof JSONObject) {
                GoodsListEntity entity = JsonUtil.GsonToBean(result.toString(), GoodsListEntity.class);
                // The list is cleared even when parsing fails or items is empty, so such a
                // response shows an empty list.
                mGoodsList.clear();
                if (entity != null && Utils.isNotEmpty(entity.getItems())) {
                    mGoodsList.addAll(entity.getItems());
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
