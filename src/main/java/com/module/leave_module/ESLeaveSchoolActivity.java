/*
 * Shows the signed-in student's leave-school procedures as a list under a header with their
 * profile. onCreate builds the header and list, then requests the procedures. The reply arrives in
 * taskFinished, which fills the leave date, swaps in the items array the adapter reads, and sets
 * the overall status icon and the mLeaveStatus flag. Tapping the status icon opens the status
 * screen with that flag, and tapping a row opens the detail screen with the row's JSON as a
 * string.
 */
package com.module.leave_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离校办理
 */
public class ESLeaveSchoolActivity extends NavbarActivity {

    /**
     * mItems is null until the first reply. The adapter and the click listener both read it, and
     * getCount treats null as an empty list.
     */
    ListView mListView;
    JSONArray mItems;
    JSONObject mJsObj;
    BaseAdapter mListAdapter;
    
    private View mHeaderView;
    /**
     * Stays false until a reply shows every item finished. It is sent as the "status" extra when
     * the status icon is tapped.
     */
    private boolean mLeaveStatus = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esleave_school);
        // initView must run before loadData, because it sets mListAdapter and mHeaderView, and
        // taskFinished uses both when the reply comes back.
        initView();
        loadData();
    }

    private void loadData(){
        // The progress dialog opened with id 1001 is closed in taskFinished whatever the result,
        // null included.
        showDialogCustom(1001);
        // No parameters are sent. This activity is the listener, so the reply comes to
        // taskFinished with this task type.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolActivity, null, this);
    }
    
    private void initView(){
        titleText(R.string.leave_school_new_title);
        
        findViewById(R.id.iv_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the flag as it stands at tap time, so a tap before the reply arrives
                // shows the unfinished state.
                startActivity(new Intent(ESLeaveSchoolActivity.this, ESLeaveSchoolStatusActivity.class).putExtra("status", mLeaveStatus));
            }
        });
        
        // get header view from layout
        mHeaderView = findViewById(R.id.header_view);
        // The header layout is shared with other screens. This screen shows the date and the
        // status icon and hides the group_tache part.
        mHeaderView.findViewById(R.id.tv_date).setVisibility(View.VISIBLE);
        mHeaderView.findViewById(R.id.iv_status).setVisibility(View.VISIBLE);
        mHeaderView.findViewById(R.id.group_tache).setVisibility(View.GONE);
        
        initUserInfo();
        initListView();
    }
    
    private void initListView(){
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setSelector(R.drawable.bg_white_gray_selector);
        mListView.setAdapter( mListAdapter =  new ContentAdapter() {
            @Override
            public int getCount() {
                // Zero rows until taskFinished sets mItems.
                return (mItems == null) ? 0 : mItems.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Rows are reused. Every field below is set on each call, so a recycled row
                    // carries nothing over from its previous item.
                    convertView = View.inflate(ESLeaveSchoolActivity.this, R.layout.listcell_leaveschool, null);
                }
                JSONObject item = mItems.optJSONObject(position);
                if (item != null) {
                    TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
                    tvAddress.setText(item.optString("proceduresName"));
                    TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
                    // A missing or non-boolean status counts as unfinished and is shown in red.
                    // Finished items are grey.
                    if (item.optBoolean("status", false)) {
                        tvStatus.setText(getString(R.string.leaveschool_finished));
                        tvStatus.setTextColor(Color.parseColor("#cccccc"));
                    } else {
                        tvStatus.setText(getString(R.string.leaveschool_nofinish));
                        tvStatus.setTextColor(Color.parseColor("#DB393D"));
                    }
                    String pic = item.optString("logoimg");
                    ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                    ImageLoad.displayImage(context, pic, icon, ImageLoad.Type.Normal);
                }
                return convertView;
            }
            
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's JSON goes to the detail screen as a string under "js", and that screen
                // parses it back in onCreate.
                JSONObject obj = mItems.optJSONObject(position);
                if (obj != null) {
                    Intent intent = new Intent(ESLeaveSchoolActivity.this, ESLeaveSchoolDetailsActivity.class);
                    intent.putExtra("js", obj.toString());
                    startActivity(intent);
                }
            }
        });
    }
    
    private void initUserInfo(){
        JSONObject obj = DataLoader.getInstance().getUserInfoObj();
        // With no stored user info the header stays blank and full_layout keeps the visibility it
        // has in the layout.
        if (obj == null) {
            return;
        }
        // 头像
        ImageView header = (ImageView) mHeaderView.findViewById(R.id.iv_header);
        ImageLoad.displayImage(context, obj.optString("gktx"), header, ImageLoad.Type.Normal);
        // 用户名
        TextView tv_username = (TextView) mHeaderView.findViewById(R.id.tv_username);
        tv_username.setText(obj.optString("xm"));
        // 学号
        TextView tv_number = (TextView) mHeaderView.findViewById(R.id.tv_number);
        tv_number.setText(String.format(getString(R.string.leave_school_xh), obj.optString("xh")));
        // 专业
        TextView tv_profession = (TextView) mHeaderView.findViewById(R.id.tv_profession);
        tv_profession.setText(String.format(getString(R.string.leave_school_profession), obj.optString("zymc")));
        // 年级
        TextView tv_grade = (TextView) mHeaderView.findViewById(R.id.tv_grade);
        tv_grade.setText(String.format(getString(R.string.leave_school_grade), obj.optString("zymc"), obj.optString("rxnj")));
        
        // Hidden here and shown again in taskFinished only when the reply has at least one item.
        findViewById(R.id.full_layout).setVisibility(View.GONE);
    }
    
    /**
     * Only btn_online_consultant is handled. It opens the consult screen with resourceType 13 and
     * the leave-school question type.
     */
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_online_consultant: {
                Intent intent = new Intent(this, OnlineConsultActivity.class);
                intent.putExtra("resourceType", 13);
                intent.putExtra("typeNum", DefineHandler.QAType_LXBL);
                intent.putExtra("fromLxbl_Rxbl", true);
                startActivity(intent);
            }
            break;
            default:
            break;
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSucceed) {
        super.taskFinished(taskType, result, isSucceed);
        // Closes the dialog from loadData before the null check, so a load that returns nothing
        // does not leave the dialog open.
        removeDialogCustom();
        if (result == null) {
            return;
        }
        switch (taskType) {
            case TaskOrMethod_LeaveSchoolActivity:
                if (result instanceof JSONObject) {
                    mJsObj = (JSONObject) result;
                    // 离校日期
                    TextView tv_date = (TextView) mHeaderView.findViewById(R.id.tv_date);
                    String leaveDate = mJsObj.optString("leaveSchoolDate");
                    String strDate = String.format(getString(R.string.leaveschool_leav), leaveDate);
                    tv_date.setText(strDate);
                    
                    mItems = mJsObj.optJSONArray("items");
                    // Notified before the empty check, so a reply without items clears any rows
                    // shown before.
                    mListAdapter.notifyDataSetChanged();
                    // An absent or empty items array shows the empty-data dialog and leaves the
                    // status icon and the flag unchanged.
                    if (mItems == null || mItems.length() <= 0) {
                        DialogUtils.showEmptyDataDialog(ESLeaveSchoolActivity.this);
                        return;
                    }
    
                    findViewById(R.id.full_layout).setVisibility(View.VISIBLE);
                    // 全部办结
                    boolean status = false;
                    for (int i = 0; i < mItems.length(); i++) {
                        JSONObject obj = mItems.optJSONObject(i);
                        if (!obj.optBoolean("status", false)) {
                            status = false;
                            break;
                        }
                        status = true;
                    }
                    // Unfinished shows the unfinished icon and clears the flag. Otherwise the done
                    // icon is shown and the flag is set.
                    if (!status) {
                        ImageView iv_status = (ImageView) mHeaderView.findViewById(R.id.iv_status);
                        iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ico_unfinished));
                        mLeaveStatus = false;
                        return;
                    }
                    ImageView iv_status = (ImageView) mHeaderView.findViewById(R.id.iv_status);
                    iv_status.setImageDrawable(getResources().getDrawable(R.drawable.ico_accomplish));
                    mLeaveStatus = true;
                }
                break;
            default:
            break;
        }
    }
    
}
