/*
 * Shows the detail of one donation record, either a completed donation (type 1) or a pledge to
 * donate (type 2). The "type" extra picks both the request key for the "id" extra and the task to
 * run, and the "uuid" extra is sent with either one. When the response arrives, updateData fills
 * the header from it and adds one text row per entry in the record's "items" array.
 */
package com.module.alumni_module;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.alumni_module.entity.DonationApplyEntity;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DonationRecordsDetailActivity extends NavbarActivity {

    private View rootView;
    private View headerView;
    /**
     * 1 or 2 from the "type" extra, defaulting to 1; read again in updateData to decide where the
     * header title comes from.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

        if (getIntent() != null) {
            mType = getIntent().getIntExtra("type", 1); //1-已捐赠,2-已想捐赠

            showDialogCustom(1001);

            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("uuId", getIntent().getStringExtra("uuid"));
            if (mType == 1) {
                data.put("alumniDonationId", getIntent().getLongExtra("id", 0));
            } else {
                data.put("wantDonationId", getIntent().getLongExtra("id", 0));
            }
            // Type 1 queries alumni donation details with "alumniDonationId"; any other value
            // queries pledge details with "wantDonationId".
            DataLoader.getInstance().startTaskForResult(mType == 1 ? TaskType.TaskOrMethod_DonationGetAlumniDetails : TaskType.TaskOrMethod_DonationGetWantDetails, data, this);
        }
    }

    private void init() {
        titleText(getString(R.string.sponsor_donation_recording));
        setContentView(R.layout.activity_donation_records_detail);
        rootView = findViewById(R.id.rootView);
        rootView.setVisibility(View.GONE);
        headerView = findViewById(R.id.header_view);
    }

    /**
     * The date comes from the top-level "time" string parsed as a long, while the title,
     * introduction and form entries come from the nested "item" object.
     */
    private void updateData(JSONObject data) {

        JSONObject mDataObject = data.optJSONObject("item");

        ((TextView) headerView.findViewById(R.id.tv_date)).setText(Utils.getIntegralDate(this, Long.parseLong(data.optString("time"))));
        // Only type 1 records take the title from "donationName"; for pledges the title is set by
        // any type-5 entry below.
        if (mType == 1) {
            ((TextView) headerView.findViewById(R.id.tv_title)).setText(mDataObject.optString("donationName"));
        }
        ((TextView) findViewById(R.id.tv_desc)).setText(mDataObject.optString("introduce"));

        if (mDataObject.has("items")) {
            if (mDataObject.optJSONArray("items").length() > 0) {

                ViewGroup contentView = (ViewGroup) findViewById(R.id.ll_content);

                JSONArray array = mDataObject.optJSONArray("items");

                Gson gson = new Gson();

                List<DonationApplyEntity> dataList = gson.fromJson(array.toString(), new TypeToken<List<DonationApplyEntity>>() {
                }.getType());

                for (DonationApplyEntity entity : dataList) {
                    View view = View.inflate(this, R.layout.item_donation_detail, null);
                    // Fills the name and the result into the detail format string, with a null
                    // result shown as an empty string.
                    String result = String.format(getResources().getString(R.string.sponsor_donation_detail_content), entity.getName(), entity.getResult() == null ? "" : entity.getResult());

                    // Type 4 values get the yuan unit appended. Type 1 rows are allowed to wrap
                    // with extra spacing. A type 5 entry also becomes the header title.
                    if (entity.getType() == 4) {
                        result += "元";
                    } else if (entity.getType() == 1) {
                        ((TextView) view.findViewById(R.id.tv_name)).setSingleLine(false);
                        ((TextView) view.findViewById(R.id.tv_name)).setLineSpacing(Utils.dipToPixels(this, 3), 1.3f);
                    }else if (entity.getType() == 5) {
                        ((TextView) headerView.findViewById(R.id.tv_title)).setText(entity.getResult());
                    }

                    ((TextView) view.findViewById(R.id.tv_name)).setText(result);
                    // Rows are appended to ll_content at full width and their own height, and any
                    // rows already there are left in place.
                    contentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);

        removeDialogCustom();

        switch (taskType) {
            case TaskOrMethod_DonationGetAlumniDetails:
            case TaskOrMethod_DonationGetWantDetails:

                // The content stays hidden unless the result is a JSONObject.
                if (result instanceof JSONObject) {
                    rootView.setVisibility(View.VISIBLE);
                    updateData((JSONObject) result);
                }
                break;
        }
    }
}
