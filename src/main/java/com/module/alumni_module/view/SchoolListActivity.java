/*
 * Lists school organizations in a pull-to-refresh list and opens the tapped one through
 * DataLoader. loadData asks for the whole list with no paging parameters. taskFinished parses the
 * reply into SchoolOrganizationEntity and replaces the contents of mDataBeanList, which the
 * adapter from getAdapter shares. An empty reply shows an empty-data dialog instead of rows. The
 * title comes from the intent's "title" extra when present.
 */
package com.module.alumni_module.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.alumni_module.adapter.SchoolListAdapter;
import com.module.alumni_module.entity.SchoolOrganizationEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolListActivity extends PullRefreshActivity {

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than reassigned.
     */
    private List<SchoolOrganizationEntity.DataBean> mDataBeanList = new ArrayList<>();

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The position is used directly as an index into mDataBeanList.
        SchoolOrganizationEntity.DataBean dataBean = mDataBeanList.get(position);
        if (dataBean == null) return;
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the owner id is sent, under the key "id", and it is opened with the fixed value
            // 4.
            jsonObject.put("id", dataBean.getOwnerId());
            DataLoader.getInstance().openResource(this,4,jsonObject);
        } catch (JSONException e) {
            // A JSON error is only printed, and nothing opens for that tap.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null "title" extra overrides the default title resource.
        if (getIntent() != null && getIntent().getStringExtra("title") != null) {
            titleText(getIntent().getStringExtra("title"));
        } else {
            titleText(R.string.school_organization_title);
        }
    }

    @Override
    protected void loadData() {
        // Passes null parameters, so each load fetches the full list at once.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SchoolmatecenterSchoolorganization, null, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new SchoolListAdapter(this, mDataBeanList);
    }

    @Override
    public void taskFinished(TaskType taskType, Object obj, boolean isSuccess) {
        super.taskFinished(taskType, obj, isSuccess);
        switch (taskType) {
            case TaskOrMethod_SchoolmatecenterSchoolorganization:
                // Ends the loading state before parsing, whatever the reply holds.
                stopLoad();
                if (obj instanceof JSONObject) {
                    SchoolOrganizationEntity entity = JsonUtil.GsonToBean(obj.toString(), SchoolOrganizationEntity.class);
                    if (entity == null) return;
                    // Every reply replaces the whole list, because this screen does not page.
                    mDataBeanList.clear();
                    List<SchoolOrganizationEntity.DataBean> dataBeanList = entity.getData();
                    if (Utils.isNotEmpty(dataBeanList)) {
                        mDataBeanList.addAll(dataBeanList);
                    } else {
                        // A missing or empty data list shows the empty-data dialog; the list stays
                        // cleared and the adapter is still refreshed below.
                        DialogUtils.showEmptyDataDialog(this);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
