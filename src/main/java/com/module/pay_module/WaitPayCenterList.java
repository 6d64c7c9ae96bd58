/*
 * Lists fee items, or refund items when the activity is started with the isRefund extra, as one
 * grouped pull-to-refresh list. A refresh asks the shared DataLoader for up to 1000 items of the
 * chosen kind, and taskFinished stores the returned items array in mJSONArray, which the adapter
 * and the item click listener both read. Payment items are reordered by school year and then by
 * status before display, while refund items keep the server's order. The adapter draws group
 * titles and dividers by comparing each row with its neighbours, and a tap opens a detail, payment
 * or service screen chosen by the item's fee_type.
 */
package com.module.pay_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.service_module.commonService.CommonServiceActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缴费页面，分为缴费+退款
 */
public class WaitPayCenterList extends NavbarActivity {
    /**
     * List with a pull-to-refresh gesture; its refresh callback issues the load, and taskFinished
     * calls complete() to end the refresh.
     */
    private PullToRefreshListView mListview;
    private BaseAdapter mAdapter;
    /**
     * Rows in display order. It is null until the first load finishes and is replaced on each load
     * that returns items; getCount, getView and the click listener all index into it directly.
     */
    private JSONArray mJSONArray;
    /**
     * Header row inflated once in onCreate; taskFinished shows its children when a load yields no
     * items and hides them otherwise, so it serves as the empty-state view.
     */
    private View headView;
    /**
     * Set once from the launch intent; it selects the request type, the row labels, which time
     * field is shown and the click targets.
     */
    private boolean isRefund = false;//判断是否为退款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_list);
        // Inflated with no parent because the list, not this layout, hosts it as a header.
        headView = LayoutInflater.from(this).inflate(R.layout.wait_pay_empty_list, null);
        // The extra defaults to false when absent, which gives the payment list.
        if (getIntent().getBooleanExtra("isRefund", false)) {
            isRefund = true;
        }
        if (isRefund) {
            titleText(R.string.pay_homepage_my_refund);
        } else {
            titleText(R.string.pay_my_pay_list_title);
        }
        // Registers a handler with the shared EventManager and keeps it in mHandler; a message
        // with code 28 restarts the list refresh so the rows are reloaded.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 28) {
                    mListview.startRefresh();
                }
            }
        });
        // initView adds headView as a header and starts the first refresh, whose callback reads
        // isRefund, so it has to run after both are set above.
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        mListview = (PullToRefreshListView) findViewById(R.id.pay_listView);
        // The header stays in the list permanently; only its children's visibility changes between
        // loads.
        mListview.addHeaderView(headView);
        mListview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Requests page 1 with a page size of 1000, so the whole list comes in one request
                // and no further pages are loaded. The task type picked here is the one
                // taskFinished switches on.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("pageSize", 1000);
                hashMap.put("pageNo", 1);
                if (isRefund) {
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetWaitPayRefundList, hashMap, WaitPayCenterList.this);
                } else {
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetWaitPayList, hashMap, WaitPayCenterList.this);
                }
            }
        });
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Zero rows are reported until the first load has set mJSONArray.
                return mJSONArray == null ? 0 : mJSONArray.length();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // A recycled row is reused when the list passes one, so every text and visibility
                // set below has to be set again for each row.
                View convertView;
                if (view == null) {
                    convertView = LayoutInflater.from(WaitPayCenterList.this).inflate(R.layout.paylist_child_layout, null);
                } else {
                    convertView = view;
                }

                // jsList holds the previous item and stays null for the first row, which is why
                // each use of it below sits behind an i != 0 check.
                JSONObject jsList = null;

                if (i != 0) {
                    jsList = mJSONArray.optJSONObject(i - 1);
                }
                JSONObject itemObject = mJSONArray.optJSONObject(i);
                if (itemObject == null) {
                    return null;
                }

                // Each row starts with the short divider; the check near the end of getView swaps
                // in the long one when this row closes a group.
                convertView.findViewById(R.id.line_bottom_long).setVisibility(View.GONE);
                convertView.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);

                // Title, amount and time are cleared first, so a recycled row never keeps the
                // values of the row it showed before.
                ((TextView) convertView.findViewById(R.id.textview_title)).setText("");
                ((TextView) convertView.findViewById(R.id.textview_money)).setText("");
                ((TextView) convertView.findViewById(R.id.textview_time)).setText("");
                if (!Utils.isTextEmpty(itemObject.optString("title"))) {
                    ((TextView) convertView.findViewById(R.id.textview_title)).setText(itemObject.optString("title"));
                }
                // Amounts are shown with digit grouping and exactly two decimals, e.g. 1234.5
                // becomes 1,234.50 and 0.3 becomes 0.30.
                if (!Utils.isTextEmpty(itemObject.optString("amount"))) {
                    ((TextView) convertView.findViewById(R.id.textview_money)).setText(new DecimalFormat("###,###,##0.00").format(itemObject.optDouble("amount")));
                }
                // The time is written when either timestamp field is non-empty, but refund mode
                // reads only refund_time and payment mode reads only pay_time, each as a long.
                if (!Utils.isTextEmpty(itemObject.optString("pay_time"))||!Utils.isTextEmpty(itemObject.optString("refund_time"))) {
                    if (isRefund) {
                        ((TextView) convertView.findViewById(R.id.textview_time)).setText(Utils.getAlmostTimeDay(WaitPayCenterList.this, itemObject.optLong("refund_time")));
                    } else {
                        ((TextView) convertView.findViewById(R.id.textview_time)).setText(Utils.getAlmostTimeDay(WaitPayCenterList.this, itemObject.optLong("pay_time")));
                    }
                }
                ImageLoad.displayImage(context, itemObject.optString("icon"), (ImageView) convertView.findViewById(R.id.view_image), ImageLoad.Type.PayCenter);
                // Status sets the badge style: 0 gets a red rounded badge with white text and
                // hides the time, while 1 and 2 get grey text with no background and show the
                // time. The label text depends on the mode and on whether is_platform equals 1.
                switch (itemObject.optInt("status")) {
                    case 0:
                        convertView.findViewById(R.id.textview_scores).setBackgroundResource(R.drawable.shape_pay_red_corners);
                        ((TextView) convertView.findViewById(R.id.textview_scores)).setTextColor(Color.parseColor("#ffffff"));
                        convertView.findViewById(R.id.textview_time).setVisibility(View.GONE);
                        if (isRefund) {
                            if (itemObject.optInt("is_platform", 0) == 1) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status1);
                            } else {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status2);
                            }
                            // In refund mode a status 0 item with overdue "0" and no refund_bank
                            // overrides the label just chosen with status8 and drops the red
                            // badge, so it looks like a finished item.
                            if (itemObject.optString("overdue").equals("0") && Utils.isTextEmpty(itemObject.optString("refund_bank"))) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status8);
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setTextColor(getResources().getColor(R.color.gainsboro));
                                convertView.findViewById(R.id.textview_scores).setBackgroundResource(0);
                            }
                        } else {
                            if (itemObject.optInt("is_platform", 0) == 1) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status9);
                            } else {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status3);
                            }
                        }
                        break;
                    case 1:
                    case 2:
                        ((TextView) convertView.findViewById(R.id.textview_scores)).setTextColor(getResources().getColor(R.color.gainsboro));
                        convertView.findViewById(R.id.textview_scores).setBackgroundResource(0);
                        convertView.findViewById(R.id.textview_time).setVisibility(View.VISIBLE);
                        if (isRefund) {
                            if (itemObject.optInt("is_platform", 0) == 1) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status4);
                            } else {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status5);
                            }

                        } else {
                            if (itemObject.optInt("is_platform", 0) == 1) {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status6);
                            } else {
                                ((TextView) convertView.findViewById(R.id.textview_scores)).setText(R.string.pay_my_pay_list_status7);
                            }
                        }
                        break;
                }

                //设置标题
                if (i == 0) {
                    // The first row always opens a group: status 0 gets the to-be-handled title,
                    // status 1 or 2 gets school_year followed by the year suffix. The white spacer
                    // above the title is hidden for the first row.
                    String statuTitle = "";
                    switch (itemObject.optInt("status")) {
                        case 0:
                            statuTitle = getString(R.string.pay_my_pay_list_wait_handle);
                            convertView.findViewById(R.id.grow_layout).setVisibility(View.VISIBLE);
                            ((TextView) convertView.findViewById(R.id.group_textview)).setText(statuTitle);
                            convertView.findViewById(R.id.framelayout_white).setVisibility(View.GONE);
                            break;
                        case 1:
                        case 2:
                            convertView.findViewById(R.id.grow_layout).setVisibility(View.VISIBLE);
                            statuTitle = getString(R.string.pay_my_pay_list_year);
                            ((TextView) convertView.findViewById(R.id.group_textview)).setText(itemObject.optString("school_year") + statuTitle);
                            convertView.findViewById(R.id.framelayout_white).setVisibility(View.GONE);
                            break;
                    }
                }

                //设置分组
                if (i != 0) {
                    // Because && binds tighter than ||, a group starts on a status 1 row whose
                    // school_year differs from the previous row's, or on a status 1 row that
                    // follows a status 0 row. Example: previous (2020, status 0) and this (2020,
                    // status 1) shows the spacer and a 2020 title; status 0 and status 2 rows
                    // never start a group here, so their title area is hidden.
                    if (!itemObject.optString("school_year").equals(jsList.optString("school_year")) && itemObject.optInt("status") == 1 || itemObject.optInt("status") == 1 && jsList.optInt("status") == 0) {
                        convertView.findViewById(R.id.framelayout_white).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.grow_layout).setVisibility(View.VISIBLE);
                        String statuTitle = getString(R.string.pay_my_pay_list_year);
                        ((TextView) convertView.findViewById(R.id.group_textview)).setText(itemObject.optString("school_year") + statuTitle);
                    } else {
                        convertView.findViewById(R.id.framelayout_white).setVisibility(View.GONE);
                        convertView.findViewById(R.id.grow_layout).setVisibility(View.GONE);
                    }
                }

                //设置分组最后一条的分割线
                if (i != mJSONArray.length() - 1) {
                    // The row keeps the short divider when the next item has the same school_year
                    // and status, or when this row is status 0 and the next is not status 1;
                    // otherwise it takes the long divider that ends a group. Example: (2020,
                    // status 1) followed by (2021, status 1) gets the long divider. The last row
                    // skips this test and keeps the short one.
                    if (itemObject.optString("school_year").equals(mJSONArray.optJSONObject(i + 1).optString("school_year")) && itemObject.optInt("status") == mJSONArray.optJSONObject(i + 1).optInt("status") || (itemObject.optInt("status") == 0 && mJSONArray.optJSONObject(i + 1).optInt("status") != 1)) {

                    } else {
                        convertView.findViewById(R.id.line_bottom_long).setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
                    }
                }


                return convertView;
            }
        };
        mListview.setAdapter(mAdapter);
        // Starts a refresh as soon as the list is wired up, so data loads on open without a pull.
        mListview.startRefresh();
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted by two to get the array index, e.g. position 2
                // opens item 0 and position 5 opens item 3.
                int index = position - 2;
                // A tap on a header, any position outside the array, or a tap before the first
                // load is ignored.
                if (mJSONArray == null || mJSONArray.optJSONObject(index) == null) {
                    return;
                }
                // The target screen depends on fee_type: "01" and "06" open GetMoney in refund
                // mode or a dedicated detail screen otherwise, the hsej_ codes mostly open
                // CostDetails with is_platform set and platform_id as dealNumber, and any unlisted
                // type falls through to the last branch.
                String type = mJSONArray.optJSONObject(index).optString("fee_type");
                // The whole item is serialized into the json extra that the detail screens read.
                String jsonArray = mJSONArray.optJSONObject(index).toString();

                //根据type类型跳转到不同的页面
                if (type.equals("01")) {
                    Intent intent;
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, GetMoney.class);
                    } else {
                        // Payment mode marks the detail screen with pay_show "2"; the refund
                        // target gets only the json extra.
                        intent = new Intent(WaitPayCenterList.this, XueFeiDetails.class);
                        intent.putExtra("pay_show", "2");
                    }
                    intent.putExtra("json", jsonArray);
                    startActivity(intent);
                } else if (type.equals("06")) {
                    Intent intent;
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, GetMoney.class);
                    } else {
                        intent = new Intent(WaitPayCenterList.this, WaterCostDetails.class);
                        intent.putExtra("pay_show", "2");
                    }
                    intent.putExtra("json", jsonArray);
                    startActivity(intent);
                } else if (type.equals("hsej_01")) {
                    // hsej_01 to hsej_04 and hsej_07 differ only in pay_show: "1" for hsej_01, "3"
                    // for hsej_02 and hsej_03, "2" for hsej_04 and hsej_07. isRefund is passed
                    // only when it is true.
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "1");
                    intent.putExtra("json", jsonArray);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(index).optString("platform_id"));
                    startActivity(intent);
                } else if (type.equals("hsej_02")) {
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "3");
                    intent.putExtra("json", jsonArray);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(index).optString("platform_id"));
                    startActivity(intent);
                } else if (type.equals("hsej_03")) {
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "3");
                    intent.putExtra("json", jsonArray);
                    intent.putExtra("is_platform", true);
                    // For hsej_03 dealNumber is added only when is_platform is 1, so other items
                    // of this type open CostDetails without it.
                    if (mJSONArray.optJSONObject(index).optInt("is_platform", 0) == 1) {
                        intent.putExtra("dealNumber", mJSONArray.optJSONObject(index).optString("platform_id"));
                    }
                    startActivity(intent);
                } else if (type.equals("hsej_04")) {
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", jsonArray);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(index).optString("platform_id"));
                    startActivity(intent);
                } else if (type.equals("hsej_05")) {
                    Intent intent;
                    // hsej_05 and hsej_06 open CostDetails with pay_show "3" in refund mode; in
                    // payment mode they pass only platform_id to a service screen,
                    // CommonServiceActivity or UniOfficesActivity, with no json extra.
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                        intent.putExtra("isRefund", isRefund);
                        intent.putExtra("pay_show", "3");
                        intent.putExtra("json", jsonArray);
                        intent.putExtra("is_platform", true);
                        intent.putExtra("dealNumber", mJSONArray.optJSONObject(index).optString("platform_id"));
                    } else {
                        intent = new Intent(WaitPayCenterList.this, CommonServiceActivity.class);
                        intent.putExtra("platform_id", mJSONArray.optJSONObject(index).optString("platform_id"));
                    }
                    startActivity(intent);
                } else if (type.equals("hsej_06")) {
                    Intent intent;
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                        intent.putExtra("isRefund", isRefund);
                        intent.putExtra("pay_show", "3");
                        intent.putExtra("json", jsonArray);
                        intent.putExtra("is_platform", true);
                        intent.putExtra("dealNumber", mJSONArray.optJSONObject(index).optString("platform_id"));
                    } else {
                        intent = new Intent(WaitPayCenterList.this, UniOfficesActivity.class);
                        intent.putExtra("platform_id", mJSONArray.optJSONObject(index).optString("platform_id"));
                        intent.putExtra("resourceType", 19);
                        intent.putExtra("typeNum", DefineHandler.QAType_TYBS);
                    }
                    startActivity(intent);

                } else if (type.equals("hsej_07")) {
                    Intent intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    if (isRefund) {
                        intent.putExtra("isRefund", isRefund);
                    }
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", jsonArray);
                    intent.putExtra("is_platform", true);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(index).optString("platform_id"));
                    startActivity(intent);
                } else {
                    Intent intent;
                    // Any other fee_type opens GetMoney with isRefund set in refund mode, or
                    // CostDetails otherwise; both get pay_show "2", the json extra and platform_id
                    // as dealNumber, but no is_platform extra.
                    if (isRefund) {
                        intent = new Intent(WaitPayCenterList.this, GetMoney.class);
                        intent.putExtra("isRefund", isRefund);
                    } else {
                        intent = new Intent(WaitPayCenterList.this, CostDetails.class);
                    }
                    intent.putExtra("pay_show", "2");
                    intent.putExtra("json", jsonArray);
                    intent.putExtra("dealNumber", mJSONArray.optJSONObject(index).optString("platform_id"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 对jsonObject进行排序,未逾期的待缴费项放在后面
     *
     * @return
     */
    private JSONArray sortDueJsonArray(JSONArray jsonArray) {
        JSONArray Arr = new JSONArray();
        JSONArray Arr1 = new JSONArray();
        JSONArray newJSONArray = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optJSONObject(i).optInt("status") == 0 && jsonArray.optJSONObject(i).optString("overdue").equals("0")) {
                Arr.put(jsonArray.optJSONObject(i));
            } else {
                Arr1.put(jsonArray.optJSONObject(i));
            }
        }

        for (int i = 0; i < Arr1.length(); i++) {
            newJSONArray.put(Arr1.optJSONObject(i));
        }
        for (int i = 0; i < Arr.length(); i++) {
            newJSONArray.put(Arr.optJSONObject(i));
        }
        return newJSONArray;

    }

    /**
     * 根据学年对jsonObject进行排序
     *
     * @return
     */
    private JSONArray sortJsonArray(JSONArray jsonArray) {
        // Builds a new array grouped by school_year in order of first appearance. For each year
        // not seen yet it appends the item that introduced it, then the later items of that year
        // with overdue "1", then later status 1 items whose overdue is neither "1" nor "0", then
        // later items with overdue "0". Later items of a year that fit none of these filters are
        // not copied. Example: A(2020, overdue 0), B(2021, overdue 1), C(2020, status 1, no
        // overdue), D(2020, overdue 1) becomes A, D, C, B.
        JSONArray Arr = new JSONArray();
        // The map serves only as a set of years already emitted, so each year's group is built
        // once.
        HashMap<String, String> map = new HashMap();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (!map.containsKey(jsonArray.optJSONObject(i).optString("school_year"))) {
                map.put(jsonArray.optJSONObject(i).optString("school_year"), jsonArray.optJSONObject(i).optString("school_year"));
                Arr.put(jsonArray.optJSONObject(i));
                for (int j = i + 1; j < jsonArray.length(); j++) {//逾期
                    if (jsonArray.optJSONObject(i).optString("school_year").equals(jsonArray.optJSONObject(j).optString("school_year")) && jsonArray.optJSONObject(j).optString("overdue").equals("1")) {
                        Arr.put(jsonArray.optJSONObject(j));
                    }
                }
                for (int j = i + 1; j < jsonArray.length(); j++) {//status= 1
                    if (jsonArray.optJSONObject(i).optString("school_year").equals(jsonArray.optJSONObject(j).optString("school_year")) && jsonArray.optJSONObject(j).optInt("status") == 1 && !jsonArray.optJSONObject(j).optString("overdue").equals("1") && !jsonArray.optJSONObject(j).optString("overdue").equals("0")) {
                        Arr.put(jsonArray.optJSONObject(j));
                    }
                }
                for (int j = i + 1; j < jsonArray.length(); j++) {//未逾期
                    if (jsonArray.optJSONObject(i).optString("school_year").equals(jsonArray.optJSONObject(j).optString("school_year")) && jsonArray.optJSONObject(j).optString("overdue").equals("0")) {
                        Arr.put(jsonArray.optJSONObject(j));
                    }
                }
            }
            // Returns early once every input item has been copied; if some were not copied, the
            // loop runs to the end instead.
            if (Arr.length() == jsonArray.length()) return Arr;

        }
        return Arr;
    }


    /**
     * 根据状态对jsonObject进行排序
     *
     * @return
     */
    private JSONArray sortStatusJsonArray(JSONArray jsonArray) {
        // Each pass walks the input in order, so inside every status bucket items keep the year
        // order that sortJsonArray produced.
        JSONArray Arr = new JSONArray();
        if (isRefund) {
            // Refund order: overdue status 0 items, then status 0 items with overdue "0" and a
            // refund_bank, then status 1 items mixed with status 0, overdue "0" items lacking a
            // bank. Since && binds tighter than ||, the last pass takes status 1 items whatever
            // their overdue value; items matching no pass, such as status 2, are not copied.
            for (int i = 0; i < jsonArray.length(); i++) {//逾期退款
                if (jsonArray.optJSONObject(i).optInt("status") == 0 && jsonArray.optJSONObject(i).optString("overdue").equals("1")) {
                    Arr.put(jsonArray.optJSONObject(i));
                }
            }
            for (int j = 0; j < jsonArray.length(); j++) {//已填写退款银行
                if (jsonArray.optJSONObject(j).optInt("status") == 0 && jsonArray.optJSONObject(j).optString("overdue").equals("0") && !Utils.isTextEmpty(jsonArray.optJSONObject(j).optString("refund_bank"))) {
                    Arr.put(jsonArray.optJSONObject(j));
                }
            }
            for (int j = 0; j < jsonArray.length(); j++) {//status= 1 或未填写退款银行
                if (jsonArray.optJSONObject(j).optInt("status") == 1 || jsonArray.optJSONObject(j).optInt("status") == 0 && jsonArray.optJSONObject(j).optString("overdue").equals("0") && Utils.isTextEmpty(jsonArray.optJSONObject(j).optString("refund_bank"))) {
                    Arr.put(jsonArray.optJSONObject(j));
                }
            }
        } else {
            // Payment order: overdue status 0 items first, then every other status 0 item, then
            // status 1 and 2 items; items with any other status are not copied.
            for (int j = 0; j < jsonArray.length(); j++) {//逾期缴费
                if (jsonArray.optJSONObject(j).optInt("status") == 0 && jsonArray.optJSONObject(j).optString("overdue").equals("1")) {
                    Arr.put(jsonArray.optJSONObject(j));
                }
            }
            for (int j = 0; j < jsonArray.length(); j++) {//未逾期的待缴费
                if (jsonArray.optJSONObject(j).optInt("status") == 0 && !jsonArray.optJSONObject(j).optString("overdue").equals("1")) {
                    Arr.put(jsonArray.optJSONObject(j));
                }
            }
            for (int j = 0; j < jsonArray.length(); j++) {//status= 1 或 2
                if (jsonArray.optJSONObject(j).optInt("status") == 1 || jsonArray.optJSONObject(j).optInt("status") == 2) {
                    Arr.put(jsonArray.optJSONObject(j));
                }
            }
        }
        return Arr;
    }

    /**
     * 先挑出status为1的jsonobject,再挑出未逾期的待缴费项
     *
     * @param jsonArray
     * @return
     */
    private JSONArray sortJSONArrOverTime(JSONArray jsonArray) {
        JSONArray Arr = new JSONArray();

        for (int j = 0; j < jsonArray.length(); j++) {//status= 1
            if (jsonArray.optJSONObject(j).optInt("status") == 1) {
                Arr.put(jsonArray.optJSONObject(j));
            }
        }
        for (int j = 0; j < jsonArray.length(); j++) {//未逾期
            if (jsonArray.optJSONObject(j).optInt("status") == 0 && jsonArray.optJSONObject(j).optString("overdue").equals("0")) {
                Arr.put(jsonArray.optJSONObject(j));
            }
        }

        return Arr;
    }

    @Override
    public void taskFinished(TaskType cmdId, Object obj, boolean isSuccess) {
        super.taskFinished(cmdId, obj, isSuccess);
        // Results arrive here under the task type chosen in onRefresh, and both branches end with
        // complete() to close the refresh.
        switch (cmdId) {
            case TaskOrMethod_GetWaitPayList:
                // When the response is not a JSONObject or has no items key, mJSONArray keeps the
                // rows of the previous load; only before any load does it fall back to an empty
                // array.
                if (obj instanceof JSONObject) {
                    JSONObject jsobject = (JSONObject) obj;
                    if (jsobject.has("items")) {
                        mJSONArray = jsobject.optJSONArray("items");
                    }
                }
                if (mJSONArray == null) {
                    mJSONArray = new JSONArray();
                }
                // Year grouping has to run before the status split, because the status passes keep
                // input order inside each bucket and so preserve the year groups that the titles
                // and dividers in getView rely on.
                mJSONArray = sortJsonArray(mJSONArray);
                mJSONArray = sortStatusJsonArray(mJSONArray);
                System.out.println("paylist"+mJSONArray.toString());
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // An empty result shows the header and all its children as the empty-state view;
                // otherwise they are hidden so only data rows are visible.
                if (mJSONArray.length() == 0) {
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
                mListview.complete();
                break;
            case TaskOrMethod_GetWaitPayRefundList:
                if (obj instanceof JSONObject) {
                    JSONObject jsobject = (JSONObject) obj;
                    if (jsobject.has("items")) {
                        mJSONArray = jsobject.optJSONArray("items");
                    }
                }
                if (mJSONArray == null) {
                    mJSONArray = new JSONArray();
                }
                // Refund items skip both sort methods, so the group titles and dividers in getView
                // follow the order the server returns.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mJSONArray.length() == 0) {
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
                mListview.complete();
                break;
        }
    }
}
