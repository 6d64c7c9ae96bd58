/*
 * Confirms consumption of an order from a verify code passed in the intent and shows the outcome
 * on a status label and in a toast. An empty code fails at once without a request. Otherwise a
 * confirm request is sent, and taskFinished reads its "result" field.
 */
package com.module.store_module.group;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class GroupBuyQRcodeResultActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy_qrcode_result);
        titleText(R.string.groupbuying_qrcode_result);

        // This dialog is dismissed in taskFinished once the confirm request finishes.
        showDialogCustom(1001);

        String verifyCode = getIntent().getStringExtra("verifyCode");
        // With no code, the failure is shown and the screen closes after 2 seconds without
        // contacting the server.
        if (!Utils.isTextEmpty(verifyCode)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("verifyCode", verifyCode);
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingConfirmOrder, params, this);
        } else {
            TextView status = (TextView) findViewById(R.id.status);
            status.setText("二维码异常！");
            Toast.makeText(this, "消费失败，请重新扫描！", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isValide) {
        super.taskFinished(taskType, result, isValide);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingConfirmOrder:
                // The dialog is dismissed for every response of this task; a response without a
                // "result" key changes nothing else.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    if (object.has("result")) {
                        // Only result 1 counts as success and keeps the screen open. Any other
                        // value shows the failure text and closes the screen after 2 seconds.
                        if (object.optInt("result") == 1) {
                            TextView status = (TextView) findViewById(R.id.status);
                            status.setText("消费成功，谢谢您的支持！");
                            Toast.makeText(this, "扫码消费成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            TextView status = (TextView) findViewById(R.id.status);
                            status.setText("消费失败，请重新扫描！");
                            Toast.makeText(this, "扫码失败，请重新扫描！", Toast.LENGTH_SHORT).show();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        }
                    }
                }
                break;
        }
    }
}
