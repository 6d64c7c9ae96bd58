/*
 * Connects the views of a store detail screen to fields on a StoreDetailActivity and sends clicks
 * from eight of those views to the activity's single onViewClicked handler. The constructor finds
 * each view by id under a root view and stores it on the activity. For each clickable view it also
 * keeps its own reference, so unbind can later detach the listener. The binding holds the activity
 * until unbind clears every field, and unbind may run only once per binding.
 */
package com.module.store_module;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.widget.refreshview.SwipeRecyclerView;
import com.zc.hsxy.R;

public class StoreDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which also marks this binding as spent.
     */
    private StoreDetailActivity target;

    /**
     * These eight fields hold the clickable views only, so unbind can remove their listeners after
     * the activity's fields are cleared.
     */
    private View viewStoreDetailsBack;
    private View viewStoreDetailsTypeList;
    private View viewStoreDetailsStyle;
    private View viewStoreDetailsSearch;
    private View viewStoreDetailsAlls;
    private View viewStoreDetailsNews;
    private View viewStoreDetailsSales;
    private View viewStoreDetailsPrice;

    public StoreDetailActivity_ViewBinding(StoreDetailActivity target) {
        // Uses the window's decor view as the lookup root, so the layout must already be set on
        // the activity; otherwise the first required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup here is required, so a missing id or a view of the wrong class throws at once
     * instead of leaving a null field.
     */
    public StoreDetailActivity_ViewBinding(final StoreDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the error message that names the field and
        // handler if this id is absent.
        view = Utils.findRequiredView(source, R.id.fl_store_details_back, "field 'mFlStoreDetailsBack' and method 'onViewClicked'");
        // castView checks that the found view is a FrameLayout before it is assigned.
        target.mFlStoreDetailsBack = Utils.castView(view, R.id.fl_store_details_back, "field 'mFlStoreDetailsBack'", FrameLayout.class);
        viewStoreDetailsBack = view;
        // The debouncing listener drops a repeat click that arrives while an earlier one is still
        // being dispatched, so a fast double tap fires the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eight listeners call the same handler with the clicked view, so
                // onViewClicked must tell them apart by the view's id.
                target.onViewClicked(v);
            }
        });
        // Views bound with findRequiredViewAsType need no click listener, so no separate reference
        // is kept for them.
        target.mTvStoreDetialsType = Utils.findRequiredViewAsType(source, R.id.tv_store_detials_type, "field 'mTvStoreDetialsType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_store_details_type_list, "field 'mLlStoreDetailsTypeList' and method 'onViewClicked'");
        target.mLlStoreDetailsTypeList = Utils.castView(view, R.id.ll_store_details_type_list, "field 'mLlStoreDetailsTypeList'", LinearLayout.class);
        viewStoreDetailsTypeList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvStoreDetailsSearchResult = Utils.findRequiredViewAsType(source, R.id.tv_store_details_search_result, "field 'mTvStoreDetailsSearchResult'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_store_details_search, "field 'mLlStoreDetailsSearch' and method 'onViewClicked'");
        target.mLlStoreDetailsSearch = Utils.castView(view, R.id.ll_store_details_search, "field 'mLlStoreDetailsSearch'", LinearLayout.class);
        viewStoreDetailsSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_store_details_style, "field 'mIvStoreDetailsStyle' and method 'onViewClicked'");
        target.mIvStoreDetailsStyle = Utils.castView(view, R.id.iv_store_details_style, "field 'mIvStoreDetailsStyle'", ImageView.class);
        viewStoreDetailsStyle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These containers are only stored on the activity; the style icon above is the view that
        // receives clicks.
        target.mFlStoreDetialsChangeStyle = Utils.findRequiredViewAsType(source, R.id.fl_store_detials_changeStyle, "field 'mFlStoreDetialsChangeStyle'", FrameLayout.class);
        target.mLlStoreDetailsTitle = Utils.findRequiredViewAsType(source, R.id.ll_store_details_title, "field 'mLlStoreDetailsTitle'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_store_details_alls, "field 'mTvStoreDetailsAlls' and method 'onViewClicked'");
        target.mTvStoreDetailsAlls = Utils.castView(view, R.id.tv_store_details_alls, "field 'mTvStoreDetailsAlls'", TextView.class);
        viewStoreDetailsAlls = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_store_details_news, "field 'mTvStoreDetailsNews' and method 'onViewClicked'");
        target.mTvStoreDetailsNews = Utils.castView(view, R.id.tv_store_details_news, "field 'mTvStoreDetailsNews'", TextView.class);
        viewStoreDetailsNews = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_store_details_sales, "field 'mTvStoreDetailsSales' and method 'onViewClicked'");
        target.mTvStoreDetailsSales = Utils.castView(view, R.id.tv_store_details_sales, "field 'mTvStoreDetailsSales'", TextView.class);
        viewStoreDetailsSales = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The price label and icon are not clickable themselves; taps on the price row are handled
        // by its LinearLayout, bound just below.
        target.mTvStoreDetailsPrice = Utils.findRequiredViewAsType(source, R.id.tv_store_details_price, "field 'mTvStoreDetailsPrice'", TextView.class);
        target.mIvStoreDetailsPrice = Utils.findRequiredViewAsType(source, R.id.iv_store_details_price, "field 'mIvStoreDetailsPrice'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_store_details_price, "field 'mLlStoreDetailsPrice' and method 'onViewClicked'");
        target.mLlStoreDetailsPrice = Utils.castView(view, R.id.ll_store_details_price, "field 'mLlStoreDetailsPrice'", LinearLayout.class);
        viewStoreDetailsPrice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The list view is bound last and has no click handler here.
        target.mSrvStoreDetails = Utils.findRequiredViewAsType(source, R.id.srv_store_details, "field 'mSrvStoreDetails'", SwipeRecyclerView.class);
    }

    @Override
    public void unbind() {
        StoreDetailActivity target = this.target;
        // A second call finds target already null and throws, so each binding can be unbound only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field resets makes a call that fails partway still count as
        // unbound.
        this.target = null;

        // Nulling all fifteen view fields stops the activity from holding views after its layout
        // is released.
        target.mFlStoreDetailsBack = null;
        target.mTvStoreDetialsType = null;
        target.mLlStoreDetailsTypeList = null;
        target.mTvStoreDetailsSearchResult = null;
        target.mLlStoreDetailsSearch = null;
        target.mIvStoreDetailsStyle = null;
        target.mFlStoreDetialsChangeStyle = null;
        target.mLlStoreDetailsTitle = null;
        target.mTvStoreDetailsAlls = null;
        target.mTvStoreDetailsNews = null;
        target.mTvStoreDetailsSales = null;
        target.mTvStoreDetailsPrice = null;
        target.mIvStoreDetailsPrice = null;
        target.mLlStoreDetailsPrice = null;
        target.mSrvStoreDetails = null;

        // The anonymous listeners capture the activity, so removing them from each view drops the
        // view's path back to the activity before the reference here is cleared.
        viewStoreDetailsBack.setOnClickListener(null);
        viewStoreDetailsBack = null;
        viewStoreDetailsTypeList.setOnClickListener(null);
        viewStoreDetailsTypeList = null;
        viewStoreDetailsSearch.setOnClickListener(null);
        viewStoreDetailsSearch = null;
        viewStoreDetailsStyle.setOnClickListener(null);
        viewStoreDetailsStyle = null;
        viewStoreDetailsAlls.setOnClickListener(null);
        viewStoreDetailsAlls = null;
        viewStoreDetailsNews.setOnClickListener(null);
        viewStoreDetailsNews = null;
        viewStoreDetailsSales.setOnClickListener(null);
        viewStoreDetailsSales = null;
        viewStoreDetailsPrice.setOnClickListener(null);
        viewStoreDetailsPrice = null;
    }
}
