/*
 * Drives the campus-network opening step of the newcomer flow. loadDatas requests the enrolment
 * record for the "id" and "code" extras. taskFinished stores the response and its "item", and init
 * then sets the texts and the action button from completeStatus. Depending on that state, the
 * button either creates a payment order, whose response opens a payment screen, or starts
 * NewcomersSchoolNetRealNameAuthenticationActivity for a result. A successful result triggers a
 * real-name check whose completion reloads the record, and a handler registered with EventManager
 * also reloads on message 61 until onDestroy removes it.
 */
package com.module.enter_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class NewcomersSchoolNetOpenActivity extends NavbarActivity {
    /**
     * Both are replaced together, and only when a response carries an "item": JsonObj keeps the
     * whole response, read for "onlinePayNetwork", and itemJsonObj keeps its step record.
     */
    private JSONObject JsonObj,itemJsonObj;
    private Handler paySuccessHandler;
    /**
     * Links the startActivityForResult call in init with the check in onActivityResult.
     */
    private final int REQUEST_CODE = 0X1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_enrollment_finance_pay);
        findViewById(R.id.all_view).setVisibility(View.GONE);
        titleText(R.string.enrol_school_net_open_title);
        // Visible by default; init hides it again for states where no action is offered.
        findViewById(R.id.btn_apply).setVisibility(View.VISIBLE);
        showDialogCustom(1001);
        loadDatas();
        // The handler is kept in a field so onDestroy can unregister the same instance.
        EventManager.getInstance().setHandlerListenner(paySuccessHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==61){
                    loadDatas();
                }
            }
        });
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean isSuccess) {
        super.taskFinished(task, result, isSuccess);
        // Each case closes the loading dialog itself, except the real-name check case: that case
        // leaves it open, and the reload it starts closes it when the record returns.
        switch (task) {
            case TaskOrMethod_ApiGetEnrol:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject)result;
                    if (jsonObject.has("item")) {
                        itemJsonObj = jsonObject.optJSONObject("item");
                        JsonObj = jsonObject;
                    }
                }
                // Runs even on failure; if the response had no item, the previous record is
                // redrawn, or on first load nothing changes.
                init();
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
            case TaskOrMethod_SaveNewOrders:
                removeDialogCustom();
                if(result instanceof  JSONObject){
                    JSONObject dataResult = (JSONObject)result;
                    if(dataResult.has("item")){
                        JSONObject itemMore = dataResult.optJSONObject("item");
                        // getPayIntent picks the payment screen from the "payTools" string, which
                        // is also passed on as "pay_show"; the order's number, amount and
                        // description come from the response item.
                        Intent intent = Utils.getPayIntent(NewcomersSchoolNetOpenActivity.this,dataResult.optString("payTools"));
                        intent.putExtra("orderNum",itemMore.optString("orderNum"));
                        intent.putExtra("money",itemMore.optDouble("money"));
                        intent.putExtra("pay_type", 12);
                        intent.putExtra("name", itemMore.optString("description"));
                        intent.putExtra("pay_show", dataResult.optString("payTools"));
                        startActivity(intent);
                    }
                }
                break;
            case TaskOrMethod_ApiCheckRealName:
                loadDatas();
                break;
        }
    }

    private void init() {
        if(itemJsonObj == null) return;
        // A missing completeStatus reads as 0 and takes the unpaid branch.
        int completeStatus = itemJsonObj.optInt("completeStatus");
        switch (completeStatus){
            case 0:
                findViewById(R.id.ll_finance_pay).setBackgroundResource(R.drawable.bg_enrol_info_no);
                ((TextView)findViewById(R.id.tv_first_line)).setText(R.string.enrol_school_net_register_no_finish_text1);
                ((TextView)findViewById(R.id.tv_hint)).setText(itemJsonObj.optString("explain"));
                // The "canpay" check that follows sets the button's visibility again, and keeps
                // it hidden while online payment is off.
                if(JsonObj.optString("onlinePayNetwork").equals("0")){
                    findViewById(R.id.btn_apply).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.btn_apply).setVisibility(View.VISIBLE);
                }
                // Example: onlinePayNetwork "1" with canpay "1" shows the pay button; canpay "0"
                // or onlinePayNetwork "0" hides it.
                if(JsonObj.optString("onlinePayNetwork").equals("0") || itemJsonObj.optString("canpay").equalsIgnoreCase("0")){
                    findViewById(R.id.btn_apply).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.btn_apply).setVisibility(View.VISIBLE);
                    ((Button)findViewById(R.id.btn_apply)).setText(R.string.enrol_school_net_register_btn_pay_online);
                    findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The order request carries only resourceType "99"; its answer is
                            // handled in the TaskOrMethod_SaveNewOrders case of taskFinished.
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("resourceType", "99");
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders,map,NewcomersSchoolNetOpenActivity.this);
                        }
                    });
                }
                break;
            case 1:
                ((TextView)findViewById(R.id.tv_first_line)).setText(R.string.enrol_school_net_register_no_finish_text3);
                ((TextView)findViewById(R.id.tv_hint)).setText(itemJsonObj.optString("explain"));
                // With finishStatus 0 the button opens the real-name form; any other value shows
                // the step as finished with a disabled button. Both branches show netWorkMoney
                // with grouping and two decimals, e.g. 1234.5 becomes "1,234.50".
                if(itemJsonObj.optInt("finishStatus")==0){
                    ((Button)findViewById(R.id.btn_apply)).setText(R.string.enrol_school_net_register_btn_no_finish);
                    findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewcomersSchoolNetOpenActivity.this,NewcomersSchoolNetRealNameAuthenticationActivity.class);
                            startActivityForResult(intent,REQUEST_CODE);
                        }
                    });
                    ((TextView)findViewById(R.id.tv_first_line)).setText(getString(R.string.enrol_campus_net_finish_text)+new DecimalFormat("###,###,##0.00").format(itemJsonObj.optDouble("netWorkMoney"))+getString(R.string.enrol_finance_pay_finish_text2));
                }else{
                    // The button is disabled by clickability and by background; the lines below
                    // repeat this with a grey color that replaces the drawable.
                    findViewById(R.id.btn_apply).setClickable(false);
                    findViewById(R.id.btn_apply).setBackgroundResource(R.drawable.shape_newcomers_button_unable);
                    ((Button)findViewById(R.id.btn_apply)).setText(R.string.enrol_school_net_register_btn_finish);
                    ((TextView)findViewById(R.id.tv_first_line)).setText(getString(R.string.enrol_campus_net_finish_text)+new DecimalFormat("###,###,##0.00").format(itemJsonObj.optDouble("netWorkMoney"))+getString(R.string.enrol_finance_pay_finish_text2));
                    Button button = ((Button)findViewById(R.id.btn_apply));
                    button.setClickable(false);
                    button.setBackgroundResource(R.color.gray_999);
                    findViewById(R.id.ll_finance_pay).setBackgroundResource(R.drawable.bg_enrol_info_finish);
                    // Reports completion to the caller, which also takes effect if the user just
                    // leaves with back.
                    setResult(RESULT_OK);
                }
                break;
            case 2:
                ((TextView)findViewById(R.id.tv_first_line)).setText(R.string.enrol_school_net_register_no_finish_text2);
                ((TextView)findViewById(R.id.tv_hint)).setText(itemJsonObj.optString("explain"));
                // Status 2 offers no action, so the button is hidden.
                findViewById(R.id.btn_apply).setVisibility(View.GONE);
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful real-name form counts; a cancelled form leaves the screen as it was.
        if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE){
            //认证成功
            findViewById(R.id.all_view).setVisibility(View.GONE);
            // The content is hidden and the button reset to visible so the reloaded record is
            // drawn from a known state; init hides the button again where needed, and the dialog
            // stays until the reload returns.
            findViewById(R.id.btn_apply).setVisibility(View.VISIBLE);
            // Marks this step done for the caller before the reload.
            setResult(RESULT_OK);
            showDialogCustom(1001);
            // Uses the "code" extra; when this check finishes, taskFinished calls loadDatas.
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiCheckRealName,DataLoader.getInstance().getEnrolGetEnrolParamsCode(getIntent().getStringExtra("code")),this);

        }
    }

    private void loadDatas(){
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetEnrol, DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id"),getIntent().getStringExtra("code")), this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before teardown so later EventManager messages no longer reach this
        // activity.
        EventManager.getInstance().removeHandlerListenner(paySuccessHandler);
        super.onDestroy();
    }

}
