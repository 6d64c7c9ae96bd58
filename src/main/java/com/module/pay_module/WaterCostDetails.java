/*
 * Shows the detail screen for one water-fee bill. It parses the list item passed in the "json"
 * extra and requests the full pay detail using that item's extend_id and fee_type. When
 * taskFinished receives a response holding "item" and "detail", it attaches the button listeners
 * and fills the views, mixing fields from the list item and from the detail object. The pay button
 * sends list-item fields to a payment screen, and both consult buttons open the online consult
 * screen. A handler registered with EventManager closes this screen when it gets a message whose
 * what is 55.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水费详情
 */
public class WaterCostDetails extends NavbarActivity implements View.OnClickListener {

    /**
     * The "item" object from the detail response; it is only overwritten, so a later response
     * without "item" leaves an earlier value in place.
     */
    private JSONObject mJSONObject;
    /**
     * Parsed from the "json" extra; it stays null if the extra is empty or not valid JSON, and
     * then no request is sent and the screen is never filled.
     */
    private JSONObject listItemJson;
    /**
     * The "detail" object inside mJSONObject; initData returns without touching any view until
     * this is set.
     */
    private JSONObject waterCostJSONObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_water_rate);
        titleText(R.string.pay_water_cost_details_title);

        String jsonStr;
        // Only non-empty text is parsed; a parse failure is just logged, leaving listItemJson
        // null.
        if (!Utils.isTextEmpty(getIntent().getStringExtra("json"))) {
            jsonStr = getIntent().getStringExtra("json");
            try {
                listItemJson = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // optString gives "" for a missing key, so the request is sent even when the item lacks
        // extend_id or fee_type; dialog 1001 stays up until taskFinished removes it.
        if (listItemJson != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("extend_id", listItemJson.optString("extend_id"));
            map.put("fee_type", listItemJson.optString("fee_type"));
            showDialogCustom(1001);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetPayDetail, map, this);
        }

        // The handler is kept in the inherited mHandler field and handed to EventManager, so any
        // sender of what 55 closes this screen.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 55)
                    finish();
            }
        });
    }

    /**
     * Runs on each GetPayDetail result, before initData, so the buttons do nothing until the first
     * response arrives.
     */
    private void initView(){
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_to_answer).setOnClickListener(this);
        findViewById(R.id.water_cost_to_answer).setOnClickListener(this);
    }

    private void initData() {
        if (waterCostJSONObj == null){
            return;
        }
        if (listItemJson == null) {
            return;
        }

        if (!Utils.isTextEmpty(listItemJson.optString("title")))
            ((TextView) findViewById(R.id.pay_water_cost_detail_title)).setText(listItemJson.optString("title"));

        // A missing status defaults to 2, which skips the switch, and any status other than 0 or 1
        // also leaves the state, money title and pay rows as the layout set them.
        if (waterCostJSONObj.optInt("status", 2) != 2) {
            switch (waterCostJSONObj.optInt("status")) {
                // Paid bill: the state and money title change and the hidden pay time, pay way and
                // payer rows with their divider lines are made visible.
                case 1:
                    ((TextView)findViewById(R.id.pay_water_cost_details_state)).setText(R.string.pay_water_cost_details_state_finish);

                    ((TextView)findViewById(R.id.title_money_text)).setText(R.string.pay_sum_money);

                    findViewById(R.id.water_pay_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.water_pay_way).setVisibility(View.VISIBLE);
                    findViewById(R.id.water_pay_person).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_pay_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_pay_way).setVisibility(View.VISIBLE);
                    findViewById(R.id.line_person).setVisibility(View.VISIBLE);

                    // pay_time is checked as text but read with optLong, then formatted by
                    // Utils.getAlmostTime.
                    if (!Utils.isTextEmpty(listItemJson.optString("pay_time")))
                        ((TextView)findViewById(R.id.pay_water_cost_details_pay_time)).setText(Utils.getAlmostTime(listItemJson.optLong("pay_time")));
                    // Maps the charge_type code to a label; codes 62/66, 63/67 and 64/68 share a
                    // label, and an unknown code sets empty text.
                    if (!Utils.isTextEmpty(listItemJson.optString("charge_type"))) {
                        String type = "";
                        switch (listItemJson.optString("charge_type")) {
                            case "01":
                                type = getString(R.string.pay_cost_details_status1);
                                break;
                            case "02":
                                type = getString(R.string.pay_cost_details_status2);
                                break;
                            case "03":
                                type = getString(R.string.pay_cost_details_status3);
                                break;
                            case "04":
                                type = getString(R.string.pay_cost_details_status4);
                                break;
                            case "05":
                                type = getString(R.string.pay_cost_details_status5);
                                break;
                            case "06":
                                type = getString(R.string.pay_cost_details_status6);
                                break;
                            case "62":
                            case "66":
                                type = getString(R.string.pay_cost_details_status7);
                                break;
                            case "63":
                            case "67":
                                type = getString(R.string.pay_cost_details_status8);
                                break;
                            case "64":
                            case "68":
                                type = getString(R.string.pay_cost_details_status9);
                                break;
                            case "65":
                                type = getString(R.string.pay_cost_details_status10);
                                break;
                        }
                        ((TextView)findViewById(R.id.pay_water_cost_details_pay_way)).setText(type);
                    }
                    if (!Utils.isTextEmpty(waterCostJSONObj.optString("pay_student_name")))
                        ((TextView)findViewById(R.id.pay_water_cost_details_person)).setText(waterCostJSONObj.optString("pay_student_name"));
                    break;
                // Unpaid bill: support_pay "1" shows the pay block and "2" hides it, while any
                // other value leaves its layout visibility.
                case 0:
                    ((TextView)findViewById(R.id.pay_water_cost_details_state)).setText(R.string.pay_water_cost_details_state_wait);
                    switch (listItemJson.optString("support_pay")) {
                        case "1":
                            findViewById(R.id.wait_pay_module).setVisibility(View.VISIBLE);
                            break;
                        case "2":
                            findViewById(R.id.wait_pay_module).setVisibility(View.GONE);
                            break;
                    }
                    ((TextView)findViewById(R.id.title_money_text)).setText(R.string.pay_wait_money);
                    break;
            }
        }
        // Joins building, the building suffix string and room, e.g. building "3" and room "201"
        // give "3", the suffix, then "201"; an empty part is skipped, so both empty gives "".
        String roomStr = "";
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("building"))){
            roomStr += waterCostJSONObj.optString("building") + getResources().getString(R.string.pay_water_cost_details_building);
        }

        if (!Utils.isTextEmpty(waterCostJSONObj.optString("room"))){
            roomStr += waterCostJSONObj.optString("room");
        }
        ImageLoad.displayImage(context, listItemJson.optString("icon"), ((ImageView)findViewById(R.id.water_cost_icon)),ImageLoad.Type.PayCenter);
        ((TextView)findViewById(R.id.pay_water_cost_details_room)).setText(roomStr);
        // The total shows the list item's amount, formatted with grouping and two decimals, e.g.
        // 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("amount"))){
            ((TextView)findViewById(R.id.pay_water_cost_details_sum_money)).setText(new DecimalFormat("###,###,##0.00").format(listItemJson.optDouble("amount")));
        }

        // tv_price shows the detail's own amount with the same pattern.
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("amount"))){
            ((TextView)findViewById(R.id.tv_price)).setText(new DecimalFormat("###,###,##0.00").format(waterCostJSONObj.optDouble("amount")));
        }
        // An empty or missing remark falls back to the default remark string.
        if (!Utils.isTextEmpty(listItemJson.optString("remark")))
            ((TextView)findViewById(R.id.pay_water_cost_details_remark)).setText(listItemJson.optString("remark"));
        else
            ((TextView)findViewById(R.id.pay_water_cost_details_remark)).setText(getString(R.string.pay_water_cost_remark_default));

        // Each meter value below, hot then cold readings, usage and free amount, is written only
        // when the detail has non-empty text for its key; otherwise the view keeps its layout
        // text.
        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_last_readout"))){
            ((TextView)findViewById(R.id.pay_water_cost_details_last_time_hot_num)).setText(new DecimalFormat("###,###,##0.00").format(waterCostJSONObj.optDouble("hot_last_readout")));
        }

        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_now_readout"))){
            ((TextView)findViewById(R.id.pay_water_cost_details_this_time_hot_num)).setText(new DecimalFormat("###,###,##0.00").format(waterCostJSONObj.optDouble("hot_now_readout")));
        }

        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_used"))){
            ((TextView)findViewById(R.id.pay_water_cost_details_use_hot_num)).setText(new DecimalFormat("###,###,##0.00").format(waterCostJSONObj.optDouble("hot_used")));
        }

        if (!Utils.isTextEmpty(waterCostJSONObj.optString("hot_free"))){
            ((TextView)findViewById(R.id.pay_water_cost_details_song_hot_num)).setText(new DecimalFormat("###,###,##0.00").format(waterCostJSONObj.optDouble("hot_free")));
        }

        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_last_readout"))){
            ((TextView)findViewById(R.id.pay_water_cost_details_last_time_num)).setText(new DecimalFormat("###,###,##0.00").format(waterCostJSONObj.optDouble("cold_last_readout")));
        }

        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_now_readout"))){
            ((TextView)findViewById(R.id.pay_water_cost_details_this_time_num)).setText(new DecimalFormat("###,###,##0.00").format(waterCostJSONObj.optDouble("cold_now_readout")));
        }

        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_used"))){
            ((TextView)findViewById(R.id.pay_water_cost_details_use_num)).setText(new DecimalFormat("###,###,##0.00").format( waterCostJSONObj.optDouble("cold_used")));
        }

        if (!Utils.isTextEmpty(waterCostJSONObj.optString("cold_free"))){
            ((TextView)findViewById(R.id.pay_water_cost_details_song_num)).setText(new DecimalFormat("###,###,##0.00").format(waterCostJSONObj.optDouble("cold_free")));
        }
    }


    /**
     * The loading dialog is removed for every task type, but only GetPayDetail results are
     * handled.
     */
    @Override
    public void taskFinished(TaskType type, final Object result, boolean isSuccess) {
        super.taskFinished(type, result, isSuccess);
        removeDialogCustom();
        switch (type) {
            case TaskOrMethod_GetPayDetail:
                // isSuccess is not checked; a result that is not a JSONObject, or lacks "item" or
                // "detail", still reaches initView, but initData then returns early and the fields
                // keep their layout values.
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.has("item")) {
                        mJSONObject = jsonObject.optJSONObject("item");
                    }
                }
                if (mJSONObject != null && mJSONObject.has("detail")){
                    waterCostJSONObj = mJSONObject.optJSONObject("detail");
                }
                initView();
                initData();
                break;
        }
    }

    @Override
    public void onClick(View view) {

        // Both branches read listItemJson, which is non-null whenever the buttons have listeners,
        // since listeners are set only after a request made for a parsed item.
        switch (view.getId()) {
            case R.id.btn_pay:
                // Utils.getPayIntent picks the payment intent from payTools; the extras pass title
                // as name, id as orderNum, extend_id as id, the list item's amount as money, and
                // fixed type "06" and pay_type 9.
                Intent intent = Utils.getPayIntent(this,listItemJson.optString("payTools"));
                intent.putExtra("name", listItemJson.optString("title"));
                intent.putExtra("orderNum", listItemJson.optString("id"));
                intent.putExtra("id", listItemJson.optString("extend_id"));
                intent.putExtra("type", "06");
                intent.putExtra("money", listItemJson.optDouble("amount"));
                intent.putExtra("pay_show",listItemJson.optString("payTools"));
                intent.putExtra("pay_type", 9);
                startActivity(intent);
                break;
            // Both consult buttons open the same consult screen with the same extras.
            case R.id.btn_to_answer:
            case R.id.water_cost_to_answer:
                intent = new Intent(this, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 13);
                intent.putExtra("typeNum", DefineHandler.QAType_JFZX);
                intent.putExtra("fromLxbl_Rxbl", true);
                startActivity(intent);
                break;
        }
    }
}
