/*
 * Shows a paged list of community posts in a swipe-refresh list backed by
 * SchoolmateCommunityAdapter. Refresh resets mPageNo to 1 and load-more increments it. Both then
 * call getCommunityList, which records whether the page appends and requests it. taskFinished
 * parses the reply into CommunityEntity, rebuilds mCommunityList, and passes it to the adapter
 * through setDatas. A type-2 event turns on the refresh indicator and sets updataForce so the next
 * onResume passes the list again, and tapping a row hands that post, as JSON, to
 * DataLoader.openResource.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.entity.CommunityEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.SchoolmateCommunityAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSchoolmateCommunity extends EventFragment{
    private SwipeRecyclerView mRecyclerView;
    private SchoolmateCommunityAdapter mAdapter;
    /**
     * 1-based page index; getStumessageParams builds the request parameters from it.
     */
    int mPageNo = 1;
    boolean mIsUnlinkage = false;
    /**
     * The adapter is built on this list and given it again through setDatas; it is cleared and
     * refilled in place, never reassigned.
     */
    private List<CommunityEntity.ItemsBean> mCommunityList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_swiperecyclerview);
        initView();
    }
    
    private void initView(){
        mRecyclerView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview);
        createAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addLoadMoreView();
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to the first page and asks for the list to be replaced
                // rather than extended.
                mPageNo = 1;
                getCommunityList(false);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so after page 1 the first load-more asks for
                // page 2.
                ++mPageNo;
                getCommunityList(true);
            }
        });
        mRecyclerView.setRefreshing(true);
    }
    
    private void  getCommunityList(boolean isReadMore){
        // Stored so that taskFinished knows whether to clear mCommunityList: false for a refresh,
        // true for load-more.
        mIsReadMore = isReadMore;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_StumessageGetCommunityList, DataLoader.getInstance().getStumessageParams(mPageNo), this);
    }
    private void createAdapter() {
        mAdapter = new SchoolmateCommunityAdapter(getContext(),R.layout.itemcell_newphase_fragment_stumsg_community, mCommunityList);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                CommunityEntity.ItemsBean homeEntityRecommendAPPId = mCommunityList.get(position);
                // A null entry is skipped; otherwise the post is turned into JSON by Gson and
                // parsed again into a JSONObject, and a parse failure is only logged.
                if (homeEntityRecommendAPPId != null) {
                    try {
                        DataLoader.getInstance().openResource(mActivity,
                                homeEntityRecommendAPPId.getOwnerResource(), new JSONObject(JsonUtil.toJson(homeEntityRecommendAPPId)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void eventHandle(EventMessage msg) {
        if (msg.getType() == 2) {
            // This only turns the refresh indicator on rather than calling the reload directly;
            // updataForce makes the next onResume pass the list to the adapter.
            mRecyclerView.setRefreshing(true);
            updataForce = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(updataForce){
            updataForce = false;
            updataPageData();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean success) {
        super.taskFinished(taskType, object, success);
        switch (taskType) {
            case TaskOrMethod_StumessageGetCommunityList:
                mRecyclerView.stopLoad();
                if (object instanceof JSONObject) {
                    CommunityEntity communityEntity = JsonUtil.GsonToBean(object.toString(), CommunityEntity.class);
                    List<CommunityEntity.ItemsBean> tempList = communityEntity.getItems();
                    // A page with fewer than 20 posts, or none at all, is treated as the last one:
                    // 20 keeps load-more active, while 7 turns it off.
                    if (tempList==null||tempList.size()<20) mRecyclerView.noMoreData();
                    // Refresh replies replace the list and load-more replies append to it.
                    if (mIsReadMore == false)mCommunityList.clear();
                    if (tempList!=null&&tempList.size() > 0)mCommunityList.addAll(tempList);
                } else {
                    // A reply that is not a JSONObject stops paging but keeps the posts already
                    // shown.
                    mRecyclerView.noMoreData();
                }
                updataPageData();
                break;
        }
    }

    /**
     * Hands the shared list to the adapter and does nothing before createAdapter has run.
     */
    private void updataPageData() {
        if (mAdapter != null) {
            mAdapter.setDatas(mCommunityList);
        }
    }
}
