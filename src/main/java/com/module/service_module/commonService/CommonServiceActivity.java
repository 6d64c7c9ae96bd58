/*
 * Displays one common service and lets the user open its sign-up page. onResume requests the
 * service each time the screen is shown. taskFinished parses the returned item with Gson into
 * mServiceEntity, and setDataInfo fills the views from it. The sign-up button does nothing until
 * the first response arrives; after that it passes the entity on as a Serializable extra.
 */
package com.module.service_module.commonService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.google.gson.Gson;
import com.module.service_module.commonService.adapter.CommonServiceEntity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通用服务详情：介绍、费用与报名状态，按钮进入报名页面(已报名时为报名结果)。
 * 打开时带 id(服务 id)或 platform_id(待缴费中心的订单号)。
 */
public class CommonServiceActivity extends NavbarActivity {
    /**
     * Null until the first successful response, then replaced by each later response.
     */
    private CommonServiceEntity mServiceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_service);
        titleText(R.string.common_service_title);
        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServiceEntity == null)
                    return;
                Intent intent = new Intent(CommonServiceActivity.this, CommonServiceSignUpActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("comm_entity", mServiceEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到本页重新获取，报名、缴费后显示最新状态
        HashMap<String, Object> params = new HashMap<>();
        // platform_id takes precedence. When it is empty, the id extra is sent as is, even if it
        // is null.
        if (!Utils.isTextEmpty(getIntent().getStringExtra("platform_id"))) {
            params.put("orderNum", getIntent().getStringExtra("platform_id"));
        } else {
            params.put("id", getIntent().getStringExtra("id"));
        }
        // Removed in taskFinished for every task, so a failed request does not leave the dialog
        // open.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonServerGetCommonServer, params, this);
    }

    private void setDataInfo() {
        titleText(mServiceEntity.getName());
        // The content group is made visible only here, after a service has been parsed.
        findViewById(R.id.group_content).setVisibility(View.VISIBLE);
        ImageLoad.displayImage(this, mServiceEntity.getImage(), (ImageView) findViewById(R.id.imageview), ImageLoad.Type.Server);
        ((TextView) findViewById(R.id.tv_name)).setText(mServiceEntity.getName());
        ((TextView) findViewById(R.id.tv_introduction)).setText(mServiceEntity.getIntroduction());
        String cost;
        // is_free "0" shows the free label and "2" shows the more-cost label. Any other value,
        // including null (because "0".equals(null) is false), formats getCost into
        // common_service_cost; for example "1" with cost "50" puts "50" into that string.
        if ("0".equals(mServiceEntity.isIs_free())) {
            cost = getString(R.string.common_service_free);
        } else if ("2".equals(mServiceEntity.isIs_free())) {
            cost = getString(R.string.common_service_more_cost);
        } else {
            cost = String.format(getString(R.string.common_service_cost), mServiceEntity.getCost());
        }
        ((TextView) findViewById(R.id.tv_cost)).setText(cost);
        ((Button) findViewById(R.id.btn_sign_up)).setText(mServiceEntity.isApplyStatus() ? R.string.common_service_look : R.string.common_service_sign_up);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        removeDialogCustom();
        // Other tasks, non-JSON results or a missing item leave the previous entity and views
        // unchanged.
        if (taskType == TaskType.TaskOrMethod_CommonServerGetCommonServer && result instanceof JSONObject) {
            JSONObject item = ((JSONObject) result).optJSONObject("item");
            if (item != null) {
                mServiceEntity = new Gson().fromJson(item.toString(), CommonServiceEntity.class);
                setDataInfo();
            }
        }
    }
}
