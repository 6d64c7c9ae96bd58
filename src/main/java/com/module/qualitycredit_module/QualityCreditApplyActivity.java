/*
 * Form for joining an activity with an activity code and an authentication code, prefilled from
 * the intent extras hdid and code. The scan button opens a QR capture screen, and a scanned
 * gotopage link of type 50 fills in the auth code. The apply button checks both fields, login and
 * network, and then looks up the activity. If the lookup returns a name, a confirm dialog is
 * shown, and confirming sends the check-in request with both codes. On success a toast shows the
 * credits saved from the lookup, and the screen closes 800 ms later.
 */
package com.module.qualitycredit_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class QualityCreditApplyActivity extends NavbarActivity {

    /**
     * Holds the item from the last lookup; showConfirmDialog reads its name, so it is set before
     * the dialog opens.
     */
    private JSONObject Data_JsonObject;
    /**
     * Reset here, set from the lookup result and read when the check-in succeeds, so the toast
     * shows the credits of the activity looked up last.
     */
    private double credits;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        credits = 0;
        setContentView(R.layout.activity_qualitycredit_apply);
        titleText(R.string.credit_homepage_title);
        String hdid = getIntent().getStringExtra("hdid");
        if (hdid != null) {
            //活动编码
            EditText editext = (EditText) findViewById(R.id.et_apply_coding);
            editext.setText(hdid);
        }
        //认证号码
        String authCode = getIntent().getStringExtra("code");
        EditText editext = (EditText) findViewById(R.id.et_apply_auth_code);
        // Filled even when the extra is absent; setText with null leaves the field empty.
        editext.setText(authCode);
    }

    public void on_apply_Click(View view) {

        switch (view.getId()) {
            case R.id.btn_apply:
                EditText editext2 = (EditText) findViewById(R.id.et_apply_coding);
                EditText editext = (EditText) findViewById(R.id.et_apply_auth_code);
                String activityCodingID = editext2.getText().toString();//编码
                String authCode = editext.getText().toString();//认证号

                // Validation stops at the first problem: an empty activity code is reported before
                // an empty auth code.
                if (Utils.isTextEmpty(activityCodingID)) {
                    Toast.makeText(QualityCreditApplyActivity.this, R.string.credit_apply_hint1, Toast.LENGTH_LONG).show();
                } else if (Utils.isTextEmpty(authCode)) {
                    Toast.makeText(QualityCreditApplyActivity.this, R.string.credit_apply_hint2, Toast.LENGTH_LONG).show();
                } else {
                    // Login is checked only after both fields pass; without a login the login
                    // screen opens and no request is sent.
                    if (!DataLoader.getInstance().isLogin()) {
                        UIHelper.presentLoginActivity(this);//未登录
                        return;
                    }

                    boolean aviable = Utils.isInternetAvaiable(QualityCreditApplyActivity.this);
                    // You active network is avaiable
                    if (aviable) {
                        // The loading dialog opened here is removed at the start of taskFinished.
                        showDialogCustom(1001);// 显示加载页面
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityGetActivity, DataLoader.getInstance().getActivithdid(activityCodingID), QualityCreditApplyActivity.this);
                    } else {
                        Toast.makeText(QualityCreditApplyActivity.this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.btn_saoma:
                Intent intent = new Intent(this, QRcodeCaptureActivity.class);
                intent.putExtra("isFromQualityCredit", true);
                // The same request code is matched in onActivityResult to accept the scan result.
                startActivityForResult(intent, 10019);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10019) {
            Bundle bundle = data.getExtras();
            String string = bundle.getString("result");
            //认证码类型扫描
            String identifierVisitor = "accessResource://gotopage";
            if (string.contains(identifierVisitor) || string.contains(identifierVisitor.toLowerCase())) {
                HashMap<String, String> mapResult = Utils.getUrlParamsMap(string);
                if (mapResult != null && mapResult.size() != 0) {
                    if (mapResult.containsKey("type")) {
                        String type = mapResult.get("type");

                        // Only type "50", compared ignoring case, is used, and its id goes into
                        // the auth code field, not the activity code field.
                        if (type.equalsIgnoreCase("50")) {//判断是否是认证码类型

                            String idCode = mapResult.get("id");//活动认证码
                            EditText editext2 = (EditText) findViewById(R.id.et_apply_auth_code);
                            editext2.setText("" + idCode);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isSucess) {
        super.taskFinished(type, result, isSucess);
        // Removed before the type switch, so the loading dialog closes for every task result.
        removeDialogCustom();// 移除加载页面
        switch (type) {
            case TaskOrMethod_QualityGetActivity:
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.has("item")) {
                        Data_JsonObject = jsonObject.optJSONObject("item");

                        Log.d("qcapply", Data_JsonObject.toString());

                        // A non-empty name leads to the confirm dialog; otherwise the code is
                        // reported as wrong and nothing is sent.
                        if (Data_JsonObject.optString("name").length() > 0 && (Data_JsonObject.optString("name") != null)) {
                            showConfirmDialog(); // 提示用户是否报名
                        } else {
                            Toast.makeText(QualityCreditApplyActivity.this, getString(R.string.credit_apply_coding_wrong), Toast.LENGTH_SHORT).show();

                        }
                        // Stored whether or not a name was found, and 0 when the item has no
                        // credits.
                        credits = Data_JsonObject.optDouble("credits", 0);
                    }
                }
                break;
            case TaskOrMethod_QualityCheckActivity:
                if (result instanceof JSONObject) {
                    // String.valueOf on a double always adds a fraction, e.g. credits 2 shows as
                    // "+2.0" inside the colored span between the two strings.
                    Spanned text1 = Html.fromHtml(getString(R.string.credit_apply_register_succeed) + "<font color=#dd5050>" + "+" + String.valueOf(credits) + "</font>" + getString(R.string.credit_apply_register_credit));
                    Toast toast = Toast.makeText(getApplicationContext(), text1, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    //报名成功
                    Handler h = new Handler();
                    //在handler中处理如下代码
                    Runnable task = new Runnable() {
                        public void run() {
                            QualityCreditApplyActivity.this.finish();
                        }
                    };
                    // Closing is delayed 800 ms, so the screen stays up briefly after the success
                    // toast appears.
                    h.postDelayed(task, 800);


                }
                break;
        }
    }

    private void showConfirmDialog() {
        DialogUtils.show(new DialogEntity.Builder(this).message(getString(R.string.credit_apply_text1) + Data_JsonObject.optString("name") + getString(R.string.credit_apply_text2)).mOnDialogClickListener(new OnDialogClickListener() {

            @Override
            public void confirm() {
                // The fields are read again at confirm time, so the check-in uses their current
                // text, not the values sent in the lookup.
                EditText editext1 = (EditText) findViewById(R.id.et_apply_coding);
                EditText editext2 = (EditText) findViewById(R.id.et_apply_auth_code);
                String activityCodingID = editext1.getText() + "";//编码
                String authCode = editext2.getText() + "";//认证号

                showDialogCustom(1001);// 显示加载页面

                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityCheckActivity, DataLoader.getInstance().getActivitCode(activityCodingID, authCode), QualityCreditApplyActivity.this);
            }

            // Cancelling sends nothing and leaves both fields as they are.
            @Override
            public void cancel() {

            }


        }).build());
    }

}
