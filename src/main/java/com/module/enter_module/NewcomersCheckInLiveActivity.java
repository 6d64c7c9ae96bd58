/*
 * Shows a newcomer's enrollment profile card and two lists of check-in steps, and opens a
 * step-specific screen when a step row is tapped. The list view has an empty adapter, so all
 * content lives in one inflated header view. A pull-to-refresh asks DataLoader for page 1 of the
 * enrollment list, with this activity as the callback. taskFinished stores the response's "items"
 * and "nextTache" fields, then initView rebuilds the profile and the step rows into the header's
 * two LinearLayouts. When a launched step screen returns RESULT_OK, another refresh runs, so the
 * rows reflect the updated completion state.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新生入学
 */
public class NewcomersCheckInLiveActivity extends NavbarActivity{
    /**
     * Header inflated once in initListView that holds the whole page; onRefresh and initView both
     * look up child views inside it, so it must be assigned before the first refresh starts.
     */
    private View headView;
    private PullToRefreshListView pullToRefreshListView;
    private NewcomersInformation information;
    private JSONObject mUserInfoObj;
    /**
     * Number of step rows added to the live-step layout during the latest initView pass; reset to
     * 0 at the start of each rebuild.
     */
    private int count=0;
    /**
     * The "items" array from the last response that had that key; it keeps its old value when a
     * later response lacks "items".
     */
    private JSONArray mJsonArrLive;
    /**
     * The "nextTache" object from the last response that had it; it decides the left button's text
     * and style in initView and, like mJsonArrLive, survives responses that omit the key.
     */
    private JSONObject nextObj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol_list_before);
        initListView();
        titleText(R.string.enrol_enroll_step_handle);
    }

    /**
     * The adapter always reports zero items, so the list shows only its header and the step rows
     * are plain views added to LinearLayouts inside that header.
     */
    private void initListView(){
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv);
        pullToRefreshListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the header and empties both step containers before requesting, because
                // initView appends rows; without this, each refresh would duplicate every step
                // row.
                headView.findViewById(R.id.all_view).setVisibility(View.GONE);
                ((LinearLayout) headView.findViewById(R.id.layout_live_step)).removeAllViews();
                ((LinearLayout) headView.findViewById(R.id.layout_other_step)).removeAllViews();
                // Requests page 1 with this activity as the listener; the result arrives in
                // taskFinished under TaskOrMethod_NewcomersEnrollist.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_NewcomersEnrollist,
                        DataLoader.getInstance().getNewcomersEnrollist(1), NewcomersCheckInLiveActivity.this);
            }
        });
        // The header is inflated here, after the refresh listener is registered; that is safe
        // because the listener only runs once startRefresh is called below.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_live,null);
        // Kept hidden until the first response has been rendered, so empty placeholders are not
        // shown.
        headView.findViewById(R.id.all_view).setVisibility(View.GONE);
        pullToRefreshListView.addHeaderView(headView);
        // Starts the first load; this goes through the OnRefreshListener above.
        pullToRefreshListView.startRefresh();
    }

    /**
     * Fills the profile card from DataLoader's cached user info, then rebuilds the step rows from
     * mJsonArrLive; it is called only from taskFinished after the fields have been updated.
     */
    private void initView(){
        information = (NewcomersInformation)headView.findViewById(R.id.information);
        mUserInfoObj = DataLoader.getInstance().getUserInfoObj();
        // Without user info the whole card block is skipped, but the step loop below still runs.
        if(mUserInfoObj!=null){
            information.setFirstText(mUserInfoObj.optString("xm"));
            information.setSecondText(String.format(getString(R.string.enrol_inform_book_number), mUserInfoObj.optString("lqh")));
            information.setThirdText(String.format(getString(R.string.enrol_inform_specialty), mUserInfoObj.optString("zymc")));
            if (mUserInfoObj.has("gktx")){
                information.setPicture(mUserInfoObj.optString("gktx"));
            }
            // Picks the setting key for the report time from the "xxdm" user-info value: "3"
            // selects "z_report_time", and any other value, including "2", keeps "report_time".
            String xxdm = DataLoader.getInstance().getUsetInfoKey("xxdm");
            String configKey="report_time";
            if(xxdm.equalsIgnoreCase("2")){
                // keeps the default "report_time"
            }else if(xxdm.equalsIgnoreCase("3")){
                configKey="z_report_time";
            }
            // The chosen key's value from the setting config is inserted into the
            // enrol_inform_time format string.
            information.setFourthText(String.format(getString(R.string.enrol_inform_time), DataLoader.getInstance().getSettingConfigKey(configKey)));
            information.setFifthTextVisibility(View.GONE);
            information.setRightButtonVisibility(View.GONE);
            information.setLeftButtonVisibility(View.VISIBLE);
            // If nextObj has finish=true, the button shows the finished label in #45C8C4 on an
            // outlined background; if it is a step without finish, the next step's "name" goes
            // into the enrol_enroll_next format; if nextObj is null, the button text is not set
            // here.
            if(nextObj != null && nextObj.optBoolean("finish", false)){
                information.setLeftButtonText(getString(R.string.enrol_enroll_finish));
                information.setLeftButtonTextColour(Color.parseColor("#45C8C4"));
                information.setLeftButtonBackground(R.drawable.shape_newcomers_transparent_blueline);
            }else if(nextObj != null){
                information.setLeftButtonText(String.format(getString(R.string.enrol_enroll_next), nextObj.optString("name")));
            }

            //条形码设置
            ImageLoad.displayImage(context, mUserInfoObj.optString("barcodeByLqh"),  (ImageView)headView.findViewById(R.id.image_code), ImageLoad.Type.Normal);
        }
        // Reset here because every refresh rebuilds all rows from the start.
        count = 0;
        // A null array means no step rows; the length check also reads mJsonArrLive again on each
        // pass.
        for(int i=0; mJsonArrLive != null && i< mJsonArrLive.length(); i++){
            final JSONObject jsonObject = mJsonArrLive.optJSONObject(i);
            // A null entry returns from initView entirely, so that entry and every entry after it
            // get no row, while earlier rows stay in place.
            if(jsonObject==null){
                return;
            }
            // "isReport" sorts each step: 0 adds a 40dp row to layout_other_step, 1 adds a 45dp
            // row with a check icon to layout_live_step, and any other value (or a missing key,
            // read as 0) follows those same rules, with values other than 0 and 1 producing no
            // row.
            switch (jsonObject.optInt("isReport")){
                case 0:
                    View view = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_before_item, null);
                    // The listener captures this iteration's final jsonObject, so each row opens
                    // its own step's id and code.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            // DefineHandler.getNewcomersType maps the step's "code" string to a
                            // type; types without a case leave intent null and the tap does
                            // nothing.
                            switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))){
                                case Type_ZDY_001:
                                    intent = new Intent(context, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 8);
                                    intent.putExtra("title", getString(R.string.enrol_title1));
                                    break;
                                case Type_ZDY_008:
                                    // 按学校代码选择跳转
                                    if(mUserInfoObj.optInt("xxdm") == 2){
                                        intent = new Intent(context, NewcomersFinancePayActivity.class);
                                        intent.putExtra("id",jsonObject.optString("id"));
                                    }
                                    if(mUserInfoObj.optInt("xxdm") == 3){
                                        intent = new Intent(context, NewcomersInformBookActivity.class);
                                        intent.putExtra("type", 8);
                                        intent.putExtra("title", getString(R.string.enrol_title1));
                                    }
                                    break;
                                case Type_ZDY_012:
                                    intent = new Intent(context, NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    intent.putExtra("code",jsonObject.optString("code"));
                                    break;
                                case Type_GD_004:
                                    intent = new Intent(context, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_023:
                                    intent = new Intent(context, NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_014:
                                    intent = new Intent(context, NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("title", getString(R.string.enrol_title4));
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_026:
                                    intent = new Intent(context, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 6);
                                    intent.putExtra("title", getString(R.string.enrol_title3));
                                    break;
                                case Type_ZDY_015:
                                    intent = new Intent(context, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 6);
                                    intent.putExtra("title", getString(R.string.enrol_title3));
                                    break;
                                case Type_GD_003:
                                    intent = new Intent(context, NewcomersFinancePayActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_025:
                                    intent = new Intent(context, NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    intent.putExtra("code",jsonObject.optString("code"));
                                    break;
                                case Type_GD_002:
                                    intent = new Intent(context, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_HS_001:
                                    intent = new Intent(context, NewcomersInformationReportActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_HS_002:
                                	 intent = new Intent(context, NewcomersInformBookActivity.class);
                                	 intent.putExtra("type", 7);
                                	 intent.putExtra("title", getString(R.string.enrol_title2));
                                    break;
                                case Type_HS_003:
                                    intent = new Intent(context, NewcomersMealCardActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                            }
                            if(intent != null) {
                                // Both row kinds use request code 12010; onActivityResult checks
                                // only the result code, not this request code.
                                startActivityForResult(intent, 12010);
                            }
                        }
                    });
                    // Without "name", the title keeps whatever text the item layout defines.
                    if(jsonObject.has("name")){
                        ((TextView)view.findViewById(R.id.tv_title)).setText(jsonObject.optString("name"));
                    }

                    // Sets the row icon by step type; types without a case keep the layout's
                    // default icon, and for Type_ZDY_008 an "xxdm" other than 2 or 3 also leaves
                    // it unchanged.
                    switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))){
                        case Type_ZDY_008:
                            if(mUserInfoObj.optInt("xxdm") == 2){
                                view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaofei_newcomers);
                            }

                            if(mUserInfoObj.optInt("xxdm") == 3){
                                view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaowuchu);
                            }
                            break;
                        case Type_GD_003:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaofei_newcomers);
                            break;
                            //教务处
                        case Type_ZDY_001:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_jiaowuchu);
                            break;
                        //网络模块
                        case Type_ZDY_012:
                        case Type_ZDY_015:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;
                            //宿舍
                        case Type_GD_002:
                        case Type_GD_004:
                        case Type_ZDY_023:
                        case Type_ZDY_014:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_sushe);
                            break;
                        //网络模块
                        case Type_ZDY_025:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;
                        //饭卡
                        case Type_HS_002:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_fanka);
                            break;
                            //信息采集
                        case Type_HS_001:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_xinxi);
                            break;
                        //饭卡
                        case Type_HS_003:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_fanka);
                            break;
                        case Type_ZDY_026:
                            view.findViewById(R.id.image_icon).setBackgroundResource(R.drawable.icon_wangluo);
                            break;

                    }

                    // "completeStatus" 0 shows the unfinished label in grey, and 1 shows the
                    // finished label in teal; other values leave the layout's status text.
                    switch (jsonObject.optInt("completeStatus")){
                        case 0:
                            ((TextView)view.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_no_finish);
                            ((TextView)view.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#bababa"));
                            break;
                        case 1:
                            ((TextView)view.findViewById(R.id.item_stutas)).setText(R.string.enrol_complete_status_finish);
                            ((TextView)view.findViewById(R.id.item_stutas)).setTextColor(Color.parseColor("#2cc0bb"));
                            break;
                    }

                    // Fixed 40dp height converted to pixels for this device, so every other-step
                    // row has the same height whatever the inflated layout says.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixels(this,40));
                    view.setLayoutParams(params);
                    ((LinearLayout)headView.findViewById(R.id.layout_other_step)).addView(view);
                    break;
                case 1:
                    // Counts only live-step rows.
                    count++;
                    View view2 = LayoutInflater.from(this).inflate(R.layout.activity_newcomers_check_in_live_item, null);
                    view2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = null;
                            // This must send each step type to the same screen as the other-step
                            // handler above; an edit to one switch has to be copied to the other
                            // so that both row kinds behave alike.
                            switch (DefineHandler.getNewcomersType(jsonObject.optString("code"))){
                                case Type_ZDY_001:
                                    intent = new Intent(context, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 8);
                                    intent.putExtra("title", getString(R.string.enrol_title1));
                                    break;
                                case Type_ZDY_008:
                                    if(mUserInfoObj.optInt("xxdm") == 2){
                                        intent = new Intent(context, NewcomersFinancePayActivity.class);
                                        intent.putExtra("id",jsonObject.optString("id"));
                                    }
                                    if(mUserInfoObj.optInt("xxdm") == 3){
                                        intent = new Intent(context, NewcomersInformBookActivity.class);
                                        intent.putExtra("type", 8);
                                        intent.putExtra("title", getString(R.string.enrol_title1));
                                    }
                                    break;
                                case Type_ZDY_012:
                                    intent = new Intent(context, NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    intent.putExtra("code",jsonObject.optString("code"));
                                    break;
                                case Type_GD_004:
                                    intent = new Intent(context, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_023:
                                    intent = new Intent(context, NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_014:
                                    intent = new Intent(context, NewcomersDormitoryCheckInActivity.class);
                                    intent.putExtra("title", getString(R.string.enrol_title4));
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_026:
                                    intent = new Intent(context, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 6);
                                    intent.putExtra("title", getString(R.string.enrol_title3));
                                    break;
                                case Type_ZDY_015:
                                    intent = new Intent(context, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 6);
                                    intent.putExtra("title", getString(R.string.enrol_title3));
                                    break;
                                case Type_GD_003:
                                    intent = new Intent(context, NewcomersFinancePayActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_ZDY_025:
                                    intent = new Intent(context, NewcomersSchoolNetOpenActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    intent.putExtra("code",jsonObject.optString("code"));
                                    break;
                                case Type_GD_002:
                                    intent = new Intent(context, NewcomersCollegeRegisterForDormitoryActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_HS_001:
                                    intent = new Intent(context, NewcomersInformationReportActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                                case Type_HS_002:
                                    intent = new Intent(context, NewcomersInformBookActivity.class);
                                    intent.putExtra("type", 7);
                                    intent.putExtra("title", getString(R.string.enrol_title2));

                                    break;
                                case Type_HS_003:
                                    intent = new Intent(context, NewcomersMealCardActivity.class);
                                    intent.putExtra("id",jsonObject.optString("id"));
                                    break;
                            }
                            if(intent != null) {
                                startActivityForResult(intent, 12010);
                            }
                        }
                    });

                    if(jsonObject.has("name")){
                        ((TextView)view2.findViewById(R.id.tv_title)).setText(jsonObject.optString("name"));
                    }
                    // Besides the status text, the check icon switches between icon_gouxuan for 0
                    // and icon_gouxuan_p for 1.
                    switch (jsonObject.optInt("completeStatus")){
                        case 0:
                            ((TextView)view2.findViewById(R.id.tv_status)).setText(R.string.enrol_complete_status_no_finish);
                            view2.findViewById(R.id.View_gou).setBackgroundResource(R.drawable.icon_gouxuan);
                            ((TextView)view2.findViewById(R.id.tv_status)).setTextColor(Color.parseColor("#bababa"));
                            break;
                        case 1:
                            ((TextView)view2.findViewById(R.id.tv_status)).setText(R.string.enrol_complete_status_finish);
                            view2.findViewById(R.id.View_gou).setBackgroundResource(R.drawable.icon_gouxuan_p);
                            ((TextView)view2.findViewById(R.id.tv_status)).setTextColor(Color.parseColor("#2cc0bb"));
                            break;
                    }

                    // Live-step rows are 45dp tall, 5dp taller than other-step rows.
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixels(this,45));
                    view2.setLayoutParams(params2);
                    ((LinearLayout)headView.findViewById(R.id.layout_live_step)).addView(view2);
                    break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child activity that returns RESULT_OK triggers a full refresh, which clears the rows
        // and reloads; other result codes leave the page as it is.
        if(resultCode == RESULT_OK){
            pullToRefreshListView.startRefresh(); //刷新页面
        }
    }
    @Override
    public void taskFinished(TaskType taskType, Object o, boolean isSuccess) {
        super.taskFinished(taskType, o, isSuccess);
        // Closes the progress dialog for every task type before the type switch.
        removeDialogCustom();
        switch (taskType){
            case TaskOrMethod_NewcomersEnrollist:
                if(o instanceof JSONObject){ //获取流程环节列表
                    // Replaced only when "items" is present; otherwise the previous array is
                    // rendered again.
                    if(((JSONObject) o).has("items")){
                        mJsonArrLive = ((JSONObject) o).optJSONArray("items");
                    }

                }
                if(o instanceof JSONObject){ //获取下一环节
                    if(((JSONObject) o).has("nextTache")){
                        nextObj = ((JSONObject) o).optJSONObject("nextTache");
                    }

                }
                // initView must run after both fields are set, because it reads them to build the
                // button and the rows.
                initView();
                initData();
                // Shows the header hidden by onRefresh, now that its contents are rebuilt.
                headView.findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                // Ends the pull-to-refresh state; without it the list would stay in its refreshing
                // state.
                pullToRefreshListView.complete();
                break;
        }
    }

    private void initData(){

    }
}
