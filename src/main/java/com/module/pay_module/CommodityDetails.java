/*
 * Shows an order's name, number and amount and lets the user choose one payment method before
 * handing off to InThePaymentActivity. onCreate reads the order details either from Intent extras
 * or from a PayResultEntity, depending on the pay_type code, then splits the pay_show extra into
 * method codes. initPayWay builds one selectable row per recognised code and preselects the first
 * row. Only then does it call initView to fill the texts and wire the confirm button. The chosen
 * method lives in payType, which each row's click handler rewrites, and onClick forwards it with
 * the order fields.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.module.pay_module.adapter.PayResultEntity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

public class CommodityDetails extends NavbarActivity implements View.OnClickListener {
    private Intent mIntent;
    /**
     * The incoming order category code, forwarded unchanged; distinct from payType, the chosen
     * payment method.
     */
    private int mPayType;
    /**
     * Payment method codes parsed from pay_show, in display order.
     */
    private String[] strarray;
    private PayResultEntity mPayResultEntity;
    /**
     * Selected payment method code (5, 6, 7 or 8 from the rows); stays 0 if nothing was
     * preselected or clicked.
     */
    private int payType;
    private String dealNumber;
    private String name;
    private String orderNum;
    private double money;
    /**
     * Set only for pay_type 4, 9 and 10, and then shown in place of the order number.
     */
    private String wait_pay_id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);
        titleText(R.string.pay_commodity_details_title);
        if (getIntent() != null) {
            mIntent = getIntent();
            mPayType = mIntent.getIntExtra("pay_type", 0);
            // Cases 1, 3 and 6 read everything from this entity, so for them the tyfw_entity extra
            // must be present or getItem is called on null.
            mPayResultEntity = (PayResultEntity) mIntent.getSerializableExtra("tyfw_entity");
            System.out.println("----------------------" + mPayType);
            // A pay_type outside the listed cases leaves name, orderNum and dealNumber null and
            // money at 0.
            switch (mPayType) {
                case 101:
                case 886:
                    orderNum = mIntent.getStringExtra("orderNum");
                    name = mIntent.getStringExtra("name");
                    // money defaults to 0 when the extra is missing, and the displayed amount is
                    // then zero.
                    money = mIntent.getDoubleExtra("money", 0);
                    break;
                case 1:
                case 3:
                case 6:
                    orderNum = mPayResultEntity.getItem().getOrderNum();
                    name = mPayResultEntity.getItem().getDescription();
                    money = mPayResultEntity.getItem().getMoney();
                    break;
                case 2:
                case 5:
                case 8:
                case 11:
                    orderNum = mIntent.getStringExtra("orderNum");
                    name = mIntent.getStringExtra("name");
                    money = mIntent.getDoubleExtra("money", 0);
                    break;
                case 4:
                case 9:
                case 10:
                    name = mIntent.getStringExtra("name");
                    orderNum = mIntent.getStringExtra("orderNum");
                    wait_pay_id = mIntent.getStringExtra("id");
                    type = mIntent.getStringExtra("type");
                    money = mIntent.getDoubleExtra("money", 0);
                    break;

                // Only this case fills dealNumber instead of orderNum.
                case 7:
                    dealNumber = mIntent.getStringExtra("dealNumber");
                    name = mIntent.getStringExtra("name");
                    money = mIntent.getDoubleExtra("money", 0);
                    break;
                case 12:
                    name = mIntent.getStringExtra("name");
                    money = mIntent.getDoubleExtra("money", 0);
                    orderNum = mIntent.getStringExtra("orderNum");
                    break;
            }
        }
        // When pay_show is empty or absent, no method rows are built and initView never runs, so
        // the labels stay as laid out and the confirm button gets no listener.
        String pay_show = getIntent().getStringExtra("pay_show");

        if (!Utils.isTextEmpty(pay_show)){
            // For example "6,8" gives ["6", "8"] and "7" gives ["7"]; a lone "," gives an empty
            // array, since split drops trailing empty strings.
            if (pay_show.contains(",")){
                strarray = pay_show.split(",");
            }else {
                strarray = new String[1];
                strarray[0] = pay_show;
            }
            initPayWay();
        }
    }

    /**
     * The deal-number label is set up to three times and the last non-null value wins, in the
     * order dealNumber, orderNum, wait_pay_id; for pay_type 4 with both orderNum and id, the id is
     * shown.
     */
    private void initView() {

        ((TextView) findViewById(R.id.tv_pay_name)).setText(name);
        if (dealNumber != null)
            ((TextView) findViewById(R.id.tv_pay_deal_number)).setText(dealNumber);
        if (orderNum != null)
            ((TextView) findViewById(R.id.tv_pay_deal_number)).setText(orderNum);
        if (wait_pay_id != null)
            ((TextView) findViewById(R.id.tv_pay_deal_number)).setText(wait_pay_id);
        ((TextView) findViewById(R.id.tv_pay_money)).setText(getString(R.string.pay_commodity_details_yang) +
                new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(money));

        ((Button) findViewById(R.id.btn_sure_pay)).setText(getString(R.string.pay_commodity_details_btn_sure) +
                new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(money)+
                getString(R.string.pay_commodity_details_btn_yuan));
        // The activity itself handles this click in onClick, which starts the payment screen.
        findViewById(R.id.btn_sure_pay).setOnClickListener(this);
    }

    private void initPayWay() {
        // Each code gets its own try block, so a non-numeric entry such as "x" is logged and
        // skipped while later codes still produce rows.
        for (int i = 0;i < strarray.length;i++){
            try {
               int num = Integer.parseInt(strarray[i]);
                View v = null;
                switch (num){
                    case 7://微信
                        v = LayoutInflater.from(this).inflate(R.layout.pay_item_weixin_layout, null);
                        v.findViewById(R.id.pic_3).setBackgroundResource(R.drawable.icon_weixin);
                        ((TextView) v.findViewById(R.id.tv_yinhangka)).setText(R.string.pay_commodity_details_weixin);
                        ((TextView) v.findViewById(R.id.tv_content)).setText(R.string.pay_commodity_details_weixin_text);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each row stores its own code, clears all checkmarks, then marks
                                // itself, so exactly one row shows as selected.
                                payType = 7;
                                setDefaultStatus();
                                v.findViewById(R.id.view_yinhangka).setBackgroundResource(R.drawable.pay_icon_gou_per);
                            }
                        });
                        break;
                    case 5:
                        v = LayoutInflater.from(this).inflate(R.layout.pay_item_yinhangka_layout, null);
                        v.findViewById(R.id.pic_3).setBackgroundResource(R.drawable.icon_nongshang);
                        ((TextView) v.findViewById(R.id.tv_yinhangka)).setText(R.string.nongshang_bank);
                        ((TextView) v.findViewById(R.id.tv_content)).setText(R.string.nongshang_content);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 5;
                                setDefaultStatus();
                                v.findViewById(R.id.view_yinhangka).setBackgroundResource(R.drawable.pay_icon_gou_per);
                            }
                        });
                        break;
                    case 8:
                        v = LayoutInflater.from(this).inflate(R.layout.pay_item_yinhangka_layout, null);
                        v.findViewById(R.id.pic_3).setBackgroundResource(R.drawable.icon_yinhangka);
                        ((TextView) v.findViewById(R.id.tv_yinhangka)).setText(R.string.pay_commodity_details_yinhangka);
                        ((TextView) v.findViewById(R.id.tv_content)).setText(R.string.pay_commodity_details_yinhangka_text);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 8;
                                setDefaultStatus();
                                v.findViewById(R.id.view_yinhangka).setBackgroundResource(R.drawable.pay_icon_gou_per);
                            }
                        });
                        break;
                    case 6:
                        v = LayoutInflater.from(this).inflate(R.layout.pay_item_zhifubao_layout, null);
                        v.findViewById(R.id.pic_3).setBackgroundResource(R.drawable.icon_zhifubao);
                        ((TextView) v.findViewById(R.id.tv_yinhangka)).setText(R.string.pay_commodity_details_zhifubao);
                        ((TextView) v.findViewById(R.id.tv_content)).setText(R.string.pay_commodity_details_zhifubao_text);
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = 6;
                                setDefaultStatus();
                                v.findViewById(R.id.view_yinhangka).setBackgroundResource(R.drawable.pay_icon_gou_per);
                            }
                        });

                        break;
                }

                // Codes other than 5, 6, 7 and 8 produce no row and are skipped silently.
                if (v != null)
                    ((LinearLayout) findViewById(R.id.pay_way_all)).addView(v);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // Preselects the first row when the first code is a recognised one; with "3,6" the first
        // code matches no case, so nothing is checked and payType stays 0.
        if (strarray.length > 0){
        // The match is on the raw string, so " 6" with a space fails parseInt above and also
        // matches no case here.
        switch (strarray[0]){
            case "6"://支付宝
                payType = 6;
                ((LinearLayout) findViewById(R.id.pay_way_all)).getChildAt(0).findViewById(R.id.view_yinhangka).setBackgroundResource(R.drawable.pay_icon_gou_per);
                break;
            case "8"://银行卡
                payType = 8;
                ((LinearLayout) findViewById(R.id.pay_way_all)).getChildAt(0).findViewById(R.id.view_yinhangka).setBackgroundResource(R.drawable.pay_icon_gou_per);
                break;
            case "7"://微信
                payType = 7;
                ((LinearLayout) findViewById(R.id.pay_way_all)).getChildAt(0).findViewById(R.id.view_yinhangka).setBackgroundResource(R.drawable.pay_icon_gou_per);
                break;
            case "5":
                payType = 5;
                ((LinearLayout) findViewById(R.id.pay_way_all)).getChildAt(0).findViewById(R.id.view_yinhangka).setBackgroundResource(R.drawable.pay_icon_gou_per);
                break;
        }}
        // Called only after the rows exist, so it runs once per screen, after the default method
        // is chosen.
        initView();
        initData();
    }

    private void initData() {

    }

    /**
     * Resets every method row to the unselected icon; the caller then marks the chosen one.
     */
    private void setDefaultStatus() {
        LinearLayout ll_group = (LinearLayout) findViewById(R.id.pay_way_all);
        for (int i = 0;i < ll_group.getChildCount();i++){
            ll_group.getChildAt(i).findViewById(R.id.view_yinhangka).setBackgroundResource(R.drawable.pay_icon_yuan_nor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_left:
                // A click on group_left asks for confirmation first; only confirm finishes the
                // activity, and cancel does nothing.
                DialogUtils.show(new DialogEntity.Builder(CommodityDetails.this).message(getString(R.string.pay_commodity_details_alertdialog_message)).mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                }).build());
                break;
            case R.id.btn_sure_pay:      //确认支付
                Intent intent = new Intent(CommodityDetails.this, InThePaymentActivity.class);
                intent.putExtra("pay_type", mPayType);
                // isTybs and id_groupbuying are copied straight from the incoming intent, not from
                // fields of this screen.
                intent.putExtra("isTybs", getIntent().getBooleanExtra("isTybs", false));
                intent.putExtra("dealNumber", dealNumber);
                // The chosen method goes out as payType, separate from pay_type, which keeps the
                // original order category.
                intent.putExtra("payType", payType);
                intent.putExtra("name", name);
                intent.putExtra("orderNum", orderNum);
                intent.putExtra("money", money);
                intent.putExtra("id_groupbuying",getIntent().getStringExtra("id_groupbuying"));
                intent.putExtra("type",type);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so returning from the
                // payment screen skips it.
                finish();
                break;
        }
    }
}
