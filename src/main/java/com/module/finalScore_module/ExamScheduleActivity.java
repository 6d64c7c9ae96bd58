/*
 * Shows the signed-in student's exam schedule as an expandable list of groups, each holding exam
 * entries. onCreate builds the list, fills the name and student id from stored user info, shows a
 * progress dialog and starts the schedule request. taskFinished stores the response's "list" array
 * and adds its "note" as a footer. Each group's expanded state is mirrored in a "checked" boolean
 * written into that group's JSONObject. The header checkbox, the expand and collapse listeners and
 * updateChecked all read and write that flag, so the checkbox and the expansion stay in step.
 */
package com.module.finalScore_module;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.module.finalScore_module.adapter.ScoreQueryAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamScheduleActivity extends NavbarActivity {

    private static String TAG = ExamScheduleActivity.class.getSimpleName();
    private ExpandableListView mListView;
    /**
     * Group data taken from the response's "list" array. It is null until the schedule arrives,
     * and taskFinished adds a "checked" flag to each element.
     */
    private JSONArray mListArray;
    /**
     * Kept so updateChecked and taskFinished can call notifyDataSetChanged on it.
     */
    private ScoreQueryAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(getString(R.string.exam_schedule_title));
        setContentView(R.layout.activity_exam_schedule);
        // initView runs before the request, so the adapter already exists when taskFinished checks
        // mListAdapter; the dialog stays up until taskFinished removes it.
        initView();
        initData();
        showDialogCustom(1001);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ExamSchedule_GetExamSchedule, null, this);
    }

    private void initView() {
        mListView = (ExpandableListView) findViewById(R.id.elv_score_query_listview);
        // Expanding or collapsing a group by tapping its header goes through these listeners,
        // which keep the group's "checked" flag current.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                updateChecked(i, true);
            }
        });
        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                updateChecked(i, false);
            }
        });
        mListView.setAdapter(mListAdapter = new ScoreQueryAdapter() {
            @Override
            public int getGroupCount() {
                // Reports zero groups until a non-empty list has arrived, so the list draws empty
                // while loading.
                if (mListArray != null && mListArray.length() > 0) {
                    return mListArray.length();
                }
                return 0;
            }

            @Override
            public int getChildrenCount(int i) {
                // Children come from the group's "items" array; a missing or empty array gives 0
                // children.
                JSONObject mItem = mListArray.optJSONObject(i);
                if (mItem != null) {
                    final JSONArray mChildArr = mItem.optJSONArray("items");
                    if (mChildArr != null && mChildArr.length() > 0) {
                        return mChildArr.length();
                    }
                }
                return 0;
            }

            @Override
            public View getGroupView(final int postion, boolean b, View convertView, ViewGroup viewGroup) {
                GroupViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(ExamScheduleActivity.this, R.layout.listcell_exam_schedule, null);
                    // Inflating with a null parent leaves the row without layout params, so a
                    // full-width, 59 dp row height is set here.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dip2px(ExamScheduleActivity.this, 59)));
                    holder = new GroupViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (GroupViewHolder) convertView.getTag();
                }
                final JSONObject obj = mListArray.optJSONObject(postion);

                if (obj != null) {
                    String dateTime = obj.has("dateTime") ? obj.optString("dateTime") : null;

                    // 设置控件
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (isChecked) {
                                // Toggling the checkbox drives the real expansion, which in turn
                                // calls updateChecked through the group listeners.
                                mListView.expandGroup(postion);
                            } else {
                                mListView.collapseGroup(postion);
                            }
                            // Stores the new state so the next rebind of this row restores the
                            // same checkbox state.
                            try {
                                obj.put("checked", isChecked);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.nameTextView.setText(dateTime);
                    // The listener for this position is attached before setChecked, so any state
                    // change fires it. When a group is drawn with "checked" true, such as the
                    // first group after loading, this calls expandGroup, which is how that group
                    // opens by default.
                    holder.checkBox.setChecked(obj.optBoolean("checked"));
                    // The divider under a header shows only while its group is collapsed.
                    holder.bottomLineView.setVisibility(obj.optBoolean("checked") ? View.GONE : View.VISIBLE);
                }
                return convertView;
            }

            @Override
            public View getChildView(int i, final int i1, boolean b, View convertView, ViewGroup viewGroup) {
                ChildViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(ExamScheduleActivity.this, R.layout.itemcell_exam_schedule, null);
                    holder = new ChildViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ChildViewHolder) convertView.getTag();
                }
                JSONObject mItem = mListArray.optJSONObject(i);
                if (mItem != null) {
                    final JSONArray mChildArr = mItem.optJSONArray("items");
                    if (mChildArr != null && mChildArr.length() > 0) {
                        JSONObject mObj = mChildArr.optJSONObject(i1);
                        // Only the last child shows its bottom line: with 3 children, positions 0
                        // and 1 hide it and position 2 shows it.
                        holder.bottomLineV.setVisibility(i1 < mChildArr.length() - 1 ? View.GONE : View.VISIBLE);
                        if (mObj != null) {
                            // Labels are rewritten on every bind next to values from "zkzh",
                            // "subject", "examTime" and "examRoom"; optString shows an empty
                            // string for a missing key.
                            holder.studentIdName.setText("准考证号:");
                            holder.studentIdValue.setText(mObj.optString("zkzh"));
                            holder.courseName.setText("考试科目:");
                            holder.courseValue.setText(mObj.optString("subject"));
                            holder.dateName.setText("考试时间:");
                            holder.dateValue.setText(mObj.optString("examTime"));
                            holder.addressName.setText("考试地点:");
                            holder.addressValue.setText(mObj.optString("examRoom"));
                        }
                    }
                }
                return convertView;
            }
        } );
    }

    /**
     * Writes the flag and redraws only when the flag differs. A redraw calls setChecked, which may
     * expand the group and call back here; that second call finds the flag already set and stops.
     * Example: collapsing by tapping a header sets the flag to false and redraws, so the checkbox
     * unticks and the divider reappears.
     */
    private void updateChecked(int i, boolean isChecked) {
        JSONObject mGroupObj = mListArray.optJSONObject(i);
        if (mGroupObj != null && mGroupObj.optBoolean("checked") != isChecked) {
            try {
                mGroupObj.put("checked", isChecked);
                mListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the header from cached user info under the keys "xm" and "xh"; no request is needed.
     */
    private void initData() {
        TextView nameTv = (TextView) findViewById(R.id.tv_name);
        nameTv.setText(DataLoader.getInstance().getUsetInfoKey("xm"));

        TextView sIdTv = (TextView) findViewById(R.id.tv_student_id);
        sIdTv.setText(DataLoader.getInstance().getUsetInfoKey("xh"));
    }

    /**
     * Adds a footer row below the list that shows the given text.
     */
    private void addFootView(String footText) {
        View footView = View.inflate(this, R.layout.listview_exam_schedule_footview, null);
        TextView tv_tips = (TextView) footView.findViewById(R.id.tv_tips);
        tv_tips.setText(footText);
        mListView.addFooterView(footView);
    }


    /**
     * The dialog is removed whatever the result is. Any JSONObject response gets a footer with its
     * "note", even when its list is empty. A non-empty "list" replaces mListArray and resets every
     * group's flag so that only index 0 is true. The redraw then expands that group through its
     * checkbox listener.
     */
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean anaFlag) {
        super.taskFinished(taskType, result, anaFlag);
        switch (taskType) {
            case TaskOrMethod_ExamSchedule_GetExamSchedule:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject mObj = (JSONObject) result;
                    addFootView(mObj.optString("note"));

                    if (result instanceof JSONObject && mObj.optJSONArray("list") != null &&
                            mObj.optJSONArray("list").length() > 0) {

                        mListArray = mObj.optJSONArray("list");

                        if (mListAdapter != null) {

                            for (int i = 0; i < mListArray.length(); i++) {
                                JSONObject mItemObj = mListArray.optJSONObject(i);
                                if (mItemObj != null) {
                                    try {
                                        // 设置第一项默认展开
                                        mItemObj.put("checked", i > 0 ? false : true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Caches a header's views so recycled rows skip the findViewById lookups.
     */
    class GroupViewHolder {
        public CheckBox checkBox;
        public TextView nameTextView;
        public View bottomLineView;

        public GroupViewHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.cb_score_query_listcell_arrow);
            nameTextView = (TextView) convertView.findViewById(R.id.tv_score_query_listcell_name);
            bottomLineView = convertView.findViewById(R.id.view_bottom_line);
        }
    }

    /**
     * The four rows reuse one inner layout with the same view ids, so each label and value pair is
     * looked up inside its own container. The divider of the address row, the last row, is hidden.
     */
    class ChildViewHolder {
        public TextView studentIdName;
        public TextView studentIdValue;
        public TextView courseName;
        public TextView courseValue;
        public TextView dateName;
        public TextView dateValue;
        public TextView addressName;
        public TextView addressValue;
        public View bottomLineV;

        public ChildViewHolder(View convertView) {
            View studentIdV = convertView.findViewById(R.id.ll_student_id);
            studentIdName = (TextView) studentIdV.findViewById(R.id.tv_score_query_content_name);
            studentIdValue = (TextView) studentIdV.findViewById(R.id.tv_score_query_content_value);
            View courseV = convertView.findViewById(R.id.ll_course);
            courseName = (TextView) courseV.findViewById(R.id.tv_score_query_content_name);
            courseValue = (TextView) courseV.findViewById(R.id.tv_score_query_content_value);
            View dataV = convertView.findViewById(R.id.ll_date);
            dateName = (TextView) dataV.findViewById(R.id.tv_score_query_content_name);
            dateValue = (TextView) dataV.findViewById(R.id.tv_score_query_content_value);
            View addressV = convertView.findViewById(R.id.ll_address);
            View divideV = addressV.findViewById(R.id.v_score_query_content_divider);
            divideV.setVisibility(View.GONE);
            addressName = (TextView) addressV.findViewById(R.id.tv_score_query_content_name);
            addressValue = (TextView) addressV.findViewById(R.id.tv_score_query_content_value);
            bottomLineV = convertView.findViewById(R.id.view_bottom_line);
        }
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 59 dp at density 1.5 gives 88.5 + 0.5 = 89 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
