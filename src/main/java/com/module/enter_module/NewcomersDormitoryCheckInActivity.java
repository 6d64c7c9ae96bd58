/*
 * Shows the dormitory check-in state and lets the student request the room key. onCreate requests
 * the enrolment record by the "code" extra if present, otherwise by "id". taskFinished stores the
 * returned item and calls init. A key request answered with result "1" sets finishStatus to 1 in
 * the stored item, marks the activity result OK and reruns init, so the key button is redrawn
 * without fetching the record again. init fills the NewcomersInformation card from the cached user
 * info and wires its right button. It then applies two independent switches, completeStatus for
 * the text and card buttons and finishStatus for the key button.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大学生活-入学报到-宿舍入住
 */
public class NewcomersDormitoryCheckInActivity extends NavbarActivity {
    /**
     * Looked up again on every init call, including the rerun after a key request.
     */
    private NewcomersInformation information;
    /**
     * Refreshed from DataLoader on each init; when null the card's texts and picture are left
     * unset.
     */
    private JSONObject mUserInfoObj;

    /**
     * Server item; also changed locally after a successful key request.
     */
    private JSONObject itemJsonObj;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dormitory_check_in);
        findViewById(R.id.all_view).setVisibility(View.GONE);
        titleText(getIntent().getStringExtra("title"));
        showDialogCustom(1001);
        // A "code" extra takes priority over "id", and the two are looked up through different
        // parameter builders.
        if (getIntent().getStringExtra("code")!=null){
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolGetEnrol, DataLoader.getInstance().getEnrolGetEnrolParamsCode(getIntent().getStringExtra("code")), NewcomersDormitoryCheckInActivity.this);
        }else {
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolGetEnrol, DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), NewcomersDormitoryCheckInActivity.this);
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean loadMoreData) {
        super.taskFinished(taskType, result, loadMoreData);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_EnrolGetEnrol:          //报到流程信息
                if (result instanceof JSONObject) {
                    JSONObject resultObj = (JSONObject) result;
                    if (resultObj.has("item")) {
                        itemJsonObj = resultObj.optJSONObject("item");
                    }
                }
                init();
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
            // Nothing changes unless "result" equals "1"; the dialog has already been removed
            // above in either case.
            case TaskOrMethod_EnrolTakeRoomKey:        //领取钥匙信息
                if (result instanceof JSONObject) {
                    JSONObject resultObj = (JSONObject) result;
                    if (resultObj.has("result") && resultObj.optString("result").equals("1")) {
                        try {
                            // itemJsonObj is non-null here, because the key button's listener is
                            // only attached after init's null check. Setting 1 makes the rerun of
                            // init take the disabled-button branch.
                            itemJsonObj.put("finishStatus", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setResult(RESULT_OK);
                        init();
                    }
                }
                break;
        }
    }

    private void init() {
        information = (NewcomersInformation) findViewById(R.id.information);
        // A "type" extra of 1 switches the card to its inform-book mode and reveals the
        // inform_book view; any other value, or none, keeps it hidden.
        if (getIntent().getIntExtra("type", 0) == 1) {
            information.isInformBook(true);
            findViewById(R.id.inform_book).setVisibility(View.VISIBLE);
        } else {
            information.isInformBook(false);
        }
        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
        if (mUserInfoObj != null) {
            information.setFirstText(mUserInfoObj.optString("xm"));
            information.setSecondText(String.format(getString(R.string.enrol_inform_book_number), mUserInfoObj.optString("lqh")));
            information.setThirdText(String.format(getString(R.string.enrol_inform_specialty), mUserInfoObj.optString("zymc")));
            String xxdm = DataLoader.getInstance().getUsetInfoKey("xxdm");
            // Defaults to "report_time"; only school code "3" switches the lookup to
            // "z_report_time", and the "2" branch keeps the default.
            String time = "report_time";
            if (xxdm.equalsIgnoreCase("2")) {
                time = "report_time";
            } else if (xxdm.equalsIgnoreCase("3")) {
                time = "z_report_time";
            }
            // The picture is only set when the user info has a "gktx" entry, so the card keeps its
            // default image otherwise.
            if (mUserInfoObj.has("gktx")) {
                information.setPicture(mUserInfoObj.optString("gktx"));
            }
            information.setFourthText(String.format(getString(R.string.enrol_inform_time), DataLoader.getInstance().getSettingConfigKey(time)));
        }
        // With "outside" set to 1, the next screen is the live check-in page if "isOpen" is true
        // and the before-check-in page otherwise, and "nextName" is passed on. finish() only
        // schedules closing, so startActivity still runs afterwards.
        information.setRightButtonOnCliek(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getIntExtra("outside", 0) == 1) {
                    Intent intent;
                    if (getIntent().getBooleanExtra("isOpen", false)) {
                        intent = new Intent(NewcomersDormitoryCheckInActivity.this, NewcomersCheckInLiveActivity.class);
                        intent.putExtra("nextName", getIntent().getStringExtra("nextName"));
                        finish();
                    } else {
                        intent = new Intent(NewcomersDormitoryCheckInActivity.this, NewcomersCheckInBeforeActivity.class);
                        intent.putExtra("nextName", getIntent().getStringExtra("nextName"));
                        finish();
                    }
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        //判断页面显示状态
        if (null == itemJsonObj) return;
        //完成状态
        switch (itemJsonObj.optInt("completeStatus")) {
            // The card details and the right button are set up before the null check, so they
            // appear even when no item arrived. In this case the key button is hidden whatever
            // finishStatus says.
            case 0:
                //未完成
                ((TextView) findViewById(R.id.tv_info)).setText(R.string.enrol_dormitory_check_in_info);
                findViewById(R.id.btn_get_key).setVisibility(View.GONE);
                information.setLeftButtonVisibility(View.VISIBLE);
                information.setRightButtonVisibility(View.VISIBLE);
                information.setLeftButtonText(getString(R.string.enrol_dormitory_check_in_next_no_finish));
                ((TextView) findViewById(R.id.dormitory_hint)).setText(R.string.enrol_hint_info16);
                break;
            // With floor "3" and room "301", tv_info1 shows "3" + floor label + "301" + room
            // label.
            case 1:
                //已完成
                Html.fromHtml(getString(R.string.enrol_dormitory_check_in_info2) + "<br/> <font color=#dd5050 >"
                        + itemJsonObj.optString("floor")
                        + getString(R.string.enrol_dormitory_check_in_floor)
                        + itemJsonObj.optString("room")
                        + getString(R.string.enrol_dormitory_check_in_room)
                        + "</font>");
                ((TextView) findViewById(R.id.tv_info)).setText(R.string.enrol_dormitory_check_in_info2);
                findViewById(R.id.tv_info1).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_info1)).setText(itemJsonObj.optString("floor") + getString(R.string.enrol_dormitory_check_in_floor)
                        + itemJsonObj.optString("room") + getString(R.string.enrol_dormitory_check_in_room));
                information.setLeftButtonVisibility(View.VISIBLE);
                information.setLeftButtonText(getString(R.string.enrol_dormitory_check_in_next_finish));
                information.setLeftButtonTextColour(Color.parseColor("#45C8C4"));
                information.setLeftButtonBackground(R.drawable.shape_newcomers_transparent_blueline);
                // A finished check-in offers only the left button, restyled with a blue outline.
                information.setRightButtonVisibility(View.GONE);
                ((TextView) findViewById(R.id.dormitory_hint)).setText(R.string.enrol_hint_info15);
                break;
        }
        //领钥匙状态
        switch (itemJsonObj.optInt("finishStatus")) {
            // optInt treats a missing finishStatus as 0, so the listener is attached; whether the
            // button is visible is still decided by the completeStatus switch above.
            case 0:
                //未完成
                findViewById(R.id.btn_get_key).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //领钥匙
                        showDialogCustom(1001);
                        // The key request sends no parameters; its reply comes back through
                        // taskFinished.
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolTakeRoomKey, null
                                , NewcomersDormitoryCheckInActivity.this);
                    }
                });
                break;
            // setClickable(false) overrides the clickability that setOnClickListener gave on an
            // earlier init pass, so the listener left over from that pass no longer fires.
            case 1:
                findViewById(R.id.btn_get_key).setClickable(false);
                findViewById(R.id.btn_get_key).setBackgroundResource(R.drawable.shape_newcomers_button_unable);
                ((TextView) findViewById(R.id.btn_get_key)).setText(R.string.enrol_dormitory_check_in_btn2);
                break;
            // Hides the key button entirely, even when completeStatus 1 left it visible.
            case 2:
                //隐藏
                findViewById(R.id.btn_get_key).setVisibility(View.GONE);
                break;
        }

    }
}
