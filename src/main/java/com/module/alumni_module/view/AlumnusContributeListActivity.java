/*
 * Lists donation projects in a paged pull-to-refresh screen, titled from the title extra or a
 * default string. loadData asks the DonationList task for pageNo and pageSize. taskFinished keeps
 * the raw item JSON objects in items, and CellAdapter binds each one to a cell. Tapping a row
 * opens AlumnusDonationDetailActivity with that row's id and the same title.
 */
package com.module.alumni_module.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.alumni_module.AlumnusDonationDetailActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlumnusContributeListActivity extends PullRefreshActivity {

    /**
     * Raw JSON items shared with CellAdapter. taskFinished edits the list in place and then
     * notifies the adapter.
     */
    private List<JSONObject> items = new ArrayList<>();
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent or title extra falls back to the default title string.
        if (getIntent() != null && getIntent().getStringExtra("title") != null)
            title = getIntent().getStringExtra("title");
        else
            title = getString(R.string.alumnus_center_contribute_list_title);

        titleText(title);
        addLoadMoreView();
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DonationList, params, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder vh, int position) {
        JSONObject item = items.get(position);
        if (item != null) {
            Intent intent = new Intent(this, AlumnusDonationDetailActivity.class);
            intent.putExtra("title", title);
            // optLong gives 0 when the item has no id.
            intent.putExtra("id", item.optLong("id"));
            startActivity(intent);
        }
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CellAdapter(context, items);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean status) {
        super.taskFinished(taskType, result, status);

        switch (taskType) {
            case TaskOrMethod_DonationList:
                refreshView.stopLoad();
                if (result instanceof JSONObject) {
                    JSONObject res = (JSONObject) result;
                    // An absent or empty items array changes nothing, even on page one, so the
                    // earlier rows stay visible.
                    if (res.optJSONArray("items") != null && res.optJSONArray("items").length() > 0) {
                        JSONArray data = res.optJSONArray("items");
                        if (pageNo == 1) {
                            items.clear();
                        }
                        // Rows are appended; on page one, the clear above makes this a
                        // replacement.
                        items.addAll(jsonToList(data));
                        // A page shorter than pageSize is taken as the last one; for example, with
                        // pageSize 20, a reply of 7 items stops further load-more.
                        if (data != null && data.length() < pageSize) {
                            refreshView.noMoreData();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

                break;
        }
    }

    private class CellAdapter extends CommonAdapter<JSONObject> {

        public CellAdapter(Context context, List<JSONObject> mDatas) {
            super(context, R.layout.activity_alumnus_center_cell, mDatas);
        }

        /**
         * Binds the image, donation name, read count and a friendly form of donationTime. Missing
         * keys give empty strings or 0 from the opt getters.
         */
        @Override
        protected void convert(ViewHolder holder, JSONObject item, int position) {
            ImageLoad.displayImage(mContext, item.optString("image"), (ImageView) holder.getView(R.id.img), ImageLoad
                    .Type.Normal);
            holder.setText(R.id.tv_name, item.optString("donationName"));
            holder.setText(R.id.tv_num, item.optInt("readNum") + "");
            holder.setText(R.id.tv_date, Utils.friendlyTime(mContext, item.optLong("donationTime")));
        }
    }
}
