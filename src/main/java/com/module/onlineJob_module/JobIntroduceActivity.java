/*
 * Shows the details of one internship posting and leads on to JobRequestActivity. onCreate reads
 * the posting id and a sign from the intent extras, shows a progress dialog and sends
 * TaskOrMethod_InternPublish. taskFinished parses the returned publish object and hands it to
 * setTexts. setTexts fills the fields and chooses the audit-state image and the visibility and
 * text of the confirm button. The activity also passes itself to JobRequestActivity.setPullDate as
 * an UpdateListeners, and its own setPullDate(Object) applies an audit result to the same image
 * and button.
 */
package com.module.onlineJob_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.module.onlineJob_module.entity.JobPubLish;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 岗位介绍
 */
public class JobIntroduceActivity extends NavbarActivity implements JobRequestActivity.UpdateListeners {
    private Context mContext;
    private TextView mTv_job_intro_name, mTtv_job_price, mTv_job_name_number, mTv_job_release_date, mTv_job_intro_company, mTv_job_contacts, mTv_job_phone,
            mTv_job_email, mTv_job_working_hours, mTv_job_working_address, mTv_job_request_content, mTv_job_confirm;
    private ImageView mIv_job_introduce_state;
    /**
     * Compared against "JobList" and "workLog" in setTexts; only "JobList" lets the audit image
     * appear there.
     */
    private String mSign;//标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_introduce);
        mContext = this;
        try {
            Intent mintent = getIntent();
            // The id extra must be stored as an Integer. If the extras are missing or of another
            // type, the exception is printed and no request is sent, but the views are still bound
            // and the listener registered below.
            int id = (Integer) mintent.getExtras().getSerializable("id");
            mSign = (String) mintent.getExtras().getSerializable("sign");
            titleText(R.string.job_introduce_title);
            // The dialog stays up until taskFinished removes it for this task type.
            showDialogCustom(1001);
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("internPublishId", id);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InternPublish, param, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setTexts writes to the views bound here, so initView must have run before taskFinished
        // handles the result.
        initView();
        BackUpdateData();
    }

