/*
 * Runs the alumni center home screen: a paged pull-to-refresh list under a header of banners and a
 * service grid. loadData sends pageNo and pageSize to the home-list task. taskFinished parses the
 * reply, rebuilds the header on page one and appends the list items. Header service taps start
 * their own task through startServiceTask; those results reach the same taskFinished, but only the
 * base class handles them. Row taps open the item's resource through DataLoader.
 */
package com.module.alumni_module.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.alumni_module.adapter.AlumnusHomeAdapter;
import com.module.alumni_module.entity.SchoolmateCenterHomeListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 校友中心首页
 */
public class AlumnusCenterHomeActivity extends PullRefreshActivity {

    /**
     * Created in setHeaderView and shown only once page one returns banners or services.
     */
    AlumnusHomeHeaderView mHeaderView;
    private List<SchoolmateCenterHomeListEntity.ItemsBean> mItemsBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.alumnus_center_title);
        addLoadMoreView();
        startRefresh();
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SchoolmatecenterGethomelist, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new AlumnusHomeAdapter(this, mItemsBeanList);
    }

    @Override
    protected View setHeaderView() {

        mHeaderView = new AlumnusHomeHeaderView(this);

        mHeaderView.setAlumnusCenterHomeServiceListener(new AlumnusHomeHeaderView.AlumnusCenterHomeServiceListener() {
            @Override
            public void serviceClick(TaskType taskType) {
                startServiceTask(taskType);
            }
        });
        // Hidden until data arrives, so an empty header takes no space before the first response.
        mHeaderView.setVisibility(View.GONE);
        return mHeaderView;
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder vh, int position) {

        // position 0 is the header view
        SchoolmateCenterHomeListEntity.ItemsBean itemsBean = mItemsBeanList.get(position - 1);

        if (itemsBean == null) return;

        // The bean is turned back into a JSONObject and passed together with its owner resource.
        DataLoader.getInstance().openResource(this, itemsBean.getOwnerResource(), JsonUtil.beanToJSONObject
                (itemsBean));
    }

    /**
     * 启动服务任务
     */
    private void startServiceTask(TaskType taskType) {
        // Shows the 1001 dialog before a request with no parameters. The switch in taskFinished
        // has no case for service tasks, so their results go only to the base class.
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(taskType, null, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean status) {
        super.taskFinished(taskType, result, status);

        switch (taskType) {
            case TaskOrMethod_SchoolmatecenterGethomelist:
                stopLoad();

                if (result instanceof JSONObject) {

                    JSONObject res = (JSONObject) result;

                    SchoolmateCenterHomeListEntity entity = JsonUtil.GsonToBean(res.toString(),
                            SchoolmateCenterHomeListEntity.class);

                    if (entity == null) return;

                    // Header data is read only with page one. Later pages just append items and
                    // leave the header as it was.
                    if (pageNo == 1) {

                        mItemsBeanList.clear();
                        List<SchoolmateCenterHomeListEntity.BannerBean> bannerBeans = entity.getBanner();

                        List<SchoolmateCenterHomeListEntity.CampusServerBean> servers = entity.getCampusServer();

                        // The header is shown if either list is non-empty. Both lists are passed
                        // to the header as raw JSON arrays from the response, not as the parsed
                        // beans.
                        if (Utils.isNotEmpty(bannerBeans) || Utils.isNotEmpty(servers)) {
                            mHeaderView.setVisibility(View.VISIBLE);
                            mHeaderView.setBannerList(res.optJSONArray("banner"));
                            mHeaderView.setGridViewList(res.optJSONArray("campusServer"));
                        } else
                            mHeaderView.setVisibility(View.GONE);
                    }

                    List<SchoolmateCenterHomeListEntity.ItemsBean> itemsBeans = entity.getItems();

                    // When Utils.isNotMoreData judges the page short against pageSize, load-more
                    // stops, though that page's items are still appended.
                    if (Utils.isNotMoreData(itemsBeans, pageSize)) {
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(itemsBeans))
                        mItemsBeanList.addAll(itemsBeans);

                    mAdapter.notifyDataSetChanged();
                }

                break;

            default:
                break;
        }

    }

}
