/*
 * Shows one alumnus's contact card. onCreate requests the contact by the id extra through the
 * ContactsGet task. taskFinished then fills the layout's views from the first object in the
 * reply's data array.
 */
package com.module.alumni_module.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlumnusContactDetailActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.phone_book_title));
        setContentView(R.layout.activity_contact_detail);

        // Without an intent, no request is made and the screen stays empty.
        if (getIntent() == null) return;

        loadData();
    }

    private void loadData() {

        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ContactsGet, DataLoader.getInstance()
                .contactDetail(getIntent().getStringExtra("id")), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean status) {
        super.taskFinished(taskType, result, status);

        // The progress dialog is dismissed before any early return, so it closes on every outcome,
        // including a null result.
        removeDialogCustom();

        if (result == null)
            return;

        switch (taskType) {
            case TaskOrMethod_ContactsGet:

                if (result instanceof JSONObject) {

                    JSONObject res = (JSONObject) result;

                    if (!res.has("data"))
                        return;


                    JSONArray datas = res.optJSONArray("data");

                    // An empty data array leaves every field blank.
                    if (datas.length() == 0)
                        return;

                    // Only the first entry is shown; any further entries are ignored.
                    JSONObject data = datas.optJSONObject(0);


                    // Fields missing from data come back from optString as empty strings, so their
                    // views show blank. Gender uses icon_nan only when xb equals 1; any other
                    // value, including a missing xb read as 0, gives icon_nv.
                    ImageLoad.displayCircleImage(true, context, data.optString("headImage"), (ImageView) findViewById(R
                            .id.iv_icon), ImageLoad.Type.Picture);
                    ((ImageView) findViewById(R.id.iv_gender)).setImageDrawable(ContextCompat.getDrawable(this, (data
                            .optInt("xb") == 1 ? R.drawable.icon_nan : R.drawable.icon_nv)));
                    ((TextView) findViewById(R.id.tv_name)).setText(data.optString("nickname"));
                    ((TextView) findViewById(R.id.tv_title)).setText(data.optString("honoraryTitle"));
                    ((TextView) findViewById(R.id.tv_phone)).setText(data.optString("phone"));
                    ((TextView) findViewById(R.id.tv_admission_time)).setText(data.optString("rxnj") + "届");
                    ((TextView) findViewById(R.id.tv_school)).setText(data.optString("yxmc"));
                    ((TextView) findViewById(R.id.tv_prefession)).setText(data.optString("zymc"));
                    ((TextView) findViewById(R.id.tv_class)).setText(data.optString("bjmc"));
                }

                break;

            default:
                break;
        }

    }
}
