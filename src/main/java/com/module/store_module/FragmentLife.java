/*
 * Shows the store home page: a header view with banners, recommendations, group buys, custom
 * goods, hot shops, second-hand items, shops, modules and goods, plus a cart badge and cart and
 * search buttons. refreshDataSource starts the home request with this fragment as the callback.
 * taskFinished caches each section of the JSON reply in fields, and updataPageData pushes those
 * cached fields into the header view. Pull-to-refresh, the first post in initView, event type 2
 * and refreshEasyBuyAndUseMarket all run that same request. The cart count lives in shared
 * preferences, so the badge is redrawn on each resume and after each home response.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.elmevia.model.NewPhaseMessageManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.view.LifeHeaderView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName:FragmentLife
 * @Description: 超市生活
 */
public class FragmentLife extends EventFragment implements View.OnClickListener {
    /**
     * Spinner is switched on before each request and switched off in taskFinished for the home
     * task.
     */
    private SwipeRefreshLayout mRefreshLayout;
    LifeHeaderView mLifeHeaderView;
    private JSONObject mRecommendType;
    private JSONArray mHotShopList;
    private JSONArray mCustomGoodsList;

    /**
     * Last parsed home reply; stays null until the first JSONObject result, which updataPageData
     * checks.
     */
    JSONObject mDataObj;
    /**
     * Cached sections. Each one is replaced only when the reply contains its key, so a reply
     * without a key keeps the previous list.
     */
    JSONArray mBannerList,mGroupBuyingList,mSecondHandList,mModuleList,mShopList,mGoodsList,mGoodsType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_unlinkage_life);
        initView();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) mMainLayout.findViewById(R.id.srl_life);
        ScrollView mLifeScrollView=(ScrollView)mMainLayout.findViewById(R.id.sv_life);
        View topView=mMainLayout.findViewById(R.id.group_topbar);
        topView.findViewById(R.id.group_shopcar_num).setOnClickListener(this);
        topView.findViewById(R.id.group_shop_search).setOnClickListener(this);
        mLifeHeaderView=new LifeHeaderView(FragmentLife.this.mActivity);
        mLifeHeaderView.setVisibility(View.VISIBLE);
        // A ScrollView accepts one direct child, so sv_life must be empty in the layout and the
        // header becomes its whole content.
        mLifeScrollView.addView(mLifeHeaderView);

        com.common.util.Utils.initRefreshStyle(mRefreshLayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDataSource();
            }
        });
        // Posted to the view's queue, so the first load and its spinner start after the view
        // hierarchy is built.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
                refreshDataSource();
            }
        });
    }


    @Override
    protected void eventHandle(EventMessage msg) {
        switch (msg.getType()) {
            // Event type 2 reloads the page, and updataForce makes the next onResume push the
            // cached sections into the header again.
            case 2: {
                mRefreshLayout.setRefreshing(true);
                refreshDataSource();
                updataForce=true;
                break;
            }

            default:
                break;
        }
    }

    /**
     * 刷新数据
     */
    public void refreshDataSource() {
        // The result comes back through taskFinished as TaskOrMethod_MallHomeHome; no parameters
        // are sent.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MallHomeHome, null, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        setShopCarNum();
        if(updataForce){
            // Cleared before use, so each forced repush happens once.
            updataForce=false;
            updataPageData();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.group_shopcar_num:
                // The cart screen opens only when mActivity.logined() returns true.
                if (mActivity.logined()) {
                    startActivity(new Intent(mActivity,StoreShoppingCarActivity.class));
                }
                break;
            case R.id.group_shop_search:
                startActivity(new Intent(mActivity, StoreSearchActivity.class));
                break;
        }
    }

    /**
     * Badge rule: hidden when logged out or when the stored count is 0, otherwise shown with that
     * count, so a count of 3 shows "3". Lookup failures are only logged.
     */
    private void setShopCarNum() {
        if (mMainLayout != null) {
            if (DataLoader.getInstance().isLogin()) {
                if (SharedPreferenceHandler.getShopcarNum(mActivity) == 0) {
                    try {
                        mMainLayout.findViewById(R.id.tv_shopcar_num).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mMainLayout.findViewById(R.id.tv_shopcar_num).setVisibility(View.VISIBLE);
                        ((TextView) mMainLayout.findViewById(R.id.tv_shopcar_num)).setText(
                                "" + SharedPreferenceHandler.getShopcarNum(mActivity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    mMainLayout.findViewById(R.id.tv_shopcar_num).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void refreshEasyBuyAndUseMarket() {
        // Same path as pull-to-refresh: spinner on, then the home request.
        mRefreshLayout.setRefreshing(true);
        refreshDataSource();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // Other task types are handled only by the superclass.
        if(taskType==TaskType.TaskOrMethod_MallHomeHome){
            mRefreshLayout.setRefreshing(false);
            // A result that is not a JSONObject skips parsing, but the spinner still stops and the
            // cached data is pushed again below.
            if(result instanceof JSONObject){
                if(mLifeHeaderView!=null){
                    mLifeHeaderView.setVisibility(View.VISIBLE);
                }
                mDataObj=(JSONObject)result;
                // A missing count is stored as 0, which hides the badge. The same count is sent as
                // message type 3.
                SharedPreferenceHandler.saveShopcarNum(mActivity,mDataObj.optInt("count",0));
                NewPhaseMessageManager.getInstance().sendMessage(3, mDataObj.optInt("count",0));
                if (mDataObj.has("banner")) {
                    mBannerList=mDataObj.optJSONArray("banner");
                }
                if (mDataObj.has("recommendType")){
                    mRecommendType=mDataObj.optJSONObject("recommendType");
                }
                if (mDataObj.has("HotShopList")){
                    mHotShopList=mDataObj.optJSONArray("HotShopList");
                }
                if (mDataObj.has("groupBuying")){
                    mGroupBuyingList=mDataObj.optJSONArray("groupBuying");
                }
                if (mDataObj.has("secondHand")) {
                    mSecondHandList=mDataObj.optJSONArray("secondHand");
                }
                if (mDataObj.has("module")) {
                    mModuleList=mDataObj.optJSONArray("module");
                }
                if (mDataObj.has("shopList")) {
                    mShopList=mDataObj.optJSONArray("shopList");
                }
                if (mDataObj.has("goodsList")) {
                    mGoodsList=mDataObj.optJSONArray("goodsList");
                }
                if (mDataObj.has("goodsType")) {
                    mGoodsType=mDataObj.optJSONArray("goodsType");
                }
                if (mDataObj.has("CustomGoodsList")) {
                    mCustomGoodsList=mDataObj.optJSONArray("CustomGoodsList");
                }
            }

            setShopCarNum();
            updataPageData();
        }
    }
    private void updataPageData(){
        if(mLifeHeaderView!=null){
            // Before the first reply these setters can receive null sections.
            mLifeHeaderView.setBannerList(mBannerList,mGoodsType);
            mLifeHeaderView.setRecommendType(mRecommendType,mGoodsType);
            mLifeHeaderView.setGroupBuyingList(mGroupBuyingList);
            // With no reply yet, the custom goods title is an empty string.
            mLifeHeaderView.setCustomGoodsView(mCustomGoodsList,mDataObj == null ? "" : mDataObj.optString("CustomTypeName"));
            mLifeHeaderView.setHotShopList(mHotShopList);
            mLifeHeaderView.setSecondHandList(mSecondHandList);
            mLifeHeaderView.setLifeShopList(mShopList);
            mLifeHeaderView.setModuleViewTypeData(mGoodsType);
            mLifeHeaderView.setModuleViewData(mModuleList);
            mLifeHeaderView.setGoodsList(mGoodsList);
        }
        try {
            // Only a ContentAdapter is refreshed; a failed cast is caught and logged.
            if (mListView != null && mListView.getAdapter() != null) {
                ((ContentAdapter) mListView.getAdapter()).notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
