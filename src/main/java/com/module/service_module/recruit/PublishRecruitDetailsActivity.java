/*
 * Loads one recruitment post through SecondHandGetDetails, using the id extra. taskFinished then
 * reveals the content group and fills the title, poster, headcount, status marker, description,
 * contact, view count and date. If the response has no item, the content stays hidden.
 */
package com.module.service_module.recruit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 招聘信息详情(extra id)
 */
public class PublishRecruitDetailsActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_recruit_details);
        // The array must have at least three entries, because index 2 is read directly.
        titleText(getResources().getStringArray(R.array.second_hand_titles)[2]);
        showDialogCustom(DIALOG_CUSTOM);
        HashMap<String, Object> params = new HashMap<>();
        // A missing extra sends a null id.
        params.put("id", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SecondHandGetDetails, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // Removed before the type check, so the dialog closes for every task and result.
        removeDialogCustom();
        if (taskType != TaskType.TaskOrMethod_SecondHandGetDetails || !(result instanceof JSONObject))
            return;
        JSONObject item = ((JSONObject) result).optJSONObject("item");
        if (item == null)
            return;
        // Fields are read with optString, so missing keys show as empty text. peopleNum drives
        // both the count and the job label: "1" gives "1…/全职", and any other value such as "3"
        // gives "3…/兼职". createDate is read as a long (0 when absent) and formatted by
        // Utils.getAlmostTime.
        findViewById(R.id.group_content).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.recruit_service_tv_title)).setText(item.optString("name"));
        ((TextView) findViewById(R.id.recruit_service_tv_address)).setText(item.optString("userName"));
        ((TextView) findViewById(R.id.recruit_service_tv_status)).setText(item.optString("peopleNum") + getString(R.string.second_people_count)
                + "/" + (item.optString("peopleNum").equals("1") ? "全职" : "兼职"));
        // Only status 1 shows the in-progress marker; any other value, or a missing key that reads
        // as 0, hides it.
        findViewById(R.id.recruit_service_tv_isgoing).setVisibility(item.optInt("status") == 1 ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.recruit_service_tv_desc)).setText(item.optString("jobContent"));
        ((TextView) findViewById(R.id.tv_linkman)).setText(item.optString("linkMan"));
        ((TextView) findViewById(R.id.tv_phone)).setText(item.optString("phone"));
        ((TextView) findViewById(R.id.tv_viewnum)).setText(item.optString("pageView") + getString(R.string.second_hand_search_tv_person));
        ((TextView) findViewById(R.id.recruit_service_tv_date)).setText(Utils.getAlmostTime(item.optLong("createDate")));
    }
}
