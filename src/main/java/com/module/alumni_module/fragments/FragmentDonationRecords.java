/*
 * Shows a donation history as a paged pull-to-refresh list, choosing between two backend tasks by
 * a type argument. getInstance stores the type in the fragment arguments, and initParams reads it
 * back into mType; both getAdapter and loadData depend on that value. Results arrive in
 * taskFinished, which parses them into DonationRecordsEntity, replaces the list on page one and
 * appends on later pages. Tapping a row opens DonationRecordsDetailActivity with the id that
 * matches the type.
 */
package com.module.alumni_module.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.alumni_module.DonationRecordsDetailActivity;
import com.module.alumni_module.adapter.DonationRecordsAdapter;
import com.module.alumni_module.entity.DonationRecordsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 捐赠历史
 */
public class FragmentDonationRecords extends PullRefreshFragment {


    /**
     * The adapter from getAdapter is built on this list, so taskFinished changes it in place and
     * then notifies the adapter.
     */
    List<DonationRecordsEntity.ItemsBean> mItemsBeans = new ArrayList<>();
    /**
     * Stays 1 when no arguments were set. A value of 1 selects the alumni history task, and any
     * other value selects the IWantDonation history task.
     */
    int mType = 1;
    private static String TYPE = "type";


    public static FragmentDonationRecords getInstance(int type) {

        FragmentDonationRecords fragmentDonationRecords = new FragmentDonationRecords();
        Bundle mBundle = new Bundle();
        mBundle.putInt(TYPE, type);
        fragmentDonationRecords.setArguments(mBundle);
        return fragmentDonationRecords;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();
        startRefresh();
    }

    @Override
    protected void initParams() {

        Bundle bundle = getArguments();
        if (bundle != null)

            mType = bundle.getInt(TYPE);
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        return new DonationRecordsAdapter(mActivity, mItemsBeans, mType);
    }

    @Override
    protected void loadData(HashMap<String, Object> hashMap) {
        //接口不一样
        DataLoader.getInstance().startTaskForResult(mType == 1 ? TaskType.TaskOrMethod_DonationAlumniHistory : TaskType
                .TaskOrMethod_DonationIWantDonationHistory, hashMap, this);

    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder vh, int position) {
        DonationRecordsEntity.ItemsBean bean = mItemsBeans.get(position);
        if (bean == null) return;
        Intent intent = new Intent(getActivity(), DonationRecordsDetailActivity.class);
        // Type 1 rows are identified by alumniId and all others by wantId; for example, with mType
        // 2 the id extra is getWantId().
        intent.putExtra("id", mType == 1 ? bean.getAlumniId() : bean.getWantId());
        intent.putExtra("uuid", bean.getUuId());
        intent.putExtra("type", mType);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean status) {
        super.taskFinished(taskType, result, status);
        switch (taskType) {

            // Both history tasks fall through to the same handling.
            case TaskOrMethod_DonationAlumniHistory:

            case TaskOrMethod_DonationIWantDonationHistory:
                stopLoad();

                if (result instanceof JSONObject) {

                    DonationRecordsEntity recordsEntity = JsonUtil.GsonToBean(result.toString(), DonationRecordsEntity
                            .class);

                    if (recordsEntity == null) return;

                    if (mPageNo == 1)
                        mItemsBeans.clear();
                    List<DonationRecordsEntity.ItemsBean> athletics = recordsEntity.getItems();
                    // A page is judged against a size of 20. When Utils.isNotMoreData reports the
                    // last page, load-more stops, but that page's rows are still added below.
                    if (Utils.isNotMoreData(athletics, 20)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(athletics))
                        mItemsBeans.addAll(athletics);

                    mAdapter.notifyDataSetChanged();
                }

                break;

            default:
                break;
        }

    }

}
