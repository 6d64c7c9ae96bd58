/*
 * Shows one paged list of online exams, either unfinished or finished, picked by the type given to
 * getInstance. Each load sends the page number, a page size of 20 and the matching status to
 * DataLoader. The reply arrives in taskFinished, which parses it into OnlineExamListEntity and
 * fills mItemsBeanList. The adapter from getAdapter holds that same list, so appending to it and
 * calling notifyDataSetChanged updates the screen. Tapping a row opens OnlineExamCatalogActivity
 * with the exam's id, title and this list's type.
 */
package com.module.tacherCenter_module.fragments;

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
import com.common.widget.refreshview.ListEmptyView;
import com.module.tacherCenter_module.OnlineExamCatalogActivity;
import com.module.tacherCenter_module.adapter.OnlineExamListAdapter;
import com.module.tacherCenter_module.entity.OnlineExamListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragmentOnlineExamList extends PullRefreshFragment {

    /**
     * Stays 1 when no arguments are set; any value other than 1 is treated as finished.
     */
    int mType = 1;//1--未完成     其他--已完成

    private List<OnlineExamListEntity.ItemsBean> mItemsBeanList = new ArrayList<>();


    /**
     * Stores the type under the "type" key that initParams reads back.
     */
    public static FragmentOnlineExamList getInstance(int type) {
        FragmentOnlineExamList fragmentGoodsList = new FragmentOnlineExamList();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragmentGoodsList.setArguments(bundle);
        return fragmentGoodsList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the load-more footer, then starts the first refresh as soon as the fragment is
        // created.
        addLoadMoreView();
        startRefresh();
    }

    @Override
    protected void initParams() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mType = mBundle.getInt("type");
        }
    }

    @Override
    protected View setEmptyView() {
        ListEmptyView mEmptyView = new ListEmptyView(getContext());
        mEmptyView.setMsg(getString(R.string.no_data));
        return mEmptyView;
    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        return new OnlineExamListAdapter(mActivity, mItemsBeanList, mType);
    }

    @Override
    protected void loadData(HashMap<String, Object> mParams) {
        // The incoming mParams is not used; a fresh map is built for each request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", mPageNo);
        params.put("pageSize", 20);
        params.put("type", "1");//试卷类型
        // For example, getInstance(1) sends status "0" and getInstance(2) sends status "1".
        params.put("status", (mType == 1 ? "0" : "1"));//考试状态		未完成0/已完成1

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_Teachingcenter_OnlineExamList, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder mViewHolder, int position) {
        OnlineExamListEntity.ItemsBean itemsBean = mItemsBeanList.get(position);
        if (itemsBean == null) return;
        Intent intent = new Intent(getActivity(), OnlineExamCatalogActivity.class);
        intent.putExtra("id", itemsBean.getId());
        intent.putExtra("type", mType);
        intent.putExtra("title", itemsBean.getTitle());
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, final Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_Teachingcenter_OnlineExamList: //在线考试列表
                stopLoad();
                if (result instanceof JSONObject) {
                    OnlineExamListEntity mExamListEntity = JsonUtil.GsonToBean(result.toString(), OnlineExamListEntity.class);
                    // A reply that cannot be parsed leaves the list and adapter as they were.
                    if (mExamListEntity == null) return;
                    List<OnlineExamListEntity.ItemsBean> mList = mExamListEntity.getItem();

                    // Page 1 means a refresh, so earlier rows are dropped before the new page is
                    // added; later pages append.
                    if (mPageNo == 1) {
                        mItemsBeanList.clear();
                    }

                    // The 20 here must match the pageSize sent in loadData, so that a short page
                    // stops further loading.
                    if (Utils.isNotMoreData(mList, 20)) {
                        noMoreData();
                    }

                    if (Utils.isNotEmpty(mList)) {
                        mItemsBeanList.addAll(mList);
                    }

                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

}
