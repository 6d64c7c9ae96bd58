/*
 * Shows a pull-to-refresh, paged list of the user's approval items of one type, and opens an
 * item's detail screen on tap. The type travels from getInstance through the fragment arguments to
 * getAdapter, then into each request made by loadData. Results arrive in taskFinished, which
 * replaces the list on page 1 and appends it on later pages.
 */
package com.module.service_module.unioffices;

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
import com.module.service_module.adapter.MyUniOfficesAdapter;
import com.module.service_module.entity.ApprovalListEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的统一办事
 */

public class MyUniOfficesFragment extends PullRefreshFragment {
    private List<ApprovalListEntity.ItemsBean> mItemsBeanList;
    int mType = 1;

    /**
     * Storing the type in the arguments keeps it after the system recreates the fragment, unlike a
     * value set with setType.
     */
    public static com.module.service_module.unioffices.MyUniOfficesFragment getInstance(int type) {
        com.module.service_module.unioffices.MyUniOfficesFragment mFragment = new com.module.service_module.unioffices.MyUniOfficesFragment();
        Bundle mBundle = new Bundle();
        mBundle.putInt("type", type);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    public MyUniOfficesFragment() {
        mItemsBeanList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addLoadMoreView();
        startRefresh();
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        // When arguments exist, their type replaces any value set with setType.
        Bundle bundle= getArguments();
        if(bundle != null)
            mType = bundle.getInt("type");
        return new MyUniOfficesAdapter(getActivity(),mType, mItemsBeanList);
    }

    @Override
    protected void loadData(HashMap<String, Object> params) {
        params.put("type", "" + mType);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CommonWorkGetApprovalList, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        ApprovalListEntity.ItemsBean item = mItemsBeanList.get(position);
        if(item == null)return;
        ApprovalListEntity.ItemsBean.CommonWorkEntityBean data = item.getCommonWorkEntity();
        if(data != null) {
            Intent intent = new Intent(mActivity, UniOfficesActivity.class);
            // The id is passed as a String extra under the key "id".
            intent.putExtra("id",String.valueOf(data.getId()));
            startActivity(intent);
        }
    }


    @Override
    public void taskFinished(TaskType taskType, Object tag, boolean taskresult) {
        // stopLoad runs first, so the refresh or load-more indicator ends even when the response
        // is unusable.
        super.taskFinished(taskType, tag, taskresult);
        stopLoad();
        switch (taskType) {
            case TaskOrMethod_CommonWorkGetApprovalList:
                if (!(tag instanceof JSONObject)) break;
                ApprovalListEntity entity = JsonUtil.GsonToBean(((JSONObject) tag).toString(), ApprovalListEntity.class);
                if (entity == null) return;
                // The first page replaces the list; later pages add to it.
                if (mPageNo == 1) {
                    mItemsBeanList.clear();
                }
                List<ApprovalListEntity.ItemsBean> list = entity.getItems();
                // The list and a page size of 20 go to Utils.isNotMoreData; when it returns true,
                // load-more is switched off.
                if (Utils.isNotMoreData(list, 20))
                    noMoreData();
                if (Utils.isNotEmpty(list)) {
                    mItemsBeanList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
