/*
 * Shows one academic year's final-exam scores, grouped by semester, and lets the user switch
 * years. onCreate shows a loading dialog and requests the year list. taskFinished stores that list
 * and auto-selects its first entry, and selectYear then requests that year's exam list. The second
 * response replaces mListArray and refreshes the anonymous adapter, which reads the field
 * directly. The button opens a picker over the same year array, and picking a different year
 * repeats the request. Each list row is one semester whose course rows are rebuilt on every bind,
 * and tapping a course opens its detail screen with its id and name.
 */
package com.module.finalScore_module;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.lib.DensityUtil;
import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.OptionsPickerPopuWindow;
import com.module.finalScore_module.adapter.FinalScoreQueryAdapter;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 期末成绩查询
 */
public class FinalScoreQueryActivity extends NavbarActivity {
    /**
     * Shows the selected year as its text once selectYear has run, and opens the year picker when
     * tapped.
     */
    private Button selectBtn;
    private ListView listView;
    /**
     * Null until the first year is selected; selectYear compares against it so that re-picking the
     * current year sends no request.
     */
    private String year;
    /**
     * Year strings from the server; the picker and selectYear both index into this array, so their
     * positions line up one to one.
     */
    private JSONArray mpopWindowArray;
    /**
     * Built on the first open from the year array of that moment and reused on later opens.
     */
    private OptionsPickerPopuWindow mOptionPopup;
    /**
     * Semester objects, each with a "semester" label and a "list" of courses; null when the last
     * response had no items, which shows an empty list.
     */
    private JSONArray mListArray;
    private FinalScoreQueryAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText("期末成绩查询");
        setContentView(R.layout.activity_final_score_query);
        initView();
        // Dialog 1001 stays up until removeDialogCustom runs in taskFinished for the year task.
        showDialogCustom(1001);
        // The year request takes no parameters; its result arrives in taskFinished, which chains
        // into the exam-list request.
        DataLoader.getInstance().
                startTaskForResult(TaskType.TaskOrMethod_AchievementGetFinalYear, null, this);
    }

    private void initView() {
        selectBtn = (Button) findViewById(R.id.btn_final_exam_selection);
        listView = (ListView) findViewById(R.id.lv_final_score_query);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUpWindows();
            }
        });

        // The adapter holds no data of its own, so replacing mListArray and calling
        // notifyDataSetChanged is enough to redraw.
        mListAdapter = new FinalScoreQueryAdapter() {
            @Override
            public int getCount() {
                // A null or empty array gives zero rows, so getView is never called while
                // mListArray is null.
                if (mListArray != null && mListArray.length() > 0) {
                    return mListArray.length();
                }
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final JSONObject obj = mListArray.optJSONObject(position);
                // A semester with a missing or empty "list" falls through to the placeholder view
                // at the end.
                final JSONArray jsonArray = obj == null ? null : obj.optJSONArray("list");
                if (obj != null && jsonArray != null && jsonArray.length() >0) {
                    ViewHolder holder;
                    // The placeholder returned for empty semesters has no tag, so a recycled
                    // placeholder cannot be cast to ViewHolder and must be replaced by a fresh
                    // inflation.
                    if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                        convertView = View.inflate(FinalScoreQueryActivity.this,R.layout.listcell_final_score_query, null);
                        holder = new ViewHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    holder.tv_semester.setText(obj.optString("semester"));
                    // Recycled rows still hold the previous semester's course views; without
                    // clearing, courses would pile up across binds.
                    holder.ll_course_list.removeAllViews();

                    // Course rows are inflated anew on every bind rather than recycled, so cost
                    // grows with the number of courses in the semester.
                    for (int i = 0; i < jsonArray.length(); i++){
                        final JSONObject item = jsonArray.optJSONObject(i);
                        if (item != null) {
                            View itemView = ViewGroup.inflate(FinalScoreQueryActivity.this,R.layout.listcell_final_score_query_item, null);
                            TextView tv_courseName = (TextView) itemView.findViewById(R.id.tv_course_name);
                            tv_courseName.setText(item.optString("finalExamName"));
                            TextView tv_credit = (TextView) itemView.findViewById(R.id.tv_credit);
                            // optDouble yields NaN for a missing "credit" and "gradePoint", so
                            // those cells read "NaN"; optInt yields 0 for a missing "totalScore".
                            tv_credit.setText(String.valueOf(item.optDouble("credit")));
                            TextView tv_score = (TextView) itemView.findViewById(R.id.tv_score);
                            tv_score.setText(String.valueOf(item.optInt("totalScore")));
                            TextView tv_performance_points = (TextView) itemView.findViewById(R.id.tv_performance_points);
                            tv_performance_points.setText(String.valueOf(item.optDouble("gradePoint")));
                            // Each course row is fixed at 45dp, converted to pixels for the
                            // current screen density.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(FinalScoreQueryActivity.this, 45));
                            holder.ll_course_list.addView(itemView, params);

                            // The listener captures this course's JSONObject, so each row opens
                            // the detail for its own id and "finalExamName".
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Long id = item.optLong("id");
                                    if (id != null) {
                                        FinalScoreDetailActivity.startTartgetActivity(FinalScoreQueryActivity.this,
                                                id, item.optString("finalExamName"));
                                    }
                                }
                            });
                        }
                    }
                    return convertView;
                }
                // 学期没有课程时也要返回一个视图
                return new View(FinalScoreQueryActivity.this);
            }
        };
        listView.setAdapter(mListAdapter);
    }

    class ViewHolder{
        public TextView tv_semester;
        public LinearLayout ll_course_list;

        public ViewHolder(View view) {
            tv_semester = (TextView) view.findViewById(R.id.tv_semester);
            ll_course_list = (LinearLayout) view.findViewById(R.id.ll_course_list);
        }
    }

    private void initData() {

    }

    /**
     * Out-of-range indexes are ignored. A new request is sent only when the year changes; for
     * example, picking index 0 again right after the automatic selection of index 0 does nothing.
     */
    private void selectYear(int which) {
        if (which >= 0 && which < mpopWindowArray.length()) {
            String y = (String)mpopWindowArray.optString(which);
            if (year == null || !y.equals(year)) {
                year = y;
                selectBtn.setText(year);
                startFinalExamListTask();
            }
        }
    }

    // 成绩获取开始
    private void startFinalExamListTask() {
        // Reuses dialog 1001, so the same loading indicator covers the exam-list request.
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<>();
        params.put("year",year);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_AchievementFinalExamList, params, this);
    }

    @Override
    public void taskFinished(TaskType taskType, Object dataObject, boolean success) {
        super.taskFinished(taskType, dataObject, success);
        switch (taskType) {
            // 学年数据任务
            case TaskOrMethod_AchievementGetFinalYear:
                // The dialog is dismissed whatever the outcome, including a failed task or a
                // non-JSON result.
                removeDialogCustom();
                if (dataObject instanceof  JSONObject) {
                    final JSONObject obj = (JSONObject)dataObject;
                    // With no years, mpopWindowArray stays null, no exam list is requested, and
                    // the button later shows a toast instead of the picker.
                    if (obj.optJSONArray("items") != null && obj.optJSONArray("items").length() > 0) {
                        mpopWindowArray = obj.optJSONArray("items");
                        // year is still null here, so this always triggers the exam-list request
                        // for the first year.
                        selectYear(0);
                    }
                }
                break;

            case TaskOrMethod_AchievementFinalExamList:
                removeDialogCustom();
                // A non-JSONObject result, such as a failed task, leaves the previously shown
                // semesters in place.
                if (dataObject instanceof  JSONObject) {
                    final JSONObject obj = (JSONObject)dataObject;
                    if (obj.optJSONArray("items") != null && obj.optJSONArray("items").length() > 0) {
                        mListArray = obj.optJSONArray("items");
                        if (mListArray != null) {
                            mListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty response clears the list, so the previous year's semesters do
                        // not linger after a year change.
                        mListArray = null;
                        mListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showPopUpWindows() {
        // Opening the picker before years arrive, or after an empty year response, only shows a
        // toast.
        if (mpopWindowArray == null || mpopWindowArray.length() == 0) {
            Toast.makeText(this,  "学年数据为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (mOptionPopup == null) {
            mOptionPopup = new  OptionsPickerPopuWindow(this, mpopWindowArray);
        }
        // The listener is set on every open and replaces the one set before; the popup reports the
        // picked index, which selectYear maps back into mpopWindowArray.
        mOptionPopup.setOnoptionsSelectListener(new OptionsPickerPopuWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int which, String name) {
                selectYear(which);
            }
        });
        mOptionPopup.backgroundAlpha(0.5f);
        // The picker slides in from the bottom of the root layout, with the background dimmed to
        // half opacity.
        mOptionPopup.showAtLocation((View) findViewById(R.id.ll_root), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing is dismissed so that its window does not outlive the destroyed
        // activity.
        if (mOptionPopup != null && mOptionPopup.isShowing()) {
            mOptionPopup.dismiss();
            mOptionPopup = null;
        }
    }
}
