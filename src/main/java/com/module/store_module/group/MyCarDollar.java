/*
 * Shows the user's group-buying coupon orders as a paged pull-to-refresh list, 20 per page,
 * fetched through DataLoader, with each row's action button depending on the order status. Every
 * reload goes through mListView.startRefresh(), which is triggered on resume, by a broadcast, by a
 * finished evaluation screen and by a 15-minute countdown. OnRefreshListener and OnRemoreListener
 * request pages, and taskFinished replaces or appends mDataList and feeds the adapter. A pay click
 * saves the row position and payTools, then checks the order exists before opening the payment
 * screen. The first finished list load starts the countdown, and each expiry re-arms it after the
 * next load.
 */
package com.module.store_module.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.ListViewPullActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的团购券列表
 */
public class MyCarDollar extends ListViewPullActivity {

    /**
     * Page requested next; reset to 1 on refresh and incremented before each load-more request.
     */
    private int mPageNo = 1;
    /**
     * Tells taskFinished whether the arriving page is appended to mDataList or replaces it;
     * cleared once used.
     */
    private boolean mIsReadmore = false;

    // 动态广播接受者(刷新列表数据)
    private DynamicReceiver dynamicReceiver;
    private View headView;
    /**
     * Milliseconds left before the automatic refresh; set to 15 minutes on each refresh and
     * decremented by the timer thread.
     */
    private long Minute15;
    /**
     * Starts true so the first finished list load starts the countdown, and is set true again by
     * the expiry handler so the next load re-arms it.
     */
    private boolean isFirstTimeRefresh;
    /**
     * Row index of the last pay click, read later when the existence check returns.
     */
    private int payPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText(R.string.mycardollar);

