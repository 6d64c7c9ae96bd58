/*
 * Shows one alumni donation's title, date and introduction, and opens the application form for it.
 * onCreate builds the views with the content hidden and then requests the donation by the "id"
 * extra. taskFinished stores the returned "donation" object in mDataObject and fills the views
 * from it. The apply button forwards that same object and the current title to
 * AlumnusDonationApplyActivity.
 */
package com.module.alumni_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//捐赠详情
public class AlumnusDonationDetailActivity extends NavbarActivity {


    /**
     * Set only by taskFinished; until then it is null.
     */
    JSONObject mDataObject;
    TextView mTextViewDesc;
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        loaData();
    }

    private void loaData() {
        showDialogCustom(1001);

        HashMap<String, Object> data = new HashMap<String, Object>();
        // The id extra defaults to 0 when absent and is sent under the key "aluminDonationId".
        data.put("aluminDonationId", getIntent().getLongExtra("id",0));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationListGetAlumniDonation, data, this);
    }

    private void initData() {
        if (getIntent() != null && getIntent().getStringExtra("title").length() > 0) {
            titleText(getIntent().getStringExtra("title"));
        } else {
            titleText(getString(R.string.alumnus_sponsor_title));
        }
        setContentView(R.layout.activity_alumnus_sponsor_detail);
        rootView = findViewById(R.id.rootView);
        // Stays hidden until a successful response, so empty views are never shown.
        rootView.setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.tv_sponsor_donation);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlumnusDonationApplyActivity();
            }
        });

        mTextViewDesc = (TextView) findViewById(R.id.tv_desc);
        // Adds 3 dip of extra spacing and a 1.3 line-height multiplier to the description text.
        mTextViewDesc.setLineSpacing(Utils.dipToPixels(this, 3), 1.3f);
    }

    private void updateData() {
        View headerView = findViewById(R.id.header_view);

        // getString throws on a missing key, so the fields after the failing one keep their
        // previous text.
        try {
            ((TextView) headerView.findViewById(R.id.tv_title)).setText(mDataObject.getString("donationName"));
            ((TextView) headerView.findViewById(R.id.tv_date)).setText(Utils.getIntegralDate(this, Long.parseLong(mDataObject.getString("donationTime"))));
            mTextViewDesc.setText(mDataObject.getString("introduce"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //申请赞助
    private void startAlumnusDonationApplyActivity() {
        Intent intent = new Intent(this, AlumnusDonationApplyActivity.class);
        intent.putExtra("title", getTitleText());
        // The apply screen reads its form rows, amount limit and donation id from this string.
        intent.putExtra("data", mDataObject.toString());
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);

        removeDialogCustom();

        switch (taskType) {
            case TaskOrMethod_DonationListGetAlumniDonation:

                if (result instanceof JSONObject) {
                    JSONObject data = (JSONObject) result;
                    // Shown only when the result is a JSONObject; other results leave the content
                    // hidden.
                    rootView.setVisibility(View.VISIBLE);
                    mDataObject = data.optJSONObject("donation");
                    updateData();
                }
                break;
        }
    }
}
