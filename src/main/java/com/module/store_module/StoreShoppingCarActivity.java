/*
 * Shows the user's shopping cart grouped by shop and lets the user select goods, change
 * quantities, delete, add to favorites and check out. A pull-to-refresh load fills three shared
 * structures from the server reply. mDatasCar is a flat list of row maps in which each shop row
 * (type 0) is followed by its product rows (type 1). mGroups and mChildren hold the same GroupInfo
 * and ProductInfo objects, so a selection flag set through one is seen by the others. Every
 * selection or quantity change ends in calculateAll, and each DataLoader request is answered in
 * taskFinished by task type. Checkout takes two steps: onPayBalance builds the per-shop order data
 * and requests a server goods check, and only that check's success reply opens the order screen
 * through onPaytoOrder.
 */
package com.module.store_module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.base.BaseInfo;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.view.PullToRefreshListView;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.store_module.group.GroupInfo;
import com.zc.hsxy.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreShoppingCarActivity extends BaseActivity
{

    private PullToRefreshListView mListView;
    /**
     * Flat list behind the adapter. Each map has "type" (0 for a shop, 1 for a product) and
     * "data". Product rows also carry "parent_id" (their shop id) and "parent_position", and they
     * come directly after their shop row.
     */
    private List<Map<String, Object>> mDatasCar;
    private ShopCartListViewAdapter mAdapter;
    private TextView mTotalPrice, mGoodCount;
    private CheckBox mSelectAll;
    /**
     * Number of selected product lines (not units) and their summed price, both rebuilt by
     * calculateAll; the pay button ignores clicks while totalCount is 0.
     */
    private int totalCount = 0;
    private double totalPrice = 0.00;
    /**
     * True in normal mode, where the count and pay controls show; false in edit mode, where the
     * favorite and delete buttons show instead.
     */
    private boolean lock_edit = true;
    private Handler mHandler;
    /**
     * Shops in display order. mChildren maps each shop id to that shop's products, which are the
     * same ProductInfo objects held in mDatasCar's product rows.
     */
    private List<GroupInfo> mGroups = new ArrayList<GroupInfo>();
    private Map<String, List<ProductInfo>> mChildren = new HashMap<String, List<ProductInfo>>();
    /**
     * Raw "items" array from the last cart load, kept so findShopItem can read fields that are not
     * copied into GroupInfo, such as sendingFee.
     */
    private JSONArray mItemsArr;

    /**
     * Built by onPayBalance as a comma-joined list and sent with the goods check; the pay click
     * clears it first because onPayBalance only appends to it.
     */
    String mPayIds = "";// 选定的商品id

    /**
     * Read from the cart load's "payType" and copied into every shop entry sent to checkout; it
     * stays null until a reply contains that key.
     */
    private String payType;// 付款类型

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be in place before initView looks up views; the cart itself is requested
        // from the refresh listener that initView installs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_shopping_car);
        initView();
        mListView.startRefresh();

    }

    private void initView()
    {
        mListView = (PullToRefreshListView) findViewById(R.id.pullToListView_shoppingCar);

        //可进行checkbox选中判断
        mAdapter = new ShopCartListViewAdapter(mDatasCar, StoreShoppingCarActivity.this);
        mListView.setAdapter(mAdapter);

        mTotalPrice = (TextView) findViewById(R.id.total_price);
        // Must exist before the first load reply, which clears and refills it.
        mDatasCar = new ArrayList<Map<String, Object>>();

        // The pay button also serves as the text view that shows the selected-line count.
        mGoodCount = (TextView) findViewById(R.id.but_pay);
        mSelectAll = (CheckBox) findViewById(R.id.select_all);

        mGoodCount.setText(getResources().getString(R.string.goods_pay));
        mTotalPrice.setText(getResources().getString(R.string.money_sigh) + "0.00");

        findViewById(R.id.but_pay).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no product selected, the click does nothing.
                if (totalCount == 0)
                {
                    return;
                }
                mPayIds = "";
                onPayBalance();
            }
        });

        findViewById(R.id.store_shopping_edit).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Enters edit mode: the label becomes the red done text, the count and pay
                // controls hide, and the favorite and delete buttons show. The else branch
                // reverses every step and returns to normal mode.
                if (lock_edit)
                {
                    ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_edit)).setText(getResources().getString(R.string.photoalbum_done));
                    ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_edit)).setTextColor(Color.RED);

                    StoreShoppingCarActivity.this.findViewById(R.id.store_count).setVisibility(View.GONE);
                    StoreShoppingCarActivity.this.findViewById(R.id.but_pay).setVisibility(View.GONE);

                    StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_collection).setVisibility(View.VISIBLE);
                    StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_delete).setVisibility(View.VISIBLE);

                    lock_edit = false;
                }
                else
                {
                    ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_edit)).setText(getResources().getString(R.string.my_homepage_edit));
                    ((TextView) StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_edit)).setTextColor(Color.BLACK);

                    StoreShoppingCarActivity.this.findViewById(R.id.store_count).setVisibility(View.VISIBLE);
                    StoreShoppingCarActivity.this.findViewById(R.id.but_pay).setVisibility(View.VISIBLE);

                    StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_collection).setVisibility(View.GONE);
                    StoreShoppingCarActivity.this.findViewById(R.id.store_shopping_delete).setVisibility(View.GONE);

                    lock_edit = true;
                }

            }
        });

        findViewById(R.id.shopping_car_left_back).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                StoreShoppingCarActivity.this.finish();
            }
        });

        findViewById(R.id.store_shopping_delete).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // An empty cart shows a dialog instead of deleting, and that dialog's confirm
                // button closes the cart screen.
                if (mDatasCar == null || mDatasCar.size() == 0)
                {
                    DialogUtils.show(new DialogEntity.Builder(StoreShoppingCarActivity.this).outSideCancelable(false).message(getString(R.string.store_shopping_car_null)).confirmStr(getString(R.string.store_shopping_car_go)).mOnDialogClickListener(new OnDialogClickListener()
                    {

                        @Override
                        public void confirm()
                        {
                            StoreShoppingCarActivity.this.finish();
                        }

                        @Override
                        public void cancel()
                        {

                        }
                    }).build());
                    return;
                }
                doDelete();
            }

        });

        findViewById(R.id.store_shopping_collection).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Builds two parallel comma lists from every selected product: one of goods ids
                // and one with a "0" per id. For example, selected goods 7 and 9 give "7,9," and
                // "0,0,".
                String ids = "", operas = "";
                GroupInfo group;
                List<ProductInfo> datas;
                for (int i = 0; i < mGroups.size(); i++)
                {

                    group = mGroups.get(i);
                    datas = mChildren.get(group.getId());
                    for (int j = 0; j < datas.size(); j++)
                    {

                        if (datas.get(j).isChoosed())
                        {
                            ids += datas.get(j).getId() + ",";
                            operas += "0" + ",";
                        }
                    }
                }

                // If no product is selected, no request is sent.
                if (com.common.util.Utils.isTextEmpty(ids))
                {
                    return;
                }

                StringBuilder idsBuilder = new StringBuilder(ids);
                String id;
                // Drops the trailing comma, so "7,9," becomes "7,9"; the operations list is
                // trimmed the same way below.
                if (ids.endsWith(","))
                {
                    id = idsBuilder.substring(0, ids.length() - 1);
                }else {
                    id = ids;
                }

                StringBuilder operasBuilder = new StringBuilder(operas);
                String opera;
                if (operas.endsWith(","))
                {
                    opera = operasBuilder.substring(0, operas.length() - 1);
                }else {
                    opera = operas;
                }

                // Progress dialog 1001 stays up until taskFinished removes it on the favorite
                // reply; the type code "15" is passed through as is.
                showDialogCustom(1001);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, DataLoader.getInstance().setFavoriteTypeParams("15", id, opera), StoreShoppingCarActivity.this);
            }
        });

        mSelectAll.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // A CheckBox toggles itself before its click listener runs, so doCheckAll reads
                // the new state.
                doCheckAll();

            }
        });

        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {

            @Override
            public void onRefresh()
            {
                // Every pull reloads the whole cart; the reply is handled in taskFinished under
                // TaskOrMethod_ShoppingCarListShoppingCar.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarListShoppingCar, null, StoreShoppingCarActivity.this);

            }
        });
    }

    /**
     * Per-shop order entries built by onPayBalance and handed to the order screen by onPaytoOrder;
     * a new array replaces it on each checkout attempt.
     */
    JSONArray mPayBalanceList;

    /**
     * Builds one JSON entry per shop from its selected products, with delivery, discount and
     * address fields. It stops with a tip when a selected count exceeds stock or a shop's selected
     * total is below its minimum order. Only when every shop passes and at least one product is
     * chosen does it request the server goods check.
     */
    private void onPayBalance()
    {
        if (mPayBalanceList != null)
        {
            mPayBalanceList = null;
        }
        mPayBalanceList = new JSONArray();
        for (int i = 0; i < mGroups.size(); i++)
        {

            GroupInfo item = mGroups.get(i);
            JSONObject paybanlance = new JSONObject();
            JSONArray goods = new JSONArray();
            JSONObject payGoods;
            boolean iscount = false;
            try
            {
                /**配送费从服务器获取*/
                String deliver = item.getDeliver();
                paybanlance.put("shopId", item.getId());
                paybanlance.put("shopName", item.getName());
                paybanlance.put("deliverFee", item.getDeliverFee());
                paybanlance.put("deliver", deliver);
                paybanlance.put("fullReduction", item.getFullReduction());
                paybanlance.put("isFirst", item.getIsFirst());
                paybanlance.put("newCustomerLimit", item.getNewCustomerLimit());
                paybanlance.put("discount", item.getDiscount());
                paybanlance.put("newCustomerDiscount", item.getNewCustomerDiscount());
                paybanlance.put("fullDiscount", item.getFullDiscount());
                // Kept apart so it can be added to the shop's money below, unless deliver is "1".
                double m_deliver_fee = item.getDeliverFee();

                int totality = 0;
                double money = 0;
                List<ProductInfo> datas = mChildren.get(item.getId());

                for (int j = 0; j < datas.size(); j++)
                {
                    ProductInfo data = datas.get(j);
                    if (data != null)
                    {
                        if (data.isChoosed())
                        {
                            // One over-stock product aborts the whole checkout. Nothing is sent,
                            // and mPayIds stays partly filled until the next pay click clears it.
                            if (data.getCount() > data.getInventory())
                            {
                                String message = String.format(getResources().getString(R.string.shopcar_above_inventory_pay), data.getName(), data.getInventory() + "");
                                DialogUtils.showTip(this, message);
                                return;

                            }
                            mPayIds += data.getId() + ",";
                            payGoods = new JSONObject();
                            payGoods.put("goodsId", data.getId());
                            payGoods.put("goodsName", data.getName());
                            payGoods.put("colour", data.getColor());
                            payGoods.put("spec", data.getSize());

                            payGoods.put("newClasses", data.getNewClasses());

                            payGoods.put("price", data.getPrice());
                            payGoods.put("number", data.getCount());
                            payGoods.put("shoppingCarId", data.getShopCarId());
                            payGoods.put("image", data.getImageUrl());
                            goods.put(payGoods);
                            // Example: price 2.5 and count 3 add 7.5 to money and 3 to totality.
                            money += data.getPrice() * data.getCount();
                            totality += data.getCount();
                            iscount = true;
                        }
                    }
                }

                // 选中商品金额未达到商家起送金额时提示
                JSONObject shopItem = findShopItem(item.getId());
                // A shop that is not found gives an empty object, so has() is false and the check
                // is skipped. iscount limits the check to shops with a selected product. Example:
                // sendingFee 20 and money 15.5 show 20.0 and a shortfall of 4.5, rounded half-even
                // to two places.
                double sendingFee = shopItem.optDouble("sendingFee");
                if (shopItem.has("sendingFee") && iscount && sendingFee > money)
                {
                    DialogUtils.showTip(StoreShoppingCarActivity.this, item.getName() + String.format(getString(R.string.goods_send_fee2), sendingFee + "", com.common.util.Utils.round(sendingFee - money, 2, BigDecimal.ROUND_HALF_EVEN) + ""));
                    return;
                }

                paybanlance.put("goods", goods);

                // When deliver is "1" (any case), the delivery fee is left out; otherwise it is
                // added, so money 30 with deliverFee 3 is stored as 33.
                if (!com.common.util.Utils.isTextEmpty(deliver) && deliver.equalsIgnoreCase("1"))
                {
                    paybanlance.put("money", money);
                }else
                {
                    paybanlance.put("money", money + m_deliver_fee);
                }

                paybanlance.put("totality", totality);
                paybanlance.put("address", item.getAddress());
                paybanlance.put("payType", payType);
                // A shop with no selected goods ends with money 0 and is skipped. This continue
                // also skips the put after the try, so such a shop never reaches mPayBalanceList.
                if (0 == money)
                {
                    continue;
                }

            }
            catch (JSONException e)
            {
                // After a JSON error, the entry is still added with whatever fields were put
                // before the failure.
                e.printStackTrace();
            }

            mPayBalanceList.put(paybanlance);

        }
        // Empty when nothing was selected. Otherwise the trailing comma is cut before the goods
        // check request, so "3,8," becomes "3,8".
        if (!com.common.util.Utils.isTextEmpty(mPayIds))
        {
            mPayIds = StoreShoppingCarActivity.this.mPayIds.substring(0, StoreShoppingCarActivity.this.mPayIds.length() - 1);
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarCheckGoods, DataLoader.getInstance().getShoppingCarCheckGoodsParams(mPayIds), StoreShoppingCarActivity.this);
        }

    }

    /**
     * Searches the last loaded items one by one for the entry whose shopId equals shopId. When
     * there is no match, or shopId is null, it returns a new empty object rather than null, so
     * callers need no null check.
     */
    private JSONObject findShopItem(String shopId)
    {
        for (int k = 0; mItemsArr != null && k < mItemsArr.length(); k++)
        {
            JSONObject obj = mItemsArr.optJSONObject(k);
            if (obj != null && shopId != null && shopId.equals(obj.optString("shopId")))
            {
                return obj;
            }
        }
        return new JSONObject();
    }

    private void onPaytoOrder()
    {
        // Opens the order screen only when at least one shop entry was built. It passes the
        // entries as a JSON string plus totalPrice, the selected goods total from calculateAll
        // without delivery fees.
        if (mPayBalanceList != null && mPayBalanceList.length() > 0)
        {
            Intent intent = new Intent(StoreShoppingCarActivity.this, StoreCheckOrderActivity.class);
            intent.putExtra("ShoppingCar", mPayBalanceList.toString());
            System.out.println("shopcar" + mPayBalanceList.toString());
            intent.putExtra("money", totalPrice);
            startActivity(intent);

        }

    }

    /**
     * 删除
     */
    private void doDelete()
    {

        // Removes selected products from their mChildren lists and from mDatasCar, and drops
        // selected shops from mGroups. It then recomputes positions, totals and the title, and
        // sends the shopping-car ids of the removed products to the server. A shop is removed only
        // when its own flag is set.
        List<Map<String, Object>> toBeDeleteChild = new ArrayList<Map<String, Object>>();
        List<GroupInfo> toBeDeleteGroup = new ArrayList<GroupInfo>();
        List<ProductInfo> child;
        GroupInfo group;
        String ids = "";
        if (mGroups != null && mGroups.size() > 0)
        {

            for (int i = 0; i < mGroups.size(); i++)
            {

                group = mGroups.get(i);
                child = mChildren.get(group.getId());
                if (group.isChoosed())
                {

                    toBeDeleteGroup.add(group);


                }

                // Chosen products are gathered first and removed after the loop, so the index loop
                // over child is not disturbed.
                List<ProductInfo> cd = new ArrayList<ProductInfo>();
                for (int j = 0; j < child.size(); j++)
                {

                    if (child.get(j).isChoosed())
                    {
                        cd.add(child.get(j));
                        ids += child.get(j).getShopCarId() + ",";
                    }
                }

                child.removeAll(cd);

                if (child.size() == 0)
                {


                }
            }
        }

        mGroups.removeAll(toBeDeleteGroup);
        // Each row, shop or product, is read as BaseInfo, so one flag check covers both kinds;
        // matches are removed in one removeAll after the loop.
        for (int j = 0; j < mDatasCar.size(); j++)
        {

            if (((BaseInfo) mDatasCar.get(j).get("data")).isChoosed())
            {
                toBeDeleteChild.add(mDatasCar.get(j));
            }
        }


        // Cuts the trailing comma, so "21,34," becomes "21,34".
        if (ids != null && ids.length() > 0)
        {
            if (ids.contains(","))
            {
                ids = ids.substring(0, ids.length() - 1);
            }
        }

        mDatasCar.removeAll(toBeDeleteChild);
        // Product rows shift after deletions, so their parent_position is recomputed before the
        // adapter redraws.
        updateParentPosition();

        mAdapter.notifyDataSetChanged();

        // Totals are recalculated from the trimmed mGroups and mChildren.
        calculateAll();
        mAdapter.notifyDataSetChanged();
        // The local lists are already updated before the server answers; the reply only updates
        // the stored cart count and shows a hint.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarDelShoppingCar, DataLoader.getInstance().setDelShoppingCarTypeParams(ids), this);
        String goodCount = "";
        if (mGroups.size() != 0)
        {
            goodCount = mGroups.size() + "";
        }

        ((TextView) findViewById(R.id.shopping_car)).setText(getResources().getString(R.string.store_shopping_car) + "(" + (mGroups.size() != 0 ? mGroups.size() : "") + ")");
    }

    /**
     * Walks mDatasCar one shop at a time. The row at i must be a shop row, and each following row
     * whose parent_id matches that shop id (ignoring case) gets parent_position i, the shop row's
     * flat index. A shop row has no parent_id, so it ends the run and becomes the next i. Example:
     * rows [shopA, a1, a2, shopB, b1] give a1 and a2 position 0 and b1 position 3.
     */
    private void updateParentPosition()
    {
        String id;
        int i = 0;
        while (i < mDatasCar.size())
        {
            GroupInfo group = (GroupInfo) mDatasCar.get(i).get("data");
            id = group.getId();
            int j = 1;
            while (i + j < mDatasCar.size())
            {
                if (id.equalsIgnoreCase((String) mDatasCar.get(i + j).get("parent_id")))
                {
                    mDatasCar.get(i + j).put("parent_position", i);
                }
                else
                {
                    break;
                }
                ++j;
            }

            i += j;
        }
    }

    /**
     * Copies the select-all checkbox state onto every shop and every product of that shop, then
     * redraws and recalculates the totals.
     */
    private void doCheckAll()
    {

        for (int i = 0; i < mGroups.size(); i++)
        {

            GroupInfo group = mGroups.get(i);
            if (group != null)
            {
                group.setChoosed(mSelectAll.isChecked());
                List<ProductInfo> products = mChildren.get(group.getId());
                for (int j = 0; j < products.size(); j++)
                {
                    products.get(j).setChoosed(mSelectAll.isChecked());
                }
            }
        }

        mAdapter.notifyDataSetChanged();
        calculateAll();
    }

    /**
     * 计算选中商品的数量和总价
     */
    private void calculateAll()
    {

        // Counts selected product lines, not units, and sums count times price. Example: a
        // selected line of 2 at 3.5 and one of 1 at 10 give totalCount 2 and totalPrice 17.0,
        // which shows as 17.00.
        totalCount = 0;
        totalPrice = 0.00;
        GroupInfo group;
        List<ProductInfo> childs;
        for (int i = 0; i < mGroups.size(); i++)
        {

            group = mGroups.get(i);
            childs = mChildren.get(group.getId());
            for (int j = 0; j < childs.size(); j++)
            {

                ProductInfo product = childs.get(j);
                if (product.isChoosed())
                {

                    totalCount++;
                    totalPrice += product.getCount() * product.getPrice();
                }
            }
        }

        // A zero total shows "0" with no decimals; any other total is formatted with exactly two
        // decimals.
        mTotalPrice.setText(getResources().getString(R.string.money_sigh) + (totalPrice == 0 ? 0 : (new DecimalFormat("0.00").format(totalPrice))));
        // 计算提交数量
        if (totalCount == 0)
        {
            mGoodCount.setText(getResources().getString(R.string.pay));
        }
        else
        {

            mGoodCount.setText(getResources().getString(R.string.pay) + "(" + totalCount + ")");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // mAdapter is set in onCreate, so every resume reloads the cart and shows the title
        // without a count until the list reply adds it back.
        if (mAdapter != null)
        {
            mListView.startRefresh();
            ((TextView) findViewById(R.id.shopping_car)).setText(getResources().getString(R.string.store_shopping_car));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    /**
     * The hint popup last shown by showDialogToast; a newer popup replaces this reference, and the
     * delayed dismiss closes whichever popup it holds at that moment.
     */
    private PopupWindow popWindow;

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess)
    {
        // Receives the reply of every DataLoader task this screen starts. The refresh indicator is
        // closed for each reply, whatever task it answers. A null result or an Error only closes
        // the progress dialog and reports; successful replies go to the switch by task type.
        super.taskFinished(taskType, result, isSuccess);

        if (mListView != null)
        {
            mListView.complete();
        }

        if (result == null)
        {
            removeDialogCustom();
            return;
        }

        if (result instanceof Error)
        {
            removeDialogCustom();
            // A failed goods check shows the server's message in a dialog whose confirm button
            // reloads the cart, so counts and stock are fetched again; other failures only show a
            // toast.
            if (taskType == TaskType.TaskOrMethod_ShoppingCarCheckGoods)
            {
                DialogUtils.show(new DialogEntity.Builder(this).outSideCancelable(false).message(((Error) result).getMessage()).mOnDialogClickListener(new OnDialogClickListener()
                {

                    @Override
                    public void confirm()
                    {

                        if (mListView != null)
                        {
                            mListView.startRefresh();
                        }
                    }

                    @Override
                    public void cancel()
                    {

                    }
                }).build());
            }
            else
            {
                Toast.makeText(this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        JSONObject json = null;
        switch (taskType)
        {
            case TaskOrMethod_ShoppingCarListShoppingCar:
                try
                {

                    // Clears the totals, lists and footer before parsing, so a reload never keeps
                    // rows from an earlier reply.
                    totalCount = 0;
                    totalPrice = 0.00;
                    mDatasCar.clear();
                    mGroups.clear();
                    mChildren.clear();

                    mSelectAll.setChecked(false);
                    mGoodCount.setText(getResources().getString(R.string.pay_finish));
                    mTotalPrice.setText(getResources().getString(R.string.money_sigh) + "0");

                }
                catch (Exception e)
                {
                }
                json = (JSONObject) result;

                if (json.has("payType"))
                {
                    payType = json.optString("payType");
                }

                // s counts product lines across all shops; it becomes the title count, the saved
                // cart number and the broadcast value.
                int s = 0;
                if (json.has("items"))
                {
                    mItemsArr = json.optJSONArray("items");
                    if (mItemsArr != null && mItemsArr.length() > 0)
                    {
                        JSONObject data;
                        for (int i = 0; i < mItemsArr.length(); i++)
                        {

                            data = mItemsArr.optJSONObject(i);
                            if (data != null)
                            {

                                Map<String, Object> mapGroup = new HashMap<String, Object>();
                                GroupInfo group = new GroupInfo();
                                group.setId(data.optString("shopId"));
                                group.setName(data.optString("shopName"));
                                group.setDeliver(data.optString("deliver"));
                                group.setFullReduction(data.optString("fullReduction"));

                                // newCustomerLimit is set only together with isFirst, and it
                                // defaults to 0 when isFirst is present but the limit is missing.
                                if (data.has("isFirst"))
                                {
                                    group.setIsFirst(data.optString("isFirst"));
                                    if (data.has("newCustomerLimit"))
                                    {
                                        group.setNewCustomerLimit(data.optDouble("newCustomerLimit", 0));
                                    }
                                    else
                                    {
                                        group.setNewCustomerLimit(0);
                                    }
                                }

                                // The optional discount fields are set only when present;
                                // otherwise GroupInfo keeps whatever values it already had.
                                if (data.has("discount"))
                                {
                                    group.setDiscount(data.optDouble("discount", 0));
                                }

                                if (data.has("newCustomerDiscount"))
                                {
                                    group.setNewCustomerDiscount(data.optDouble("newCustomerDiscount", 0));
                                }

                                if (data.has("fullDiscount"))
                                {
                                    group.setFullDiscount(data.optJSONArray("fullDiscount"));
                                }

                                if (data.has("address"))
                                {
                                    group.setAddress(data.optString("address"));
                                }
                                else
                                {
                                    group.setAddress("");
                                }

                                // A missing deliverFee reads as 0.
                                group.setDeliverFee(data.optDouble("deliverFee", 0));
                                mapGroup.put("type", 0);
                                mapGroup.put("data", group);

                                // The shop row is added before its products, so every product row
                                // follows its own shop row in mDatasCar.
                                mDatasCar.add(mapGroup);

                                mGroups.add(group);

                                JSONArray childs = data.optJSONArray("goods");

                                ProductInfo product = null;
                                List<ProductInfo> products = new ArrayList<ProductInfo>();
                                for (int j = 0; j < childs.length(); j++)
                                {
                                    s += 1;
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    product = new ProductInfo();
                                    JSONObject dataObject = childs.optJSONObject(j);
                                    product.setName(dataObject.optString("goodsName"));
                                    // goodsId is read as a long and stored as a string, so a
                                    // missing value becomes "0"; shoppingCarId below is handled
                                    // the same way with an int.
                                    product.setId(dataObject.optLong("goodsId") + "");
                                    product.setImageUrl(dataObject.optString("image"));
                                    product.setColor(dataObject.optString("colour"));
                                    product.setSize(dataObject.optString("spec"));
                                    product.setNewClasses(dataObject.optString("newClasses"));
                                    product.setPrice(dataObject.optDouble("price"));
                                    product.setMarkPrice(dataObject.optDouble("money"));
                                    product.setCount(dataObject.optInt("number"));
                                    product.setInventory(dataObject.optInt("inventory"));
                                    product.setShopCarId(dataObject.optInt("shoppingCarId") + "");

                                    map.put("parent_id", group.getId());
                                    // At load time, parent_position holds the shop's index in the
                                    // items array; updateParentPosition later rewrites it to the
                                    // shop row's flat index.
                                    map.put("parent_position", i);
                                    map.put("type", 1);
                                    map.put("data", product);

                                    mDatasCar.add(map);

                                    products.add(product);
                                }

                                mChildren.put(mGroups.get(i).getId(), products);
                            }

                        }

                        // Rows and callbacks are handed to the adapter only after the whole reply
                        // is parsed, and only when the reply has at least one item.
                        mAdapter.setData(mDatasCar);

                        mAdapter.setCheckInterface(new ShopCartListViewAdapter.CheckInterface()
                        {

                            @Override
                            public void checkGroup(int position, boolean isChecked)
                            {
                                // position indexes mDatasCar and has to point at a shop row for
                                // this cast.
                                String id = ((GroupInfo) mDatasCar.get(position).get("data")).getId();
                                //选中父级别的时候，将子级别的全部选中了
                                for (int i = 0; i < mDatasCar.size(); i++)
                                {

                                    // Products are matched by parent_id; the shop's own flag is
                                    // not changed in this loop.
                                    Map<String, Object> map = mDatasCar.get(i);
                                    if (id.equals((String) map.get("parent_id")))
                                    {
                                        ((ProductInfo) map.get("data")).setChoosed(isChecked);
                                    }
                                }

                                // Select-all follows isChecked only when every shop's flag, the
                                // tapped shop's included, equals it; otherwise select-all is
                                // cleared.
                                boolean allCheck = true;

                                for (int i = 0; i < mGroups.size(); i++)
                                {
                                    if (isChecked != mGroups.get(i).isChoosed())
                                    {
                                        allCheck = false;
                                        break;
                                    }
                                }

                                if (allCheck)
                                {
                                    mSelectAll.setChecked(isChecked);
                                }
                                else
                                {
                                    mSelectAll.setChecked(false);
                                }
                                mAdapter.notifyDataSetChanged();
                                calculateAll();
                            }

                            @Override
                            public void checkChild(int position, boolean isChecked)
                            {
                                // Finds this product's shop in mGroups by its stored parent_id.
                                String parentId = (String) mDatasCar.get(position).get("parent_id");
                                // Falls back to the first shop if no shop id matches parentId.
                                int groupPosition = 0;
                                for (int k = 0; k < mGroups.size(); k++)
                                {
                                    if (mGroups.get(k).getId().equals(parentId))
                                    {
                                        groupPosition = k;
                                        break;
                                    }
                                }
                                GroupInfo group = mGroups.get(groupPosition);
                                List<ProductInfo> childs = mChildren.get(group.getId());
                                // The shop counts as chosen only when all its products now share
                                // the new state and that state is checked; any mix clears the
                                // shop's flag.
                                boolean allChildSameState = true;
                                for (int i = 0; i < childs.size(); i++)
                                {
                                    if (childs.get(i).isChoosed() != isChecked)
                                    {
                                        allChildSameState = false;
                                        break;
                                    }
                                }
                                if (allChildSameState)
                                {
                                    group.setChoosed(isChecked);
                                }
                                else
                                {
                                    group.setChoosed(false);
                                }

                                boolean allParentSameState = true;
                                // Reads the first shop, so at least one must exist, which holds
                                // whenever a product row was tapped. Select-all takes the shared
                                // state only if all shops agree.
                                boolean gchoose = mGroups.get(0).isChoosed();
                                for (int i = 0; i < mGroups.size(); i++)
                                {
                                    if (gchoose != mGroups.get(i).isChoosed())
                                    {
                                        allParentSameState = false;
                                        break;
                                    }
                                }

                                if (allParentSameState)
                                {
                                    mSelectAll.setChecked(gchoose);
                                }
                                else
                                {
                                    mSelectAll.setChecked(false);
                                }
                                mAdapter.notifyDataSetChanged();
                                calculateAll();
                            }
                        });

                        mAdapter.setModifyCountInterface(new ShopCartListViewAdapter.ModifyCountInterface()
                        {

                            // Lowers the product's quantity by one and never below 1; a count of 1
                            // or less returns without change, so 3 becomes 2. The new count is
                            // shown in showCountView, the totals are recalculated, and the
                            // quantity is saved to the server with the product's color, size,
                            // price, id and newClasses.
                            @Override
                            public void doIncrease(int position, View showCountView, boolean isChecked)
                            {
                                if (mDatasCar == null || mDatasCar.size() == 0)
                                {
                                    return;
                                }

                                Map<String, Object> map = mDatasCar.get(position);

                                if (map == null || map.size() == 0)
                                {
                                    return;
                                }
                                ProductInfo product = (ProductInfo) map.get("data");
                                int currentCount = product.getCount();
                                if (currentCount <= 1)
                                {
                                    return;
                                }

                                // The clamp keeps the saved count at 1 or more.
                                if (--currentCount <= 1)
                                {
                                    currentCount = 1;
                                }

                                product.setCount(currentCount);
                                ((TextView) showCountView).setText(currentCount + "");

                                mAdapter.notifyDataSetChanged();

                                calculateAll();

                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar, DataLoader.getInstance().setsaveShoppingCarTypeParams(currentCount, product.getColor(), product.getSize(), product.getPrice() + "", product.getId(), true, product.getNewClasses()), StoreShoppingCarActivity.this);
                            }

                            // Raises the product's quantity by one, up to its inventory, then
                            // shows it, recalculates the totals and saves it to the server with
                            // the same fields as the lowering path.
                            @Override
                            public void doDecrease(int position, View showCountView, boolean isChecked)
                            {

                                if (mDatasCar == null || mDatasCar.size() == 0)
                                {
                                    return;
                                }

                                Map<String, Object> map = mDatasCar.get(position);
                                if (map == null || map.size() == 0)
                                {
                                    return;
                                }

                                ProductInfo product = (ProductInfo) map.get("data");
                                int currentCount = product.getCount();

                                int inventory = product.getInventory();
                                // A count already at or above inventory shows the stock tip and
                                // stays unchanged. Example: with inventory 5, a count of 5 is
                                // refused and a count of 4 becomes 5.
                                if (currentCount >= inventory)
                                {

                                    String message = String.format(getResources().getString(R.string.shopcar_above_inventory), inventory + "");
                                    DialogUtils.showTip(StoreShoppingCarActivity.this, message);
                                    return;
                                }

                                currentCount++;
                                product.setCount(currentCount);
                                ((TextView) showCountView).setText(currentCount + "");
                                mAdapter.notifyDataSetChanged();

                                calculateAll();

                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ShoppingCarSaveShoppingCar, DataLoader.getInstance().setsaveShoppingCarTypeParams(currentCount, product.getColor(), product.getSize(), product.getPrice() + "", product.getId(), true, product.getNewClasses()), StoreShoppingCarActivity.this);
                            }
                        });
                    }
                }

                // The line count goes into the title, is saved to preferences and is broadcast
                // with message code 3; a count of zero shows no brackets.
                String tip = "";
                if (s > 0)
                {
                    tip = "(" + s + ")";
                }

                ((TextView) findViewById(R.id.shopping_car)).setText(getResources().getString(R.string.store_shopping_car) + tip);
                SharedPreferenceHandler.saveShopcarNum(StoreShoppingCarActivity.this, s);
                NewPhaseMessageManager.getInstance().sendMessage(3, s);
                break;
            case TaskOrMethod_ShoppingCarDelShoppingCar:

                // The server's remaining count replaces the saved cart number and is sent with
                // code 17 on EventManager and code 3 on NewPhaseMessageManager. Select-all is
                // cleared because the selected rows are already gone.
                if (result instanceof JSONObject)
                {
                    mSelectAll.setChecked(false);
                    showDialogToast(getResources().getString(R.string.delete_success));
                    EventManager.getInstance().sendMessage(17, ((JSONObject) result).optInt("count"));
                    SharedPreferenceHandler.saveShopcarNum(StoreShoppingCarActivity.this, ((JSONObject) result).optInt("count", 0));
                    NewPhaseMessageManager.getInstance().sendMessage(3, ((JSONObject) result).optInt("count", 0));
                }

                break;
            case TaskOrMethod_FavoriteApply:

                removeDialogCustom();
                json = (JSONObject) result;
                // The success hint shows only when the reply has a "result" key.
                if (json.has("result"))
                {

                    showDialogToast(getResources().getString(R.string.collect_success));
                }
                break;
            case TaskOrMethod_ShoppingCarCheckGoods:

                // Only a successful goods check reaches here and opens the order screen with the
                // entries onPayBalance built; failures are handled in the Error branch above.
                removeDialogCustom();
                onPaytoOrder();
                break;
            default:
                break;

        }
    }

    /**
     * Shows message in a small, partly see-through popup centered on the screen, then closes it
     * after 800 ms.
     */
    private void showDialogToast(String message)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View loginWindow = inflater.inflate(R.layout.store_car_hint, null);
        // Alpha 200 out of 255 makes the hint background partly see-through.
        loginWindow.findViewById(R.id.store_car_hints).getBackground().setAlpha(200);
        TextView cancelBtn = (TextView) loginWindow.findViewById(R.id.store_car_hint);
        cancelBtn.setText(message);

        // Width is two thirds of the screen, with the division done first in integers, so a 1000
        // px screen gives 333 * 2 = 666; height is one fifth of the screen.
        popWindow = new PopupWindow(loginWindow, com.common.util.Utils.getScreenWidth(this) / 3 * 2, com.common.util.Utils.getScreenHeight(this) / 5, true);

        // A background drawable is set so that touching outside the popup can dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation((View) loginWindow.findViewById(R.id.store_car_hints), Gravity.CENTER, 0, 0);

        // The Handler posts to the calling thread's looper; the check skips a popup that is
        // already gone or closed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                if (popWindow != null && popWindow.isShowing())
                {
                    popWindow.dismiss();
                }
            }
        }, 800);
    }

}
