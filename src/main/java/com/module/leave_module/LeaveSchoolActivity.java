/*
 * Shows a pager of leave-school items, one page per entry of the "items" array returned by the
 * leave-school task, with a row of point markers above the pager tracking each entry's status and
 * the current page. onCreate hides the content, shows a progress dialog and starts the task;
 * taskFinished receives the result, stores the array, and either shows the empty-state view or
 * builds markers, page views, adapter and listener, in that order. The JSON array, the list of
 * prebuilt page views and the marker row are shared by these steps, and markers are found again by
 * using their item index as their view id.
 */
package com.module.leave_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.model.DefineHandler;
import com.module.leave_module.view.LeaveSchoolItemView;
import com.module.qualitycredit_module.PointView;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing leave-school items as swipeable pages, each rendered by LeaveSchoolItemView from
 * one JSON object.
 */
public class LeaveSchoolActivity extends NavbarActivity {
    private ViewPager pager = null;
    /**
     * Stays null until a result holding "items" arrives; every builder method below reads it, so
     * none may run before it is set.
     */
    private JSONArray leave_schoole_jsonArray;
    /**
     * Holds one prebuilt page view per item, filled in array order by initViewItem so that index
     * equals pager position.
     */
    private ArrayList<View> viewContainter = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_school);
        titleText(R.string.leave_school_title);
        // The whole content block stays hidden until taskFinished has data to show, so an empty
        // pager is never displayed.
        findViewById(R.id.layout_leave_school_all).setVisibility(View.GONE);
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_LeaveSchoolActivity, null, this);

        pager = (ViewPager) findViewById(R.id.view_pager);
        // Leaves a 50-pixel gap between adjacent pages while swiping.
        pager.setPageMargin(50);
    }

    /**
     * 初始化导航栏
     */
    private void inintTopView() {
        // Adds one PointView per item, with an expanding spacer only between markers, so they
        // spread evenly; for 3 items the row becomes point, spacer, point, spacer, point.
        LinearLayout layout_topView = (LinearLayout) findViewById(R.id.layout_topView);
        for ( int i = 0 ; i < leave_schoole_jsonArray.length() ; i ++ ) {
            PointView pointView = new PointView(this);
            // The index doubles as the view id, which initTopPointer and onPageSelected use to
            // find this marker again.
            pointView.setId(i);
            View view = new View(this);
            // Zero width with weight 1 makes each spacer take an equal share of the free width.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            layout_topView.addView(pointView);
            if ( i != leave_schoole_jsonArray.length() - 1 ){
                layout_topView.addView(view);
            }
        }
    }

    /**
     * 初始化viewPager
     */
    private void initViewPager() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return leave_schoole_jsonArray.length();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the view built in initViewItem for this position; a new item view is
                // built only if that slot holds null.
                View view=viewContainter.get(position);
                if (view == null) {
                    view = new LeaveSchoolItemView(LeaveSchoolActivity.this,leave_schoole_jsonArray.optJSONObject(position)).getView();
                }
                container.addView(view);
                return view;
            }

            @Override
            public int getItemPosition(Object object) {
                // Returns the default, so views are not recreated after notifyDataSetChanged.
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return null;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the view itself, matching what instantiateItem returns and
                // destroyItem removes.
                return view == object;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // First resets every marker to its non-current state, then the block below marks
                // the newly selected one as current. For statuses [1, 0, 1] and page 1 selected,
                // markers get (true,false), (false,false), (true,false), and then marker 1 gets
                // (false,true).
                initTopPointer();
                if ( leave_schoole_jsonArray.optJSONObject(position) != null ) {
                    // The first flag is whether the item's status equals 1; the second is true
                    // only for the current page.
                    if ( leave_schoole_jsonArray.optJSONObject(position).optInt("status") == 1 ) {
                        ((PointView) ((LinearLayout) findViewById(R.id.layout_topView)).findViewById(position)).selete(true, true);
                    }else {
                        ((PointView) ((LinearLayout) findViewById(R.id.layout_topView)).findViewById(position)).selete(false, true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化导航
     */
    private void initTopPointer() {
        // Guards against calls before data arrives or with an empty list, since the loop looks up
        // markers by index.
        if ( leave_schoole_jsonArray == null || leave_schoole_jsonArray.length() == 0 ) {
            return;
        }
        for ( int i = 0 ; i < leave_schoole_jsonArray.length() ; i ++ ) {
            // Entries that are not JSON objects are skipped, and their markers keep their current
            // state.
            if ( leave_schoole_jsonArray.optJSONObject(i) != null ) {
                if ( leave_schoole_jsonArray.optJSONObject(i).optInt("status") == 1 ) {
                    ((PointView) ((LinearLayout) findViewById(R.id.layout_topView)).findViewById(i)).selete(true, false);
                }else {
                    ((PointView) ((LinearLayout) findViewById(R.id.layout_topView)).findViewById(i)).selete(false, false);
                }
            }
        }
    }

    /**
     * 点击提交离校问题，进入在线咨询
     */
    public void online_consult_Click(View v) {
        // Opens the online consultation screen with fixed extras; the public method taking a View
        // has the signature Android requires for an android:onClick handler.
        Intent intent = new Intent(this, OnlineConsultActivity.class);
        intent.putExtra("resourceType", 13);
        intent.putExtra("typeNum", DefineHandler.QAType_LXBL);
        intent.putExtra("fromLxbl_Rxbl", true);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        // The progress dialog from onCreate is dismissed on every callback, whatever its type or
        // outcome.
        super.taskFinished(taskType,result,isSuccess);
        removeDialogCustom();
        // A null result is treated as no data: white background, content hidden, empty-data view
        // shown.
        if ( result == null ) {
            findViewById(R.id.leave_schoole_bg).setBackgroundColor(Color.WHITE);
            findViewById(R.id.layout_leave_school_all).setVisibility(View.GONE);
            findViewById(R.id.leaveSchool_empty_data).setVisibility(View.VISIBLE);
            return;
        }
        // An Error result only shows its message in a toast and leaves the content hidden.
        if (result instanceof Error) {
            Error error = (Error) result;
            Toast.makeText(LeaveSchoolActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            switch (taskType) {
                case TaskOrMethod_LeaveSchoolActivity:
                    // A result without "items" leaves the stored array unchanged, so the block
                    // below runs only if earlier data exists.
                    if ( result instanceof JSONObject && ((JSONObject)result).has("items") ) {
                        JSONObject jsonObject = ((JSONObject)result);
                        leave_schoole_jsonArray = jsonObject.optJSONArray("items");
                        if ( leave_schoole_jsonArray.length() == 0 ) {
                            findViewById(R.id.leave_schoole_bg).setBackgroundColor(Color.WHITE);
                            findViewById(R.id.layout_leave_school_all).setVisibility(View.GONE);
                            findViewById(R.id.leaveSchool_empty_data).setVisibility(View.VISIBLE);
                        }
                    }else {
                        findViewById(R.id.leave_schoole_bg).setBackgroundColor(Color.WHITE);
                        findViewById(R.id.layout_leave_school_all).setVisibility(View.GONE);
                        findViewById(R.id.leaveSchool_empty_data).setVisibility(View.VISIBLE);
                    }
                    if ( leave_schoole_jsonArray != null && leave_schoole_jsonArray.length() > 0 ) {
                        // Order matters: markers must exist before initTopPointer looks them up,
                        // and page views must be built before the adapter asks for them.
                        inintTopView();
                        initViewItem();
                        initViewPager();
                        initTopPointer();
                        // onPageSelected is not called for the initial page, so page 0's marker is
                        // marked current here by hand.
                        if ( leave_schoole_jsonArray.optJSONObject(0) != null ) {
                            if ( leave_schoole_jsonArray.optJSONObject(0).optInt("status") == 1 ) {
                                ((PointView) ((LinearLayout) findViewById(R.id.layout_topView)).findViewById(0)).selete(true, true);
                            }else {
                                ((PointView) ((LinearLayout) findViewById(R.id.layout_topView)).findViewById(0)).selete(false, true);
                            }
                        }
                        ((RelativeLayout) findViewById(R.id.layout_leave_school_all)).setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }


    /**
     * 初始化界面数据
     */
    private void initViewItem() {
        for ( int i = 0 ; i < leave_schoole_jsonArray.length() ; i++ ) {
            JSONObject jsonObject = leave_schoole_jsonArray.optJSONObject(i);
            // Appends without clearing, so index i of the list matches array index i only on the
            // first load.
            viewContainter.add(new LeaveSchoolItemView(LeaveSchoolActivity.this,jsonObject).getView());
        }
    }
}
