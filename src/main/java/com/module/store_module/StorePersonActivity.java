/*
 * Loads one shop by its "shopId" extra and shows the shop as a header row above a pull-refresh
 * goods list. One server response fills two parallel copies of the goods. mGoodsArray holds the
 * raw JSON and is read by the click handlers, while mGoodsList holds Gson beans and backs the
 * adapter, so both must be refilled together. A long press opens the cart popup, and its selection
 * arrives at the handler registered in onCreate. taskFinished handles both the shop-data result
 * and the save-cart result.
 */
package com.module.store_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.PullRefreshActivity;
import com.common.entity.ShopDataEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.ToastUtils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.store_module.adapter.StorePersonAdapter;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺主页(extra "shopId")：店铺信息和它的商品；点商品看详情，长按商品弹出加入购物车的选择框
 * (StorePopupWindowToShopCar 选好后发消息 16，这里据此加入购物车)。
 */
public class StorePersonActivity extends PullRefreshActivity {

    /**
     * Read from the intent in initParams and passed unchanged to the shop-data request, with no
     * null check here.
     */
    private String mShopId;
    private View mHeaderView;
    /**
     * Gson copy of the goods. getAdapter hands this exact instance to the adapter, so it is
     * cleared and refilled and never reassigned.
     */
    private List<ShopDataEntity.GoodsBean> mGoodsList = new ArrayList<>();
    /**
     * Raw JSON copy of the same goods, indexed by list position minus one. It starts empty, so
     * clicks made before loading finishes find nothing.
     */
    private JSONArray mGoodsArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.store_shop_home);
        // The handler is stored in mHandler and also registered with EventManager, so popup
        // selections reach this screen.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 16 is handled, and every other event is ignored.
                if (msg.what != 16) {
                    return;
                }
                // 数量、颜色、尺寸、单价、商品 id[、新样式 "key:value key:value"]
                Object[] args = (Object[]) msg.obj;
                // Senders may pass five or six values. The sixth is the new-style attribute text
                // and defaults to an empty string when it is absent.
                String style = args.length > 5 ? (String) args[5] : "";
                // This progress dialog is closed in taskFinished when the save-cart result comes
                // back.
                showDialogCustom(DIALOG_CUSTOM);
                // Arguments are cast by position: the count as an Integer, then colour, size, unit
                // price and goods id as Strings. A sender that uses a different order or type
                // causes a ClassCastException here.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar,
                        DataLoader.getInstance().setsaveShoppingCarTypeParams((Integer) args[0], (String) args[1], (String) args[2],
                                (String) args[3], (String) args[4], false, style), StorePersonActivity.this);
            }
        });
    }

    @Override
    protected void initParams() {
        mShopId = getIntent().getStringExtra("shopId");
    }

    @Override
    protected View setHeaderView() {
        // Kept in a field so that taskFinished can later fill the shop image, name, address and
        // notice into this header.
        mHeaderView = View.inflate(this, R.layout.header_store_person, null);
        return mHeaderView;
    }

    @Override
    protected void loadData() {
        // Fetches the whole shop with all its goods in one request. taskFinished then calls
        // noMoreData, so the list has no paging.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShopShopData,
                DataLoader.getInstance().getShopShopDataTypeParams(mShopId), this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new StorePersonAdapter(this, mGoodsList);
    }

    /** 列表上方有店铺信息这一行头部，位置要减 1 */
    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // optJSONObject returns null for an out-of-range index. For example, the header at
        // position 0 maps to -1, so tapping it opens nothing.
        JSONObject goods = mGoodsArray.optJSONObject(position - 1);
        if (goods == null) return;
        Intent intent = new Intent(this, StoreGoodsMoreDetailsActivity.class);
        intent.putExtra("shopId", goods.optString("id"));
        startActivity(intent);
    }

    @Override
    protected void itemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        JSONObject goods = mGoodsArray.optJSONObject(position - 1);
        // When the user is not logged in, UIHelper.checkLogin returns false and no popup is shown.
        if (goods == null || !UIHelper.checkLogin(this)) return;
        JSONArray newClasses = null;
        // newClasses arrives as a JSON array encoded inside a string. Text that fails to parse is
        // logged and newClasses stays null, so the popup gets only the colour and spec choices.
        String newClassesText = goods.optString("newClasses");
        if (!TextUtils.isEmpty(newClassesText)) {
            try {
                newClasses = new JSONArray(newClassesText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        StorePopupWindowToShopCar popupWindow = new StorePopupWindowToShopCar(this);
        // The price is formatted to two decimals, for example 12.5 becomes "12.50". Colour and
        // spec are comma-separated lists that are split into options.
        popupWindow.changeData(split(goods.optString("colour")), split(goods.optString("spec")), goods.optString("image"),
                new DecimalFormat("0.00").format(goods.optDouble("price")), goods.optString("id"), goods.optInt("inventory"),
                newClasses, newClasses != null && newClasses.length() > 0 ? "isNewClasses" : "");
        popupWindow.showAtLocation(mMainLayout, Gravity.BOTTOM, 0, 0);
    }

    /** "红,蓝" → [红, 蓝]；空字符串 → null(弹窗不显示这一项) */
    private static List<String> split(String values) {
        // Arrays.asList over the split result gives a fixed-size list. For example, "a,,b" gives
        // [a, , b], while a trailing comma adds nothing because String.split drops trailing empty
        // strings.
        return TextUtils.isEmpty(values) ? null : Arrays.asList(values.split(","));
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_ShopShopData:
                // stopLoad runs before the type check, so the refresh indicator stops even when
                // the request failed and result is not a JSONObject.
                stopLoad();
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    titleText(json.optString("name"));
                    ImageLoad.displayImage(this, json.optString("image"), (ImageView) mHeaderView.findViewById(R.id.iv_store_person), ImageLoad.Type.Normal);
                    ((TextView) mHeaderView.findViewById(R.id.tv_store_person_name)).setText(json.optString("name"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_store_person_address)).setText(json.optString("address"));
                    ((TextView) mHeaderView.findViewById(R.id.tv_store_person_notice)).setText(json.optString("notice"));
                    // A missing or non-array "goods" value leaves an empty array, so the click
                    // handlers find nothing instead of throwing.
                    mGoodsArray = json.optJSONArray("goods") != null ? json.optJSONArray("goods") : new JSONArray();
                    // The whole response is parsed again by Gson to build the adapter beans. If
                    // Gson returns null or the entity has no goods, the list stays empty after the
                    // clear.
                    ShopDataEntity entity = JsonUtil.GsonToBean(json.toString(), ShopDataEntity.class);
                    mGoodsList.clear();
                    if (entity != null && entity.getGoods() != null) {
                        mGoodsList.addAll(entity.getGoods());
                    }
                    // Every good arrives in one response, so loading more is turned off after each
                    // refresh.
                    noMoreData();
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_ShoppingCarSaveShoppingCar:
                // Closes the dialog opened by the message-16 handler whether or not the save
                // succeeded. The toast appears only when the result is a JSONObject.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    ToastUtils.showShort(getString(R.string.store_add_car_success));
                }
                break;
        }
    }
}
