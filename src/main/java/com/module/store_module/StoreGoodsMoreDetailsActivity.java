/*
 * Shows one store product and lets the user favorite, share or add it to the cart. onCreate binds
 * the views and requests the product data using the "shopId" intent extra. taskFinished routes
 * each server reply by task type: product data goes to updateView, which fills the banner, prices,
 * stock, web content, delivery rows and comments, and calls setGoodsChooose to build the attribute
 * model and flags. mItems stays null until that data arrives, so the click paths check it first. A
 * successful cart save triggers a cart list request, whose reply updates the count badge, saves
 * the count and broadcasts it.
 */
package com.module.store_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.base.BaseActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.CustomWebView;
import com.common.widget.photoview.PhotoViewer;
import com.convenientbanner.ConvenientBanner;
import com.convenientbanner.helper.OnItemClickListener;
import com.convenientbanner.holder.CBViewHolderCreator;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.adapter.BannerHolderView;
import com.module.store_module.adapter.GoodsCommentAdater;
import com.module.store_module.entity.GoodsAttributesEntity;
import com.module.store_module.entity.GoodsDataEntity;
import com.module.store_module.entity.GoodsEvaluateEntity;
import com.module.store_module.entity.ListShoppingCarEntity;
import com.module.store_module.view.GoodsAttributesPopView;
import com.module.user_module.ContactListActivity;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreGoodsMoreDetailsActivity extends BaseActivity {

    @BindView(R.id.iv_goods_details_back)
    ImageView mIvGoodsDetailsBack;
    @BindView(R.id.iv_goods_details_share)
    ImageView mIvGoodsDetailsShare;
    @BindView(R.id.iv_goods_details_shopping_car)
    ImageView mIvGoodsDetailsShoppingCar;
    @BindView(R.id.rl_goods_details_title)
    RelativeLayout mRlGoodsDetailsTitle;
    @BindView(R.id.cb_goods_details)
    ConvenientBanner mCbGoodsDetails;
    @BindView(R.id.tv_goods_details_name)
    TextView mTvGoodsDetailsName;
    @BindView(R.id.tv_goods_details_stock)
    TextView mTvGoodsDetailsStock;
    @BindView(R.id.tv_goods_details_price)
    TextView mTvGoodsDetailsPrice;
    @BindView(R.id.tv_goods_details_mark_price)
    TextView mTvGoodsDetailsMarkPrice;
    @BindView(R.id.ll_goods_details_choose)
    LinearLayout mLlGoodsDetailsChoose;
    @BindView(R.id.tv_goods_details_choose)
    TextView mTvGoodsDetailsChoose;
    @BindView(R.id.iv_goods_details_collect)
    ImageView mIvGoodsDetailsCollect;
    @BindView(R.id.tv_goods_details_show)
    TextView mTvGoodsDetailsShow;
    @BindView(R.id.wv_goods_details_show)
    CustomWebView mWvGoodsDetailsShow;
    @BindView(R.id.sv_goods_details)
    NestedScrollView mSvGoodsDetails;
    @BindView(R.id.tv_goods_details_add_shopping_car)
    TextView mTvGoodsDetailsAddShoppingCar;
    @BindView(R.id.ll_goods_details_store)
    LinearLayout mLlGoodsDetailsStore;
    @BindView(R.id.ll_goods_details_collect)
    LinearLayout mLlGoodsDetailsCollect;
    @BindView(R.id.line_goods_details)
    View mLineGoodsDetails;
    @BindView(R.id.line_goods_details2)
    View mLineGoodsDetails2;
    @BindView(R.id.line_goods_details3)
    View mLineGoodsDetails3;
    @BindView(R.id.line_goods_details4)
    View mLineGoodsDetails4;
    @BindView(R.id.tv_goods_details_evaluate)
    TextView mTvGoodsDetailsEvaluate;
    @BindView(R.id.rv_goods_details_evaluate)
    RecyclerView mRvGoodsDetailsEvaluate;
    @BindView(R.id.tv_goods_details_more_evaluate)
    TextView mTvGoodsDetailsMoreEvaluate;
    @BindView(R.id.tv_goods_details_count)
    TextView mTvGoodsDetailsCount;
    @BindView(R.id.tv_goods_details_null_evaluate)
    TextView mTvGoodsDetailsNullEvaluate;
    @BindView(R.id.group_goods_details_deliver0)
    LinearLayout mGroupDeliver0;
    @BindView(R.id.group_goods_details_deliver1)
    LinearLayout mGroupDeliver1;

    /**
     * Image paths shown by the banner. It starts with one empty placeholder so the banner has a
     * page before data arrives. The click handler ignores any entry that does not start with
     * "http", so the placeholder never opens the viewer.
     */
    private List<String> bannerList = new ArrayList<>();
    /**
     * Filled by setBannerList in the same order as bannerList. The whole list is serialized to
     * JSON for the photo viewer, so a banner position is also the viewer's starting index.
     */
    private List<GoodsDataEntity.ImageListBean> mImageList;//商品轮播图
    /**
     * Maps each attribute name to the value the user chose, in the order the pop view returned
     * them. An empty map means nothing has been chosen yet, and add-to-cart then opens the chooser
     * instead of saving.
     */
    private LinkedHashMap<String, String> mChooseList = new LinkedHashMap<>();
    private List<GoodsEvaluateEntity.ItemsBean> commentList = new ArrayList<>();

    /**
     * Product bean from the last data reply. It is null until then, which is why the click
     * branches return early on null.
     */
    private GoodsDataEntity.ItemsBean mItems;
    /**
     * Rebuilt on every data load by setGoodsChooose and handed to the attribute pop view as its
     * source of choices, price and stock.
     */
    private GoodsAttributesEntity mGoodsAttributesEntity;
    private GoodsCommentAdater mGoodsCommentAdater;
    private String mShopId;
    /**
     * True only when at least one attribute with a non-empty value list was found. It gates the
     * choose row and decides whether add-to-cart needs a selection.
     */
    private boolean mHadTypeChoose;
    /**
     * Decides how a chosen selection is sent: true sends a combined style string, false sends
     * separate colour and spec fields.
     */
    private boolean mHadNewClasses;//有新样式的属性
    /**
     * Serves both as the attribute names shown in the chooser and as the keys read back from
     * mChooseList when the product uses the older colour/spec format.
     */
    private final String COLOUR = "颜色";
    private final String SPEC = "尺寸";

    /**
     * Created on the first share and reused afterwards; it receives activity results and is
     * released in onDestroy.
     */
    private ShareHander shareHander;//分享

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_goods_more_details);
        // Binding must come first because initView and initListener use the bound views. initView
        // must also run before initListener, which sets a listener on the adapter it creates.
        ButterKnife.bind(this);
        initParams();
        initView();
        initListener();
        initData();
    }

    private void initParams() {
        // This id is sent with the product data request, and the share item reads the same extra.
        mShopId = getIntent().getStringExtra("shopId");

    }

    private void initView() {
        // Utils.mul(0, 255) gives alpha 0, so the title bar starts fully transparent over the
        // banner. mutate() keeps the alpha change on this background alone rather than on other
        // views sharing the drawable.
        mRlGoodsDetailsTitle.getBackground().mutate().setAlpha((int) Utils.mul(0, 255));
        initBanner();
        // Nested scrolling is off so the comment list scrolls as part of the outer
        // NestedScrollView.
        mRvGoodsDetailsEvaluate.setNestedScrollingEnabled(false);
        mGoodsCommentAdater = new GoodsCommentAdater(this, commentList);
        mRvGoodsDetailsEvaluate.setLayoutManager(new LinearLayoutManager(this));
        mRvGoodsDetailsEvaluate.setAdapter(mGoodsCommentAdater);
    }

    private void initBanner() {
        bannerList.add("");
        mCbGoodsDetails.setPages(new CBViewHolderCreator() {
            @Override
            public BannerHolderView createHolder(View view) {
                return new BannerHolderView(view);
            }

            @Override
            public int getLayoutId() {
                return R.layout.view_item_goods_banner;
            }
        }, bannerList);
        mCbGoodsDetails.setPageIndicator(new int[]{R.drawable.pageguide_n, R.drawable.pageguide_p});
        // With only the placeholder page, the indicator dots are hidden; setBannerList reapplies
        // this rule after real images arrive.
        mCbGoodsDetails.setPointViewVisible(bannerList.size() != 1);
        mCbGoodsDetails.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only real image URLs open the viewer.
                if (bannerList.get(position).startsWith("http")) {
                    try {
                        PhotoViewer photoViewer = new PhotoViewer(StoreGoodsMoreDetailsActivity.this, position);
                        photoViewer.setPathArr(new JSONArray(JsonUtil.toJson(mImageList)));
                        photoViewer.showPhotoViewer(mCbGoodsDetails);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initListener() {
        mSvGoodsDetails.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the title bar in as the page scrolls over the first quarter of the banner.
                // The scroll offset is divided by a quarter of the banner height, capped at 1, and
                // scaled to 0–255. For example, with an 800 px banner the divisor is 200; scrollY
                // 100 gives 0.5, so alpha 127, and any scrollY of 200 or more gives 255.
                double mul = Utils.div(scrollY, mCbGoodsDetails.getHeight() / 4, 2);
                int alpha = (int) Utils.mul(mul > 1 ? 1 : mul, 255);
                mRlGoodsDetailsTitle.getBackground().mutate().setAlpha(alpha);
            }
        });
        mGoodsCommentAdater.setOnAlbumItemClickListhener(new GoodsCommentAdater.OnAlbumItemClickListhener() {
            @Override
            public void show(int position, List<AlbumEntity.ItemsBean> itemsBeans) {
                // Opens the viewer on a comment's image album at the tapped image, anchored to
                // mMainLayout from the base activity. An empty album does nothing.
                if (Utils.isNotEmpty(itemsBeans)) {
                    try {
                        PhotoViewer photoViewer = new PhotoViewer(StoreGoodsMoreDetailsActivity.this, position);
                        photoViewer.setPathArr(new JSONArray(JsonUtil.toJson(itemsBeans)));
                        photoViewer.showPhotoViewer(mMainLayout);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initData() {
        // Shows a progress dialog with id 1001; taskFinished removes it when any task reply
        // arrives.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsGoodsData, DataLoader.getInstance().getGoodsDataTypeParams(mShopId), this);
    }

    @OnClick({R.id.iv_goods_details_back, R.id.iv_goods_details_share,
            R.id.iv_goods_details_shopping_car, R.id.ll_goods_details_choose, R.id.ll_goods_details_collect,
            R.id.ll_goods_details_store, R.id.tv_goods_details_add_shopping_car, R.id.tv_goods_details_more_evaluate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_goods_details_back:
                finish();
                break;
            case R.id.iv_goods_details_share:
                share();
                break;
            case R.id.iv_goods_details_shopping_car:
                // The cart page opens only when UIHelper.checkLogin passes.
                if (UIHelper.checkLogin(this))
                    startActivity(new Intent(this, StoreShoppingCarActivity.class));
                break;
            case R.id.ll_goods_details_choose:
                // The row is shown only when attributes exist, and this check repeats that rule
                // for the tap itself.
                if (mHadTypeChoose)
                    showAttributeChoosePop(false);
                break;
            case R.id.ll_goods_details_collect:
                // Ignored until product data has loaded, because favoriting needs the product id
                // and its current status.
                if (mItems == null) return;
                if (UIHelper.checkLogin(this))
                    favoriteMallApply();
                break;
            case R.id.ll_goods_details_store:
                if (mItems == null) return;
                if (!TextUtils.isEmpty(mItems.getShopId())) {
                    Intent intent = new Intent(this, StorePersonActivity.class);
                    intent.putExtra("shopId", mItems.getShopId());
                    startActivity(intent);
                }
                break;
            case R.id.tv_goods_details_add_shopping_car:
                if (mItems == null) return;
                if (!UIHelper.checkLogin(this)) return;
                // Three cases. If the product has attributes and none are chosen, open the chooser
                // in buy mode so it saves after the user picks. If a selection already exists,
                // save it directly. If the product has no attributes, do a plain save.
                if (mHadTypeChoose) {
                    if (mChooseList.isEmpty()) {
                        showAttributeChoosePop(true);
                    } else
                        saveShoppingCarWithAttribute();
                } else {
                    saveShoppingCar();
                }
                break;
            case R.id.tv_goods_details_more_evaluate:
                if (mItems == null) return;
                Intent intent = new Intent(this, StoreGoodsCommentListActivity.class);
                // The comment list screen receives the numeric product id as a string extra.
                intent.putExtra("goodsId", String.valueOf(mItems.getId()));
                startActivity(intent);
                break;
        }
    }

    //收藏商品
    private void favoriteMallApply() {
        showDialogCustom(1001);
        // Sends the opposite of the current favorite status: "0" sends "1", and anything else
        // sends "0". The local status flips only after the server replies, in taskFinished.
        // Resource type "15" is the same one used for sharing and contacts.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteMallApply,
                DataLoader.getInstance().setFavoriteTypeParams("15", String.valueOf(mItems.getId()), TextUtils.equals(mItems.getFavoriteStatus(), "0") ? "1" : "0"), this);
    }

    //分享
    private void share() {
        if (mItems == null) return;
        // The share item is built only once, so its name and image come from mItems at the first
        // share.
        if (shareHander == null) {
            ShareItem item = new ShareItem(ShareItem.ShareType.Share_Infomation,
                    mItems.getName(), null, mItems.getImage());
            item.setResource("15", getIntent().getStringExtra("shopId"));
            shareHander = ShareHander.openShare(this, item, new ShareHander.ShareListener() {
                @Override
                public void onResult(ShareHander.CustomMedia customMedia) {
                    if (customMedia == ShareHander.CustomMedia.FAVORITE) {
                        if (logined()) {
                            // In this code status "0" means favorited, as the toast and filled
                            // icon in taskFinished show. Choosing favorite from the share board
                            // therefore only shows a toast instead of toggling it off.
                            if (TextUtils.equals(mItems.getFavoriteStatus(), "0")) {
                                ToastUtils.showShort(getString(R.string.favorite_already));
                                return;
                            }
                            favoriteMallApply();
                        }
                    } else if (customMedia == ShareHander.CustomMedia.FRIEND) {
                        // Sends the product to a contact, again under resource type "15".
                        if (logined())
                            ContactListActivity.startupActivity(StoreGoodsMoreDetailsActivity.this, "15", String.valueOf(mItems.getId()));
                    }
                }
            });
        }
        shareHander.openSharboard();
    }

    //加入购物车
    private void saveShoppingCar() {
        showDialogCustom(1001);
        // Colour, spec and style go as empty strings because this path runs only for products
        // without attributes. Price and id come from mItems.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar,
                DataLoader.getInstance().setsaveShoppingCarTypeParams(1, "", "", String.valueOf(mItems.getPrice()), String.valueOf(mItems.getId()), false, ""), this);
    }

    // 有属性内容
    private void saveShoppingCarWithAttribute() {
        // In the key/value format, each choice is written as "key:value" separated by spaces and
        // trimmed. For example, {Size→L, Weight→1kg} becomes "Size:L Weight:1kg". In the
        // colour/spec format the style string stays empty, and a missing colour or spec is sent as
        // an empty string.
        StringBuffer style = new StringBuffer();
        String colour = "", spec = "";

        if (mHadNewClasses) {
            Set<Map.Entry<String, String>> entrySet = mChooseList.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                style.append(entry.getKey());
                style.append(":");
                style.append(entry.getValue());
                style.append(" ");
            }
        } else {
            if (mChooseList.containsKey(COLOUR)) {
                colour = mChooseList.get(COLOUR);
            }
            if (mChooseList.containsKey(SPEC)) {
                spec = mChooseList.get(SPEC);
            }
        }
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar,
                DataLoader.getInstance().setsaveShoppingCarTypeParams(1, colour, spec, String.valueOf(mItems.getPrice()), String.valueOf(mItems.getId()), false, style.toString().trim()), this);
    }

    //选择属性或加入购物车时弹出选择属性框
    private void showAttributeChoosePop(boolean isBuy) {
        // A new pop is built on each tap. It receives the current selection together with the
        // attribute model.
        GoodsAttributesPopView popView = new GoodsAttributesPopView();
        popView.setOnChooseResultLishener(new GoodsAttributesPopView.OnChooseResultLishener() {
            @Override
            public void onResult(LinkedHashMap<String, String> chooseList) {
                // The selection is replaced, not merged, so a value from an earlier choice cannot
                // survive a new one.
                mChooseList.clear();
                mChooseList.putAll(chooseList);
                StringBuffer attribute = new StringBuffer();
                Set<Map.Entry<String, String>> entrySet = chooseList.entrySet();

                for (Map.Entry<String, String> entry : entrySet) {
                    attribute.append(entry.getValue());
                    attribute.append(" ");
                }
                // The label lists only the chosen values, joined by spaces. For example, choices
                // red and L show as the choose-size text followed by "red L".
                mTvGoodsDetailsChoose.setText(getString(R.string.store_choose_size) + " " + attribute.toString().trim());
                // Only the add-to-cart path passes true; picking from the choose row just updates
                // the stored selection and the label.
                if (isBuy)
                    saveShoppingCarWithAttribute();
            }
        });
        popView.showPop(this, mGoodsAttributesEntity, mChooseList);
    }


    @Override
    public void taskFinished(TaskType taskType, Object result, boolean netSucceed) {
        super.taskFinished(taskType, result, netSucceed);
        // The dialog is removed for every reply, including the cart list requests that never
        // showed one.
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_GoodsGoodsData:
                if (result instanceof JSONObject) {
                    GoodsDataEntity entity = JsonUtil.GsonToBean(result.toString(), GoodsDataEntity.class);
                    // A reply that does not parse leaves the screen unchanged.
                    if (entity == null) return;
                    updateView(entity);
                }
                break;
            case TaskOrMethod_ShoppingCarListShoppingCar:
                if (result instanceof JSONObject) {
                    ListShoppingCarEntity carEntity = JsonUtil.GsonToBean(result.toString(), ListShoppingCarEntity.class);
                    // The badge counts goods entries across all groups in the cart. For example,
                    // two groups holding 2 and 3 goods give 5.
                    List<ListShoppingCarEntity.ItemsBean> items = carEntity.getItems();

                    int count = 0;
                    if (Utils.isNotEmpty(items)) {
                        for (int i = 0; i < items.size(); i++) {
                            List<ListShoppingCarEntity.ItemsBean.GoodsBean> goods = items.get(i).getGoods();
                            if (Utils.isNotEmpty(goods)) {
                                count += goods.size();
                            }
                        }
                    }
                    // The badge is hidden when the count is zero, but its text is still set.
                    mTvGoodsDetailsCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                    mTvGoodsDetailsCount.setText(String.valueOf(count));
                    //保存购物车数量
                    SharedPreferenceHandler.saveShopcarNum(this, count);

                    // The same count is broadcast under codes 17 and 3 so other screens can update
                    // their own badges.
                    EventManager.getInstance().sendMessage(17, count);
                    NewPhaseMessageManager.getInstance().sendMessage(3, count);
                }
                break;
            case TaskOrMethod_FavoriteMallApply://商品收藏状态切换成功
                if (result instanceof JSONObject) {
                    // The request succeeded, so the local status flips to match. The new value
                    // then drives both the toast and the icon, with "0" meaning favorited.
                    mItems.setFavoriteStatus(TextUtils.equals(mItems.getFavoriteStatus(), "0") ? "1" : "0");
                    ToastUtils.showShort(TextUtils.equals(mItems.getFavoriteStatus(), "0") ? "收藏成功" : "已取消收藏");
                    mIvGoodsDetailsCollect.setBackgroundResource(TextUtils.equals(mItems.getFavoriteStatus(), "0") ? R.drawable.store_icon_collect_pre : R.drawable.store_icon_collect);
                }
                break;
            case TaskOrMethod_ShoppingCarSaveShoppingCar://加入购物车成功
                if (result instanceof JSONObject) {
                    ToastUtils.showShort("加入购物车成功");
                    // After a save, the cart list is requested again so the badge and stored count
                    // reflect the new item.
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarListShoppingCar, null, this);
                }
                break;
        }
    }

    private void updateView(GoodsDataEntity entity) {
        // The banner is updated before the null check, so images appear even when the reply has no
        // product bean.
        setBannerList(entity);
        mItems = entity.getItems();
        if (mItems != null) {
            mTvGoodsDetailsName.setText(mItems.getName());
            mTvGoodsDetailsPrice.setText(Utils.formatPrice(mItems.getPrice()));
            // The marked price is hidden when it equals the selling price or is zero. Otherwise it
            // is shown with a strike line as the original price.
            if (mItems.getPrice() == mItems.getMoney() || mItems.getMoney() == 0) {
                mTvGoodsDetailsMarkPrice.setVisibility(View.GONE);
            } else {
                mTvGoodsDetailsMarkPrice.setText(Utils.formatPrice(mItems.getMoney()));
                Utils.setStrikeLine(mTvGoodsDetailsMarkPrice);
            }
            mTvGoodsDetailsStock.setText(getString(R.string.goods_already_sold) + mItems.getSales()
                    + getString(R.string.goods_inventory2));

            mWvGoodsDetailsShow.loadUrlHtml(this, mItems.getContent());
            // No stock, status "0" (which also relabels the button as sold out), and shop state
            // "9" each grey out and disable the add button. Nothing here re-enables it.
            if (mItems.getInventory() <= 0) {
                mTvGoodsDetailsAddShoppingCar.setBackgroundColor(Color.parseColor("#9f9f9f"));
                mTvGoodsDetailsAddShoppingCar.setEnabled(false);
            }

            if(TextUtils.equals(mItems.getStatus(), "0")){
                mTvGoodsDetailsAddShoppingCar.setText(R.string.goods_soldout);
                mTvGoodsDetailsAddShoppingCar.setBackgroundColor(Color.parseColor("#9f9f9f"));
                mTvGoodsDetailsAddShoppingCar.setEnabled(false);
            }

            setGoodsChooose();
            mIvGoodsDetailsCollect.setBackgroundResource(TextUtils.equals(mItems.getFavoriteStatus(), "0") ? R.drawable.store_icon_collect_pre : R.drawable.store_icon_collect);

            GoodsDataEntity.ItemsBean.ShopBean shop = mItems.getShop();
            if (shop != null) {
                if (TextUtils.equals(shop.getIsBusiness(), "9")) {
                    mTvGoodsDetailsAddShoppingCar.setBackgroundColor(Color.parseColor("#9f9f9f"));
                    mTvGoodsDetailsAddShoppingCar.setEnabled(false);
                }

                // Delivery flag "0" or "1" picks which delivery group shows. Any other value
                // leaves both groups as the layout set them.
                if(TextUtils.equals(shop.getDeliver(), "0")){
                    mGroupDeliver0.setVisibility(View.VISIBLE);
                    mGroupDeliver1.setVisibility(View.GONE);
                }else if(TextUtils.equals(shop.getDeliver(), "1")){
                    mGroupDeliver0.setVisibility(View.GONE);
                    mGroupDeliver1.setVisibility(View.VISIBLE);
                }
            }

            List<GoodsEvaluateEntity.ItemsBean> comment = entity.getComment();
            // The list is always cleared. The evaluate title and list are shown only when comments
            // exist; otherwise the empty-comment view keeps its layout state. The title count
            // comes from the reply's total, not from the list size.
            commentList.clear();
            if (Utils.isNotEmpty(comment)) {
                commentList.addAll(comment);
                mTvGoodsDetailsEvaluate.setText(getString(R.string.stores_goods_evaluate)+"("+entity.getTotal()+")");
                mRvGoodsDetailsEvaluate.setVisibility(View.VISIBLE);
                mTvGoodsDetailsNullEvaluate.setVisibility(View.GONE);
            }
            // Notify after the clear as well, so the adapter never shows stale rows.
            mGoodsCommentAdater.notifyDataSetChanged();
        }
    }


    private void setBannerList(GoodsDataEntity entity) {
        mImageList = entity.getImageList();

        // An empty or missing image list keeps the placeholder page and leaves mImageList empty or
        // null.
        if (Utils.isNotEmpty(mImageList)) {
            bannerList.clear();
            for (int i = 0; i < mImageList.size(); i++) {
                bannerList.add(mImageList.get(i).getPath());
            }
            mCbGoodsDetails.notifyDataSetChanged();
            mCbGoodsDetails.setPointViewVisible(bannerList.size() != 1);
        }
    }


    private void setGoodsChooose() {
        // Price, image and stock are copied into the model as strings for the chooser pop.
        mGoodsAttributesEntity = new GoodsAttributesEntity();
        mGoodsAttributesEntity.setGoodsPrice(String.valueOf(mItems.getPrice()));
        mGoodsAttributesEntity.setGoodsPath(mItems.getImage());
        mGoodsAttributesEntity.setGoodsStock(String.valueOf(mItems.getInventory()));
        List<GoodsAttributesEntity.AttributesBean> attributesBeanList = new ArrayList<>();
        mGoodsAttributesEntity.setAttributesBeanList(attributesBeanList);
        String newClasses = mItems.getNewClasses();
        StringBuffer attribute = new StringBuffer();
        // Reset on every load so a product without attributes does not inherit the flag.
        mHadTypeChoose = false;

        if (!TextUtils.isEmpty(newClasses)) {
            mHadNewClasses = true;
            try {
                // Parses newClasses as a JSON array of objects with "key" and "value", where value
                // is a comma-separated list. For example, {"key":"Size","value":"S,M,L"} gives the
                // attribute Size with choices S, M and L. Entries with an empty value are skipped.
                // A JSON error keeps any attributes parsed before it, and the key/value flag stays
                // true.
                JSONArray jsonArray = new JSONArray(newClasses);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String title = jsonObject.optString("key");
                        String text = jsonObject.optString("value");
                        if (!TextUtils.isEmpty(text)) {
                            attribute.append(title);
                            attribute.append(" ");
                            mHadTypeChoose = true;
                            GoodsAttributesEntity.AttributesBean attributesBean = new GoodsAttributesEntity.AttributesBean();
                            attributesBean.setAttributesName(title);
                            attributesBean.setAttributesItemBeanList(Arrays.asList(text.split(",")));
                            attributesBeanList.add(attributesBean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mHadNewClasses = false;
            String colour = mItems.getColour();
            String spec = mItems.getSpec();

            // Colour is added before spec, so the chooser lists them in that order. The trailing
            // space after the last name is removed by the trim when the label is built.
            if (!TextUtils.isEmpty(colour)) {
                attribute.append(COLOUR);
                attribute.append(" ");
                mHadTypeChoose = true;
                GoodsAttributesEntity.AttributesBean attributesBean = new GoodsAttributesEntity.AttributesBean();
                attributesBean.setAttributesName(COLOUR);
                attributesBean.setAttributesItemBeanList(Arrays.asList(colour.split(",")));
                attributesBeanList.add(attributesBean);
            }

            if (!TextUtils.isEmpty(spec)) {
                attribute.append(SPEC);
                mHadTypeChoose = true;
                GoodsAttributesEntity.AttributesBean attributesBean = new GoodsAttributesEntity.AttributesBean();
                attributesBean.setAttributesName(SPEC);
                attributesBean.setAttributesItemBeanList(Arrays.asList(spec.split(",")));
                attributesBeanList.add(attributesBean);
            }
        }

        // The row shows the attribute names after the choose-size text, such as the colour and
        // size names; with no attributes the row is hidden.
        if (attribute.length() > 0 && mHadTypeChoose) {
            mLlGoodsDetailsChoose.setVisibility(View.VISIBLE);
            mTvGoodsDetailsChoose.setText(getString(R.string.store_choose_size) + " " + attribute.toString().trim());
        } else {
            mLlGoodsDetailsChoose.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart count on every resume while logged in, so the badge reflects changes
        // made on other screens such as the cart page.
        if (DataLoader.getInstance().isLogin())
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarListShoppingCar, null, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHander != null) {
            // Results are forwarded to the share handler only when a share has been opened.
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHander != null) {
            // Releases the share handler if sharing was ever used.
            shareHander.releaseHander();
        }
    }
}
