/*
 * Shows the application form for the type extra, checks its three fields in order, and submits
 * them through DataLoader as a green-channel save. Type 2 gets one pair of labels; any other type
 * gets the other pair and a phone input type on the first field. A JSONObject result shows a
 * confirm-only dialog whose confirm closes the screen.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class NewComersApplyforDetailsActivity extends NavbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newcomers_applyfor_details);

        titleText(getIntent().getStringExtra("title"));

        // 1为绿色通道,2为缓报
        if (getIntent().getIntExtra("type", 0) == 2) {
            ((TextView) findViewById(R.id.tv_hint1)).setText(R.string.enrol_enroll_applyfor_hint1);
            ((TextView) findViewById(R.id.tv_hint3)).setText(R.string.enrol_enroll_applyfor_hint3);
        } else {
            ((TextView) findViewById(R.id.tv_hint1)).setText(R.string.enrol_enroll_applyfor_hint4);
            ((TextView) findViewById(R.id.tv_hint3)).setText(R.string.enrol_enroll_applyfor_hint5);
            ((EditText) findViewById(R.id.editview_1)).setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: editview_1 must not be
     * empty, editview_2 must not be empty and must pass isMobileNO, and editview_3 must not be
     * empty. The field names in the toasts follow the type, like the labels set in onCreate.
     */
    public void onCommitClick(View view) {
        String text1 = ((EditText) findViewById(R.id.editview_1)).getText().toString();
        if (Utils.isTextEmpty(text1)) {
            Toast.makeText(this, getResources().getString(R.string.enrol_enroll_applyfor_hint6) + (getIntent().getIntExtra("type", 0) == 1 ? getResources().getString(R.string.enrol_enroll_applyfor_hint4) : getResources().getString(R.string.enrol_enroll_applyfor_hint1)), Toast.LENGTH_SHORT).show();
            return;
        }

        String text2 = ((EditText) findViewById(R.id.editview_2)).getText().toString();
        if (Utils.isTextEmpty(text2)) {
            Toast.makeText(this, getResources().getString(R.string.enrol_enroll_applyfor_hint6) + getResources().getString(R.string.enrol_enroll_applyfor_hint2), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isMobileNO(text2)) {
            Toast.makeText(this, getResources().getString(R.string.login_register_phone_valid), Toast.LENGTH_SHORT).show();
            return;
        }

        String text3 = ((EditText) findViewById(R.id.editview_3)).getText().toString();

        if (Utils.isTextEmpty(text3)) {
            Toast.makeText(this, getResources().getString(R.string.enrol_enroll_applyfor_hint6) + (getIntent().getIntExtra("type", 0) == 1 ? getResources().getString(R.string.enrol_enroll_applyfor_hint5) : getResources().getString(R.string.enrol_enroll_applyfor_hint3)), Toast.LENGTH_SHORT).show();
            return;
        }

        // Dialog 1001 stays up until taskFinished removes it.
        showDialogCustom(1001);

        // Parameters go in the order text2, text3, type, text1, which differs from the field order
        // on screen.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GreenChannelSave, DataLoader.getInstance().getGreenChannelSaveParams(text2, text3, getIntent().getIntExtra("type", 0), text1), this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);

        switch (taskType) {
            case TaskOrMethod_GreenChannelSave:  // 提交绿色通道或缓报
                // The dialog is removed for every result, but the success dialog appears only for
                // a JSONObject. Any other result leaves the form open with its input intact.
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // The dialog cannot be dismissed by tapping outside and has only a confirm
                    // button, so leaving through it always finishes the activity.
                    DialogUtils.show(new DialogEntity.Builder(this)
                            .outSideCancelable(false)
                            .confirmOnly(true)
                            .message(getString(R.string.enrol_enroll_applyfor_hint7))
                            .mOnDialogClickListener(new OnDialogClickListener() {
                                @Override public void confirm() {
                                    finish();
                                }
                                @Override public void cancel() {}
                            }).build());
                }

                break;

            default:
                break;
        }
    }
}
