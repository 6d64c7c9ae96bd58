/*
 * Shows how far the student's dormitory registration has got within the enrolment process.
 * onCreate hides the root view, shows a loading dialog and requests the enrolment record for the
 * "id" intent extra, with this activity as the callback. taskFinished closes the dialog, keeps the
 * reply's "item" object, fills in the text through init and then reveals the root view. init picks
 * the first-line and hint texts from the item's completeStatus and, for some statuses, from the
 * "xxdm" user-info key.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 大学生活-入学报到-宿舍报到
 */
public class NewcomersCollegeRegisterForDormitoryActivity extends NavbarActivity {
    /**
     * Enrolment item from the server reply; stays null when the reply is not a JSONObject or has
     * no "item", and init then leaves the layout's default text untouched.
     */
    private JSONObject itemJsonObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_finance_pay);
        // Kept hidden until the reply arrives, so unfilled text is never shown while loading.
        findViewById(R.id.all_view).setVisibility(View.GONE);
        titleText(R.string.enrol_college_register_title);

        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolGetEnrol, DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), NewcomersCollegeRegisterForDormitoryActivity.this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean loadMoreData) {
        super.taskFinished(taskType, result, loadMoreData);
        removeDialogCustom();
        switch (taskType) {
            case TaskOrMethod_EnrolGetEnrol:
                //报到流程信息
                if (result instanceof JSONObject) {
                    JSONObject resultObj = (JSONObject) result;
                    if (resultObj.has("item")) {
                        itemJsonObj = resultObj.optJSONObject("item");
                    }
                }
                // init runs and the view is revealed even when the reply was unusable; init's null
                // check covers that case.
                init();
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
        }
    }

    private void init() {
        if (null == itemJsonObj) return;
        //学校代码
        String xxdm = DataLoader.getInstance().getUsetInfoKey("xxdm");
        // optInt yields 0 when the key is missing, so a record without completeStatus is shown as
        // unfinished.
        switch (itemJsonObj.optInt("completeStatus")) {
            // Only school codes "2" and "3" set any text here; any other code keeps the layout's
            // defaults.
            case 0:
                //未完成
                if (xxdm.equalsIgnoreCase("2")) {
                    ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_college_register_no_finish_text1);
                    ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info8);
                } else if (xxdm.equalsIgnoreCase("3")) {
                    ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_college_register_no_finish_text1_zy);
                    ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info9_zy);
                }
                break;
            // The floor appears twice in the text: with floor "3" and room "301" it reads text1 +
            // "3" + text2 + "301" + text3 + text4 + "3" + text5.
            case 1:
                //已完成
                ((TextView) findViewById(R.id.tv_first_line)).setText(
                        getString(R.string.enrol_college_register_finish_text1)
                                + itemJsonObj.optString("floor")
                                + getString(R.string.enrol_college_register_finish_text2)
                                + itemJsonObj.optString("room")
                                + getString(R.string.enrol_college_register_finish_text3)
                                + getString(R.string.enrol_college_register_finish_text4)
                                + itemJsonObj.optString("floor")
                                + getString(R.string.enrol_college_register_finish_text5));
                ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info10);
                break;
            // The first line is the same for every school code; only the hint depends on xxdm.
            case 2:
                ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_college_register_no_finish_text2);
                if (xxdm.equalsIgnoreCase("2")) {
                    ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info9);
                } else if (xxdm.equalsIgnoreCase("3")) {
                    ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info9_zy);
                }
                break;
        }
    }
}
