/*
 * Shows the student's name and number together with their exam applications in an expandable list.
 * Groups come from one request's "items" array, and each group's "applyList" supplies its
 * children. Expansion state lives in a "checked" flag written into each group's JSONObject. The
 * group checkbox expands or collapses its group, and the list's expand and collapse listeners
 * write the flag back through updateChecked, so the checkbox, the flag and the expansion stay in
 * step when views are recycled. taskFinished sets the flag only on the first group, and rebinding
 * that group's checkbox is what opens it. Child rows show course, zkzh, score, date, a pass icon
 * and optional sub-exam score rows parsed from the "moreExam" string.
 */
package com.module.finalScore_module;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.DensityUtil;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.finalScore_module.adapter.ScoreQueryAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ScoreQueryActivity extends NavbarActivity {
    private static String TAG = ScoreQueryActivity.class.getSimpleName();

    private TextView studentNameTextView;
    private TextView studentIdTextView;
    /**
     * Groups are exam entries from the response; each group's children are its "applyList"
     * entries.
     */
    private ExpandableListView mListView;
    HashMap<String, ScoreQueryPopupWindow> popupWindows = new HashMap<>();
    /**
     * Shared by the adapter, updateChecked and taskFinished; the adapter reads it on every call,
     * and taskFinished mutates its objects by adding the "checked" key.
     */
    private JSONArray mListArray;
    private ScoreQueryAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText("成绩查询");
        setContentView(R.layout.activity_score_query);
        initView();
        // Must run after initView, because it writes into the text views that initView looks up.
        initData();
        showDialogCustom(1001);
        // The request has no parameters; until it returns, mListArray is null and the list shows
        // no groups.
        DataLoader.getInstance().
                startTaskForResult(TaskType.TaskOrMethod_AchievementApplyExamList, null, this);
    }

    private void initView() {

        studentIdTextView = (TextView) findViewById(R.id.tv_score_query_student_id);
        studentNameTextView = (TextView) findViewById(R.id.tv_score_query_student_name);
        mListView = (ExpandableListView) findViewById(R.id.elv_score_query_listview);

        // Expansion from any source, including a tap on the group row itself, is copied into the
        // group's "checked" flag so that the checkbox matches after the next rebind.
        mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                updateChecked(groupPosition,true);
            }
        });
        mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                updateChecked(groupPosition,false);
            }
        });

        mListAdapter = new ScoreQueryAdapter() {
            @Override
            public int getGroupCount() {
                // Returning 0 while mListArray is null keeps the other adapter methods, which
                // index mListArray without a null check, from being called.
                if (mListArray != null && mListArray.length() > 0) {
                    return mListArray.length();
                }
                return 0;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // A group whose "applyList" is missing or empty has no children, so expanding it
                // shows nothing beneath it.
                final JSONObject obj = mListArray.optJSONObject(groupPosition);
                if (obj != null) {
                    JSONArray array = obj.optJSONArray("applyList");
                    if (array != null && array.length() > 0) {
                        return array.length();
                    }
                }
                return 0;
            }

            @Override
            public View getGroupView(final int postion, boolean isExpanded, View convertView, ViewGroup parent) {
                GroupViewHolder holder;
                // Group rows are given a fixed 59dp height as AbsListView params, the type the
                // list expects for its rows.
                if (convertView == null) {
                    convertView = View.inflate(ScoreQueryActivity.this,R.layout.listcell_score_query, null);
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ScoreQueryActivity.this,59));
                    convertView.setLayoutParams(param);
                    holder = new GroupViewHolder(convertView);
                    convertView.setTag(holder);
                }else {
                    holder = (GroupViewHolder) convertView.getTag();
                }

                final JSONObject obj = mListArray.optJSONObject(postion);
                if (obj != null) {
                    String name = null;
                    // Without a "name" key the label is set to null, which shows as empty text.
                    if (obj.has("name")) {
                        name = obj.optString("name");
                    }
                    String finalName = name;
                    // The listener is attached before setChecked below, so binding a recycled
                    // checkbox whose state differs fires it and expands or collapses this position
                    // to match the flag. For example, after taskFinished marks group 0 and
                    // refreshes, binding group 0 turns its checkbox on, which expands group 0.
                    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mListView.expandGroup(postion);
                            }else {
                                mListView.collapseGroup(postion);
                            }
                            try {
                                // The flag is written here as well, so a checkbox toggle keeps the
                                // model in step even before the expand or collapse listener runs.
                                obj.put("checked",isChecked);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    holder.nameTextView.setText(finalName);
                    // A missing "checked" key reads as false, so such a group is shown collapsed.
                    holder.checkBox.setChecked(obj.optBoolean("checked"));
                }
                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                ChildViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(ScoreQueryActivity.this, R.layout.popupwindow_score_query_list_item,null);
                    holder = new ChildViewHolder(convertView);
                    convertView.setTag(holder);
                }else {
                    holder = (ChildViewHolder) convertView.getTag();
                }

                // Children are read fresh from mListArray on every bind; the child holder keeps
                // only views, never data.
                final JSONObject obj = mListArray.optJSONObject(groupPosition);
                if (obj != null) {
                    final JSONArray array = obj.optJSONArray("applyList");
                    if (array != null && array.length() > 0) {
                        final JSONObject childItem = array.optJSONObject(childPosition);
                        if (childItem != null) {

                            holder.courseName.setText("课程:");
                            holder.courseValue.setText(childItem.optString("examApplyName"));
                            holder.ticketsName.setText("准考证号:");
                            holder.ticketsValue.setText(childItem.optString("zkzh"));
                            holder.scoreName.setText("成绩:");
                            holder.scoreValue.setText(childItem.optInt("totalScore") + "");
                            holder.dateName.setText("时间:");
                            // examDate is read as a long and formatted by Utils.getAlmostTimeDay;
                            // a missing value is passed as 0.
                            holder.dateValue.setText(Utils.getAlmostTimeDay(ScoreQueryActivity.this, childItem.optLong("examDate")));

                            // Only isPass equal to 1 shows the pass icon; 0, a missing value or
                            // any other number shows the other icon.
                            int isPass = childItem.optInt("isPass");
                            holder.iconImageView.setImageDrawable(ContextCompat.getDrawable(ScoreQueryActivity.this, isPass == 1 ? R.drawable.icon_jige : R.drawable.icon_bujige));

                            // Sub-exam rows from the previous child bound to this recycled view
                            // are cleared before new ones are added.
                            holder.ll_detail.removeAllViews();
                            String moreExam = childItem.optString("moreExam");

                            // optString gives an empty string for a missing "moreExam", so no
                            // detail rows are built.
                            if (moreExam.length() > 0) {
                                try {
                                    // "moreExam" holds a JSON array encoded as a string, so it is
                                    // parsed here on each bind; if parsing fails, the exception is
                                    // only printed and the child shows no detail rows.
                                    JSONArray mArray = new JSONArray(moreExam);
                                    for (int i = 0;i < mArray.length();i++) {
                                        JSONObject obj_mArray = mArray.optJSONObject(i);
                                        if (obj_mArray != null) {
                                            View detailView = ViewGroup.inflate(ScoreQueryActivity.this,R.layout.popupwindow_score_query_list_content, null);
                                            TextView tv_courseName = (TextView)detailView.findViewById(R.id.tv_score_query_content_name);
                                            tv_courseName.setText(obj_mArray.optString("examname"));
                                            TextView tv_score = (TextView)detailView.findViewById(R.id.tv_score_query_content_value);
                                            tv_score.setText("" + obj_mArray.optInt("score"));
                                            // Each sub-exam row is fixed at 43dp, converted to
                                            // pixels.
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(ScoreQueryActivity.this, 43));
                                            holder.ll_detail.addView(detailView, params);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                return convertView;
            }
        };
        mListView.setAdapter(mListAdapter);

    }

    /**
     * Writes and refreshes only when the flag actually changes. The rebind after
     * notifyDataSetChanged sets the checkbox to the value already stored, so its listener does not
     * fire and the expand-to-refresh cycle stops after one round.
     */
    private void updateChecked(int pos, boolean checked) {
        JSONObject obj = mListArray.optJSONObject(pos);
        if (obj != null) {
            if (obj.optBoolean("checked") != checked) {
                try {
                    obj.put("checked",checked);
                    mListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the arrow checkbox and the name label of a group row, looked up once per inflated
     * view.
     */
    class GroupViewHolder {
        public CheckBox checkBox;
        public TextView nameTextView;

        public GroupViewHolder(View view) {
            this.checkBox = (CheckBox) view.findViewById(R.id.cb_score_query_listcell_arrow);
            this.nameTextView = (TextView) view.findViewById(R.id.tv_score_query_listcell_name);
        }
    }

    /**
     * Holds one application's labelled values, its pass icon and the container for sub-exam rows.
     */
    class ChildViewHolder{
        public ImageView iconImageView;
        public TextView dateName;
        public TextView dateValue;

        public TextView courseName;
        public TextView courseValue;

        public TextView ticketsName;
        public TextView ticketsValue;

        public TextView scoreName;
        public TextView scoreValue;

        public LinearLayout ll_detail;

        public ChildViewHolder(View mASView) {
            // All four label and value pairs use the same inner ids, so each lookup is scoped to
            // its own container view to pick the right pair.
            View courseView = mASView.findViewById(R.id.ll_score_query_item_course);
            this.courseName = (TextView) courseView.findViewById(R.id.tv_score_query_content_name);
            this.courseValue = (TextView) courseView.findViewById(R.id.tv_score_query_content_value);

            View ticketsView = mASView.findViewById(R.id.ll_score_query_item_id);
            this.ticketsName = (TextView) ticketsView.findViewById(R.id.tv_score_query_content_name);
            this.ticketsValue = (TextView) ticketsView.findViewById(R.id.tv_score_query_content_value);

            View scoreView = mASView.findViewById(R.id.ll_score_query_item_score);
            this.scoreName = (TextView) scoreView.findViewById(R.id.tv_score_query_content_name);
            this.scoreValue = (TextView) scoreView.findViewById(R.id.tv_score_query_content_value);

            View dateView = mASView.findViewById(R.id.ll_score_query_item_date);
            this.dateName = (TextView) dateView.findViewById(R.id.tv_score_query_content_name);
            this.dateValue = (TextView) dateView.findViewById(R.id.tv_score_query_content_value);
            View dateLineView = dateView.findViewById(R.id.v_score_query_content_divider);
            // The divider inside the date block is hidden; the other blocks keep theirs.
            dateLineView.setVisibility(View.GONE);

            this.ll_detail = (LinearLayout) mASView.findViewById(R.id.ll_list_item_detail);

            this.iconImageView = (ImageView) mASView.findViewById(R.id.iv_score_query_item_icon);
        }
    }

    private void showPopupWindow(int position, View view) {
        JSONObject obj = mListArray.optJSONObject(position);
        if (obj != null) {
            JSONArray array = obj.optJSONArray("applyList");
            if (array != null && array.length() > 0) {
                ScoreQueryPopupWindow mPop = popupWindows.get("" + position);
                if (mPop == null) {
                    mPop = new ScoreQueryPopupWindow(ScoreQueryActivity.this, array);
                    popupWindows.put("" + position, mPop);
                }
                mPop.showAsDropDown(view);
            }
        }
    }

    private void hidePopupWindow(int position) {
        ScoreQueryPopupWindow mPop = popupWindows.get("" + position);
        if (mPop != null) {
            if (mPop.isShowing()) {
                mPop.dismiss();
            }
        }
    }

    private void initData() {
        // Name and number come from stored user info under the keys "xm" and "xh"; they are set
        // once here and not refreshed by any task.
        String name = DataLoader.getInstance().getUsetInfoKey("xm");
        studentNameTextView.setText(name);
        String studentId = DataLoader.getInstance().getUsetInfoKey("xh");
        studentIdTextView.setText(studentId);

    }

    @Override
    public void taskFinished(TaskType taskType, Object dataObject, boolean success) {
        super.taskFinished(taskType, dataObject, success);
        switch (taskType) {
            case TaskOrMethod_AchievementApplyExamList:
                // The dialog is dismissed whatever the outcome; a failed or empty response leaves
                // the list as it was.
                removeDialogCustom();
                if (dataObject instanceof JSONObject) {
                    JSONObject obj = (JSONObject) dataObject;
                    if (obj.optJSONArray("items") != null && obj.optJSONArray("items").length() > 0) {
                        mListArray = obj.optJSONArray("items");
                        if (mListAdapter != null) {
                            for (int i = 0; i<mListArray.length(); i++) {
                                JSONObject item = mListArray.optJSONObject(i);
                                if (item != null) {
                                    try {
                                        // Only index 0 gets true, so only the first group starts
                                        // expanded once its checkbox is bound; all other groups
                                        // start collapsed.
                                        item.put("checked",i <= 0);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The refresh rebinds the group views, and binding group 0's checkbox
                            // then expands it through the checkbox listener.
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