        // Registered here and unregistered in onDestroy, so the two must stay paired.
        dynamicReceiver = new DynamicReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zhuochuang.hsej.phaset.deals");
        registerReceiver(dynamicReceiver, intentFilter);
        isFirstTimeRefresh = true;
        // Every message falls to default and is ignored.
        EventManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    default:
                        break;
                }
            }

        });
    }

    private Timer timer;

    /**
     * Starts a one-second tick on the Timer's background thread. The timer is created lazily and
     * nulled when cancelled, so each countdown gets a fresh Timer.
     */
    public void timerHolder() {
        if (timer == null){
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Example: starting from 900000, the value reaches 0 after 900 ticks, about 15
                // minutes, and only then is the main-thread handler told.
                Minute15 -= 1000;
                if (Minute15 <= 0) {
                    handler.sendEmptyMessage(0);
                }
            }
        }, 0, 1000);
    }

    /**
     * Runs on the thread that created the activity, so the list refresh triggered by the timer
     * thread happens on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Cancel the countdown and flag the next finished load to start a new one.
            isFirstTimeRefresh = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // The refresh resets Minute15 before the new timer is scheduled in taskFinished.
            mListView.startRefresh();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 whenever the screen returns to the foreground, including its first
        // display.
        mListView.startRefresh();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(dynamicReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops queued expiry messages so no refresh is started after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void getHeaderView() {
        // Empty-list placeholder added as a list header; taskFinished toggles it and its children
        // by whether mDataList has items.
        headView = LayoutInflater.from(this).inflate(R.layout.store_order_empty_list,
                null);
        headView.setBackgroundColor(Color.parseColor("#f0f0f0"));
        mListView.addHeaderView(headView);
    }

    /**
     * Current rows, each a JSON order; null until the first page arrives.
     */
    private JSONArray mDataList;
    /**
     * Pay tool string passed to the payment screen; written by both the list response and the pay
     * click.
     */
    private String payTools;


    @Override
    public void getAdapter() {
        mListAdapter = new ContentAdapter() {

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // Reuses a recycled row view when the list supplies one, inflating only when
                // needed.
                if (view == null) {
                    view = LayoutInflater.from(MyCarDollar.this).inflate(R.layout.item_cars_dollar_list, null);
                }
                ImageLoad.displayImage(MyCarDollar.this.context, mDataList.optJSONObject(i).optString("image"),
                        (ImageView) view.findViewById(R.id.image), ImageLoad.Type.Normal);
                ((TextView) view.findViewById(R.id.titleName)).setText(mDataList.optJSONObject(i).optString("name"));

                ((TextView) view.findViewById(R.id.number)).setText(String.format(getString(R.string.goods_number),
                        String.valueOf(mDataList.optJSONObject(i).optInt("number"))));

                ((TextView) view.findViewById(R.id.allPrice)).setText(
                        String.format(getString(R.string.account_money),
                                new DecimalFormat(getString(R.string.pay_commodity_details_format))
                                        .format(mDataList.optJSONObject(i).optDouble("money"))));

                ((TextView) view.findViewById(R.id.validityTimeFor)).setText(String.format(getString(R.string.validity),
                        Utils.getAlmostTimeDay(MyCarDollar.this, mDataList.optJSONObject(i).optLong("expireTime"))));

                // Status picks the label, its colour and the button: 1 pay, 2 show coupon code, 3
                // write evaluation, 4 and 5 no button.
                switch (mDataList.optJSONObject(i).optInt("status")) {
                    case 1:
                        ((TextView) view.findViewById(R.id.status)).setText(getString(R.string.status_waiting_pay));
                        ((TextView) view.findViewById(R.id.status)).setTextColor(getResources().getColor(R.color.color_main_tone));
                        view.findViewById(R.id.submit_evaluation).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.submit_evaluation)).setText(getString(R.string.pay_rightnow));
                        view.findViewById(R.id.submit_evaluation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Position and payTools are saved before the request because the
                                // existence-check response carries no row reference.
                                payPosition = i;
                                showDialogCustom(1001);
                                // The row's own payTools replaces the list-level value, so payment
                                // uses this order's tool.
                                payTools = mDataList.optJSONObject(i).optString("payTools");
                                HashMap<String, Object> putData = new HashMap<String, Object>();
                                putData.put("id", mDataList.optJSONObject(i).optString("id"));
                                putData.put("orderNum", mDataList.optJSONObject(i).optString("orderNum"));
                                // Dialog 1001 stays up until taskFinished removes it when this
                                // check returns.
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingOrderIsExist,
                                        putData, MyCarDollar.this);

                            }
                        });
                        break;
                    case 2:
                        ((TextView) view.findViewById(R.id.status)).setText(getString(R.string.status_waiting_consume));
                        ((TextView) view.findViewById(R.id.status)).setTextColor(getResources().getColor(R.color.color_main_tone));
                        view.findViewById(R.id.submit_evaluation).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.submit_evaluation)).setText(getString(R.string.check_card));
                        view.findViewById(R.id.submit_evaluation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the coupon code screen for this order id.
                                startActivity(new Intent(MyCarDollar.this, ConsumerCarCodeActivity.class).putExtra("id", mDataList.optJSONObject(i).optString("id")));
                            }
                        });
                        break;
                    case 3:
                        ((TextView) view.findViewById(R.id.status)).setTextColor(Color.parseColor("#999999"));
                        ((TextView) view.findViewById(R.id.status)).setText(getString(R.string.status_used));
                        view.findViewById(R.id.submit_evaluation).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.submit_evaluation)).setText(getString(R.string.evaluation));
                        view.findViewById(R.id.submit_evaluation).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 10022 makes onActivityResult reload the list after
                                // a successful evaluation, so the row's status is refreshed.
                                startActivityForResult(new Intent(MyCarDollar.this, GroupBuyPublishEvaluationActivity.class)
                                                .putExtra("orderId", mDataList.optJSONObject(i).optLong("id")),
                                        10022);
                            }
                        });
                        break;
                    case 4:
                        ((TextView) view.findViewById(R.id.status)).setTextColor(Color.parseColor("#999999"));
                        ((TextView) view.findViewById(R.id.status)).setText(getString(R.string.status_outof_date));
                        // Expired orders have no action, so the button is hidden.
                        view.findViewById(R.id.submit_evaluation).setVisibility(View.GONE);
                        break;
                    case 5:
                        ((TextView) view.findViewById(R.id.status)).setTextColor(Color.parseColor("#999999"));
                        ((TextView) view.findViewById(R.id.status)).setText(getString(R.string.status_evaluated));
                        view.findViewById(R.id.submit_evaluation).setVisibility(View.GONE);
                        break;
                }
                // Hides the divider under the last row only.
                if (i == mDataList.length() - 1) {
                    view.findViewById(R.id.bottomline).setVisibility(View.GONE);
                }
                return view;
            }

            @Override
            public int getCount() {
                // Returns 0 while no data has loaded, so getView is never asked for rows before
                // mDataList exists.
                if (mDataList != null) {
                    return mDataList.length();
                }
                return 0;
            }

            @Override
            public Object getItem(int i) {
                if (mDataList != null) {
                    return mDataList.optJSONObject(i);
                }
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the evaluation request triggers a reload.
        if(resultCode == RESULT_OK && resultCode != RESULT_CANCELED){
            if(requestCode == 10022){
                if(mListView!=null)         mListView.startRefresh();
            }
        }
    }

    @Override
    public void OnItemClickListener(AdapterView<?> adapterView, View view, int i, long l) {
        // The click position is shifted back by two leading rows to get the data index; example, a
        // click at 2 opens item 0. The instanceof check rejects rows with no JSONObject behind
        // them.
        Object object = mListAdapter.getItem(i - 2);
        if (object instanceof JSONObject) {
            JSONObject obj = (JSONObject) mListAdapter.getItem(i - 2);
            if (obj != null) {
                Intent intent = new Intent(this, CheckOrderInfoActivity.class);
                intent.putExtra("id", obj.optLong("id"));
                startActivity(intent);
            }
        }
    }

    @Override
    public void OnRefreshListener() {
        // Refresh always restarts at page 1 and replaces the list.
        mPageNo = 1;
        mIsReadmore = false;
        // 90 * 10 * 1000 = 900000 ms, i.e. 15 minutes.
        Minute15 = 90 * 10 * 1000; //15分钟
        HashMap<String, Object> getData = new HashMap<String, Object>();
        getData.put("pageNo", mPageNo);
        getData.put("pageSize", 20);
        // Results come back through taskFinished with TaskOrMethod_GroupBuyingListOrder.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingListOrder,
                getData, this);
    }

    @Override
    public void OnRemoreListener() {
        mPageNo++;
        // Marks the reply as a continuation so taskFinished appends it.
        mIsReadmore = true;
        HashMap<String, Object> getData = new HashMap<String, Object>();
        getData.put("pageNo", mPageNo);
        getData.put("pageSize", 20);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingListOrder,
                getData, this);


    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isSuccess) {
        super.taskFinished(taskType, object, isSuccess);
        switch (taskType) {
            case TaskOrMethod_GroupBuyingListOrder:
                if (mListView != null) mListView.complete();

                if (object instanceof JSONObject) {
                    JSONObject info = (JSONObject) object;

                    // The list response's payTools is stored as the default; a later pay click
                    // overwrites it with the row's value.
                    payTools = info.optString("payTools");

                    if (info.has("items")) {
                        JSONArray array = info.optJSONArray("items");
                        // A full page of 20 or more items enables load-more; example, 20 items
                        // allow another page, 7 items end paging. A missing items array or a
                        // non-JSON reply also disables it.
                        if (array != null && array.length() > 19) {
                            mListView.setRemoreable(true);
                        } else mListView.setRemoreable(false);

                        // On load-more the page is joined to the existing rows; otherwise it
                        // replaces them.
                        if (mIsReadmore) {
                            mIsReadmore = false;
                            mDataList = DataLoader.getInstance().joinJSONArray(mDataList, array);
                        } else {
                            mDataList = array;
                        }
                    } else {
                        mListView.setRemoreable(false);
                    }
                } else {
                    mListView.setRemoreable(false);
                }

                // The placeholder and all its children are shown only when there are no rows.
                if (mDataList == null || mDataList.length() == 0) {
                    headView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++)
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.VISIBLE);
                } else {
                    headView.setVisibility(View.GONE);
                    for (int i = 0; i < ((ViewGroup) headView).getChildCount(); i++)
                        ((ViewGroup) headView).getChildAt(i).setVisibility(View.GONE);
                }

                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }

                // Starts the countdown once per cycle, after the first load or after an expiry,
                // rather than on every page.
                if (isFirstTimeRefresh) {
                    isFirstTimeRefresh = false;
                    timerHolder();
                }
                break;
            case TaskOrMethod_GroupBuyingOrderIsExist:
                // The progress dialog from the pay click is dismissed whatever the result.
                removeDialogCustom();
                // 判断订单是否存在
                if (object instanceof JSONObject) {

                    // With an empty pay tool no payment screen opens; a toast is shown instead.
                    if (!Utils.isTextEmpty(payTools)) {
                        Intent payIntent = Utils.getPayIntent(this, payTools);
                        // Order fields are read from the row saved in payPosition at click time.
                        payIntent.putExtra("orderNum", mDataList.optJSONObject(payPosition).optString("orderNum"));
                        payIntent.putExtra("id_groupbuying", mDataList.optJSONObject(payPosition).optString("id"));
                        payIntent.putExtra("name", mDataList.optJSONObject(payPosition).optString("name"));
                        payIntent.putExtra("money", mDataList.optJSONObject(payPosition).optDouble("money"));
                        payIntent.putExtra("pay_show", payTools);
                        // Pay type 2 is passed to the payment screen alongside the pay tool.
                        payIntent.putExtra("pay_type", 2);
                        startActivity(payIntent);
                    } else {
                        Toast.makeText(this, getString(R.string.paytool_null), Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            default:
                break;
        }

    }

    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads the list from page 1.
            if (intent.getAction().equals("com.zhuochuang.hsej.phaset.deals")) {
                if (mListView != null) mListView.startRefresh();
            }
        }
    }

}
