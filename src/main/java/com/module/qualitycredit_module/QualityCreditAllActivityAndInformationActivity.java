/*
 * Screen that loads a list of credit groups and shows it in a pull-to-refresh expandable list, one
 * child row per entry in each group's items. The intent extra type chooses the request: 1 loads
 * detailed credits and 2 loads the activity list. Each refresh starts that request through
 * DataLoader, and taskFinished stores the returned items in datas. It then shows or hides the
 * empty header, rebuilds the adapter, and expands every group. Group taps are consumed, and a
 * child tap opens the details screen with that child's hdid.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshExpandableListView;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualityCreditAllActivityAndInformationActivity extends NavbarActivity {

    /**
     * Shared with the inner adapter: its group and child lookups read this field directly, so
     * after datas is replaced they reflect the new data.
     */
    JSONArray datas;
    ExpandableListAdapter adapter;
    ViewGroup emptyView;
    PullToRefreshExpandableListView expandablelistview;
    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualitycredit_infomation);
        titleText(R.string.credit_homepage_title);
        initListView();

    }


    private void initListView() {
        expandablelistview = (PullToRefreshExpandableListView) findViewById(R.id.credit_information_exlistview);
        // The empty-state layout is added as a non-selectable header that starts hidden, so it
        // sits above the groups and is shown only when a load returns nothing.
        emptyView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_quality_credit_emptyview, null);
        emptyView.setVisibility(View.GONE);
        expandablelistview.addHeaderView(emptyView, null, false);
        // datas is still null here, so this first adapter reports zero groups until a load
        // finishes.
        adapter = new CreditInformationAdapter(this, datas);
        expandablelistview.setAdapter(adapter);
        expandablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so groups stay as taskFinished left them
                // (expanded) instead of collapsing.
                return true;
            }
        });
        expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                if (datas != null && datas.length() > 0) {
                    JSONObject jsonAll = datas.optJSONObject(groupPosition);
                    if (jsonAll != null && jsonAll.has("items")) {
                        JSONArray items = jsonAll.optJSONArray("items");
                        if (items != null && items.length() > 0) {
                            JSONObject jsonsss = items.optJSONObject(childPosition);
                            // The child's hdid is forwarded as an extra of the same name to the
                            // details screen.
                            String hdid = jsonsss.optString("hdid");
                            Intent intent = new Intent(QualityCreditAllActivityAndInformationActivity.this, QualityCreditDetailsActivity.class);
                            intent.putExtra("hdid", hdid);
                            startActivity(intent);
                        }
                    }
                }
                return false;
            }
        });

        expandablelistview.setonRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Re-read from the intent on each refresh, defaulting to 1 when absent; any value
                // other than 1 or 2 starts no request.
                int type = getIntent().getIntExtra("type", 1);
                switch (type) {
                    case 1:
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityDetailedCredits, null, QualityCreditAllActivityAndInformationActivity.this);
                        break;
                    case 2:
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_QualityActivityList, null, QualityCreditAllActivityAndInformationActivity.this);
                        break;
                }

            }
        });
        // Calling onRefresh directly triggers the first load as soon as the screen is built,
        // without waiting for a pull gesture.
        expandablelistview.startRefresh();
        expandablelistview.onRefresh();

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Sets the visibility on each direct child and on the container itself, e.g. GONE hides a
     * container with two children in three calls.
     */
    private void setViewStatus(ViewGroup view, int status) {
        for (int i = 0; i < view.getChildCount(); i++) {
            view.getChildAt(i).setVisibility(status);
        }
        view.setVisibility(status);
    }


    @Override
    public void taskFinished(TaskType type, Object result, boolean isSucess) {
        super.taskFinished(type, result, isSucess);
        // The refresh indicator is stopped for every finished task, whether it succeeded or not.
        if (expandablelistview != null) {
            expandablelistview.onRefreshComplete();
        }

        switch (type) {
            case TaskOrMethod_QualityDetailedCredits:
                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    // datas is replaced only when the response has items, so a response without
                    // them keeps the previously loaded groups.
                    if (jsonObject.has("items")) {
                        datas = jsonObject.optJSONArray("items");
                    }
                }
                break;
            case TaskOrMethod_QualityActivityList:

                if (result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result;
                    if (jsonObject.has("items")) {
                        datas = jsonObject.optJSONArray("items");
                    }
                }
                break;
        }
        // Checked after both cases, so the empty header reflects whatever datas now holds,
        // including data kept from an earlier load.
        if (datas == null || datas.length() == 0) {
            setViewStatus(emptyView, View.VISIBLE);
        } else {
            setViewStatus(emptyView, View.GONE);

        }
        // A fresh adapter is set after each load, and the loop then expands every group so all
        // children are visible at once.
        adapter = new CreditInformationAdapter(this, datas);
        expandablelistview.setAdapter(adapter);
        int groupCount = expandablelistview.getCount();
        if (groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                expandablelistview.expandGroup(i);
            }
        }
    }

    public class CreditInformationAdapter extends BaseExpandableListAdapter {

        JSONArray items;
        Context context;

        public CreditInformationAdapter(Context context, JSONArray datas) {
            this.context = context;
            items = datas;
        }

        /**
         * Returns null when the group is missing, has no items array, or its array is empty.
         */
        public Object getChild(int groupPosition, int childPosition) {
            JSONObject json = (JSONObject) getGroup(groupPosition);
            if (json != null && json.has("items")) {
                JSONArray array = json.optJSONArray("items");
                if (array != null && array.length() > 0) {
                    return array.optJSONObject(childPosition);
                }
            }
            return null;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Each child row shows the entry's name, a time range from startTime and endTime, a credit
         * label and an icon.
         */
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listcell_credit_information_child, null);

            }
            JSONObject jsonObject = (JSONObject) getChild(groupPosition, childPosition);

            if (jsonObject != null) {
                String title = jsonObject.optString("name");
                TextView titleTextView = (TextView) convertView.findViewById(R.id.textview_title);
                titleTextView.setText(title);

                String time = Utils.getTimeScores(context, jsonObject.optLong("startTime"), jsonObject.optLong("endTime"));

                TextView timeTextView = (TextView) convertView.findViewById(R.id.textview_time);
                timeTextView.setText(time);

                // Built as " +" + credits + the suffix string, e.g. credits "2" gives " +2"
                // followed by that text.
                String credit = " +" + jsonObject.optString("credits") + context.getResources().getString(R.string.credit_second);
                TextView creditTextView = (TextView) convertView.findViewById(R.id.textview_scores);
                creditTextView.setText(credit);

                String imageUrl = jsonObject.optString("icon");

                ImageView iconImageView = (ImageView) convertView.findViewById(R.id.view_image);
                ImageLoad.displayImage(context, imageUrl, iconImageView, ImageLoad.Type.Normal);
                return convertView;
            }
            return null;
        }

        public int getChildrenCount(int groupPosition) {

            JSONObject json = (JSONObject) getGroup(groupPosition);
            if (json != null && json.has("items")) {
                JSONArray array = json.optJSONArray("items");
                if (array != null && array.length() > 0) {
                    return array.length();
                }
            }
            return 0;
        }

        /**
         * Reads the activity's datas field rather than the items copy passed to the constructor.
         */
        public Object getGroup(int groupPosition) {
            if (datas != null && datas.length() > 0) {
                return datas.opt(groupPosition);
            }
            return null;
        }

        public int getGroupCount() {
            if (datas != null && datas.length() > 0) {
                return datas.length();
            }
            return 0;
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listcell_credit_information_group, null);
            }
            JSONObject json = (JSONObject) datas.optJSONObject(groupPosition);
            if (json != null) {
                String title = json.optString("title");
                TextView textView = (TextView) convertView.findViewById(R.id.group_textview);
                textView.setText(title);
                TextView scoreTextView = (TextView) convertView.findViewById(R.id.group_scores);

                // With type 1 each group header shows its summed credits; for any other type the
                // score view is hidden.
                int type = getIntent().getIntExtra("type", 1);
                if (type == 1) {
                    String scores = " +" + getGroupScores(groupPosition) + context.getResources().getString(R.string.credit_second);
                    scoreTextView.setText(scores);
                } else {
                    scoreTextView.setVisibility(View.GONE);
                }

            }
            return convertView;

        }

        /**
         * Sums every child's credits and truncates to an int, e.g. 1.5 + 2.5 + 0.7 = 4.7 gives
         * "4". A child without credits adds NaN, and the int cast turns a NaN sum into 0.
         */
        public String getGroupScores(int groupPosition) {
            int count = getChildrenCount(groupPosition);
            double sum = 0.0;
            for (int i = 0; i < count; i++) {
                JSONObject json = (JSONObject) getChild(groupPosition, i);
                if (json != null) {
                    sum += json.optDouble("credits");
                }
            }
            return (int) sum + "";
        }

        /**
         * Ids are plain positions, so they are not stable when datas changes.
         */
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Returning true lets child rows receive clicks, which the child click listener depends
         * on.
         */
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
