/*
 * Lists users' evaluations of one group-buying goods item in a pull-to-refresh list that loads
 * page by page. loadData requests page pageNo, 20 items at a time, for the goods id taken from the
 * "id" extra. taskFinished parses each reply into evaluationList, which the adapter from
 * getAdapter displays.
 */
package com.module.store_module.group;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.store_module.Utils;
import com.module.store_module.adapter.UserEvaluationAdapter;
import com.module.store_module.entity.UserEvaluationEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户评价页面
 */
public class UserEvaluationActivity extends PullRefreshActivity {

    private int mId;

    private List<UserEvaluationEntity.ItemsBean> evaluationList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the id is already in place for anything the base onCreate
        // starts; it defaults to 0 when the extra is missing.
        mId = getIntent().getIntExtra("id", 0);
        super.onCreate(savedInstanceState);
        titleText(R.string.make_evaluation);
        addLoadMoreView();

    }

    @Override
    protected void loadData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("goodsId", mId);
        hashMap.put("pageNo", pageNo);
        // This page size must match the 20 passed to isNotMoreData in taskFinished.
        hashMap.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGoodsEvaluate, hashMap, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public MultiItemTypeAdapter getAdapter() {
        // Cell width is the screen width minus 90 dp, split three ways; e.g. a 1080 px screen at
        // 3× density gives (1080 − 270) / 3 = 270 px.
        int rvWidth = (Utils.getScreenWidth(this) - com.common.util.Utils.dipPx(this, 90)) / 3;
        return new UserEvaluationAdapter(this, evaluationList, rvWidth);
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean result) {
        super.taskFinished(taskType, object, result);
        JSONObject jsonObject;
        switch (taskType) {
            case TaskOrMethod_GroupBuyingGoodsEvaluate: {
                stopLoad();

                if (object instanceof JSONObject) {
                    jsonObject = (JSONObject) object;
                    UserEvaluationEntity entity = JsonUtil.GsonToBean(jsonObject.toString(), UserEvaluationEntity.class);
                    // A reply that does not parse leaves the list unchanged; stopLoad has already
                    // been called above.
                    if (entity == null) return;

                    // Page 1 replaces the list and later pages append to it.
                    if (pageNo == 1) evaluationList.clear();
                    List<UserEvaluationEntity.ItemsBean> items = entity.getItems();
                    // Passes the same page size used in loadData, so the helper can decide whether
                    // to call noMoreData.
                    if (com.common.util.Utils.isNotMoreData(items, 20)) noMoreData();
                    if (com.common.util.Utils.isNotEmpty(items)) evaluationList.addAll(items);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
