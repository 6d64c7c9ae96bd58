/*
 * Shows the hobby groups of the user's classmates as one flat list, loaded with a single request
 * and no paging. Pull-to-refresh sends the type-list task, and taskFinished flattens the groups of
 * each returned category into mHobbyGroupList, which the adapter renders directly. Event type 2
 * starts a refresh and sets the inherited updataForce flag, so the next onResume redraws the
 * adapter.
 */
package com.module.campus_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.entity.HobbyGroupEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.HobbyGroupAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的同学兴趣小组列表
 */

public class MyClassmateHobbyGroupFragment extends EventFragment {
    /**
     * Pull-to-refresh list, found in the layout as R.id.refreshview.
     */
    private SwipeRecyclerView mRecyclerView;
    private HobbyGroupAdapter mHobbyGroupAdapter;
    /**
     * Flat list of groups from all categories. It is shared with the adapter and rebuilt in place
     * on each reply.
     */
    private List<HobbyGroupEntity.ItemsBean.HobbyGroupsBean> mHobbyGroupList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_swiperecyclerview);
        initView();
    }

    private void initView() {
        mRecyclerView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview);
        createAdapter();
        mRecyclerView.addLoadMoreView();
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                refreshDataSource();
            }

            @Override
            public void onLoadMore() {
                // Everything arrives in one response, so load-more ends paging at once and stops
                // the spinner.
                mRecyclerView.noMoreData();
                mRecyclerView.stopLoad();
            }
        });
        // Starts the first load as soon as the view is built.
        mRecyclerView.setRefreshing(true);
    }

    private void createAdapter() {
        mHobbyGroupAdapter = new HobbyGroupAdapter(getContext(), R.layout.listcell_hobbygroup, mHobbyGroupList);
        mHobbyGroupAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                HobbyGroupEntity.ItemsBean.HobbyGroupsBean bean = mHobbyGroupList.get(position);
                if(bean != null) {
                    Intent intent = new Intent(mActivity, HobbyGroupListActivity.class);
                    // Passes the whole group to the list screen as JSON under "data", rather than
                    // as an id.
                    intent.putExtra("data", JsonUtil.toJson(bean));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mHobbyGroupAdapter);
    }

    @Override
    protected void eventHandle(EventMessage msg) {
        if (msg.getType() == 2) {
            mRecyclerView.setRefreshing(true);
            // The refresh reloads the data. The flag additionally makes onResume redraw the
            // adapter when the fragment comes back into view.
            updataForce = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(updataForce) {
            updataForce = false;
            updataPageData();
        }
    }

    public void refreshDataSource() {
        // Sends no parameters. The reply holds every category with its groups.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupListTypes, null, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isSuccess) {
        super.taskFinished(taskType, data, isSuccess);
        switch (taskType) {
            case TaskOrMethod_HobbygroupListTypes:
                // Both calls run whether or not the request succeeded, so the spinner always
                // stops.
                mRecyclerView.noMoreData();
                mRecyclerView.stopLoad();

                if (data instanceof JSONObject) {
                    // The list is cleared only for a JSON reply, so a reply that is not JSON
                    // leaves the old rows in place.
                    mHobbyGroupList.clear();

                    HobbyGroupEntity entity = JsonUtil.GsonToBean(data.toString(), HobbyGroupEntity.class);
                    if (entity == null) {
                        return;
                    }

                    List<HobbyGroupEntity.ItemsBean> items = entity.getItems();

                    if (Utils.isNotEmpty(items)) {
                        for(int i=0; i<items.size(); i++) {
                            HobbyGroupEntity.ItemsBean bean = items.get(i);
                            List<HobbyGroupEntity.ItemsBean.HobbyGroupsBean> hobbyGroups = bean.getHobbyGroups();
                            if (hobbyGroups != null && hobbyGroups.size() > 0) {
                                // Labels each category's first group with the category name and
                                // its group count. For example, a category named "Sports" with 3
                                // groups gives the first group the title "Sports(3)", and all 3
                                // groups are then appended. Categories with no groups add nothing
                                // and get no label.
                                hobbyGroups.get(0).setTitle(bean.getName() + "(" + hobbyGroups.size() + ")");
                                mHobbyGroupList.addAll(hobbyGroups);
                            }
                        }
                    }
                }

                updataPageData();
                break;
        }
    }

    private void updataPageData() {
        // Skipped while the adapter has not been created yet.
        if(mHobbyGroupAdapter != null) {
            mHobbyGroupAdapter.notifyDataSetChanged();
        }
    }
}
