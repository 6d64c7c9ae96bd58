/*
 * Shows a paged, pull-to-refresh list of surveys with an optional banner header. The base activity
 * calls loadData with its pageNo and pageSize, and the response comes back through taskFinished.
 * There it is parsed into SurveyHomeEntity items that are appended to mItemsBeanList, the same
 * list the adapter from getAdapter displays. A first-page response clears the list and decides
 * from its "banners" array whether the header is shown. Tapping a row raises its local view count
 * and opens it as resource type 23.
 */
package com.module.service_module.survey;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.service_module.adapter.SurveyHomeAdapter;
import com.module.service_module.entity.SurveyHomeEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：问卷调查信息页面
 */
public class SurveyHomeActivity extends PullRefreshActivity {
    private SurveyHomeHeaderView mHeaderView;
    /**
     * The adapter receives this same list object, so the list is only cleared and appended here,
     * never reassigned.
     */
    private List<SurveyHomeEntity.ItemsBean> mItemsBeanList = new ArrayList<>();
    JSONArray mBannerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.survey_home_title));
        addLoadMoreView();
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        // Passing this as the listener routes the response to taskFinished under
        // TaskOrMethod_SurveyHome.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SurveyHome, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new SurveyHomeAdapter(this,mItemsBeanList);
    }

    @Override
    protected View setHeaderView() {
        mHeaderView=new SurveyHomeHeaderView(this);
        // The header stays hidden until a first-page response carries a non-empty banners array.
        mHeaderView.setVisibility(View.GONE);
        return mHeaderView;
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Adapter positions count the header row as 0, so the data index is position - 1, while
        // the unshifted adapter position is what notifyItemChanged needs below.
        SurveyHomeEntity.ItemsBean itemsBean=mItemsBeanList.get(position - 1);
        if(itemsBean == null){
            return;
        }
        // The count is raised before the bean is serialised, so both the opened survey and the
        // refreshed row carry the new count.
        itemsBean.setPageView(itemsBean.getPageView() + 1);
        try {
            // 23: survey resource type
            DataLoader.getInstance().openResource(this, 23, new JSONObject(JsonUtil.toJson(itemsBean)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void taskFinished(TaskType task, Object data, boolean isLocal) {
        super.taskFinished(task, data, isLocal);
        switch (task) {
            case TaskOrMethod_SurveyHome:
                stopLoad();
                if (data instanceof JSONObject) {
                    SurveyHomeEntity entity = JsonUtil.GsonToBean(data.toString(), SurveyHomeEntity.class);
                    if (entity == null) {
                        return ;
                    }
                    List<SurveyHomeEntity.ItemsBean> itemsBeans = entity.getItems();

                    JSONObject object=(JSONObject) data;
                    // Only the first page resets the list and re-evaluates the banners; later
                    // pages just append.
                    if (pageNo == 1) {
                        mItemsBeanList.clear();
                        if(object.optJSONArray("banners") != null && object.optJSONArray("banners").length()>0){
                            if(null!=mHeaderView && mHeaderView.getVisibility() == View.GONE){
                                mHeaderView.setVisibility(View.VISIBLE);
                            }
                            mBannerList = object.optJSONArray("banners");
                            mHeaderView.setBannerList(mBannerList);
                        }else {
                            mHeaderView.setVisibility(View.GONE);
                        }

                    }

                    if (Utils.isNotMoreData(itemsBeans)){
                        noMoreData();
                    }

                    if (Utils.isNotEmpty(itemsBeans)) {
                        mItemsBeanList.addAll(itemsBeans);
                    }

                    // This runs even when no items arrived, so a first page with no items still
                    // redraws the cleared list.
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }


}
