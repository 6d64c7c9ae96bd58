/*
 * Shows a newcomer's pre-check-in enrollment steps inside the header view of a pull-to-refresh
 * list. Each refresh clears the step rows and requests the enroll list through DataLoader.
 * taskFinished stores the "items" array and the "nextTache" object in fields, calls initView to
 * rebuild the info card and step rows from them, and sets the hint from "info". Clicking a step
 * row starts a screen chosen by the step's code and the user's "xxdm", and any RESULT_OK coming
 * back triggers another refresh. The isfirst_handle flag, reset on each refresh, puts the arrow on
 * the first unfinished step only.
 */
package com.module.enter_module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewcomersCheckInBeforeActivity extends NavbarActivity {

    /**
     * Step objects from the last response that had "items"; they are kept across refreshes when a
     * later response lacks that key.
     */
    private JSONArray mJsonArrLive;
    /**
     * Read from DataLoader on each initView; the click handlers read "xxdm" from it when a row is
     * tapped, not when the row is built.
     */
    private JSONObject mUserInfoObj;
    /**
     * Header layout holding the info card and both step containers; it is inflated once and its
     * children are cleared and refilled on each load.
     */
    private View headView;
    private NewcomersInformation information;
    private PullToRefreshListView pullToRefreshListView;

    /**
     * Stays true until the first row with completeStatus 0 has been drawn in the current rebuild;
     * onRefresh sets it back so the arrow can move as steps get completed.
     */
    private boolean isfirst_handle = true;
    /**
     * The "nextTache" object from the last response that had it; it decides the left button on the
     * info card.
     */
    private JSONObject nextObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol_list_before);
        // initListView also starts the first load, so the request is already under way when the
        // title is set.
        initListView();
        titleText(R.string.enrol_enroll_step_handle);
    }

    private void initListView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv);
        // The adapter has no rows of its own; all visible content is added to the header view.
        pullToRefreshListView.setAdapter(new ContentAdapter());
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without this reset, a reload would show no arrow, because the flag was cleared
                // during the previous rebuild.
                isfirst_handle = true;
                // Hides the header while loading so stale rows are not shown; taskFinished makes
                // it visible again.
                headView.findViewById(R.id.all_view).setVisibility(View.GONE);
                ((LinearLayout) headView.findViewById(R.id.layout_live_step)).removeAllViews();
                ((LinearLayout) headView.findViewById(R.id.layout_other_step)).removeAllViews();
                // Requests the enroll list; the result comes back to taskFinished under
                // TaskOrMethod_ApiEnrollist, with this activity as the receiver.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiEnrollist,
                        DataLoader.getInstance().getNewcomersEnrollist(1), NewcomersCheckInBeforeActivity.this);

            }
        });
        // The listener above is registered before headView exists, but it only reads headView when
        // a refresh runs, and the first refresh starts after this assignment.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_before, null);
        headView.findViewById(R.id.all_view).setVisibility(View.GONE);
        pullToRefreshListView.addHeaderView(headView);
        // Runs the first load through onRefresh, the same path a manual pull takes.
        pullToRefreshListView.startRefresh();
    }


    /**
     * Rebuilds the header from mUserInfoObj, nextObj and mJsonArrLive. The info card is filled
     * only when user info exists, but the step rows are rebuilt either way.
     */
    private void initView() {
        // Filled by the icon switch further down, while rows are still being built. Click handlers
        // read it only later, so ZDY_023 and ZDY_014 rows get the filled list even when they come
        // before the dormitory step in the array.
        final ArrayList<String> dormMess = new ArrayList<String>();
        information = (NewcomersInformation) headView.findViewById(R.id.information);
        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
        if(mUserInfoObj!=null){
            information.setFirstText(mUserInfoObj.optString("xm"));
            information.setSecondText(String.format(getString(R.string.enrol_inform_book_number),
                    mUserInfoObj.optString("lqh")));
            information.setThirdText(String.format(getString(R.string.enrol_inform_specialty),
                    mUserInfoObj.optString("zymc")));
            if(mUserInfoObj.has("gktx")){
                information.setPicture(mUserInfoObj.optString("gktx"));
            }
            // Picks the setting key for the report time. It is "report_time" by default and
            // becomes "z_report_time" only when xxdm equals "3", ignoring case. For example, "3"
            // gives z_report_time, while "2" or any other value keeps report_time.
            String xxdm = DataLoader.getInstance().getUsetInfoKey("xxdm");
            String time = "report_time";
            if(!xxdm.equalsIgnoreCase("2")){
                if(xxdm.equalsIgnoreCase("3")){
                    time = "z_report_time";
                }
            }
            information.setFourthText(String.format(getString(R.string.enrol_inform_time),
                    DataLoader.getInstance().getSettingConfigKey(time)));
            information.setFifthTextVisibility(View.GONE);
            information.setRightButtonVisibility(View.GONE);
            information.setLeftButtonVisibility(View.VISIBLE);
            // When "finish" is true, the button shows the finished text in the outlined style.
            // Otherwise it shows the next step's name. With no nextTache, the button text is not
            // changed here.
            if(nextObj != null && nextObj.optBoolean("finish",false)){
                information.setLeftButtonText(getString(R.string.enrol_enroll_finish));
                information.setLeftButtonTextColour(Color.parseColor("#45C8C4"));
                information.setLeftButtonBackground(R.drawable.shape_newcomers_transparent_blueline);
            }else if (nextObj != null) {
                information.setLeftButtonText(String.format(getString(R.string.enrol_enroll_next), nextObj.optString("name")));
            }
        }
        ((LinearLayout) headView.findViewById(R.id.layout_other_step)).removeAllViews();
        ((LinearLayout) headView.findViewById(R.id.layout_live_step)).removeAllViews();
        // The null check in the loop condition lets the header render with empty step lists before
        // any "items" have arrived.
        for (int i = 0; mJsonArrLive != null && i < mJsonArrLive.length(); i++) {
            final JSONObject jsonObject = mJsonArrLive.optJSONObject(i);
            // A non-object entry ends the whole rebuild, so no rows after it are added.
            if(jsonObject == null)
                return;
            View item_view = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_before_item, null);
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    // Chooses the target screen by step code. Most cases pass "id" and "code", and
                    // some also pass "type" or "title". For example, GD_004 with xxdm 2 opens
                    // dormitory select with id and code, and any other xxdm opens the register
                    // screen with id only.
                    switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))) {
                        case Type_ZDY_025:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersSchoolNetOpenActivity.class);
                            intent.putExtra("id", jsonObject.optString("id"));
                            intent.putExtra("code", jsonObject.optString("code"));
                            break;
                        case Type_ZDY_008:
                            // For ZDY_008, xxdm 2 opens the finance pay screen and 3 opens the
                            // inform book screen. Any other value leaves intent null, so the tap
                            // does nothing.
                            if (mUserInfoObj.optInt("xxdm") == 2) {
                                intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersFinancePayActivity.class);
                                intent.putExtra("id", jsonObject.optString("id"));
                                intent.putExtra("code", jsonObject.optString("code"));
                            }else if (mUserInfoObj.optInt("xxdm") == 3) {
                                intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersInformBookActivity.class);
                                intent.putExtra("id", jsonObject.optString("id"));
                                intent.putExtra("code", jsonObject.optString("code"));
                                intent.putExtra("title", getString(R.string.enrol_title1));
                            }
                            break;
                        case Type_GD_002:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersDormitorySelectActivity.class);//选定宿舍
                            intent.putExtra("id", jsonObject.optString("id"));
                            intent.putExtra("code", jsonObject.optString("code"));
                            break;
                        case Type_GD_004:
                            if (mUserInfoObj.optInt("xxdm") == 2) {
                                intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersDormitorySelectActivity.class);//选定宿舍
                                intent.putExtra("id", jsonObject.optString("id"));
                                intent.putExtra("code", jsonObject.optString("code"));
                            } else {
                                intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersCollegeRegisterForDormitoryActivity.class);//网上报到
                                intent.putExtra("id", jsonObject.optString("id"));
                            }
                            break;
                        case Type_ZDY_012:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersSchoolNetOpenActivity.class);
                            intent.putExtra("id", jsonObject.optString("id"));
                            intent.putExtra("code", jsonObject.optString("code"));
                            break;
                        case Type_GD_003:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersFinancePayActivity.class);
                            intent.putExtra("id", jsonObject.optString("id"));
                            intent.putExtra("code", jsonObject.optString("code"));
                            break;
                        case Type_ZDY_026:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersInformBookActivity.class);
                            // These branches pass a numeric "type" and a title, but no step id or
                            // code.
                            intent.putExtra("type", 6);
                            intent.putExtra("title", getString(R.string.enrol_title3));
                            break;
                        case Type_ZDY_023:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersDormitoryCheckInActivity.class);//宿舍入住认定
                            intent.putExtra("id", jsonObject.optString("id"));
                            intent.putExtra("code", jsonObject.optString("code"));
                            intent.putStringArrayListExtra("dormMess", dormMess);
                            break;
                        case Type_ZDY_014:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersDormitoryCheckInActivity.class);//宿舍入住认定
                            intent.putExtra("title", getString(R.string.enrol_title4));
                            intent.putExtra("id", jsonObject.optString("id"));
                            intent.putExtra("code", jsonObject.optString("code"));
                            intent.putStringArrayListExtra("dormMess", dormMess);
                            break;
                        case Type_ZDY_015:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersInformBookActivity.class);
                            intent.putExtra("type", 6);
                            intent.putExtra("title", getString(R.string.enrol_title3));
                            break;
                        case Type_ZDY_001:
                            if(mUserInfoObj.optInt("xxdm")==2){
                                intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersInformBookActivity.class);
                                intent.putExtra("id", jsonObject.optString("id"));
                                intent.putExtra("code", jsonObject.optString("code"));
                                intent.putExtra("title", getString(R.string.enrol_title1));
                            }else {
                                intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersInformBookActivity.class);
                                intent.putExtra("type", 8);
                                intent.putExtra("title", getString(R.string.enrol_title1));
                            }
                            break;
                        case Type_HS_001:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersInformationReportActivity.class);
                            intent.putExtra("id", jsonObject.optString("id"));
                            intent.putExtra("code", jsonObject.optString("code"));
                            intent.putExtra("completeStatus", jsonObject.optInt("completeStatus"));
                            break;
                        case Type_HS_002:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersFinancePayActivity.class);
                            intent.putExtra("id", jsonObject.optString("id"));
                            intent.putExtra("code", jsonObject.optString("code"));
                            // Finance pay is shared by GD_003, ZDY_008, HS_002 and HSEJ_001. Only
                            // the last two pass the enum as "type" and a title.
                            intent.putExtra("type", NewcomersType.Type_HS_002);
                            intent.putExtra("title", getString(R.string.enrol_title2));
                            break;
                        case Type_HSEJ_001:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersFinancePayActivity.class);
                            intent.putExtra("id", jsonObject.optString("id"));
                            intent.putExtra("code", jsonObject.optString("code"));
                            intent.putExtra("type", NewcomersType.Type_HSEJ_001);
                            intent.putExtra("title", getString(R.string.enrol_title2));
                            break;
                        case Type_HS_003:
                            intent = new Intent(NewcomersCheckInBeforeActivity.this, NewcomersMealCardActivity.class);
                            intent.putExtra("id", jsonObject.optString("id"));
                            break;
                        // Codes not matched above leave intent null, so the row ignores taps.
                        default:
                            break;
                    }
                    // Every started screen receives xxdm and uses request code 12010;
                    // onActivityResult does not check this code.
                    if (intent != null) {
                        intent.putExtra("xxdm", mUserInfoObj.optInt("xxdm"));
                        startActivityForResult(intent, 12010);
                    }
                }
            });

            // Decides the arrow before the type switch below. For example, completeStatus values
            // [1, 0, 0] put the arrow on the second row only. A step whose type then falls to the
            // default branch can still use up the flag.
            if(isfirst_handle&&jsonObject.optInt("completeStatus")==0){
                item_view.findViewById(R.id.left_jiantou).setVisibility(View.VISIBLE);
                isfirst_handle = false;
            }else {
                item_view.findViewById(R.id.left_jiantou).setVisibility(View.GONE);
            }

            // Sets the row icon. The default branch skips to the next step, so only the types
            // listed here produce a row.
            switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))) {
                case Type_ZDY_025:
                case Type_ZDY_012:
                case Type_ZDY_015:
                case Type_ZDY_026:
                    item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                    break;
                case Type_ZDY_008:
                    // For ZDY_008, any xxdm other than 2 or 3 keeps the layout's default icon.
                    if(mUserInfoObj.optInt("xxdm")==2)
                        item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaofei);
                    if(mUserInfoObj.optInt("xxdm")==3)
                        item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_yuanxi);
                    break;
                case Type_GD_003:
                    item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaofei);
                    break;
                case Type_ZDY_001:
                    item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_yuanxi);
                    break;
                case Type_GD_002:
                case Type_GD_004:
                    item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                    // Keeps only the first dormitory step, so dormMess holds exactly two entries,
                    // id then code, or none if there is no such step.
                    if(dormMess.size()<=0){
                        dormMess.add(jsonObject.optString("id"));
                        dormMess.add(jsonObject.optString("code"));
                    }
                    break;
                case Type_ZDY_014:
                case Type_ZDY_023:
                    item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                    break;
                case Type_HS_001:
                    item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_xinxi);
                    break;
                case Type_HS_002:
                case Type_HSEJ_001:
                    item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_fanka);
                    break;
                case Type_HS_003:
                    item_view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_fanka);
                    break;
                default:
                    // unknown step types are not shown
                    continue;
            }
            // transactType 1 puts the row in layout_live_step and 2 in layout_other_step. Any
            // other value drops the row, even though its click listener is already set.
            switch (jsonObject.optInt("transactType")) {
                case 1:
                    if (jsonObject.has("name"))
                        ((TextView) item_view.findViewById(R.id.tv_title)).setText(jsonObject.optString("name"));
                    // A completeStatus other than 0 or 1 leaves the status text and color as the
                    // item layout defines them.
                    switch (jsonObject.optInt("completeStatus")) {
                        case 0:
                            ((TextView) item_view.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_no_finish);
                            ((TextView) item_view.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#de504f"));
                            break;
                        case 1:
                            ((TextView) item_view.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_finish);
                            ((TextView) item_view.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#2cc0bb"));
                            break;
                    }
                    ((LinearLayout) headView.findViewById(R.id.layout_live_step)).addView(item_view);
                    break;
                case 2:
                    if (jsonObject.has("name"))
                        ((TextView) item_view.findViewById(R.id.tv_title)).setText(jsonObject.optString("name"));
                    // Same title and status handling as transactType 1; only the target container
                    // differs.
                    switch (jsonObject.optInt("completeStatus")) {
                        case 0:
                            ((TextView) item_view.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_no_finish);
                            ((TextView) item_view.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#de504f"));
                            break;
                        case 1:
                            ((TextView) item_view.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_finish);
                            ((TextView) item_view.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#2cc0bb"));
                            break;
                    }
                    ((LinearLayout) headView.findViewById(R.id.layout_other_step)).addView(item_view);
                    break;
            }
        }
    }

    /**
     * 返回参数，更新列表
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base activity handles the result before the reload.
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen returning RESULT_OK causes a full reload, whatever the request code, so
        // completed steps and the next-step button are refreshed.
        if (resultCode == Activity.RESULT_OK) {
            pullToRefreshListView.startRefresh();
        }
    }

    /**
     * Updates the hint only when "info" is present; otherwise the previous text stays.
     */
    private void initHint(JSONObject jsonbject) {
        if (jsonbject.has("info"))
            ((TextView) findViewById(R.id.tv_checkin_before_hint)).setText(jsonbject.optString("info"));
    }

    @Override
    public void taskFinished(TaskType taskType, Object obj, boolean isSuccess) {
        // super is called for every task type; only the enroll list is handled here, and other
        // types fall to the default branch.
        super.taskFinished(taskType, obj, isSuccess);
        switch (taskType) {
            case TaskOrMethod_ApiEnrollist:
                // A missing key keeps the field's previous value, so a response without "items"
                // redraws the last known steps.
                if(obj instanceof JSONObject&&((JSONObject) obj).has("items")){
                    mJsonArrLive = ((JSONObject) obj).optJSONArray("items");
                }
                // nextObj is replaced only when "nextTache" is present, so an older next step can
                // still decide the button.
                if(obj instanceof JSONObject&&((JSONObject) obj).has("nextTache")){
                    nextObj = ((JSONObject) obj).optJSONObject("nextTache");
                }
                // Runs even when obj is not a JSONObject or isSuccess is false, drawing from
                // whatever the fields already hold.
                initView();
                // The hint is only read when obj is a JSONObject.
                if (obj instanceof JSONObject)
                    initHint((JSONObject)obj);
                // Shows the header and ends the refresh on every enroll-list result, so the list
                // does not stay hidden or loading after a failed request.
                headView.findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                pullToRefreshListView.complete();
                break;
            default:
                break;
        }
    }
}
