/*
 * Reads a serialized struct entity from the intent and adds one radio button per structure, in
 * list order. On submit it maps the checked button back to its structure by child index. After
 * checking that a choice was made and the trimmed reason is non-empty, it shows a progress dialog
 * and sends the community id, structure id and reason. A JSONObject reply for this task shows a
 * success toast and closes the page.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.service_module.commonService.adapter.CommunityStructEntity;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 申请社团职务：从组织架构页传来的 struct_entity(可申请的职务 structures 及社团 id commid)中
 * 选一个职务，填写申请理由后提交。
 */
public class CommunityApplyPositionActivity extends NavbarActivity {

    private CommunityStructEntity mStructEntity;
    private RadioGroup mRadioGroup;
    private EditText mReasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_apply_position);
        titleText(R.string.text_zwsq);

        // Precondition: the caller must pass struct_entity with a structures list, since both are
        // read here without a null check.
        mStructEntity = (CommunityStructEntity) getIntent().getSerializableExtra("struct_entity");
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_structure);
        mReasonEdit = (EditText) findViewById(R.id.edittext_reason);

        List<CommunityStructEntity.StructuresBean> structures = mStructEntity.getStructures();
        // Buttons get no explicit id, and RadioGroup generates one when each is added, which makes
        // the checked-id lookup in submit work. Position in the group is the only link back to the
        // structure.
        for (int i = 0; i < structures.size(); i++) {
            RadioButton button = new RadioButton(this);
            button.setText(structures.get(i).getName());
            mRadioGroup.addView(button);
        }

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // 选中按钮在组内的位置即职务在列表中的位置
        int index = mRadioGroup.indexOfChild(findViewById(mRadioGroup.getCheckedRadioButtonId()));
        if (index < 0) {
            Toast.makeText(this, R.string.apply_position_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        String reason = mReasonEdit.getText().toString().trim();
        if (Utils.isTextEmpty(reason)) {
            Toast.makeText(this, R.string.apply_position_reason_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("communityId", mStructEntity.getCommid());
        params.put("structureId", mStructEntity.getStructures().get(index).getId());
        params.put("reason", reason);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommunityApplyStructure, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // The dialog is dismissed for every reply. Only a JSONObject for this task counts as
        // success, so on failure the page stays open for another try.
        removeDialogCustom();
        if (taskType == TaskType.TaskOrMethod_CommunityApplyStructure && result instanceof JSONObject) {
            Toast.makeText(this, R.string.apply_position_success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
