/*
 * This is the checkout screen for a cart that can hold goods from several shops. onCreate parses
 * the cart JSON from the intent, records a fulfilment mode per shop in mMeansMap, builds one order
 * block per shop with its own discount list, and requests the user's address list. Every price
 * path goes through offerOrDiscount: it returns a shop total and also writes the chosen discount
 * amounts back into mShoppingCarArr, and setAllPrices adds those totals into allPrices. Addresses
 * arrive through taskFinished and the EventManager handler. The submit button serializes
 * everything through comBination for the save-order task, whose result leads to payment or a
 * completion screen.
 */
package com.module.store_module;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.EventManager;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品订单支付
 */
public class StoreCheckOrderActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult before the returned name, phone and address are
     * copied into the header TextViews.
     */
    private static final int REQUEST_CODE = 1 ;

    /**
     * Selected payment channel. "1" goes with the store_pay_online option and "2" with
     * store_goods_cash. initView sets it from the first shop's payType and the two option clicks
     * change it. comBination sends it both at the top level and per shop, and taskFinished
     * compares it with "2" to choose the completion screen over the payment flow. It stays null
     * when payType contains neither digit.
     */
    private String mPayType; // 支付渠道
    /**
     * Address header. Its consignee, phone and address TextViews are both what the user sees and
     * what the submit button reads back, so changing the prefixes written into them changes what
     * gets submitted.
     */
    private LinearLayout mListViewHeaderView; // 收货地址头部

    private PopupWindow mPopWindowForList;  //取货方式
    private PopupWindow popWindow;
    /**
     * Content view of the most recent fulfilment popup. onSendGoodsClick overwrites it each time
     * it runs, and that popup's click listeners read this field rather than a local copy.
     */
    private View view ;

    /**
     * Holds one JSONObject per shop, parsed from the ShoppingCar extra, and serves as the mutable
     * order state. onCreate zeroes the discount fields, saveData later writes the chosen amounts
     * and discountType into these same objects, and comBination reads them. Index i here matches
     * child i of view_group and entry i of adapterList.
     */
    private JSONArray mShoppingCarArr;
    /**
     * Address items from the last address-list task. The submit button treats null or empty as
     * having no address and shows the add-address dialog instead of submitting.
     */
    private JSONArray mAddressList;
    /**
     * Order payload built by comBination and kept after submission, because taskFinished reads its
     * data array after a successful save to build the payment title.
     */
    private JSONObject newJsonObj = new JSONObject();
    /**
     * Grand total across all shops after discounts and freight. setAllPrices recomputes it and
     * rounds it half-even to two places. It is sent as the top-level money and passed on to the
     * payment screen.
     */
    private double allPrices = 0.0;
    private String mbuilding;
    /**
     * Set by handler message 30 when the affected address id equals the current one. onResume then
     * reloads the address list once and clears the flag.
     */
    private boolean isRefresh = false ;
    private boolean isRefresh_tolist = false ;

    String mCurrentAddressId = null; //当前选定的收货地址
    /**
     * Position of the selected address within the list. It is passed to the picker together with
     * mCurrentAddressId, comes from the mark==1 item or item 0 after loading, and is reset to 0
     * when message 18 reports no address.
     */
    int mAddressIndex = 0 ;

    /**
     * Keyed by the shopId string. Mode 1 hides the freight row and shows the shop's pickup
     * address. Mode 0 shows freight and, through hasDeliver, makes a full recipient address
     * mandatory at submit. Most price paths read this map with an unboxed == comparison, so every
     * shop in the cart needs an entry; onCreate adds one for each non-null cart object.
     */
    HashMap<String , Integer> mMeansMap = new HashMap<String , Integer>(); //判断当前商家是否自提，0 为快递，1为自提
    /**
     * One DiscountAdapter per shop, added in cart order by initViewGroup. setAllPrices uses these
     * adapters only when the list is as long as the cart, which is why the first setAllPrices call
     * in onCreate falls back to its own discount priority.
     */
    List<DiscountAdapter> adapterList = new ArrayList<DiscountAdapter>();
    Handler mHandlerAddress;
    /**
     * Recipient details from the loaded address list or from handler messages. Messages 18 and 20
     * fill it only while it is null, and message 18 blanks it when there is no address.
     */
    Deliver mCurrentDeliver ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_order);
        // The cart arrives as a JSON array string. If parsing fails, mShoppingCarArr stays null
        // and all the setup below is skipped, leaving an empty layout.
        String storeIntenJSON = getIntent().getStringExtra("ShoppingCar");
        try {
            mShoppingCarArr = new JSONArray(storeIntenJSON);
        } catch (Exception p) {
            p.printStackTrace();
        }
        if (mShoppingCarArr != null && mShoppingCarArr.length() != 0) {
            for (int i = 0; i < mShoppingCarArr.length(); i++) {
                JSONObject jsonObject = mShoppingCarArr.optJSONObject(i);
                try {
                    // Each shop starts with zero discount amounts, so the fields comBination reads
                    // exist before any discount is chosen. offerOrDiscount later overwrites them
                    // through saveData.
                    jsonObject.put("discountMoney", "0") ;
                    jsonObject.put("fullDiscountMoney", "0");
                    jsonObject.put("firstDiscountMoney", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null ) {
                    String deliver = jsonObject.optString("deliver");
                    // An empty deliver value, or any value other than "1" ignoring case, gives
                    // mode 0; only "1" gives mode 1. A combined value such as "0,1" therefore
                    // starts in mode 0. Two cart entries with the same shopId share one map entry.
                    if(com.common.util.Utils.isTextEmpty(deliver) || !deliver.equalsIgnoreCase("1")){
                        mMeansMap.put(jsonObject.optString("shopId"), 0);
                    }else{
                        mMeansMap.put(jsonObject.optString("shopId"), 1);
                    }
                }
            }
            // Order matters here. initView reads the first shop's payType. setAllPrices(0,0) fills
            // allPrices before any adapter exists, and initViewGroup then prints that total and
            // creates the adapters. The address request and the event handler come last because
            // both write into the header that initViewGroup looks up.
            initView();
            setAllPrices(0,0);
            initViewGroup();
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, StoreCheckOrderActivity.this);
            initEventHandler();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the address list once after message 30 reports a change to the selected address,
        // with the loading dialog shown until taskFinished closes it.
        if(isRefresh){
            isRefresh = false ;
            //刷新地址列表
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, StoreCheckOrderActivity.this);
        }
        // Puts the header back into its add-address state, hiding the consignee block and the
        // arrow.
        if(isRefresh_tolist){
            isRefresh_tolist = false ;
            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);
        }
    }

    private void initView() {

        findViewById(R.id.pay_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs at least one loaded address; otherwise the add-address dialog
                // opens. The request goes out only after the header text and the hasDeliver check
                // pass.
                if(mAddressList != null && mAddressList.length() != 0){
                    String mAddress ;
                    String address = ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).getText().toString();
                    // The address text is the goods_consignee_shopname2 prefix, a space, then the
                    // address. Dropping the first five characters recovers the address, so this
                    // assumes the prefix and space are five characters long together. Text shorter
                    // than five characters counts as no address and offers the add-address screen
                    // instead.
                    if(!com.common.util.Utils.isTextEmpty(address) && address.length() >= 5)
                        mAddress = address.substring(5);
                    else{
                        DialogEntity model = new DialogEntity.Builder(StoreCheckOrderActivity.this)
                                .message(getString(R.string.add_address_null))
                                .confirmStr(getString(R.string.go_add_address))
                                .mOnDialogClickListener(new OnDialogClickListener() {
                                    @Override
                                    public void confirm() {
                                        Intent store_add_address = new Intent(StoreCheckOrderActivity.this, StoreAddAddressActivity.class);
                                        store_add_address.putExtra("isFromOrder",true);
                                        startActivity(store_add_address);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                })
                                .build();
                        DialogUtils.show(model);
                        return ;
                    }
                    // The consignee text carries the goods_consignee prefix, which is stripped
                    // here. The phone text is stored without a prefix and is read as is.
                    String mName = ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).getText().toString().replace(StoreCheckOrderActivity.this.getResources().getString(R.string.goods_consignee), "");
                    String mPhone = ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).getText().toString();

                    // Name, phone and address are checked only when at least one shop is in mode
                    // 0, so a cart where every shop is in pickup mode can submit with these blank.
                    if(hasDeliver() && (com.common.util.Utils.isTextEmpty(mAddress) || com.common.util.Utils.isTextEmpty(mName)
                            || com.common.util.Utils.isTextEmpty(mPhone))) {
                        Toast.makeText(StoreCheckOrderActivity.this , getResources().getString(R.string.selcted_address_null) , Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    showDialogCustom(1001);
                    // The building comes from mbuilding, which is set by the last address load or
                    // by handler message 18. comBination has to run before the request is sent
                    // because it also fills newJsonObj, which taskFinished reads after the save
                    // succeeds.
                    Deliver deliver = new Deliver(mAddress, mName, mPhone ,mbuilding);     //收货信息
                    //提交订单
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OrdersSaveNewOrders,
                            DataLoader.getInstance().setsaveOrders(comBination(mShoppingCarArr, deliver)), StoreCheckOrderActivity.this);
                }else{
                    showAddAddressDialog();
                }
            }
        });
        // Only the first shop's payType decides which options appear. For example, "1" shows and
        // selects online payment, "2" shows and selects the cash option, and "1,2" passes all
        // three checks below, showing both with mPayType ending as "1".
        String playtypes = mShoppingCarArr.optJSONObject(0).optString("payType");
        if (playtypes.contains("1")) {
            findViewById(R.id.tv_store_pay_online).setVisibility(View.VISIBLE);
            findViewById(R.id.store_pay_online).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_red_option_tick);
            ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_option_no);
            mPayType = "1";
        }if (playtypes.contains("2")) {
            findViewById(R.id.tv_store_goods_cash).setVisibility(View.VISIBLE);
            findViewById(R.id.store_goods_cash).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_option_no);
            ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_red_option_tick);
            mPayType = "2";
        }
        if (playtypes.contains("1") && playtypes.contains("2")) {
            findViewById(R.id.tv_store_pay_online).setVisibility(View.VISIBLE);
            findViewById(R.id.store_pay_online).setVisibility(View.VISIBLE);
            mPayType = "1";
            findViewById(R.id.tv_store_goods_cash).setVisibility(View.VISIBLE);
            findViewById(R.id.store_goods_cash).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_red_option_tick);
            ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_option_no);
        }
        // The two payment options work as a radio pair. Each click swaps the tick images and sets
        // mPayType, and prices do not change.
        findViewById(R.id.store_pay_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_option_no);
                mPayType = "1";
            }
        });
        findViewById(R.id.group_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.store_goods_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) findViewById(R.id.store_pay_online)).setImageResource(R.drawable.list_option_no);
                ((ImageView) findViewById(R.id.store_goods_cash)).setImageResource(R.drawable.list_red_option_tick);
                mPayType = "2";
            }
        });
    }

    /**
     * Opens a modal dialog (outside taps do not dismiss it) that leads to StoreAddAddressActivity
     * with isFromOrder set. Cancel does nothing and leaves the user on checkout.
     */
    private void showAddAddressDialog() {
        DialogEntity model = new DialogEntity.Builder(StoreCheckOrderActivity.this)
                .outSideCancelable(false)
                .message(getString(R.string.add_address_null))
                .confirmStr(getString(R.string.go_add_address))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        Intent store_add_address = new Intent(StoreCheckOrderActivity.this, StoreAddAddressActivity.class);
                        store_add_address.putExtra("isFromOrder",true);
                        startActivity(store_add_address);
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .build();
        DialogUtils.show(model);
    }

    /**
     * Builds the header click target and one order block per shop. For each block it works out the
     * offered discounts, the shop total and the freight display, and registers the block's
     * DiscountAdapter. It expects allPrices to already be set by setAllPrices.
     */
    private void initViewGroup() {
        // 总价
        ((TextView)findViewById(R.id.total_price)).setText(getResources().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(allPrices));

        // 收货地址
        mListViewHeaderView = (LinearLayout) findViewById(R.id.head_view);
        // Opens the address picker with the current index and id. Selection results come back
        // through EventManager messages rather than an activity result.
        mListViewHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoreCheckOrderActivity.this, StoreAddressPickerActivity.class);
                intent.putExtra("index", mAddressIndex);
                intent.putExtra("addressId" , mCurrentAddressId);
                startActivity(intent);
            }
        });
        LinearLayout group = (LinearLayout)findViewById(R.id.view_group);
        // Clearing first keeps child i of view_group matched to cart entry i, which comBination
        // depends on to find each shop's message box.
        group.removeAllViews();
        if (mShoppingCarArr != null) {
            for (int i = 0; i < mShoppingCarArr.length(); i++) {
                final JSONObject obj = mShoppingCarArr.optJSONObject(i);
                @SuppressLint("InflateParams")
                //订单列表项
                final View view = LayoutInflater.from(this).inflate(R.layout.store_check_order_list_item, null);

                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                ((TextView) view.findViewById(R.id.store_name)).setText(obj.optString("shopName"));
                ((EditText) view.findViewById(R.id.et_customer_message)).setFilters(new InputFilter[]{new MaxTextLengthFilter(this, R.string.text_not_exceed_word, 100)});
                ((TextView) view.findViewById(R.id.store_my_order_count)).setText(String.format(getResources().getString(R.string.sum_to_order), obj.optString("totality")));

                ((TextView) view.findViewById(R.id.textview_deliver_address)).setText(getResources().getString(R.string.goods_consignee_shopname) + obj.optString("address"));
                view.findViewById(R.id.et_customer_message).setClickable(true);
                view.findViewById(R.id.et_customer_message).requestFocus();
                view.findViewById(R.id.et_customer_message).requestFocusFromTouch();

                String deliver = obj.optString("deliver");
                // The label and freight row are set from the raw deliver string here; the
                // mMeansMap checks further down set them again for the mode actually in effect.
                if (!com.common.util.Utils.isTextEmpty(deliver) && (deliver.equalsIgnoreCase("1"))) {
                    view.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_buyer_way));
                } else {
                    view.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_shopping_delivery));
                }
                // The fulfilment picker is enabled only when deliver is empty or lists several
                // modes separated by a comma; a single mode locks the choice and hides the arrow.
                if (com.common.util.Utils.isTextEmpty(deliver) || deliver.contains(",")) {
                    view.findViewById(R.id.store_send_goods).setEnabled(true);
                    view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.store_send_goods).setEnabled(false);
                    view.findViewById(R.id.arrow).setVisibility(View.GONE);
                }
                double deliverMoney = obj.optDouble("deliverFee");
                // money includes deliverFee, so this difference is the goods value. For example,
                // money 60 with deliverFee 5 gives 55, which is compared against the
                // newCustomerLimit and fullReduction thresholds.
                double money = Utils.aSubtract(obj.optDouble("money"), obj.optDouble("deliverFee"));
                double fullReduction = obj.optDouble("fullReduction");
                double newCustomerDiscount = obj.optDouble("newCustomerDiscount" , 0);
                double newCustomerLimit = obj.optDouble("newCustomerLimit" , 0);
                double shopAllPrices ; //商户应支付的总价
                double freight = 0.0 ;
                JSONArray discountArr = new JSONArray() ;
                String isFirst = obj.optString("isFirst");
                final JSONArray fullMoneyArr = obj.optJSONArray("fullDiscount") ;
                double myDiscount = obj.optDouble("discount" , 0);
                view.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                view.findViewById(R.id.group_deliver_address).setVisibility(View.GONE);
                //1.满减,只保留一个最大满减金额
                if(fullMoneyArr != null && fullMoneyArr.length() > 0) {
                    double payPrices = Utils.aSubtract(obj.optDouble("money"), obj.optDouble("deliverFee"));
                    ArrayList<FullDiscountEntity> fullDiscountArr = new ArrayList<>();
                    for(int k = 0 ; k < fullMoneyArr.length() ; k++){
                        fullDiscountArr.add(new FullDiscountEntity(fullMoneyArr.optJSONObject(k).optDouble("amount" ,0)
                                ,fullMoneyArr.optJSONObject(k).optDouble("discountAamount" ,0)));
                    }
                    Collections.sort(fullDiscountArr);

                    for(int j = fullDiscountArr.size() - 1 ; j >= 0 ; j--){
                        if(payPrices >= fullDiscountArr.get(j).getAmount()) {
                            try {
                                discountArr.put(new JSONObject().putOpt("fullDiscount", new DecimalFormat("0.00")
                                        .format(fullDiscountArr.get(j).getDiscountAamount())));
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                }
                //2.折扣
                if (myDiscount > 0 && myDiscount < 10) {
                    double goodsTotalprices = 0.0 ; //商品总价
                    try {
                        JSONArray goodsArr = obj.optJSONArray("goods");
                        for (int j = 0; j < goodsArr.length(); j++) {
                            goodsTotalprices += goodsArr.optJSONObject(j).optDouble("price")
                                    * goodsArr.optJSONObject(j).optInt("number");
                        }
                        double temp = goodsTotalprices  - Utils.round(goodsTotalprices * myDiscount * 0.1, 2);
                        String afterDiscount = new DecimalFormat("0.00").format(temp);
                        discountArr.put(new JSONObject().putOpt("discount",afterDiscount));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //3.新客户首次优惠
                if(!Utils.isTextEmptyNull(isFirst) && isFirst.equalsIgnoreCase("1") && newCustomerDiscount > 0 && money >= newCustomerLimit) {
                    try {
                        discountArr.put(new JSONObject().putOpt("isFirst" , new DecimalFormat("0.00").format(newCustomerDiscount)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                final TextView tvShopAllCount = (TextView)view.findViewById(R.id.store_my_order_count_sum);//商户合计

                final ListViewForScrollView lsvwShopDiscount = ((ListViewForScrollView)view.findViewById(R.id.listViewShopDiscount));
                // The adapter keeps this shop's JSONObject, and its items are the offers gathered
                // above; setShopAllCost and setAllPrices read the selected type through
                // discountPosition.
                final DiscountAdapter discountAdapter = new DiscountAdapter(discountArr, this, obj);
                lsvwShopDiscount.setAdapter(discountAdapter);
                // Choosing an offer moves the adapter's selection and recomputes this shop's total
                // and the grand total through setShopAllCost.
                lsvwShopDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        discountAdapter.setCurrentPosition(position);
                        setShopAllCost(discountAdapter, tvShopAllCount);
                    }
                });

                adapterList.add(discountAdapter); //保存适配器
                // This call also writes the default offer's amounts into the cart object through
                // saveData, so the shop starts with that offer already recorded for submission.
                shopAllPrices = offerOrDiscount(obj, discountAdapter.getItem(discountAdapter.discountPosition)); //计算商户最终付款

                // Mode 1 removes the fee only when deliver lists several modes. In mode 0 the fee
                // is removed once the goods value reaches a positive fullReduction, and otherwise
                // it is kept for display. For example, with money 60, deliverFee 5 and
                // fullReduction 50, the goods value 55 reaches 50, so the fee is removed and
                // freight stays 0.
                if (mMeansMap.get(obj.optString("shopId")) == 1) {
                    if(obj.optString("deliver").contains(",")){
                        shopAllPrices = Utils.aSubtract(shopAllPrices,obj.optDouble("deliverFee"));
                    }
                    view.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    view.findViewById(R.id.group_deliver_address).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_buyer_way));
                } else {
                    if(money >= fullReduction && fullReduction > 0){
                        shopAllPrices = Utils.aSubtract(shopAllPrices,obj.optDouble("deliverFee"));
                    }else{
                        freight = deliverMoney ;
                    }
                }
                // In mode 0 the freight row is hidden when deliverFee is missing, blank or zero.
                // Otherwise it shows freight, which is 0.00 when the fee was waived above.
                if (mMeansMap.get(obj.optString("shopId")) == 0){
                    ((TextView) view.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_shopping_delivery));
                    if (!obj.has("deliverFee") || com.common.util.Utils.isTextEmpty(obj.optString("deliverFee")) || obj.optDouble("deliverFee", 0.00) == 0.00) {
                        view.findViewById(R.id.order_freight).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.store_my_order_sum)).setText(getResources().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(freight));
                    }
                }

                tvShopAllCount.setText(getResources().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(shopAllPrices));

                //配送方式
                view.findViewById(R.id.store_send_goods).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSendGoodsClick(obj, view , discountAdapter ,tvShopAllCount);
                    }
                });


                JSONArray mGoodsList = obj.optJSONArray("goods");

                ((LinearLayout) view.findViewById(R.id.order_goods_list)).removeAllViews();
                // Each goods item gets its own row. The options line shows newClasses when present
                // and hides the size view; otherwise it shows colour and spec in separate views.
                for (int j = 0; j < mGoodsList.length(); j++) {

                    @SuppressLint("InflateParams")
                    //商家商品列表项
                            View goodsView = LayoutInflater.from(this).inflate(R.layout.store_order_list_item, null);
                    goodsView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    JSONObject data = mGoodsList.optJSONObject(j);

                    // 处理分类
                    ((TextView) goodsView.findViewById(R.id.store_my_order_goods_name)).setText(data.optString("goodsName"));
                    if (!com.common.util.Utils.isTextEmptyNull(data.optString("newClasses"))) {
                        ((TextView) goodsView.findViewById(R.id.store_my_order_goods_color)).setText(data.optString("newClasses"));
                        goodsView.findViewById(R.id.store_my_order_goods_size).setVisibility(View.GONE);
                    } else {
                        if (data.optString("colour") != null)
                            ((TextView) goodsView.findViewById(R.id.store_my_order_goods_color)).setText(data.optString("colour"));
                        if (data.optString("spec") != null)
                            ((TextView) goodsView.findViewById(R.id.store_my_order_goods_size)).setText(data.optString("spec"));
                    }

                    ((TextView) goodsView.findViewById(R.id.store_my_order_goods_price)).setText(getResources().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(data.optDouble("price")));
                    ((TextView) goodsView.findViewById(R.id.store_my_order_goods_sum)).setText("X" + data.optString("number"));
                    com.common.widget.photo.ImageLoad.displayImage(context, data.optString("image"), ((ImageView) goodsView.findViewById(R.id.store_my_order_goods_images)), com.common.widget.photo.ImageLoad.Type.Normal);
                    ((LinearLayout) view.findViewById(R.id.order_goods_list)).addView(goodsView);
                }
                //商品总值
                ((TextView) view.findViewById(R.id.tvGoodsCost)).setText(getResources().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(Utils.aSubtract(Double.valueOf(obj.optDouble("money")), Double.valueOf(obj.optDouble("deliverFee")))));

                group.addView(view);

            }
        }
        // Moves focus to the getFocus view after every message box has requested it, so the last
        // shop's message box does not keep focus when the screen opens.
        findViewById(R.id.getFocus).setFocusable(true);
        findViewById(R.id.getFocus).setFocusableInTouchMode(true);
        findViewById(R.id.getFocus).requestFocus();
    }

    private void initEventHandler() {
        // Registers one handler with EventManager. onDestroy unregisters it through
        // mHandlerAddress. Each message carries an Object[] whose slot meanings depend on
        // msg.what.
        EventManager.getInstance().setHandlerListenner(mHandlerAddress = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object[] obj = (Object[])msg.obj ;

                switch (msg.what){
                    // Message 20 slots: 0 id, 1 name, 2 phone, 3 address, 4 building. It updates
                    // the header only when the id equals the selected address. The address line
                    // drops the empty part, or shows "address(building)" when both parts are
                    // present.
                    case 20:
                        if(mCurrentAddressId != null && mCurrentAddressId.equalsIgnoreCase((String)obj[0])){
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText((String)obj[1]);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText((String)obj[2]);
                            if (com.common.util.Utils.isTextEmpty((String)obj[4])) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String)obj[3]);
                            } else if (com.common.util.Utils.isTextEmpty((String)obj[3])) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String)obj[4]);
                            } else {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String)obj[3] + "(" + (String)obj[4] + ")");
                            }
                            // An existing mCurrentDeliver is left unchanged, so only the first
                            // report fills it.
                            if(mCurrentDeliver == null){
                                mCurrentDeliver = new Deliver();
                                mCurrentDeliver.setAddress((String)obj[3]);
                                mCurrentDeliver.setName((String)obj[1]);
                                mCurrentDeliver.setPhone((String)obj[2]);
                                mCurrentDeliver.setBuilding((String)obj[4]);
                            }
                        }
                        break ;
                    // Message 19 reloads the address list without the loading dialog; taskFinished
                    // then rebuilds the header from the new list.
                    case 19:
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserAddressListUserAddress, null, StoreCheckOrderActivity.this);
                        break ;
                    // Message 30 only marks a reload, which runs in the next onResume, when its id
                    // equals the selected address.
                    case 30:
                        if(mCurrentAddressId != null && mCurrentAddressId.equalsIgnoreCase((String)obj[0]))
                            isRefresh = true ;
                        break ;
                    case 18:
                        // Message 18 with no payload, or with a Boolean first slot, clears the
                        // header and recipient. Otherwise its slots are 0 name, 1 phone, 2
                        // address, 3 list index, 4 id, 5 building.
                        if (obj == null || obj.length == 0 || obj[0] instanceof Boolean) {
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText("");
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText("");
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText("");
                            mAddressIndex = 0 ;
                            if (mCurrentDeliver != null) {
                                mCurrentDeliver.setAddress("");
                                mCurrentDeliver.setName("");
                                mCurrentDeliver.setPhone("");
                            }else{
                                mCurrentDeliver = new Deliver();
                            }
                        }else{
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.VISIBLE);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText((String)obj[0]);
                            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText((String)obj[1]);
                            if (com.common.util.Utils.isTextEmpty((String)obj[5])) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String)obj[2]);
                            } else if (com.common.util.Utils.isTextEmpty(String.valueOf(obj[3]))) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String)obj[5]);
                            } else {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + (String)obj[2] + "(" + (String)obj[5] + ")");
                            }
                            // These writes make the reported address the selected one for the
                            // picker (index, id) and for submission (building).
                            mbuilding = (String)obj[5];
                            mAddressIndex =(Integer)obj[3];
                            mCurrentAddressId = (String)obj[4];
                            if(mCurrentDeliver == null){
                                mCurrentDeliver = new Deliver();
                                mCurrentDeliver.setAddress((String)obj[2]);
                                mCurrentDeliver.setName((String)obj[0]);
                                mCurrentDeliver.setPhone((String)obj[1]);
                                mCurrentDeliver.setBuilding((String)obj[5]);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Opens a fresh fulfilment popup for one shop. The two options rewrite that shop's mMeansMap
     * entry and block views, then recompute totals through setShopAllCost. The tick starts on the
     * current mode.
     */
    @SuppressLint("InflateParams")
    private void onSendGoodsClick(final JSONObject obj , final View convertView , final DiscountAdapter discountAdapter , final TextView tvShopAllCount) {

        //取货方式
        view = LayoutInflater.from(this).inflate(R.layout.store_check_order_popupwindow_item, null);

        view.findViewById(R.id.store_shopping_delivery_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) view.findViewById(R.id.store_shopping_delivery)).setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) view.findViewById(R.id.store_buyer_way)).setImageResource(R.drawable.list_option_no);
                // Picking delivery restores mode 0 and shows the full deliverFee in the freight
                // row, or hides the row when there is no fee.
                mMeansMap.put(obj.optString("shopId"), 0);
                ((TextView) convertView.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_shopping_delivery));
                if (!obj.has("deliverFee") || com.common.util.Utils.isTextEmpty(obj.optString("deliverFee")) || obj.optDouble("deliverFee", 0.00) == 0.00) {
                    convertView.findViewById(R.id.order_freight).setVisibility(View.GONE);
                } else {
                    convertView.findViewById(R.id.order_freight).setVisibility(View.VISIBLE);
                    ((TextView) convertView.findViewById(R.id.store_my_order_sum)).setText(getResources().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(obj.optDouble("deliverFee")));
                }
                setShopAllCost(discountAdapter,tvShopAllCount);
            }
        });
        view.findViewById(R.id.store_buyer_way_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) view.findViewById(R.id.store_buyer_way)).setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) view.findViewById(R.id.store_shopping_delivery)).setImageResource(R.drawable.list_option_no);
                // Picking pickup sets mode 1, hides freight and shows the shop's pickup address
                // row.
                mMeansMap.put(obj.optString("shopId"), 1);
                convertView.findViewById(R.id.order_freight).setVisibility(View.GONE);
                convertView.findViewById(R.id.group_deliver_address).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.store_shopping_delivery)).setText(getResources().getString(R.string.store_buyer_way));
                setShopAllCost(discountAdapter,tvShopAllCount);
            }
        });
        ((TextView) view.findViewById(R.id.store_goods_place)).setText(getResources().getString(R.string.store_checkorder_goods_place) + obj.optString("address"));

        // The popup takes the full screen width and two-thirds of the screen height, and is
        // focusable so taps outside or the close button dismiss it.
        mPopWindowForList = new PopupWindow(view, com.common.util.Utils.getScreenWidth(this),
                com.common.util.Utils.getScreenHeight(this) / 3 * 2, true);
        mPopWindowForList.setBackgroundDrawable(new BitmapDrawable());
        mPopWindowForList.setOutsideTouchable(true);
        mPopWindowForList.setAnimationStyle(R.style.popupwindow_animation_store_car);

        // Dims the activity window to 0.8 alpha while the popup is open; the dismiss listener sets
        // it back to 1.0.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);

        mPopWindowForList.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        // Unboxes this shop's mode, so the shop must have an entry in mMeansMap; onCreate
        // guarantees this for shops in the cart.
        switch(mMeansMap.get(obj.optString("shopId"))){
            case 0:
                ((ImageView) view.findViewById(R.id.store_shopping_delivery)).setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) view.findViewById(R.id.store_buyer_way)).setImageResource(R.drawable.list_option_no);
                break ;
            case 1:
                ((ImageView) view.findViewById(R.id.store_buyer_way)).setImageResource(R.drawable.list_red_option_tick);
                ((ImageView) view.findViewById(R.id.store_shopping_delivery)).setImageResource(R.drawable.list_option_no);
                break ;
        }

        mPopWindowForList.showAtLocation(LayoutInflater.from(this).inflate(R.layout.store_order, null), Gravity.BOTTOM, 0, 0);

        view.findViewById(R.id.store_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindowForList.dismiss();
            }
        });
    }

    //优惠之后的总价格
    private void setShopAllCost( DiscountAdapter discountAdapter, TextView textView) {
        // Recomputes one shop's total for its adapter's selected offer, applying the same freight
        // rules as initViewGroup. It then refreshes the list ticks and hands the shop id and total
        // to setAllPrices.
        DiscountAdapter.DiscountType type = discountAdapter.getItem(discountAdapter.discountPosition) ;
        JSONObject jShopIds  = discountAdapter.getObj();
        double shopAllPrices = 0.0 ;

        if(jShopIds != null){
            double goodsTotal = jShopIds.optDouble("money") - jShopIds.optDouble("deliverFee");
            double fullReduction = jShopIds.optDouble("fullReduction");
            double isFirstDiscount = jShopIds.optDouble("newCustomerDiscount" , 0);
            double isFirstPrice = jShopIds.optDouble("newCustomerLimit" , 0);
            double discount = jShopIds.optDouble("discount" , 0);
            String isFirst = jShopIds.optString("isFirst");
            JSONArray arr = jShopIds.optJSONArray("fullDiscount");

            shopAllPrices = offerOrDiscount(jShopIds, type) ; //计算商户最终付款
            // Mode 1 removes the fee only when deliver lists several modes. Mode 0 removes it when
            // the goods value reaches a positive fullReduction.
            if (mMeansMap.get(jShopIds.optString("shopId")) == 1) {
                if(jShopIds.optString("deliver").contains(","))
                    shopAllPrices = Utils.aSubtract(shopAllPrices,jShopIds.optDouble("deliverFee"));
            }else {
                if( goodsTotal >= fullReduction && fullReduction > 0)
                    shopAllPrices = Utils.aSubtract(shopAllPrices,jShopIds.optDouble("deliverFee"));
            }
            textView.setText(getResources().getString(R.string.money_sigh)
                    + new DecimalFormat("0.00").format(shopAllPrices));
        }

        discountAdapter.notifyDataSetChanged();
        // setAllPrices uses this total for the matching shop and recomputes every other shop. A
        // total of exactly 0 makes it recompute this shop as well.
        setAllPrices(jShopIds.optLong("shopId"),shopAllPrices);
    }

    //订单组合,下单
    public String comBination(JSONArray temp , Deliver deliver) {
        // Builds the submission JSON with one entry per shop: recipient, mode, payment channel,
        // remark, stored discount fields, goods lines and deliverFee. The per-shop money is
        // recalculated from the goods lines and the top-level money is allPrices.
        JSONArray array = new JSONArray();
        for (int i = 0; i < temp.length(); i++) {
            try {
                JSONObject Orderlists = new JSONObject();
                JSONObject jsonObject = temp.optJSONObject(i);
                JSONObject deliverObj = new JSONObject();

                // Reads the displayed grand total and drops its first character, the currency
                // sign. This only parses if money_sigh is one character and the text holds a plain
                // number.
                String money = ((TextView) findViewById(R.id.total_price)).getText().toString();
                double mfullDiscountMoney = 0.0;
                if(!com.common.util.Utils.isTextEmpty(money) && money.length() > 0) {
                    mfullDiscountMoney = Double.parseDouble(money.substring(1, money.length()));
                }
                int means = mMeansMap.get(jsonObject.optString("shopId"));
                // Takes the remark from child i of view_group, relying on initViewGroup having
                // added one block per cart entry in cart order.
                EditText customerMessageText = (EditText) ((LinearLayout)findViewById(R.id.view_group)).getChildAt(i).findViewById(R.id.et_customer_message);
                deliverObj.put("address", deliver.getAddress());
                deliverObj.put("name", deliver.getName());
                deliverObj.put("phone", deliver.getPhone());

                Orderlists.put("shopId", jsonObject.optString("shopId"));
                Orderlists.put("shopName", jsonObject.optString("shopName"));

                Orderlists.put("money",mfullDiscountMoney);
                Orderlists.put("deliver", deliverObj);
                Orderlists.put("means", means);
                Orderlists.put("payType", mPayType);

                Orderlists.put("userRemark",customerMessageText.getText().toString());
                Orderlists.put("discountMoney", mShoppingCarArr.optJSONObject(i).optString("discountMoney"));
                Orderlists.put("discountType", mShoppingCarArr.optJSONObject(i).optString("discountType"));
                Orderlists.put("fullDiscountMoney", mShoppingCarArr.optJSONObject(i).optString("fullDiscountMoney"));
                Orderlists.put("firstDiscountMoney", mShoppingCarArr.optJSONObject(i).optString("firstDiscountMoney"));
                Orderlists.put("firstDiscountLimit", mShoppingCarArr.optJSONObject(i).optString("newCustomerLimit"));
                Orderlists.put("discount", mShoppingCarArr.optJSONObject(i).optString("discount"));

                Orderlists.remove("totality");


                JSONArray jarr = new JSONArray();
                JSONArray goodsArr = jsonObject.optJSONArray("goods");
                double money2 = 0.0;
                // Copies each goods line with only the fields the order needs. The options are
                // newClasses when present, or else colour and spec. money2 sums price×number.
                for (int j = 0; j < goodsArr.length(); j++) {
                    JSONObject goodsobj = goodsArr.optJSONObject(j);
                    JSONObject goodsJson = new JSONObject();

                    if (Utils.isTextEmptyNull(goodsobj.optString("newClasses"))) {
                        goodsJson.put("colour", goodsobj.optString("colour"));
                        goodsJson.put("spec", goodsobj.optString("spec"));
                    } else {
                        goodsJson.put("newClasses", goodsobj.optString("newClasses"));
                    }
                    goodsJson.put("goodsId", goodsobj.optString("goodsId"));
                    goodsJson.put("price", goodsobj.optDouble("price"));
                    goodsJson.put("shoppingCarId", goodsobj.optString("shoppingCarId"));
                    goodsJson.put("image", goodsobj.optString("image"));
                    goodsJson.put("number", goodsobj.optInt("number"));
                    goodsJson.put("goodsName", goodsArr.optJSONObject(j).optString("goodsName"));
                    jarr.put(goodsJson);

                    money2 += goodsobj.optDouble("price") * goodsobj.optInt("number");
                }
                //扣除所选的优惠金额
                if (jsonObject.optDouble("fullDiscountMoney") > 0) {
                    money2 = Utils.aSubtract(money2, jsonObject.optDouble("fullDiscountMoney"));
                } else if(jsonObject.optDouble("discountMoney") > 0){
                    money2 = Utils.aSubtract(money2, jsonObject.optDouble("discountMoney"));
                }else if(jsonObject.optDouble("firstDiscountMoney") > 0){
                    money2 = Utils.aSubtract(money2, jsonObject.optDouble("firstDiscountMoney"));
                }

                // Mode 0 adds the fee to money2 and sends it unless the goods value reaches a
                // positive fullReduction. Mode 1 always sends a deliverFee of 0.
                if (mMeansMap.get(jsonObject.optString("shopId")) == 0) {
                    if (!(Utils.aSubtract(jsonObject.optDouble("money"), jsonObject.optDouble("deliverFee")) >= jsonObject.optDouble("fullReduction"))
                            || !(jsonObject.optDouble("fullReduction") > 0)) {
                        Orderlists.put("deliverFee", jsonObject.optDouble("deliverFee"));
                        money2 += jsonObject.optDouble("deliverFee"  ,0);
                    }else{
                        Orderlists.put("deliverFee", 0);
                    }
                } else {
                    Orderlists.put("deliverFee", 0);
                }
                Orderlists.put("money", money2);
                Orderlists.put("goods", jarr);
                array.put(Orderlists);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Top-level fields: the grand total, the payment channel and the per-shop array. The
        // object stays in newJsonObj so the success handler can read it.
        try {
            newJsonObj.put("money", allPrices);
            newJsonObj.put("payType", mPayType);
            newJsonObj.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        newJsonObj.toString();
        return newJsonObj.toString();
    }

    /**
     * Recomputes allPrices by summing each shop's total after its offer and freight. A shop
     * matching a nonzero correntId with a nonzero correntTotalCost takes that value directly.
     * Every other shop runs offerOrDiscount, which rewrites its stored discount fields as a side
     * effect.
     */
    private void setAllPrices(long correntId , double correntTotalCost) {
        allPrices = 0.0 ;
        for(int k = 0 ; k < mShoppingCarArr.length() ; k ++){   //计算考虑优惠活动后的总价格
            JSONObject jShopIds = mShoppingCarArr.optJSONObject(k);
            double shopAllPrices = 0.0 ;
            if(jShopIds != null ){
                long shopIds = jShopIds.optLong("shopId");
                double goodsTotal = Utils.aSubtract(jShopIds.optDouble("money"),jShopIds.optDouble("deliverFee"));
                double fullReduction = jShopIds.optDouble("fullReduction");
                String isFirst = jShopIds.optString("isFirst");
                double newCustomerDiscount = jShopIds.optDouble("newCustomerDiscount", 0);
                double newCustomerLimit = jShopIds.optDouble("newCustomerLimit", 0);
                JSONArray fullArr = jShopIds.optJSONArray("fullDiscount");
                double fullMoney = 0.0 ;
                if(fullArr != null) {
                    for (int i = 0; i < fullArr.length(); i++) {
                        double fullPrice = fullArr.optJSONObject(i).optDouble("discountAamount");
                        double reducePrice = fullArr.optJSONObject(i).optDouble("amount");

                        if(goodsTotal >= reducePrice && fullPrice > fullMoney){
                            fullMoney = fullPrice ;
                        }
                    }
                }
                // Sorted the same way as in initViewGroup, so fullDiscountArr.get(0) below is the
                // first tier in that ordering.
                ArrayList<FullDiscountEntity> fullDiscountArr = new ArrayList<>();
                if(fullArr != null && fullArr.length() > 0) {
                    for (int i = 0; i < fullArr.length(); i++) {
                        fullDiscountArr.add(new FullDiscountEntity(fullArr.optJSONObject(i).optDouble("amount", 0)
                                , fullArr.optJSONObject(i).optDouble("discountAamount", 0)));
                    }
                    Collections.sort(fullDiscountArr);
                }
                double discount = jShopIds.optDouble("discount", 0);

                // The value passed in already includes freight handling from setShopAllCost, so it
                // skips the freight step below through continue.
                if( correntId != 0 && correntId == shopIds && correntTotalCost != 0){
                    allPrices += correntTotalCost ;
                    continue ;
                } else {
                    // Once every shop has an adapter, its selection decides. Before that, the
                    // first qualifying rule wins: full discount if the goods value reaches tier 0,
                    // then a 0–10 rate, then the first-order offer, else the plain money. For
                    // example, a shop with no tiers, discount 9 and isFirst "1" gets the rate
                    // discount.
                    if(adapterList.size() > 0 && adapterList.size() == mShoppingCarArr.length()){
                        DiscountAdapter adapter = adapterList.get(k);
                        shopAllPrices = offerOrDiscount(jShopIds, adapter.getItem(adapter.discountPosition));
                    }else if(fullArr != null && fullArr.length() > 0 && fullDiscountArr.size() > 0 && goodsTotal >= fullDiscountArr.get(0).getAmount()) {
                        shopAllPrices = offerOrDiscount(jShopIds, DiscountAdapter.DiscountType.FullDiscount) ;
                    }else if(discount > 0 && discount < 10){
                        shopAllPrices = offerOrDiscount(jShopIds, DiscountAdapter.DiscountType.Discount) ;
                    }else if(!Utils.isTextEmptyNull(isFirst) && isFirst.equalsIgnoreCase("1") && newCustomerDiscount > 0 && goodsTotal >= newCustomerLimit){
                        shopAllPrices = offerOrDiscount(jShopIds, DiscountAdapter.DiscountType.IsFirst) ;
                    }else{
                        shopAllPrices = jShopIds.optDouble("money");
                    }
                }

                // Same freight rule as elsewhere. Mode 1 removes the fee when deliver lists
                // several modes, and mode 0 removes it when the goods value reaches a positive
                // fullReduction.
                if(mMeansMap.get(jShopIds.optString("shopId")) == 1){
                    if(jShopIds.optString("deliver").contains(",")){
                        shopAllPrices = Utils.aSubtract(shopAllPrices,jShopIds.optDouble("deliverFee"));
                    }
                }else {
                    if( goodsTotal >= fullReduction && fullReduction > 0){
                        shopAllPrices = Utils.aSubtract(shopAllPrices,jShopIds.optDouble("deliverFee"));
                    }
                }
            }
            allPrices += shopAllPrices;
        }
        // Rounds the sum half-even to two places. It is then printed with the default double text,
        // which comBination later parses back after dropping the first character.
        allPrices = Utils.round(allPrices, 2, BigDecimal.ROUND_HALF_EVEN);
        ((TextView) findViewById(R.id.total_price)).setText(getResources().getString(R.string.money_sigh) + allPrices);
    }
    /**
     * Starts from money, which includes the fee, and applies one offer type. It records that
     * offer's saving in the cart object through saveData and zeroes the other two saving fields.
     * No money change happens for NoDiscount, and the shop's money is returned unchanged.
     */
    private double offerOrDiscount(JSONObject jShopIds ,  DiscountAdapter.DiscountType type){
        double shopAllPrices = jShopIds.optDouble("money");
        switch(type){
            case FullDiscount:
                JSONArray arr = jShopIds.optJSONArray("fullDiscount");
                double goodsTotal1 = jShopIds.optDouble("money") - jShopIds.optDouble("deliverFee");
                ArrayList<FullDiscountEntity> fullDiscountArr = new ArrayList<>();
                for(int i = 0 ; i < arr.length() ; i ++){
                    fullDiscountArr.add(new FullDiscountEntity(arr.optJSONObject(i).optDouble("amount" ,0)
                    ,arr.optJSONObject(i).optDouble("discountAamount" ,0)));
                }
                Collections.sort(fullDiscountArr);
                // k stays 0 when no tier matches. The check below then fails for tier 0, so no
                // discount is applied and the stored fields are left as they were.
                int k = 0 ;
                for(int j = fullDiscountArr.size() - 1 ; j >= 0 ; j--){
                    if(goodsTotal1 >= fullDiscountArr.get(j).getAmount()) {
                        k = j ;
                        break;
                    }
                };
                if(jShopIds.optDouble("money") - jShopIds.optDouble("deliverFee") >= fullDiscountArr.get(k).getAmount()){
                    shopAllPrices -= fullDiscountArr.get(k).getDiscountAamount();
                    saveData(jShopIds, "fullDiscountMoney"
                            , new DecimalFormat("0.00").format(fullDiscountArr.get(k).getDiscountAamount()));
                    saveData(jShopIds, "discountMoney", "0");
                    saveData(jShopIds , "firstDiscountMoney" , "0");
                }
                break ;
            // The rate applies only to the goods part and the fee is added back. For example,
            // money 110, fee 10 and discount 8 give (110−10)×0.8+10 = 90. The stored saving is
            // based on the price×number sum, here 100−80 = "20.00".
            case Discount:
                shopAllPrices = Utils.aSubtract(shopAllPrices,jShopIds.optDouble("deliverFee")) * jShopIds.optDouble("discount") * 0.1
                                + jShopIds.optDouble("deliverFee");
                JSONArray goodsArr = jShopIds.optJSONArray("goods");
                double goodsTotalprices2 = 0.0 ;
                for (int j = 0; j < goodsArr.length(); j++) {
                    goodsTotalprices2 += goodsArr.optJSONObject(j).optDouble("price")
                            * goodsArr.optJSONObject(j).optInt("number");
                }
                saveData(jShopIds,"discountMoney"
                        ,new DecimalFormat("0.00").format(goodsTotalprices2 - Utils.round(jShopIds.optDouble("discount")
                                * goodsTotalprices2 *0.1 ,2)));
                saveData(jShopIds,"fullDiscountMoney","0");
                saveData(jShopIds , "firstDiscountMoney" , "0");
                saveData(jShopIds,"discountType","2");
                break ;
            // Subtracts newCustomerDiscount from money as is and stores its raw string as
            // firstDiscountMoney; discountType becomes "3".
            case IsFirst:
                shopAllPrices = Utils.aSubtract(shopAllPrices,jShopIds.optDouble("newCustomerDiscount"));
                saveData(jShopIds,"firstDiscountMoney",jShopIds.optString("newCustomerDiscount"));
                saveData(jShopIds,"fullDiscountMoney","0");
                saveData(jShopIds,"discountMoney", "0");
                saveData(jShopIds,"discountType","3");
                break ;
            // Clears all three saving fields. discountType keeps whatever value it had before.
            case NoDiscount:
                saveData(jShopIds,"firstDiscountMoney","0");
                saveData(jShopIds,"fullDiscountMoney","0");
                saveData(jShopIds,"discountMoney", "0");
                break ;
        }

        return shopAllPrices ;
    }
    //保存用户指定的优惠活动信息
    private void saveData(JSONObject jObj , String key , String value) {
        // Writes the key into every cart object whose shopId equals this one's, ignoring case.
        // Objects passed in from the cart are updated in place, and duplicate shop ids are all
        // updated.
        for (int i = 0 ; i < mShoppingCarArr.length() ; i++) {
            if (mShoppingCarArr.optJSONObject(i).optString("shopId").equalsIgnoreCase(jObj.optString("shopId"))) {
                try {
                    mShoppingCarArr.optJSONObject(i).put(key , value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Shows a centred success popup, two-thirds of the screen width and one-fifth of its height,
     * and dismisses it after 800 ms if it is still showing.
     */
    private void showDialogToast(){
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        //支付成功提示
        final View popupView = mLayoutInflater.inflate(R.layout.store_car_hint, null);
        popupView.findViewById(R.id.store_car_hints).getBackground().setAlpha(200);
        ((ImageView) popupView.findViewById(R.id.icon_pay_succeed)).setVisibility(View.VISIBLE);
        ((TextView) popupView.findViewById(R.id.store_car_hint)).setText(getResources().getString(R.string.pay_success));
        popWindow = new PopupWindow(popupView, com.common.util.Utils.getScreenWidth(this) / 3 * 2
                , com.common.util.Utils.getScreenHeight(this) / 5, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation((View) popupView.findViewById(R.id.store_car_hints), Gravity.CENTER, 0, 0);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(popWindow != null && popWindow.isShowing()) {
                    try {
                        popWindow.dismiss();
                    }catch (Exception e){

                    }
                }
            }
        }, 800);
    }
    //判断是否有需要快递配送的商家
    private boolean hasDeliver(){
        // Returns true as soon as any shop in the cart is in mode 0. Shops missing from mMeansMap
        // are skipped rather than unboxed.
        for (int i = 0; i < mShoppingCarArr.length(); i++) {
            JSONObject jsonObject = mShoppingCarArr.optJSONObject(i);
            String shopId = jsonObject.optString("shopId");
            if (mMeansMap != null && mMeansMap.containsKey(shopId) && (mMeansMap.get(shopId) == 0))
                    return true;
        }
        return false ;
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isSuccess) {
        super.taskFinished(type, result, isSuccess);
        // Closes the loading dialog for every task type before the result is handled.
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_UserAddressListUserAddress:
                if(result instanceof JSONObject) {
                    JSONObject json = (JSONObject)result;
                    // A response with no items key, or with an empty items array, puts the header
                    // into its add-address state and clears the recipient. Only the empty-array
                    // case also opens the add-address dialog.
                    if(!json.has("items") ){
                        mCurrentDeliver = null;
                        mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
                        mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
                        mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);
                    }else {
                        mAddressList = json.optJSONArray("items");
                        if (mAddressList == null || mAddressList.length() <= 0) {
                            mCurrentDeliver = null;
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.GONE);

                            showAddAddressDialog();
                        } else {
                            mListViewHeaderView.findViewById(R.id.store_add_address).setVisibility(View.GONE);
                            mListViewHeaderView.findViewById(R.id.store_order_layout).setVisibility(View.VISIBLE);
                            mListViewHeaderView.findViewById(R.id.store_order_arrow).setVisibility(View.VISIBLE);

                            // The first address with mark == 1 is selected; if none has it, item 0
                            // is used. This sets mAddressIndex, mCurrentAddressId, mbuilding and a
                            // fresh mCurrentDeliver.
                            boolean isChecked = false;
                            JSONObject obj = null;
                            for (int i = 0; i < mAddressList.length(); i++) {
                                obj = mAddressList.optJSONObject(i);
                                if (obj != null && obj.optInt("mark") == 1) {
                                    mAddressIndex = i ;
                                    isChecked = true;
                                    break;
                                }
                            }
                            if (!isChecked) {
                                obj = mAddressList.optJSONObject(0);
                                mAddressIndex = 0 ;
                            }
                            if (obj != null) {
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText(getResources().getString(R.string.goods_consignee) + obj.optString("name"));
                                ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText(obj.optString("phone"));
                                // The address line shows only the address when building is blank,
                                // the two joined when the address is blank, and otherwise
                                // "address(building)".
                                if (com.common.util.Utils.isTextEmpty(obj.optString("building"))) {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + obj.optString("address"));
                                } else if (com.common.util.Utils.isTextEmpty(obj.optString("address"))) {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + obj.optString("address") + obj.optString("building"));
                                } else {
                                    ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + obj.optString("address") + "(" + obj.optString("building") + ")");
                                }
                                mCurrentAddressId = obj.optString("id");
                                mbuilding = obj.optString("building");
                                mCurrentDeliver = new Deliver(obj.optString("address"), obj.optString("name"), obj.optString("phone"), mbuilding);
                            }
                        }
                    }
                }
                break ;
            case TaskOrMethod_OrdersSaveNewOrders:
                if(result instanceof JSONObject) {
                    JSONObject json = (JSONObject)result;
                    // A result of "1" means the order was saved. Cash goes to
                    // StorePayFinishActivity. Online payment builds the intent from
                    // Utils.getPayIntent with dealNumber, payTools, a title, allPrices and
                    // pay_type 7.
                    if (json.optString("result").equals("1")) {
                        if(mPayType.equalsIgnoreCase("2")){
                            Intent intent = new Intent(StoreCheckOrderActivity.this, StorePayFinishActivity.class);
                            startActivity(intent);
                            finish();
                        }else{
                            if (json.optString("dealNumber") != null) {
                                Intent intent = com.common.util.Utils.getPayIntent(StoreCheckOrderActivity.this , json.optString("payTools"));
                                intent.putExtra("dealNumber", json.optString("dealNumber"));
                                intent.putExtra("pay_show", json.optString("payTools"));

                                JSONArray array = null ;
                                if(newJsonObj.optJSONArray("data") != null && newJsonObj.optJSONArray("data").length()  > 0 ){
                                    array = newJsonObj.optJSONArray("data");
                                }
                                if (array.optJSONObject(0) == null) {
                                    return;
                                }
                                JSONObject object = array.optJSONObject(0);
                                if (object.optJSONArray("goods") == null) {
                                    return;
                                }
                                if (object.optJSONArray("goods").optJSONObject(0) == null) {
                                    return;
                                }
                                // The title is the first goods name of the first shop, with "等"
                                // appended when there are two or more shops or the first shop has
                                // two or more goods. For example, "Tea" with two shops becomes
                                // "Tea等".
                                StringBuffer nameBuffer = new StringBuffer();
                                String name = object.optJSONArray("goods").optJSONObject(0).optString("goodsName");
                                nameBuffer.append(name);
                                if (array.length() >= 2 || object.optJSONArray("goods").length() >= 2) {
                                    nameBuffer.append("等");
                                }
                                intent.putExtra("name", nameBuffer.toString());
                                intent.putExtra("money", allPrices);
                                intent.putExtra("pay_type", 7);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(StoreCheckOrderActivity.this, getResources().getString(R.string.store_commint_order_err), Toast.LENGTH_SHORT).show();
                    }
                }
                break ;
            // Shows the success popup, then after 800 ms closes it and finishes. Cash goes to
            // StorePayFinishActivity with an empty dealNumber, and online payment goes to
            // WebViewActivity with the raw result and isNeedSuccessPage set.
            case TaskOrMethod_GetWay:
                if(result instanceof JSONObject){
                    showDialogToast();
                    Handler han = new Handler();
                    han.postDelayed(new Runnable() {
                        public void run() {
                            if (popWindow != null && popWindow.isShowing()) {
                                popWindow.dismiss();
                            }
                            if (mPayType.equalsIgnoreCase("2")) {
                                Intent intent = new Intent(StoreCheckOrderActivity.this, StorePayFinishActivity.class);
                                intent.putExtra("dealNumber", "");
                                startActivity(intent);
                                finish();
                            } else {  //在线支付
                                Intent intent = new Intent(StoreCheckOrderActivity.this, WebViewActivity.class);
                                intent.putExtra("result", result.toString());
                                intent.putExtra("isNeedSuccessPage", true);
                                startActivity(intent);
                                finish();
                            }
                        }
                    },800);
                }

                break ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies the returned name, phone and address into the header. The address gets the same
        // prefix and space that the submit button strips.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee)).setText(data.getStringExtra("Name"));
            ((TextView) mListViewHeaderView.findViewById(R.id.store_consignee_phone)).setText(data.getStringExtra("Phone"));
            ((TextView) mListViewHeaderView.findViewById(R.id.store_address)).setText(getResources().getString(R.string.goods_consignee_shopname2) + " " + data.getStringExtra("Address"));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the handler so EventManager stops sending messages to this finished
        // activity's views.
        super.onDestroy();
        if (mHandlerAddress != null) {
            EventManager.getInstance().removeHandlerListenner(mHandlerAddress);
        }
    }
}
