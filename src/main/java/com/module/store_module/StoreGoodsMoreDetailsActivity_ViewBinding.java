/*
 * Connects the activity's views to its fields and its click handler, and disconnects them again.
 * The constructor looks up each id under the source view, casts it to the field's type and assigns
 * it. Eight of those views also get a DebouncingOnClickListener that forwards to
 * target.onViewClicked, and those eight are remembered in private fields. unbind clears every
 * field and removes every listener; it can run only once, and a second call throws.
 */
package com.module.store_module;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.common.view.CustomWebView;
import com.convenientbanner.ConvenientBanner;
import com.zc.hsxy.R;

/**
 * Binds the views of StoreGoodsMoreDetailsActivity (its @BindView fields) and routes the eight
 * @OnClick views to target.onViewClicked; written by hand, as no annotation processor runs.
 */
public class StoreGoodsMoreDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings were already released,
     * which unbind checks first.
     */
    private StoreGoodsMoreDetailsActivity target;

    /**
     * Only views that received click listeners are kept, because unbind must remove those
     * listeners; views bound only to fields need no such record.
     */
    private View viewIvGoodsDetailsBack;
    private View viewIvGoodsDetailsShare;
    private View viewIvGoodsDetailsShoppingCar;
    private View viewLlGoodsDetailsChoose;
    private View viewLlGoodsDetailsCollect;
    private View viewLlGoodsDetailsStore;
    private View viewTvGoodsDetailsAddShoppingCar;
    private View viewTvGoodsDetailsMoreEvaluate;

    public StoreGoodsMoreDetailsActivity_ViewBinding(StoreGoodsMoreDetailsActivity target) {
        // The decor view is the root of the whole window, so an id anywhere in the activity's
        // content can be found. The content must already be set, so this has to run after
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source view is the search root; every required id must exist somewhere under it.
     */
    public StoreGoodsMoreDetailsActivity_ViewBinding(final StoreGoodsMoreDetailsActivity target, View source) {
        this.target = target;

        // Reused for each clickable entry: found once, cast into the field, remembered in its
        // private field, then given a listener.
        View view;
        // findRequiredView throws if the id is absent, and the description string goes into that
        // error, so a missing view fails here naming both the field and onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_goods_details_back, "field 'mIvGoodsDetailsBack' and method 'onViewClicked'");
        // castView throws if the found view is not the named class, naming the field in the
        // message.
        target.mIvGoodsDetailsBack = Utils.castView(view, R.id.iv_goods_details_back, "field 'mIvGoodsDetailsBack'", ImageView.class);
        viewIvGoodsDetailsBack = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // current one, so a fast double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eight clickable views call the same onViewClicked, which must tell them
                // apart by v.getId().
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_goods_details_share, "field 'mIvGoodsDetailsShare' and method 'onViewClicked'");
        target.mIvGoodsDetailsShare = Utils.castView(view, R.id.iv_goods_details_share, "field 'mIvGoodsDetailsShare'", ImageView.class);
        viewIvGoodsDetailsShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_goods_details_shopping_car, "field 'mIvGoodsDetailsShoppingCar' and method 'onViewClicked'");
        target.mIvGoodsDetailsShoppingCar = Utils.castView(view, R.id.iv_goods_details_shopping_car, "field 'mIvGoodsDetailsShoppingCar'", ImageView.class);
        viewIvGoodsDetailsShoppingCar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without click handling are found and cast in one call, with the same exceptions
        // for a missing id or wrong type.
        target.mRlGoodsDetailsTitle = Utils.findRequiredViewAsType(source, R.id.rl_goods_details_title, "field 'mRlGoodsDetailsTitle'", RelativeLayout.class);
        target.mCbGoodsDetails = Utils.findRequiredViewAsType(source, R.id.cb_goods_details, "field 'mCbGoodsDetails'", ConvenientBanner.class);
        target.mTvGoodsDetailsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_name, "field 'mTvGoodsDetailsName'", TextView.class);
        target.mTvGoodsDetailsStock = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_stock, "field 'mTvGoodsDetailsStock'", TextView.class);
        target.mTvGoodsDetailsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_price, "field 'mTvGoodsDetailsPrice'", TextView.class);
        target.mTvGoodsDetailsMarkPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_mark_price, "field 'mTvGoodsDetailsMarkPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_goods_details_choose, "field 'mLlGoodsDetailsChoose' and method 'onViewClicked'");
        target.mLlGoodsDetailsChoose = Utils.castView(view, R.id.ll_goods_details_choose, "field 'mLlGoodsDetailsChoose'", LinearLayout.class);
        viewLlGoodsDetailsChoose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound to its field only; the click belongs to the choose row around it.
        target.mTvGoodsDetailsChoose = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_choose, "field 'mTvGoodsDetailsChoose'", TextView.class);
        // The collect icon has no listener of its own; taps are handled by the
        // ll_goods_details_collect row bound further down.
        target.mIvGoodsDetailsCollect = Utils.findRequiredViewAsType(source, R.id.iv_goods_details_collect, "field 'mIvGoodsDetailsCollect'", ImageView.class);
        target.mTvGoodsDetailsShow = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_show, "field 'mTvGoodsDetailsShow'", TextView.class);
        target.mWvGoodsDetailsShow = Utils.findRequiredViewAsType(source, R.id.wv_goods_details_show, "field 'mWvGoodsDetailsShow'", CustomWebView.class);
        target.mSvGoodsDetails = Utils.findRequiredViewAsType(source, R.id.sv_goods_details, "field 'mSvGoodsDetails'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.tv_goods_details_add_shopping_car, "field 'mTvGoodsDetailsAddShoppingCar' and method 'onViewClicked'");
        target.mTvGoodsDetailsAddShoppingCar = Utils.castView(view, R.id.tv_goods_details_add_shopping_car, "field 'mTvGoodsDetailsAddShoppingCar'", TextView.class);
        viewTvGoodsDetailsAddShoppingCar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_goods_details_store, "field 'mLlGoodsDetailsStore' and method 'onViewClicked'");
        target.mLlGoodsDetailsStore = Utils.castView(view, R.id.ll_goods_details_store, "field 'mLlGoodsDetailsStore'", LinearLayout.class);
        viewLlGoodsDetailsStore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_goods_details_collect, "field 'mLlGoodsDetailsCollect' and method 'onViewClicked'");
        target.mLlGoodsDetailsCollect = Utils.castView(view, R.id.ll_goods_details_collect, "field 'mLlGoodsDetailsCollect'", LinearLayout.class);
        viewLlGoodsDetailsCollect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The four divider lines need nothing beyond View, so they are bound with the base type.
        target.mLineGoodsDetails = Utils.findRequiredViewAsType(source, R.id.line_goods_details, "field 'mLineGoodsDetails'", View.class);
        target.mLineGoodsDetails2 = Utils.findRequiredViewAsType(source, R.id.line_goods_details2, "field 'mLineGoodsDetails2'", View.class);
        target.mLineGoodsDetails3 = Utils.findRequiredViewAsType(source, R.id.line_goods_details3, "field 'mLineGoodsDetails3'", View.class);
        target.mLineGoodsDetails4 = Utils.findRequiredViewAsType(source, R.id.line_goods_details4, "field 'mLineGoodsDetails4'", View.class);
        target.mTvGoodsDetailsEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_evaluate, "field 'mTvGoodsDetailsEvaluate'", TextView.class);
        target.mRvGoodsDetailsEvaluate = Utils.findRequiredViewAsType(source, R.id.rv_goods_details_evaluate, "field 'mRvGoodsDetailsEvaluate'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_goods_details_more_evaluate, "field 'mTvGoodsDetailsMoreEvaluate' and method 'onViewClicked'");
        target.mTvGoodsDetailsMoreEvaluate = Utils.castView(view, R.id.tv_goods_details_more_evaluate, "field 'mTvGoodsDetailsMoreEvaluate'", TextView.class);
        viewTvGoodsDetailsMoreEvaluate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvGoodsDetailsCount = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_count, "field 'mTvGoodsDetailsCount'", TextView.class);
        target.mTvGoodsDetailsNullEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_goods_details_null_evaluate, "field 'mTvGoodsDetailsNullEvaluate'", TextView.class);
        // The two deliver groups are plain LinearLayout fields with no click handling.
        target.mGroupDeliver0 = Utils.findRequiredViewAsType(source, R.id.group_goods_details_deliver0, "field 'mGroupDeliver0'", LinearLayout.class);
        target.mGroupDeliver1 = Utils.findRequiredViewAsType(source, R.id.group_goods_details_deliver1, "field 'mGroupDeliver1'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so the rest of the method
        // can still reach the activity's fields.
        StoreGoodsMoreDetailsActivity target = this.target;
        // A second unbind is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's references to its views; any later use of
        // them fails at once with a NullPointerException.
        target.mIvGoodsDetailsBack = null;
        target.mIvGoodsDetailsShare = null;
        target.mIvGoodsDetailsShoppingCar = null;
        target.mRlGoodsDetailsTitle = null;
        target.mCbGoodsDetails = null;
        target.mTvGoodsDetailsName = null;
        target.mTvGoodsDetailsStock = null;
        target.mTvGoodsDetailsPrice = null;
        target.mTvGoodsDetailsMarkPrice = null;
        target.mLlGoodsDetailsChoose = null;
        target.mTvGoodsDetailsChoose = null;
        target.mIvGoodsDetailsCollect = null;
        target.mTvGoodsDetailsShow = null;
        target.mWvGoodsDetailsShow = null;
        target.mSvGoodsDetails = null;
        target.mTvGoodsDetailsAddShoppingCar = null;
        target.mLlGoodsDetailsStore = null;
        target.mLlGoodsDetailsCollect = null;
        target.mLineGoodsDetails = null;
        target.mLineGoodsDetails2 = null;
        target.mLineGoodsDetails3 = null;
        target.mLineGoodsDetails4 = null;
        target.mTvGoodsDetailsEvaluate = null;
        target.mRvGoodsDetailsEvaluate = null;
        target.mTvGoodsDetailsMoreEvaluate = null;
        target.mTvGoodsDetailsCount = null;
        target.mTvGoodsDetailsNullEvaluate = null;
        target.mGroupDeliver0 = null;
        target.mGroupDeliver1 = null;

        // Each anonymous listener captures target, so removing the listeners stops a view held
        // elsewhere from keeping the activity reachable.
        viewIvGoodsDetailsBack.setOnClickListener(null);
        viewIvGoodsDetailsBack = null;
        viewIvGoodsDetailsShare.setOnClickListener(null);
        viewIvGoodsDetailsShare = null;
        viewIvGoodsDetailsShoppingCar.setOnClickListener(null);
        viewIvGoodsDetailsShoppingCar = null;
        viewLlGoodsDetailsChoose.setOnClickListener(null);
        viewLlGoodsDetailsChoose = null;
        viewLlGoodsDetailsCollect.setOnClickListener(null);
        viewLlGoodsDetailsCollect = null;
        viewLlGoodsDetailsStore.setOnClickListener(null);
        viewLlGoodsDetailsStore = null;
        viewTvGoodsDetailsAddShoppingCar.setOnClickListener(null);
        viewTvGoodsDetailsAddShoppingCar = null;
        viewTvGoodsDetailsMoreEvaluate.setOnClickListener(null);
        viewTvGoodsDetailsMoreEvaluate = null;
    }
}
