/*
 * Shows one leave-school procedure, passed in as a JSON string under "js", and lets the student
 * pay what it still owes. onCreate parses the JSON, sums the unpaid child costs into mPaycost and
 * builds the page. The pay button calls gotoPay, and the order reply in taskFinished opens a
 * payment screen. In charge mode the list of child nodes gets one extra row for the total owed.
 * The screen closes itself when the event manager delivers a message with code 63.
 */
package com.module.leave_module;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.module.store_module.view.ListViewForScrollView;
import com.zc.hsxy.R;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离校详情
 */
public class ESLeaveSchoolDetailsActivity extends NavbarActivity{
    
    /**
     * Parsed from the "js" extra. It stays null if the extra is missing or is not valid JSON, and
     * then no content is set up.
     */
    JSONObject mJs;
    /**
     * Set in initView from the "charge" field. When true, the list gets a total row and the pay
     * button can show.
     */
    boolean isCharge = false;
    /**
     * The amount gotoPay sends. It stays 0.0 when mJs is null, so the pay button then does
     * nothing.
     */
    double mPaycost = 0.0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esleave_school_details);
        
        // The listener is set before parsing, so the button is wired even if mJs turns out to be
        // null.
        findViewById(R.id.btn_go_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPay();
            }
        });
        try{
            mJs = new JSONObject(getIntent().getStringExtra("js"));
        }catch(Exception e){
            e.printStackTrace();
        }
        if (mJs != null) {
            getPayCost();
            initView();
        }
        
        // Registers a handler with the event manager. A message whose what is 63 finishes this
        // screen, and every other code is ignored.
        EventManager.getInstance().setHandlerListenner(new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch(msg.what){
                    case 63:
                        finish();
                        break;
                    default:
                    break;
                }
            }
        });        
    }
    
    /**
     * Resets to 0.0 and then adds the cost of each child node that has childStatus 0 and a
     * positive cost. A missing cost reads as NaN from optDouble and fails the > 0 test. For nodes
     * {childStatus 0, cost 12.5}, {childStatus 1, cost 30} and {childStatus 0, cost 0} the sum is
     * 12.5.
     */
    private void getPayCost(){
        mPaycost = 0.0;
        
        JSONArray array = mJs.optJSONArray("childNode");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null && obj.optInt("childStatus") == 0) {
                // 总欠费
                if (obj.optDouble("cost") > 0) {
                    mPaycost += obj.optDouble("cost");
                }
            }
        }
    }
    
    /**
     * Row count for the list: the number of child nodes, plus one for the total row in charge
     * mode, or 0 when there are no child nodes. Three nodes in charge mode give 4 rows, with the
     * total at position 3.
     */
    private int getListViewCount(JSONArray items){
        if(items==null){
            return 0;
        }
        int count = items.length();
        if(isCharge){
            count += 1;
        }
        return count;
    }
    
    private void setupOrderViewText(JSONObject payCost) {
        TextView tv_order_number = (TextView) findViewById(R.id.order_number);
        TextView tv_order_pay_number = (TextView) findViewById(R.id.order_pay_number);
        TextView tv_order_pay_cost = (TextView) findViewById(R.id.order_pay_cost);
        TextView tv_send_time = (TextView) findViewById(R.id.order_send_time);

        // With no payCost object the order texts keep their layout values.
        if (payCost != null) {
            String orderNum = payCost.optString("serial_num");
            tv_order_number.setText(getString(R.string.leaveschool_serial_num) + orderNum);
            String orderPayNumber = payCost.optString("platform_id");
            tv_order_pay_number.setText(getString(R.string.leaveschool_pay_order_id) + orderPayNumber);
            // The amount is rounded half-up to two places and then printed with two decimals, so
            // 12.5 shows as 12.50.
            String orderPayCost = String.format("%.2f", Utils.round(payCost.optDouble("amount"), 2, BigDecimal.ROUND_HALF_UP));
            tv_order_pay_cost.setText(getString(R.string.leaveschool_amount) + orderPayCost + getString(R.string.pay_commodity_details_btn_yuan));
            String sendTime = payCost.optString("pay_time");
            tv_send_time.setText(getString(R.string.leaveschool_pay_time) + sendTime);
        }
    }
    
    private void gotoPay(){
        // When nothing is owed, no dialog is shown and no order is sent.
        if(mPaycost>0){
            showDialogCustom(1001);
            
            HashMap<String, Object> params = new HashMap<String, Object>();
            // 886 is the same value that taskFinished puts into the pay_type extra.
            params.put("resourceType", 886);
            params.put("resourceId", mJs.optString("proceduresId"));
            params.put("ecardMoney", mPaycost);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, params, this);
        }
    }
    
    private void initView(){
        titleText(mJs.optString("proceduresName"));
        // charge must be present and parse as the integer 1 for charge mode.
        isCharge = mJs.has("charge") && Integer.parseInt(mJs.optString("charge")) == 1;
        // 是否办理完成
        findViewById(R.id.btn_go_pay).setVisibility(View.GONE);
        findViewById(R.id.foot_order_view).setVisibility(View.GONE);
        // Unfinished shows the pay button only in charge mode. Finished shows the order footer
        // only when a payCost object exists.
        if(!mJs.optBoolean("status", false)){
            findViewById(R.id.view_status).setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_weiwancheng));
            if (isCharge) {
                findViewById(R.id.btn_go_pay).setVisibility(View.VISIBLE);
            }
        }else{
            findViewById(R.id.view_status).setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_wancheng));
            JSONObject orderObj = mJs.optJSONObject("payCost");
            if (orderObj != null) {
                findViewById(R.id.foot_order_view).setVisibility(View.VISIBLE);
                setupOrderViewText(orderObj);
            }
        }
        
        final Drawable mIcoCheck = getResources().getDrawable(R.drawable.icon_gou_per);
        final Drawable mIcoUnCheck = getResources().getDrawable(R.drawable.icon_gou_nor);
        // setCompoundDrawables draws nothing without bounds, so each icon is given its natural
        // size here.
        mIcoCheck.setBounds(0, 0, mIcoCheck.getMinimumWidth(), mIcoCheck.getMinimumHeight());
        mIcoUnCheck.setBounds(0, 0, mIcoUnCheck.getMinimumWidth(), mIcoUnCheck.getMinimumHeight());
        
        TextView tv_address_value = (TextView) findViewById(R.id.tv_address_value);
        tv_address_value.setText(mJs.optString("address"));
        
        TextView tv_attention_value = (TextView) findViewById(R.id.tv_attention_value);
        tv_attention_value.setText(mJs.optString("remark"));
        
        ImageView image_bg = (ImageView) findViewById(R.id.image_bg);
        ImageLoad.displayImage(context, mJs.optString("bgimg"), image_bg, ImageLoad.Type.Normal);
        // 总欠费
        double totalCharge = 0.0;
        // 项目详情
        final JSONArray items = mJs.optJSONArray("childNode");
        // This adds up the same total as getPayCost, but runs only in charge mode; the last row
        // shows this value.
        if (isCharge){
            for (int it = 0; it < items.length(); it++) {
                JSONObject obj = items.optJSONObject(it);
                if (obj == null) {
                    continue;
                }
                if (obj.optInt("childStatus") == 0) {
                    // 总欠费
                    if (obj.has("cost") && obj.optDouble("cost") > 0) {
                        totalCharge += obj.optDouble("cost");
                    }
                }
            }
        }
        // Copied into a final local so the adapter below can read it.
        final double sumCharge = totalCharge;
        
        ListViewForScrollView listView = (ListViewForScrollView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.bg_white_gray_selector);
        listView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                return getListViewCount(items);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView itemTextView;
                // Every row is a plain TextView built here, so a reused row can be cast back to
                // TextView.
                if (convertView == null) {
                    itemTextView = new TextView(ESLeaveSchoolDetailsActivity.this);
                    itemTextView.setTextColor(Color.parseColor("#cccccc"));
                    itemTextView.setTextSize(14);
                    itemTextView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    int paddingV = Utils.dipToPixels(ESLeaveSchoolDetailsActivity.this, 5);
                    itemTextView.setPadding(0, paddingV, 0, paddingV);
                    itemTextView.setCompoundDrawablePadding(10);// 设置图片和text之间的间隔
                    convertView = itemTextView;
                } else {
                    itemTextView = (TextView) convertView;
                }
                // 是否隐藏图标（总计的Item或没有金额的Item）
                boolean isSum = false;
                // In charge mode the last position is one past the end of the array, so
                // optJSONObject returns null there. The condition below still lets that row
                // through as the total row.
                JSONObject obj = items.optJSONObject(position);
                if (obj != null || (isCharge && position == getListViewCount(items) - 1)) {
                    if (isCharge) {
                        if (position == getListViewCount(items) - 1) {
                            isSum = true;
                            itemTextView.setTextColor(getResources().getColor(R.color.color_main_tone));
                            // Shows sumCharge rounded half-up to two places.
                            double roundedTotal = Utils.round(sumCharge, 2, BigDecimal.ROUND_HALF_UP);
                            itemTextView.setText(String.format(getString(R.string.leave_school_total_charge), "总欠费", roundedTotal));
                        } else {
                            itemTextView.setTextColor(Color.parseColor("#cccccc"));
                            // 欠费的判断，如果有金额，那么显示出
                            String showText = null;
                            // Only a positive cost is printed next to the name. Otherwise the row
                            // shows the name alone and loses its icon.
                            if (obj.has("cost") && obj.optDouble("cost") > 0) {
                                double cost = obj.optDouble("cost");
                                cost = Utils.round(cost, 2, BigDecimal.ROUND_HALF_UP);
                                showText = String.format(getString(R.string.leave_school_charge2), obj.optString("childName"), cost);
                            } else {
                                isSum = true;
                                showText = String.format(getString(R.string.leave_school_charge), obj.optString("childName"));
                            }
                            itemTextView.setText(showText);
                        }
                    } else {
                        // Outside charge mode every row shows only the child name.
                        itemTextView.setText(String.format(getString(R.string.leave_school_project), obj.optString("childName")));
                    }
                    // 总计的Item和没有金额的Item 隐藏图标
                    if (isCharge && (position == getListViewCount(items) - 1 || isSum)) {
                        itemTextView.setCompoundDrawables(null, null, null, null);
                    } else {
                        if (obj.optInt("childStatus") == 1) {
                            itemTextView.setCompoundDrawables(null, null, mIcoCheck, null);
                        } else {
                            itemTextView.setCompoundDrawables(null, null, mIcoUnCheck, null);
                        }
                    }
                }
                return convertView;
            }
        });
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSucceed) {
        super.taskFinished(taskType, result, isSucceed);
        removeDialogCustom();
        // The dialog from gotoPay is closed first, so a null reply still clears it.
        if (result == null) {
            return;
        }
        switch (taskType) {
        case TaskOrMethod_SaveNewOrders:
            if((result instanceof JSONObject)){
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    
                    // A reply without an item object opens no payment screen.
                    if (json.has("item")) {
                        JSONObject itemObj = json.optJSONObject("item");
                        // The payment screen is chosen by the payTools string. The order number,
                        // description and money come from the item object.
                        Intent intent = Utils.getPayIntent(this, json.optString("payTools"));
                        intent.putExtra("orderNum", itemObj.optString("orderNum"));
                        intent.putExtra("isTybs", false);
                        intent.putExtra("pay_show", json.optString("payTools"));
                        intent.putExtra("name", itemObj.optString("description"));
                        intent.putExtra("money", itemObj.optDouble("money"));
                        intent.putExtra("pay_type", 886);
                        startActivity(intent);
                    }
                }
            }
        break;
        default:
            break;
        }
    }
    
}
