/*
 * Shows whether a new student's fees are paid. onCreate hides the content and requests the
 * enrolment item using the "id" extra. taskFinished keeps the reply's "item", calls init to write
 * the status lines, and then reveals the content.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * @describe 入学注册-缴费完成界面
 */

public class NewcomersFinancePayActivity extends NavbarActivity {
    /**
     * Stays null if the reply has no "item"; init then leaves the layout's default text.
     */
    private JSONObject itemJsonObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomers_finance_pay);

        findViewById(R.id.all_view).setVisibility(View.GONE);
        titleText(R.string.enrol_dormitory_finance_pay_title);

        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolGetEnrol,
                DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_EnrolGetEnrol:
                // Removed only for this task type, the one request this screen sends.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject json = ((JSONObject) result);
                    if (json.has("item")) {
                        itemJsonObj = json.optJSONObject("item");
                    }
                }

                init();
                findViewById(R.id.all_view).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void init() {
        if (itemJsonObj == null) {
            return;
        }
        // optInt gives 0 when completeStatus is missing, which shows the not-finished text; values
        // other than 0 and 1 change nothing.
        switch (itemJsonObj.optInt("completeStatus")) {
            case 0:
                ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_finance_pay_no_finish_text);
                ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info5);
                break;
            case 1:
                // Zero paid shows its own message. Otherwise the amount is grouped with two
                // decimals, so 12345.5 becomes "12,345.50".
                if (this.itemJsonObj.optDouble("paidSchooling") == 0) {
                    ((TextView) findViewById(R.id.tv_first_line)).setText(R.string.enrol_finance_pay_finish_text3);
                } else {
                    ((TextView) findViewById(R.id.tv_first_line)).setText(getString(R.string.enrol_finance_pay_finish_text1) +
                            new DecimalFormat("###,###,##0.00").format(this.itemJsonObj.optDouble("paidSchooling")) +
                            getString(R.string.enrol_finance_pay_finish_text2));
                }
                ((TextView) findViewById(R.id.tv_hint)).setText(R.string.enrol_hint_info4);
                break;
            default:
                break;
        }
    }
}
