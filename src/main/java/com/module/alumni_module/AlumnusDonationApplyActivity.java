/*
 * Collects a donor's answers to a donation's form fields, checks them, and submits them. The
 * donation arrives as a JSON string in the "data" extra; its "items" array is turned into
 * DonationApplyEntity rows for the adapter. On commit, sponsorDonationClick validates each row and
 * fills the shared items list. After the user confirms, startTask posts that list. taskFinished
 * then either creates an order or shows a finish dialog, and it opens the payment screen when a
 * response carries an "item" order object.
 */
package com.module.alumni_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.PlatformApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.alumni_module.adapter.DonationApplyAdatper;
import com.module.alumni_module.entity.DonationApplyEntity;
import com.module.alumni_module.view.AlumnusContributeListActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlumnusDonationApplyActivity extends NavbarActivity {

    /**
     * Id/value pairs built by the latest commit click and read by startTask; it is cleared at the
     * start of every click.
     */
    private List<JSONObject> items = new ArrayList<JSONObject>();

    /**
     * Donation record parsed from the "data" extra, or null if parsing failed. It supplies the
     * form rows, the "id" sent on submit and the "donationMoney" ceiling used in verification.
     */
    private JSONObject mDataObject;

    private ListView mListView;

    private DonationApplyAdatper mAdatper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alumnus_sponsor);

        initData();
    }

    private void initData() {
        try {
            // On a JSONException mDataObject stays null, and the null check further down then
            // leaves the form empty.
            mDataObject = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A non-empty "title" extra wins; otherwise the default sponsor title is used.
        if (getIntent() != null && getIntent().getStringExtra("title").length() > 0) {
            titleText(getIntent().getStringExtra("title"));
        } else {
            titleText(getString(R.string.alumnus_sponsor_title));
        }

        mListView = (ListView) findViewById(R.id.listView);
        // Lets the list take focus ahead of its rows when focus moves into it.
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard as soon as a finger starts dragging the list, so it does not
                // stay over the rows being scrolled.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {// 手指按在屏幕上滚动
                    Utils.removeSoftKeyboard(AlumnusDonationApplyActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mListView.setAdapter(mAdatper = new DonationApplyAdatper(this, true));
        if (mDataObject != null) if (mDataObject.optJSONArray("items").length() > 0) {


            JSONArray array = mDataObject.optJSONArray("items");

            Gson gson = new Gson();

            // Gson maps each JSON object in "items" onto a DonationApplyEntity through a
            // TypeToken, because a generic List type cannot be passed as a plain class.
            List<DonationApplyEntity> dataList = gson.fromJson(array.toString(), new TypeToken<List<DonationApplyEntity>>() {
            }.getType());
            mAdatper.setDataList(dataList);
        }
        TextView tv = ((TextView) findViewById(R.id.tv_commit));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sponsorDonationClick();
            }
        });
    }

    /**
     * Required rows are always validated. Optional rows are validated and sent only when their
     * trimmed value is non-blank. The loop stops at the first error, so the toast shows only that
     * message and no confirm dialog appears. A null list from the adapter gets its own toast
     * instead.
     */
    private void sponsorDonationClick() {
        List<DonationApplyEntity> dataList = mAdatper.getDataList();

        // Clearing here keeps a second click from sending the first click's pairs again.
        items.clear();

        if (dataList == null) {
            Toast.makeText(AlumnusDonationApplyActivity.this, getString(R.string.donation_options_null), Toast.LENGTH_SHORT).show();
            return;
        }
        String error = null;
        for (DonationApplyEntity entity : dataList) {
            if (entity.isRequired()) {
                error = verification(entity);
                if (error != null) {
                    break;
                }
                addParamsItem(items, entity);
            } else {
                if (entity.getValue() != null && entity.getValue().trim().length() > 0) {
                    error = verification(entity);
                    if (error != null) {
                        break;
                    } else {
                        addParamsItem(items, entity);
                    }
                }
            }
        }
        if (error != null) {
            Toast.makeText(AlumnusDonationApplyActivity.this, error, Toast.LENGTH_SHORT).show();
        } else {
            Utils.removeSoftKeyboard(this);
            showConfirmDialog();
        }
    }

    /**
     * Stores the id and the trimmed value. If put throws, the row is silently left out of the
     * request.
     */
    private void addParamsItem(List<JSONObject> items, DonationApplyEntity entity) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", entity.getId());
            object.put("value", entity.getValue().trim());

            items.add(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the entity passes, or the message to show. Checks run in this order: a
     * required value must be non-blank, type 2 must be a mobile number, type 3 an email, and type
     * 4 an amount.
     */
    private String verification(DonationApplyEntity entity) {
        String error = null;
        if (entity.isRequired() && (entity.getValue() == null || entity.getValue().trim().length() == 0)) {
            return entity.getName() + "不能为空!";
        }

        if (entity.getType() == 2 && !Utils.isMobileNO(entity.getValue().trim())) { //手机
            return "手机号码不合法";
        }
        if (entity.getType() == 3 && !Utils.isEmail(entity.getValue().trim())) {// 邮箱
            return "邮箱不合法";
        }

        if (entity.getType() == 4) {
            // parseFloat throws NumberFormatException on text that is not a number. That text is
            // reported as an incorrect amount.
            float value;
            try {
                value = Float.parseFloat(entity.getValue().trim());
            } catch (NumberFormatException e) {
                return "金额不正确";
            }
            // With donationMoney 500: "0" gives the incorrect-amount message, "600" gives the
            // over-limit message with 500 filled in, and "250.5" passes. optInt returns 0 when the
            // key is missing, so every positive amount is then rejected.
            if (value <= 0) {
                return "金额不正确";
            } else if (value > mDataObject.optInt("donationMoney")) {
                return String.format("金额不可超过%d，请重新输入", mDataObject.optInt("donationMoney"));
            }
        }

        return error;
    }

    /**
     * Wraps the collected pairs as {"items":[...],"id":<donation id>,"donationStatus":"0"} and
     * sends that whole object as one string under the "items" parameter.
     */
    private void startTask() {
        JSONObject items = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (JSONObject item : this.items) {
                array.put(item);
            }
            items.put("items", array);
            items.put("id", mDataObject.opt("id"));
            items.put("donationStatus", "0");

            HashMap<String, Object> data = new HashMap<>();
            data.put("items", items.toString());

            // Loading dialog 1001 stays up until taskFinished calls removeDialogCustom.
            showDialogCustom(1001);

            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationListSubmitDonation, data, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showConfirmDialog() {
        DialogUtils.show(new DialogEntity.Builder(AlumnusDonationApplyActivity.this)
                .outSideCancelable(false)
                .message(getString(R.string.sponsor_donation__dialog_confirm))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        startTask();
                    }

                    @Override
                    public void cancel() {

                    }
                }).build());
    }

    /**
     * Creates an order for the submitted donation, using resource type 101 and the resourceId
     * returned by the submit call.
     */
    private void saveOrder(Long orderNum) {
        showDialogCustom(1001);

        HashMap<String, Object> data = new HashMap<>();
        data.put("resourceType", 101);
        data.put("resourceId", orderNum);

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SaveNewOrders, data, this);
    }


    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);

        // Runs for every task type, so the loading dialog is dismissed even on failure or for
        // unrelated tasks.
        removeDialogCustom();

        switch (taskType) {
            case TaskOrMethod_DonationListSubmitDonation:

                if (result instanceof JSONObject) {

                    JSONObject data = (JSONObject) result;
                    // optInt returns 0 when "payStatus" is absent, so such a response also goes on
                    // to create an order rather than showing the finish dialog.
                    if (data.optInt("payStatus") == 0) {
                        saveOrder(data.optLong("resourceId"));
                    }else{
                        showFinishDialog();
                    }
                }
                break;
            case TaskOrMethod_SaveNewOrders:
                break;
            default:
                // Any other task returns here, so only the two donation tasks reach the payment
                // step below.
                return;
        }

        // 返回中带有订单信息时跳转支付
        if (result instanceof JSONObject) {

            JSONObject data = (JSONObject) result;

            // Both the submit and the save-order responses are checked. Whichever one carries an
            // "item" object starts the payment screen chosen by its "payTools" value, passing the
            // order number, description, amount and pay type 101.
            if (data.has("item")) {
                JSONObject orderData = data.optJSONObject("item");
                Intent intent = Utils.getPayIntent(this, data.optString("payTools"));
                intent.putExtra("orderNum", orderData.optString("orderNum"));
                intent.putExtra("isTybs", false);
                intent.putExtra("pay_show", data.optString("payTools"));
                intent.putExtra("name", orderData.optString("description"));
                intent.putExtra("money", orderData.optDouble("money"));
                intent.putExtra("pay_type", 101);

                startActivity(intent);
            }
        }
    }

    /**
     * Confirming asks the application to remove the donation detail and contribution list screens,
     * then closes this one.
     */
    private void showFinishDialog() {

        DialogUtils.show(new DialogEntity.Builder(AlumnusDonationApplyActivity.this)
                .message("操作成功")
                .outSideCancelable(false)
                .confirmOnly(true)
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {

                        ((PlatformApp) getApplication()).removeActivityByName(AlumnusDonationDetailActivity.class.getName());
                        ((PlatformApp) getApplication()).removeActivityByName(AlumnusContributeListActivity.class.getName());
                        AlumnusDonationApplyActivity.this.finish();

                    }

                    @Override
                    public void cancel() {

                    }
                }).build());
    }
}
