/*
 * Report dialog that lists reasons from a string array as radio buttons and, on confirm, sends the
 * chosen reason with the post id through DataLoader. The dialog is its own task listener. It stays
 * open while the request runs and closes only when a JSONObject result comes back; an error leaves
 * it open and shows the error message.
 */
package com.module.campus_module.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 举报帖子：选择举报原因后提交(hobbygroup/reportPost)。userId 为被举报的用户，可为 null。
 */
public class Mdialog extends Dialog implements View.OnClickListener, TaskListener {

    private String mUserId;
    private String mPostId;
    private RadioGroup mRadioGroup;

    public Mdialog(Context context, String userId, String postId) {
        super(context, R.style.Dialog);
        mUserId = userId;
        mPostId = postId;
        setContentView(R.layout.dialog_report);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_reason);
        // One radio button per array entry, in array order; the button text is what gets sent as
        // content.
        for (String reason : context.getResources().getStringArray(R.array.report_reasons)) {
            RadioButton button = new RadioButton(context);
            button.setText(reason);
            mRadioGroup.addView(button);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than confirm, which here means cancel, just closes the dialog.
        if (v.getId() != R.id.btn_confirm) {
            dismiss();
            return;
        }
        RadioButton checked = (RadioButton) findViewById(mRadioGroup.getCheckedRadioButtonId());
        // getCheckedRadioButtonId gives -1 when nothing is checked, the lookup then returns null,
        // and the request is not sent.
        if (checked == null) {
            ToastUtils.showShort(R.string.report_reason_empty);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("postId", mPostId);
        // When no user is given, the key is left out rather than sent as null.
        if (mUserId != null) {
            params.put("userId", mUserId);
        }
        params.put("content", checked.getText().toString());
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupReportPost, params, this);
    }

    @Override
    public void taskStarted(TaskType type) {
    }

    @Override
    public void taskFinished(TaskType type, Object result, boolean isSuccess) {
        // Any JSONObject result counts as success; isSuccess is not consulted.
        if (result instanceof JSONObject) {
            ToastUtils.showShort(R.string.report_success);
            dismiss();
        } else if (result instanceof Throwable) {
            ToastUtils.showShort(((Throwable) result).getMessage());
        }
    }

    @Override
    public void taskIsCanceled(TaskType type) {
    }
}
