/*
 * Shows enrolment progress as a header bar with counts and an expandable list of steps, loaded by
 * the TaskOrMethod_EnrolProgress task. onCreate shows a dialog and requests the data. taskFinished
 * removes the dialog, stores the "items" array in mDataArr and calls initListView. initListView
 * computes the completed share, builds the header and attaches an adapter whose rows can be
 * expanded or collapsed. Expand state lives in mStatus, keyed by the row position as a string, so
 * it survives view recycling while scrolling. A bad response leaves the list unbuilt.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.module.service_module.OnlineConsultActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入学中心-入学办理
 */
public class EnterSchoolActivity extends NavbarActivity {

    /**
     * Assigned only inside initListView, after the data is known to be non-empty.
     */
    private PullToRefreshListView mListView = null;
    private JSONArray mDataArr = null;
    /**
     * Stays null when the step list is empty, so the notify in taskFinished is skipped.
     */
    private ContentAdapter mAdapter = null;
    private RelativeLayout mHeaderLayout = null;
    /**
     * 用于记录点击后的ListViewItem状态
     */
    private HashMap<String, Boolean> mStatus = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_school);

        titleText(R.string.enter_school_title);

        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_EnrolProgress, null, this);
    }

    private void initListView(){
        // With no steps, the online-question button is hidden and no header or adapter is set up.
        if (mDataArr == null || mDataArr.length() <= 0){
            ((TextView)findViewById(R.id.enter_school_question_online_button)).setVisibility(View.GONE);
            return ;
        }

        mListView = (PullToRefreshListView)findViewById(R.id.enter_school_listview);

        int finishCount = 0;
        // Counts the steps whose "isComplete" is true; a missing flag counts as not complete.
        for (int i = 0; i < mDataArr.length(); i++){
            if (mDataArr.optJSONObject(i).optBoolean("isComplete"))
                finishCount ++ ;
        }

        // Integer percent, truncated: 3 of 7 steps gives 3/7 ≈ 0.4286, so 42.
        int totalProgress = (int)(((double)finishCount / (double)mDataArr.length()) * 100d);

        mHeaderLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listcell_enter_school_header, null);
        // The red bar's width is the percent read as dp, so a finished enrolment draws 100dp; the
        // height of -1 is MATCH_PARENT.
        mHeaderLayout.findViewById(R.id.header_view_red).setLayoutParams(new RelativeLayout.LayoutParams(Utils.dipToPixels(this, totalProgress),-1));
        ((TextView)mHeaderLayout.findViewById(R.id.header_text1)).setText("" + finishCount);
        ((TextView)mHeaderLayout.findViewById(R.id.header_text3)).setText("" + mDataArr.length());

        mListView.addHeaderView(mHeaderLayout);

        mListView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                if (mDataArr == null || mDataArr.length() <= 0)
                    return 0;
                else
                    return mDataArr.length();
            }

            @Override
            public View getView(final int position, View itemView, ViewGroup parent) {
                if (itemView == null)
                {
                    itemView = LayoutInflater.from(EnterSchoolActivity.this).inflate(R.layout.listcell_enter_school_content, null);
                }

                JSONObject itemObj = mDataArr.optJSONObject(position);
                final LinearLayout contentTextView = (LinearLayout) itemView.findViewById(R.id.ist_item_content_layout);
                final View upDownView = itemView.findViewById(R.id.list_item_up_down);

                if (itemObj != null)
                {
                    // By default finished steps start collapsed and open steps start expanded; the
                    // mStatus check below can override this.
                    if (itemObj.optBoolean("isComplete"))
                    {
                        itemView.findViewById(R.id.list_item_status).setBackgroundResource(R.drawable.bg_list_item_statu_done);
                        ((TextView)itemView.findViewById(R.id.list_item_completed_text)).setText(R.string.enter_school_content_text1);
                        ((TextView)itemView.findViewById(R.id.list_item_completed_text)).setTextColor(Color.parseColor("#7fbf36"));
                        contentTextView.setVisibility(View.GONE);
                        upDownView.setBackgroundResource(R.drawable.arrow_pack_up2);
                    }
                    else
                    {
                        itemView.findViewById(R.id.list_item_status).setBackgroundResource(R.drawable.bg_list_item_statu);
                        ((TextView)itemView.findViewById(R.id.list_item_completed_text)).setText(R.string.enter_school_content_text2);
                        ((TextView)itemView.findViewById(R.id.list_item_completed_text)).setTextColor(Color.parseColor("#b6b6b6"));
                        contentTextView.setVisibility(View.VISIBLE);
                        upDownView.setBackgroundResource(R.drawable.arrow_unfold2);
                    }

                    ((TextView)itemView.findViewById(R.id.list_item_text)).setText(itemObj.optString("name"));
                    ((TextView)itemView.findViewById(R.id.list_item_content_text)).setText(itemObj.optString("intro"));
                }

                /**
                 * 判断当前状态是否有记录
                 */
                if (mStatus != null && mStatus.size() > 0 && mStatus.containsKey("" + position)) {
                    if (mStatus.get("" + position)) {
                        contentTextView.setVisibility(View.VISIBLE);
                        upDownView.setBackgroundResource(R.drawable.arrow_unfold2);
                    } else {
                        contentTextView.setVisibility(View.GONE);
                        upDownView.setBackgroundResource(R.drawable.arrow_pack_up2);
                    }
                }

                // A fresh listener on each bind captures this position and this row's views, so a
                // recycled view toggles the correct entry.
                itemView.findViewById(R.id.list_item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle follows the current visibility; any other state, such as
                        // INVISIBLE, matches no case and does nothing.
                        switch (contentTextView.getVisibility()) {
                            case View.VISIBLE:
                                upDownView.setBackgroundResource(R.drawable.arrow_pack_up2);
                                contentTextView.setVisibility(View.GONE);
                                // Recorded so the collapsed state is restored the next time this
                                // position is bound.
                                mStatus.put(position + "", false);
                                /**
                                 * 将TextView状态保存到 mStatus集合
                                 */
                                break;
                            case View.GONE:
                                upDownView.setBackgroundResource(R.drawable.arrow_unfold2);
                                contentTextView.setVisibility(View.VISIBLE);
                                mStatus.put(position + "", true);
                                /**
                                 * 将TextView状态保存到 mStatus集合
                                 */
                                break;
                        }

                    }
                });
                return itemView;
            }
        });
    }

    /**
     * Opens the online consultation screen; the public signature with a single View argument is
     * the form used for layout onClick handlers.
     */
    public void onClickOnlineButton(View view){
        Intent intent = new Intent(this, OnlineConsultActivity.class);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean continued) {
        super.taskFinished(taskType, result, continued);

        switch (taskType){
            case TaskOrMethod_EnrolProgress:
                removeDialogCustom();

                if(result != null && result instanceof JSONObject){
                    JSONObject dataObj;

                    dataObj = (JSONObject)result;

                    // A response without "items" leaves the list unbuilt, and the dialog is
                    // already removed.
                    if(dataObj.has("items"))
                    {
                        mDataArr = dataObj.optJSONArray("items");
                        // The list is built only after data arrives, so the header counts reflect
                        // this response.
                        initListView();
                        // Refreshes rows for an adapter that initListView has just attached.
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    }
                }

                break;
        }
    }
}
