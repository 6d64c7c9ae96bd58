/*
 * Shows a pull-to-refresh list of reservation items loaded by the TaskOrMethod_GoodsListTypeGoods
 * task, and routes a tapped item to ordering or store detail. onCreate turns off loading more and
 * starts a refresh, and OnRefreshListener issues the request. taskFinished keeps the whole
 * response in mDataObj and its "items" array in mDataList, then refreshes the adapter. The adapter
 * draws each row from mDataList. OnItemClickListener reads both fields and picks the next screen
 * from "typeCode".
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.base.ListViewPullActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.DefineHandler;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreOrderActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入学-报名-签约
 */
public class EnrolReservationActivity extends ListViewPullActivity {

    /**
     * Full last response; its "goodsType" array is forwarded to the detail screen.
     */
    JSONObject mDataObj;
    /**
     * Backing rows for the adapter; null until the first response that has "items".
     */
    JSONArray mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        titleText(intent.getStringExtra("title"));

        mListView.setRemoreable(false);
        mListView.startRefresh();
    }

    @Override
    public void getHeaderView() {
    }

    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                if (mDataList == null || mDataList.length() <= 0) return 0;
                return mDataList.length();
            }

            @Override
            public View getView(int position, View itemView, ViewGroup parent) {
                if (itemView == null) {
                    itemView = View.inflate(EnrolReservationActivity.this, R.layout.itemcell_newphase_enrol_reservation, null);
                    // Each new row gets a fixed height of 85dp; recycled rows keep the params set
                    // here.
                    itemView.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            Utils.dipToPixels(EnrolReservationActivity.this, 85)
                    ));
                }
                JSONObject dataObj;
                dataObj = mDataList.optJSONObject(position);
                if (dataObj != null) {
                    TextView tvName;
                    try {
                        // A missing or invalid color makes parseColor throw; the catch then leaves
                        // whatever background a recycled row already had.
                        itemView.setBackgroundColor(Color.parseColor(dataObj.optString("color")));
                    } catch (Exception e) {
                    }
                    tvName = (TextView) itemView.findViewById(R.id.tv_name);
                    tvName.setText(dataObj.optString("name"));
                    // The icon resource is chosen from "typeCode" by DefineHandler, so rows of the
                    // same type share an icon.
                    itemView.findViewById(R.id.view_icon).setBackgroundResource(DefineHandler.getEnrolReservationType(dataObj.optString("typeCode")));

                }
                return itemView;
            }
        };
    }

    @Override
    public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        if (mDataList == null || mDataList.length() == 0) {
            return;
        }
        // The click position is shifted down by one, treating row 0 as a non-data row, so click
        // position 1 maps to item 0; position 0 gives -1, and optJSONObject returns null.
        JSONObject itemObj = mDataList.optJSONObject(position - 1);
        if (itemObj == null || !itemObj.has("typeCode")) {
            return;
        }
        String typeCode = itemObj.optString("typeCode");
        if (Utils.isTextEmpty(typeCode)) {
            return;
        }
        Intent intent;
        // Case-insensitive match, so "Order" and "ORDER" also open the order screen.
        if (typeCode.equalsIgnoreCase("order")) {//立即下单
            // Users who are not logged in are sent to login instead, and nothing else opens.
            if (!DataLoader.getInstance().isLogin()) {
                UIHelper.presentLoginActivity(this);
                return;
            }
            intent = new Intent(this, StoreOrderActivity.class);
        } else {
            intent = new Intent(this, StoreDetailActivity.class);
            // Items without an "id" send 0.
            intent.putExtra("nativeCode", itemObj.optInt("id", 0));
            intent.putExtra("storeGoods", 1);
            try {
                // If no response has arrived yet or "goodsType" is missing, the call throws, and
                // the intent is started without "Data".
                intent.putExtra("Data", mDataObj.optJSONArray("goodsType").toString());
            } catch (Exception e) {
            }
        }

        startActivity(intent);

    }

    @Override
    public void OnRefreshListener() {
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GoodsListTypeGoods, null, this);
    }

    @Override
    public void OnRemoreListener() {

    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean continued) {
        super.taskFinished(taskType, result, continued);

        if (mListView != null) {
            // Called for every finished task, before the type check, so the pull indicator stops
            // even on a failed or unexpected result.
            mListView.complete();//通知 加载数据完毕
        }
        switch (taskType) {
            case TaskOrMethod_GoodsListTypeGoods:
                removeDialogCustom();
                if (result != null && result instanceof JSONObject) {
                    mDataObj = (JSONObject) result;
                    // A response without "items" keeps the previous list, but the adapter is still
                    // notified.
                    if (mDataObj.has("items")) {
                        mDataList = mDataObj.optJSONArray("items");
                    }
                }
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();//通知 界面刷新
                }
                break;
        }
    }

}
