/*
 * Shows either the user's pending payments or, when started with the "isRefund" extra set to true,
 * their pending refunds, as one pull-to-refresh list. Each refresh asks DataLoader for page 1 with
 * a page size of 1000, and the result returns to taskFinished with this activity as the callback.
 * taskFinished rebuilds mSortList in two passes and tags each entry with a "displayType" and a
 * "TitleFirst" flag. The first pass takes unpaid overdue items and items that carry a refund
 * account, and the second groups the rest by school_year. The click listener reads the same
 * mSortList and picks a detail screen from the row's fee_type and the refund mode.
 */
package com.module.pay_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.pay_module.adapter.WaitPayNewListAdapter;
import com.module.service_module.commonService.CommonServiceActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待缴费列表
 *
 */
public class WaitPayCenterNewList extends NavbarActivity {

    private PullToRefreshListView mListview;

    private WaitPayNewListAdapter mAdapter;

    /**
     * Empty-state view that is added as the list header; taskFinished shows it and its children
     * when the sorted list is empty and hides them otherwise.
     */
    private View headView;

    /**
     * Stays null until the first list result arrives, which the click handler checks; each result
     * assigns a fresh list instead of clearing this one.
     */
    private ArrayList<JSONObject> mSortList;

    // 退费：true
    private boolean isRefund = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: headView and isRefund must be set before initView, because
        // initView adds the header, hands isRefund to the adapter and starts the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_list);

        headView = LayoutInflater.from(this).inflate(R.layout.wait_pay_empty_list, null);
        //判断当前页面是缴费还是退费页面   否-false  是-true
        boolean flag = getIntent().getBooleanExtra("isRefund", false);
        if (flag) {
            isRefund = true;
            titleText(R.string.pay_homepage_my_refund);
        } else {
            titleText(R.string.pay_my_pay_list_title);
        }