    private void initView() {
        mTv_job_intro_name = (TextView) findViewById(R.id.tv_job_intro_name);
        mTtv_job_price = (TextView) findViewById(R.id.tv_job_price);
        mTv_job_name_number = (TextView) findViewById(R.id.tv_job_name_number);
        mTv_job_release_date = (TextView) findViewById(R.id.tv_job_release_date);
        mTv_job_intro_company = (TextView) findViewById(R.id.tv_job_intro_company);
        mTv_job_contacts = (TextView) findViewById(R.id.tv_job_contacts);
        mTv_job_phone = (TextView) findViewById(R.id.tv_job_phone);
        mTv_job_email = (TextView) findViewById(R.id.tv_job_email);
        mTv_job_working_hours = (TextView) findViewById(R.id.tv_job_working_hours);
        mTv_job_working_address = (TextView) findViewById(R.id.tv_job_working_address);
        mTv_job_request_content = (TextView) findViewById(R.id.tv_job_request_content);
        mTv_job_confirm = (TextView) findViewById(R.id.tv_job_confirm);
        mIv_job_introduce_state = (ImageView) findViewById(R.id.iv_job_introduce_state);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_InternPublish: {
                // Removed first so the dialog closes whatever the outcome.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject jsb = (JSONObject) result;
                    if (jsb.optString("result").equals("1")) {
                        Gson gson = new Gson();
                        // The publish value is read as a string and parsed by Gson. A missing key
                        // yields an empty string, for which Gson returns null, and setTexts then
                        // takes its null paths.
                        JobPubLish mDatas = gson.fromJson(jsb.optString("publish"), JobPubLish.class);
                        removeDialogCustom();
                        setTexts(mDatas);
                        break;
                    }

                }
                // Reached when the result is not a JSONObject or its result field is not "1".
                Toast.makeText(JobIntroduceActivity.this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    private void BackUpdateData() {
        // Passes this activity, as a JobRequestActivity.UpdateListeners, to JobRequestActivity's
        // static setPullDate.
        JobRequestActivity.setPullDate(JobIntroduceActivity.this);
    }

    /**
     * Later steps override earlier ones here. The state sets the confirm button first, the audit
     * status may then change it, and the fields are filled last.
     */
    private void setTexts(JobPubLish mDatas) {
        // A null result or state is treated as not "0", so the button is hidden.
        if (mDatas != null && "0".equals(mDatas.getState())) {
            mTv_job_confirm.setVisibility(View.VISIBLE);
        } else {
            mTv_job_confirm.setVisibility(View.GONE);
        }
        // The audit image appears only for sign "JobList" with a non-null audit status. For
        // example, state "0" first shows the button, and an auditStatus of "2" then hides it
        // again.
        if (mDatas != null && mDatas.getAuditStatus() != null && mSign.equals("JobList")) {
            mIv_job_introduce_state.setVisibility(View.VISIBLE);
            // Codes "1" and "3" get the same image and button text. Any other code leaves the
            // image visible with the layout's drawable and leaves the button as the state set it.
            switch (mDatas.getAuditStatus()) {
                case "0":
                    mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dinggang_shenhezhong));
                    mTv_job_confirm.setVisibility(View.GONE);
                    break;
                case ("1"):
                    mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                    mTv_job_confirm.setVisibility(View.VISIBLE);
                    mTv_job_confirm.setText(getResources().getString(R.string.job_state_wei_tongguo));
                    break;
                case ("2"):
                    mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_tongguo));
                    mTv_job_confirm.setVisibility(View.GONE);
                    break;
                case ("3"):
                    mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                    mTv_job_confirm.setVisibility(View.VISIBLE);
                    mTv_job_confirm.setText(getResources().getString(R.string.job_state_wei_tongguo));
                    break;
            }
        } else {
            mIv_job_introduce_state.setVisibility(View.GONE);
        }

        if (mSign != null && mSign.equals("workLog")) {
            mIv_job_introduce_state.setVisibility(View.GONE);
        }
        if (mDatas != null) {
            mTv_job_intro_name.setText(mDatas.getStationName());
            mTtv_job_price.setText(mDatas.getPayment());
            // String.valueOf turns the count into text; passing an int straight to setText would
            // be read as a string resource id.
            mTv_job_name_number.setText(String.valueOf(mDatas.getHeadcount()));
            mTv_job_release_date.setText(Utils.getCurrentDate(mContext, mDatas.getPublishTime()));
            mTv_job_intro_company.setText(mDatas.getCompanyName());
            mTv_job_contacts.setText(mDatas.getLinkman());
            mTv_job_phone.setText(mDatas.getContactWay());
            mTv_job_email.setText(mDatas.getContactMail());
            mTv_job_working_hours.setText(mDatas.getWorkTime());
            mTv_job_working_address.setText(mDatas.getWorkSite());
            mTv_job_request_content.setText(mDatas.getIntroduce());
        } else {
            Toast.makeText(mContext, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT);
        }

        // Each call replaces the previous listener. The new one carries the same JobPubLish,
        // possibly null, as the "mDatas" extra.
        mTv_job_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mintent = new Intent(JobIntroduceActivity.this, JobRequestActivity.class);
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("mDatas", mDatas);
                mintent.putExtras(mbundle);
                mContext.startActivity(mintent);
            }
        });
    }

    @Override
    public void setPullDate(Object data) {
        // The argument must be a JSONObject or null, since any other type fails this cast. The
        // result check below ignores letter case.
        JSONObject jsb = (JSONObject) data;
        if (jsb != null && jsb.has("result")) {
            //结果（1 成功）
            if (jsb.optString("result").equalsIgnoreCase("1")) {
                JSONObject jsbobject = jsb.optJSONObject("item");
                String mAuditStatus = jsbobject.optString("auditStatus");
                String state = jsbobject.optString("state");

                // optString returns an empty string for a missing auditStatus, which shows the
                // image without changing its drawable.
                if (mAuditStatus != null) {
                    mIv_job_introduce_state.setVisibility(View.VISIBLE);
                    // Same mapping as in setTexts, but with no check of mSign.
                    switch (mAuditStatus) {
                        case "0":
                            mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dinggang_shenhezhong));
                            mTv_job_confirm.setVisibility(View.GONE);
                            break;
                        case ("1"):
                            mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                            mTv_job_confirm.setVisibility(View.VISIBLE);
                            mTv_job_confirm.setText(getResources().getString(R.string.job_state_wei_tongguo));
                            break;
                        case ("2"):
                            mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_tongguo));
                            mTv_job_confirm.setVisibility(View.GONE);

                            break;
                        case ("3"):
                            mIv_job_introduce_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shenhe_weitongguo));
                            mTv_job_confirm.setVisibility(View.VISIBLE);
                            mTv_job_confirm.setText(getResources().getString(R.string.job_state_wei_tongguo));
                            break;
                    }
                } else {
                    mIv_job_introduce_state.setVisibility(View.GONE);
                }
                // Here the state is applied after the audit status, the reverse of setTexts, so it
                // decides the button in the end. For example, auditStatus "1" with state "5"
                // leaves the button hidden, though it keeps the job_state_wei_tongguo text.
                if (state.equals("0")) {
                    mTv_job_confirm.setVisibility(View.VISIBLE);
                } else {
                    mTv_job_confirm.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {
        super.taskIsCanceled(taskType);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
