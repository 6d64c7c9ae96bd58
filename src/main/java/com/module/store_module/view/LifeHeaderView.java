/*
 * Stacks a banner and several goods, shop and module sections inside one inflated layout. initView
 * finds each section and hides all of them except the banner. Most setters then show their section
 * only when handed a non-empty array and pass the data to that section's own view. Callers can
 * fill sections in any order or leave some out, and a later empty or null array hides a section
 * that was shown before.
 */
package com.module.store_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.util.Utils;
import com.common.view.BannerView;
import com.elmevia.view.HSStreetEasybuyView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeHeaderView extends FrameLayout {

    Context mContext;

    ViewGroup mGroupView;

    BannerView mBannerView;

    private LifeHotShopView mHotShopView;
    private HSStreetEasybuyView mRecommendTypeView;//今日推荐
    private HSStreetEasybuyView mHsStreetEasybuyView;//限时团购专区
    private HSStreetEasybuyView mHsStreetSecondHandView;//二手交易专区
    LifeModuleView mLifeModuleView;
    private LifeShopListView mLifeShopListView;
    HSStreetLikeView mHSStreetLikeView;
    private HSStreetEasybuyView mCustomGoodsView;//商家定制

    public LifeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public LifeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflating with this as root attaches the layout's children directly to this frame, so no
        // addView call follows.
        mGroupView = (ViewGroup) ViewGroup.inflate(context, R.layout.unlinkage_life_headerview, this);

        //banner
        mBannerView = (BannerView) mGroupView.findViewById(R.id.banner);
        mBannerView.setType(1);
        // The cast requires the banner's parent in the layout to be a LinearLayout; any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        layoutParams.height = Utils.realUnlinkageLifeBannerHeight(context);
        mBannerView.setLayoutParams(layoutParams);

        mHotShopView = mGroupView.findViewById(R.id.lifeShopGuideView);
        // Each section below starts hidden and becomes visible only through its setter, so a
        // section whose data never arrives stays out of the layout.
        Utils.setViewStatus(mHotShopView, View.GONE);

        mRecommendTypeView = mGroupView.findViewById(R.id.recommendTypeView);
        Utils.setViewStatus(mRecommendTypeView, View.GONE);

        //限时团购专区
        mHsStreetEasybuyView = mGroupView.findViewById(R.id.easyBuy);
        Utils.setViewStatus(mHsStreetEasybuyView, View.GONE);

        //二手交易专区
        mHsStreetSecondHandView = mGroupView.findViewById(R.id.second_hand);
        Utils.setViewStatus(mHsStreetSecondHandView, View.GONE);

        //服务项目
        mLifeModuleView = (LifeModuleView) mGroupView.findViewById(R.id.module);
        Utils.setViewStatus(mLifeModuleView, View.GONE);

        //本地商家店铺
        mLifeShopListView = mGroupView.findViewById(R.id.shoplist);
        Utils.setViewStatus(mLifeShopListView, View.GONE);

        //猜你喜欢
        mHSStreetLikeView = (HSStreetLikeView) mGroupView.findViewById(R.id.view_goodslist);
        Utils.setViewStatus(mHSStreetLikeView, View.GONE);

        //商家定制
        mCustomGoodsView = mGroupView.findViewById(R.id.customGoodsView);
        Utils.setViewStatus(mCustomGoodsView, View.GONE);
    }

    /**
     * banner集合
     *
     * @param list
     */
    public void setBannerList(JSONArray list, JSONArray listFlag) {
        if (mBannerView != null) {
            // The banner receives the data before the emptiness check, so it is updated even when
            // it is then hidden.
            mBannerView.setData(list, listFlag);
            if (list == null || list.length() == 0) {
                Utils.setViewStatus(mBannerView, View.GONE);
            } else {
                Utils.setViewStatus(mBannerView, View.VISIBLE);
            }
        }
    }

    public void setRecommendType(JSONObject itemObj, JSONArray pullDownItems) {
        //1.今日推荐
        if (itemObj != null && itemObj.has("goods")) {
            JSONArray recommendTypeGoods = itemObj.optJSONArray("goods");
            if (recommendTypeGoods == null || recommendTypeGoods.length() == 0) {
                Utils.setViewStatus(mRecommendTypeView, View.GONE);
            } else {
                Utils.setViewStatus(mRecommendTypeView, View.VISIBLE);
                mRecommendTypeView.initRecommendTypeAndMoreType("recommendType", itemObj, pullDownItems);
            }
        } else {
            Utils.setViewStatus(mRecommendTypeView, View.GONE);
        }
    }

    /**
     * 重点/定制商品
     *
     * @param jsonArray
     */
    public void setCustomGoodsView(JSONArray jsonArray, String title) {
        if (jsonArray == null || jsonArray.length() == 0) {
            Utils.setViewStatus(mCustomGoodsView, View.GONE);
        } else {
            Utils.setViewStatus(mCustomGoodsView, View.VISIBLE);

            // A title that Utils.isTextEmptyNull reports as empty is replaced by a single space
            // before being passed on.
            if (Utils.isTextEmptyNull(title)) {
                title = " ";
            }
            mCustomGoodsView.initCustomGoods(jsonArray, title);
        }
    }

    /**
     * 团购简介列表(咱店专享)
     *
     * @param list
     */
    public void setGroupBuyingList(JSONArray list) {
        if (list == null || list.length() == 0) {
            Utils.setViewStatus(mHsStreetEasybuyView, View.GONE);
        } else {
            Utils.setViewStatus(mHsStreetEasybuyView, View.VISIBLE);
            mHsStreetEasybuyView.initEasyBuyData("easybuy", list);
        }
    }

    /**
     * 二手商品
     *
     * @param list
     */
    public void setSecondHandList(JSONArray list) {
        if (list == null || list.length() == 0) {
            Utils.setViewStatus(mHsStreetSecondHandView, View.GONE);
        } else {
            Utils.setViewStatus(mHsStreetSecondHandView, View.VISIBLE);
            mHsStreetSecondHandView.initSecondaryMarketData("secondaryMarket", list);
        }
    }

    /**
     * 本地店铺
     *
     * @param list
     */
    public void setLifeShopList(JSONArray list) {
        // findViewById returns null when the layout lacks this id, so the guard covers that case;
        // setHotShopList has the same guard.
        if (mLifeShopListView == null) {
            return;
        }

        if (list == null || list.length() == 0) {
            Utils.setViewStatus(mLifeShopListView, View.GONE);
        } else {
            Utils.setViewStatus(mLifeShopListView, View.VISIBLE);
            mLifeShopListView.setData(list);
        }
    }

    /**
     * 设置分类list
     *
     * @param list
     */
    public void setModuleViewTypeData(JSONArray list) {
        // Only passes the list on and leaves visibility alone; the module section is shown or
        // hidden by setModuleViewData.
        if (mLifeModuleView != null) {
            mLifeModuleView.setGoodsTypeList(list);
        }
    }

    /**
     * 分类集合
     *
     * @param list
     */
    public void setModuleViewData(JSONArray list) {
        // Unlike setLifeShopList, this has no null check on the section, so it relies on the
        // layout containing the module view.
        if (list == null || list.length() == 0) {
            Utils.setViewStatus(mLifeModuleView, View.GONE);
        } else {
            Utils.setViewStatus(mLifeModuleView, View.VISIBLE);
            mLifeModuleView.setModuleList(list);
        }
    }

    /**
     * 猜你喜欢
     *
     * @param jsonArray
     */
    public void setGoodsList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            Utils.setViewStatus(mHSStreetLikeView, View.GONE);
        } else {
            Utils.setViewStatus(mHSStreetLikeView, View.VISIBLE);
            mHSStreetLikeView.setGoodsList(jsonArray);
        }
    }

    /**
     * 门店集合
     *
     * @param list
     */
    public void setHotShopList(JSONArray list) {
        // Only a non-empty list reaches mHotShopView.setData, whose dot count and item loop read
        // the array's length.
        if (mHotShopView == null) {
            return;
        }

        if (list == null || list.length() == 0) {
            Utils.setViewStatus(mHotShopView, View.GONE);
        } else {
            Utils.setViewStatus(mHotShopView, View.VISIBLE);
            mHotShopView.setData(list);
        }
    }

}