        // Registered with EventManager, so a message with what 28 sent through it restarts the
        // pull refresh and reloads the list; any other message is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 28:
                        mListview.startRefresh();
                        break;
                }
            }
        };
        EventManager.getInstance().setHandlerListenner(mHandler);
        initView();
    }

    private void initView() {
        mListview = (PullToRefreshListView) findViewById(R.id.pay_listView);
        mListview.addHeaderView(headView);
        // Both requests use pageNo 1 and pageSize 1000, so a single page is all this screen ever
        // loads; the task type follows isRefund, and taskFinished handles either one.
        mListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("pageSize", 1000);
                params.put("pageNo", 1);
                if (isRefund) {
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetWaitPayRefundList, params, WaitPayCenterNewList.this);
                } else {
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_GetWaitPayList, params, WaitPayCenterNewList.this);
                }
            }
        });

        mAdapter = new WaitPayNewListAdapter(this);
        // The refund flag is set before the adapter is attached, so the first rows are already
        // drawn in the right mode.
        mAdapter.setRefund(isRefund);

        mListview.setAdapter(mAdapter);
        // The refresh listener above is already set, so this call fires onRefresh at once and
        // starts the first load.
        mListview.startRefresh();

        // item点击
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // The position is offset by 2, which assumes two rows come before the data rows,
                // one of them headView. Data row 0 arrives as position 2. A tap on headView or
                // before the first load finishes is ignored.
                if (mSortList == null || position < 2 || mSortList.get(position - 2) == null) {
                    return;
                }
                // optString returns an empty string when fee_type is missing, so the equals checks
                // below are safe and such a row falls through to the final else branch.
                String feeType = mSortList.get(position - 2).optString("fee_type");
                String json = mSortList.get(position - 2).toString();
                // For fee types "01" and "06", refund mode opens GetMoney with only the json
                // extra, while pay mode opens the matching detail screen with pay_show "2".
                if (feeType.equals("01")) {//学费起始代码
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterNewList.this, GetMoney.class);
                    } else {
                        intent = new Intent(WaitPayCenterNewList.this, XueFeiDetails.class);
                        intent.putExtra("pay_show", "2");
                    }
                    intent.putExtra("json", json);
                    startActivity(intent);
                } else if (feeType.equals("06")) {//水费起始代码
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterNewList.this, GetMoney.class);
                    } else {
                        intent = new Intent(WaitPayCenterNewList.this, WaterCostDetails.class);
                        intent.putExtra("pay_show", "2");
                    }
                    intent.putExtra("json", json);
                    startActivity(intent);
                } else if (feeType.equals("hsej_01")) {//平台缴费项初始
                    intent = new Intent(WaitPayCenterNewList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "1");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mSortList.get(position - 2).optString("platform_id"));
                    startActivity(intent);
                } else if (feeType.equals("hsej_02")) {//平台缴费项初始
                    intent = new Intent(WaitPayCenterNewList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "3");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mSortList.get(position - 2).optString("platform_id"));
                    startActivity(intent);
                } else if (feeType.equals("hsej_03")) {//平台缴费项初始
                    intent = new Intent(WaitPayCenterNewList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "3");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    // For hsej_03, dealNumber is only passed when the item's is_platform is 1;
                    // with the field absent, optInt falls back to 0 and the extra is left out.
                    if(mSortList.get(position-2).optInt("is_platform",0)==1){
                        intent.putExtra("dealNumber", mSortList.get(position - 2).optString("platform_id"));
                    }
                    startActivity(intent);
                } else if (feeType.equals("hsej_04")) {//平台缴费项初始
                    intent = new Intent(WaitPayCenterNewList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mSortList.get(position - 2).optString("platform_id"));
                    startActivity(intent);
                } else if (feeType.equals("hsej_05")) {//平台缴费项初始
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterNewList.this, CostDetails.class);
                        intent.putExtra("isRefund", isRefund);
                        intent.putExtra("pay_show", "3");
                        intent.putExtra("json", json);
                        intent.putExtra("is_platform", true);
                        intent.putExtra("dealNumber", mSortList.get(position - 2).optString("platform_id"));
                    } else {
                        // In pay mode, hsej_05 opens CommonServiceActivity and passes only
                        // platform_id, not the item json.
                        intent = new Intent(WaitPayCenterNewList.this, CommonServiceActivity.class);
                        intent.putExtra("platform_id", mSortList.get(position - 2).optString("platform_id"));
                    }
                    startActivity(intent);
                } else if (feeType.equals("hsej_06")) {//平台缴费项初始
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterNewList.this, CostDetails.class);
                        intent.putExtra("isRefund", isRefund);
                        intent.putExtra("pay_show", "3");
                        intent.putExtra("json", json);
                        intent.putExtra("is_platform", true);
                        intent.putExtra("dealNumber", mSortList.get(position - 2).optString("platform_id"));
                    } else {
                        // In pay mode, hsej_06 opens UniOfficesActivity with platform_id,
                        // resourceType 19 and the typeNum constant, and again without the item
                        // json.
                        intent = new Intent(WaitPayCenterNewList.this, UniOfficesActivity.class);
                        intent.putExtra("platform_id", mSortList.get(position - 2).optString("platform_id"));
                        intent.putExtra("resourceType", 19);
                        intent.putExtra("typeNum", DefineHandler.QAType_TYBS);
                    }
                    startActivity(intent);
                } else if (feeType.equals("hsej_07")) {//平台缴费项初始
                    intent = new Intent(WaitPayCenterNewList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", json);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mSortList.get(position - 2).optString("platform_id"));
                    startActivity(intent);
                } else {
                    // This branch takes any other fee_type, including an empty one. It sends
                    // pay_show "2" and dealNumber but no is_platform extra, and refund mode goes
                    // to GetMoney instead of CostDetails.
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterNewList.this, GetMoney.class);
                        intent.putExtra("isRefund", isRefund);
                    } else {
                        intent = new Intent(WaitPayCenterNewList.this, CostDetails.class);
                    }
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", json);
                    intent.putExtra("dealNumber", mSortList.get(position - 2).optString("platform_id"));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void taskFinished(TaskType tag, Object result, boolean isSuc) {
        // The base handling runs first. A null result returns early and leaves the list and the
        // refresh indicator as they were, and an Error result only shows its message as a toast.
        super.taskFinished(tag, result, isSuc);
        if (result == null) return;
        if (result instanceof Error) {
            Toast.makeText(this, ((Error) result).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (tag) {
            case TaskOrMethod_GetWaitPayRefundList:
            case TaskOrMethod_GetWaitPayList:
                JSONObject response = null;
                // items starts empty, so a result that is not a JSONObject, or one without
                // "items", yields an empty list and the empty-state header.
                JSONArray items = new JSONArray();
                if (result instanceof JSONObject) {
                    response = (JSONObject) result;
                    if (response.has("items")) {
                        items = response.optJSONArray("items");
                    }
                }
                List<JSONObject> mSourceList = JsonUtil.jsonArrayToList(items);
                // 设置标题
                mSortList = new ArrayList<>();
                try {
                    // 逾期类型
                    boolean isTitleFirst = true;//小标题是第一个
                    // This first pass moves entries out of mSourceList into the overdue section,
                    // and the i-- after each remove keeps the element that shifts into slot i from
                    // being skipped. Example: source [A overdue, B, C overdue] gives mSortList [A
                    // (TitleFirst true), C (false)] and leaves [B] in the source.
                    for (int i = 0; i < mSourceList.size(); i++) {
                        JSONObject mObj = null;

                        mObj = mSourceList.get(i);
                        // An item with status 0 moves only if overdue is 1, and an item with any
                        // other status moves only if refund_account is non-empty. Every other item
                        // stays in mSourceList for the year pass.
                        if (mObj.optInt("status") == 0) {
                            if (mObj.optInt("overdue") == 1) {
                                mObj = mSourceList.remove(i);
                                mObj.putOpt("displayType", "waitingDue_type");
                                if (isTitleFirst) {
                                    mObj.putOpt("TitleFirst", true);
                                } else {
                                    mObj.putOpt("TitleFirst", false);
                                }
                                mSortList.add(mObj);
                                isTitleFirst = false;
                                i--;
                                continue;
                            }
                        } else if (mObj.has("refund_account") && !Utils.isTextEmptyNull(mObj.optString("refund_account"))) {
                            mObj = mSourceList.remove(i);
                            mObj.putOpt("displayType", "waitingDue_type");
                            if (isTitleFirst) {
                                mObj.putOpt("TitleFirst", true);
                            } else {
                                mObj.putOpt("TitleFirst", false);
                            }
                            mSortList.add(mObj);
                            isTitleFirst = false;
                            i--;
                            continue;
                        }
                    }

                    //拿到年份排序
                    List<String> yearFirst = new ArrayList<>();
                    if (mSourceList.size() > 0) {
                        for (int i = 0; i < mSourceList.size(); i++) {
                            JSONObject mObj = mSourceList.get(i);
                            if (!yearFirst.contains(mObj.optString("school_year"))) {
                                yearFirst.add(mObj.optString("school_year"));

                            }
                        }
                        //按年份排序
                        for (int i = 0; i < yearFirst.size(); i++) {
                            String str = yearFirst.get(i);
                            isTitleFirst = true;
                            for (int j = 0; j < mSourceList.size(); j++) {
                                // Items are removed as they are placed, and j-- keeps the scan
                                // aligned; when the loop ends, every remaining item has been
                                // placed under its year.
                                if (mSourceList.get(j).optString("school_year").equalsIgnoreCase(str)) {
                                    JSONObject mObj = mSourceList.remove(j);
                                    j--;
                                    mObj.putOpt("displayType", "year_type");
                                    if (isTitleFirst) {
                                        mObj.putOpt("TitleFirst", true);
                                    } else {
                                        mObj.putOpt("TitleFirst", false);
                                    }
                                    mSortList.add(mObj);
                                    isTitleFirst = false;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // putOpt can throw JSONException. If it does, mSortList keeps the entries
                    // placed so far and is still shown below.
                    e.printStackTrace();
                }
                if (mAdapter != null) {
                    // The adapter gets the same list object that the click handler indexes, so row
                    // positions and list indices agree.
                    mAdapter.setmList(mSortList);
                }
                // Visibility is toggled on head_view and on every direct child of headView, which
                // requires the inflated root to be a ViewGroup.
                if (mSortList.size() == 0) {
                    headView.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    headView.findViewById(R.id.head_view).setVisibility(View.GONE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++) {
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.GONE);
                    }
                }
                // This ends the refresh indicator, but only on this path, where a list task
                // returned a result that is neither null nor an Error.
                mListview.complete();
                break;
            default:
                break;
        }
    }

}
