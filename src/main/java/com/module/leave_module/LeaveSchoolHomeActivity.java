/*
 * Shows the new leave-school home page: a header with the user's cached profile, a next-step or
 * finished message, a notice section, a self-service section and a reminder. onCreate builds the
 * static parts, starts the home-page task and registers a handler that reloads when message 63
 * arrives. taskFinished parses the "items" object with Gson into a LeaveSchoolHomeEntity and hands
 * it to updateData, which reveals the layout and fills the sections. Tapping the header's transact
 * group opens ESLeaveSchoolActivity.
 */
package com.module.leave_module;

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
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.google.gson.Gson;
import com.module.leave_module.entity.LeaveSchoolHomeEntity;
import com.module.leave_module.view.LeaveSchoolModelView;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 新版离校办理
 */
public class LeaveSchoolHomeActivity extends NavbarActivity {

    /**
     * Header view whose date and status views are hidden and whose group_tache group is shown for
     * this page.
     */
    private View mHeaderView;
    private LeaveSchoolModelView mNoticeView;
    private LeaveSchoolModelView mSelfServiceView;
    private LeaveSchoolHomeEntity leaveSchoolHomeEntity;
    /**
     * True when the entity has no next step, meaning every step is done.
     */
    private boolean mLeaveStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_school_home);
        titleText(R.string.leave_school_new_title);
        initView();
        loadData();
        // Each reload calls loadData again, which shows the progress dialog that taskFinished
        // later dismisses.
        EventManager.getInstance().setHandlerListenner(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 63: reload request for this page
                if (msg.what == 63) {
                    loadData();
                }
            }
        });
    }

    private void initView() {
        // Kept hidden until updateData runs, so a failed or empty load never shows blank sections.
        findViewById(R.id.full_layout).setVisibility(View.GONE);
        mNoticeView = (LeaveSchoolModelView) findViewById(R.id.leave_school_notice);
        mNoticeView.setTitle(getString(R.string.leave_school_notice));
        mSelfServiceView = (LeaveSchoolModelView) findViewById(R.id.leave_school_self_service);
        mSelfServiceView.setTitle(getString(R.string.leave_school_self_service));
        mHeaderView = findViewById(R.id.header_view);
        mHeaderView.findViewById(R.id.tv_date).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.iv_status).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.group_tache).setVisibility(View.VISIBLE);
        initUserInfo();
    }

    private void loadData() {
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolHomeActivity, null, this);
    }

    private void initUserInfo() {
        // Reads the cached user profile; with none, the header keeps its layout defaults and gets
        // no click listener.
        JSONObject json = DataLoader.getInstance().getUserInfoObj();
        if (json == null) {
            return;
        }
        ImageLoad.displayImage(this.context, json.optString("gktx"), (ImageView) mHeaderView.findViewById(R.id.iv_header), ImageLoad.Type.Normal);
        ((TextView) mHeaderView.findViewById(R.id.tv_username)).setText(json.optString("xm"));
        ((TextView) mHeaderView.findViewById(R.id.tv_number)).setText(String.format(getString(R.string.leave_school_xh), json.optString("xh")));
        ((TextView) mHeaderView.findViewById(R.id.tv_profession)).setText(String.format(getString(R.string.leave_school_profession), json.optString("zymc")));
        ((TextView) mHeaderView.findViewById(R.id.tv_grade)).setText(String.format(getString(R.string.leave_school_grade), json.optString("zymc"), json.optString("rxnj")));
        ((View) mHeaderView.findViewById(R.id.group_transact)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnrolClick(v);
            }
        });
    }

    private void updateData() {
        findViewById(R.id.full_layout).setVisibility(View.VISIBLE);
        // An empty or missing next step counts as finished: the tip line is hidden and a fixed
        // completion text is shown.
        mLeaveStatus = Utils.isTextEmpty(leaveSchoolHomeEntity.getNext());
        if (mLeaveStatus) {
            ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish_tips)).setVisibility(View.GONE);
            ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText("已完成所有流程");
        } else {
            ((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish_tips)).setText(String.format(getString(R.string.enrol_enroll_next), leaveSchoolHomeEntity.getNext()));
        }
        mNoticeView.setData(leaveSchoolHomeEntity.getNeedKnow());
        mSelfServiceView.setData(leaveSchoolHomeEntity.getSelfService());

        // The reminder keeps its layout text unless the server sends a non-empty tip.
        if (!Utils.isTextEmpty(leaveSchoolHomeEntity.getTip())) {
            ((TextView) findViewById(R.id.tv_reminder)).setText(leaveSchoolHomeEntity.getTip());
        }
    }

    private void onEnrolClick(View v) {
        Intent intent = new Intent(this, ESLeaveSchoolActivity.class);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_LeaveSchoolHomeActivity:
                // The dialog is dismissed only for this task type; other tasks leave it showing.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    // "items" must be a JSON object here, not an array; anything else shows the
                    // empty-data dialog.
                    if (jsonObject.has("items") && jsonObject.optJSONObject("items") != null) {
                        Gson gson = new Gson();
                        // Only the "items" object is mapped onto the entity's fields, replacing
                        // any earlier load.
                        leaveSchoolHomeEntity = gson.fromJson(jsonObject.optJSONObject("items").toString(), LeaveSchoolHomeEntity.class);
                        updateData();
                    } else {
                        DialogUtils.showEmptyDataDialog(this);
                    }
                }
                break;
        }
    }
}
