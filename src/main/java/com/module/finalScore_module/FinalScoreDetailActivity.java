/*
 * Shows the detail for one course's final exam score. Callers start it through
 * startTartgetActivity, which passes a score id and a course name. onCreate shows the name, a
 * progress dialog and a request keyed by that id. When the response arrives, taskFinished hands
 * its "items" object to updateData, which fills the pass state, the credit, the score and two
 * statistics panels.
 */
package com.module.finalScore_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class FinalScoreDetailActivity extends NavbarActivity {

    /**
     * One string serves as both the intent extra key and the request parameter key, so the id is
     * sent under the name it arrived with.
     */
    private static String scoreId = "finalEId";
    private static String courseName = "courseName";

    /**
     * The name passed in is shown as the course title at once, before the detail loads and
     * replaces it.
     */
    public static void startTartgetActivity(Activity context, Long scoreId, String name) {
        Intent intent = new Intent(context, FinalScoreDetailActivity.class);
        intent.putExtra(FinalScoreDetailActivity.scoreId, scoreId);
        intent.putExtra(FinalScoreDetailActivity.courseName, name);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_final_score_detail);
        initData();
        showDialogCustom(1001);
        HashMap<String, Object> map = new HashMap<>();
        // A missing extra gives 0, which is still sent as the id.
        long paramScoreId = getIntent().getLongExtra(FinalScoreDetailActivity.scoreId, 0L);
        map.put(FinalScoreDetailActivity.scoreId, paramScoreId);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_AchievementGetFinalExam, map, this);
    }

    /**
     * The major panel reuses the class panel's layout, so its header title is changed here to tell
     * the two apart.
     */
    private void initData() {
        titleText("课程成绩");
        ((TextView) findViewById(R.id.tv_course_name)).setText(getIntent().getStringExtra(FinalScoreDetailActivity.courseName));
        ((TextView) ((LinearLayout) findViewById(R.id.ll_profession_score_detail)).findViewById(R.id.tv_score_module_name)).setText("专业成绩查询");
    }

    /**
     * The course title is replaced with "finalExamName". The icon and text change only when
     * "isPass" is 0; otherwise the layout's own content stays. Missing integer fields display as
     * 0.
     */
    public void updateData(JSONObject itemObj) {
        ((TextView) findViewById(R.id.tv_course_name)).setText(itemObj.optString("finalExamName"));

        if (itemObj.optInt("isPass") == 0) {
            ((ImageView) findViewById(R.id.iv_pass)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_cha));
            ((TextView) findViewById(R.id.tv_pass)).setText("很遗憾，没通过");
        }

        ((TextView) findViewById(R.id.tv_credit)).setText(String.valueOf(itemObj.optDouble("credit")));

        ((TextView) findViewById(R.id.tv_score)).setText(String.valueOf(itemObj.optInt("totalScore")));
        ((TextView) findViewById(R.id.tv_performance_points)).setText(String.valueOf(itemObj.optDouble("gradePoint")));

        // Class panel, filled from the "bj"-prefixed fields. The same layout is included twice, so
        // every lookup is scoped to its own panel.
        LinearLayout classLayout = (LinearLayout) findViewById(R.id.ll_class_score_detail);

        // The label stays plain while the value is wrapped in a font tag, so Html.fromHtml colours
        // only the value grey.
        StringBuffer classResultBuffer = new StringBuffer().append("考试人数：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("bjPeopleNumber"))).append("</font>");
        TextView classResultTv = (TextView) classLayout.findViewById(R.id.tv_exam_num);
        classResultTv.setText(Html.fromHtml(classResultBuffer.toString()));

        // "#.#" keeps at most one decimal and drops a trailing zero: 12.34 gives "12.3" and 5.0
        // gives "5". The percent sign is added after formatting.
        DecimalFormat df = new DecimalFormat("#.#");
        StringBuffer handlingBuffer = new StringBuffer().append("挂科率：").
                append("<font color='#666666'>").append(df.format(itemObj.optDouble("bjFailRate")) + "%").append("</font>");
        TextView handlingTv = (TextView) classLayout.findViewById(R.id.tv_exam_hanging_rate);
        handlingTv.setText(Html.fromHtml(handlingBuffer.toString()));

        StringBuffer maxBuffer = new StringBuffer().append("最高分：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("bjHighestScore"))).append("</font>");
        TextView maxTv = (TextView) classLayout.findViewById(R.id.tv_exam_max_score);
        maxTv.setText(Html.fromHtml(maxBuffer.toString()));

        StringBuffer minBuffer = new StringBuffer().append("最低分：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("bjMinimumScore"))).append("</font>");
        TextView minTv = (TextView) classLayout.findViewById(R.id.tv_exam_min_score);
        minTv.setText(Html.fromHtml(minBuffer.toString()));


        StringBuffer avgBuffer = new StringBuffer().append("平均分：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("bjAverage"))).append("</font>");
        TextView avgTv = (TextView) classLayout.findViewById(R.id.tv_exam_avg_score);
        avgTv.setText(Html.fromHtml(avgBuffer.toString()));

        StringBuffer rankBuffer = new StringBuffer().append("班级排名：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("bjRanking"))).append("</font>");
        TextView rankTv = (TextView) classLayout.findViewById(R.id.tv_exam_score_rank);
        rankTv.setText(Html.fromHtml(rankBuffer.toString()));


        // Major panel, filled the same way from the "zy"-prefixed fields.
        LinearLayout majorLayout = (LinearLayout) findViewById(R.id.ll_profession_score_detail);
        StringBuffer classResultBuffer1 = new StringBuffer().append("考试人数：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("zyPeopleNumber"))).append("</font>");
        TextView classResultTv1 = (TextView) majorLayout.findViewById(R.id.tv_exam_num);
        classResultTv1.setText(Html.fromHtml(classResultBuffer1.toString()));

        StringBuffer handlingBuffer1 = new StringBuffer().append("挂科率：").
                append("<font color='#666666'>").append(df.format(itemObj.optDouble("zyFailRate")) + "%").append("</font>");
        TextView handlingTv1 = (TextView) majorLayout.findViewById(R.id.tv_exam_hanging_rate);
        handlingTv1.setText(Html.fromHtml(handlingBuffer1.toString()));

        StringBuffer maxBuffer1 = new StringBuffer().append("最高分：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("zyHighestScore"))).append("</font>");
        TextView maxTv1 = (TextView) majorLayout.findViewById(R.id.tv_exam_max_score);
        maxTv1.setText(Html.fromHtml(maxBuffer1.toString()));

        StringBuffer minBuffer1 = new StringBuffer().append("最低分：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("zyMinimumScore"))).append("</font>");
        TextView minTv1 = (TextView) majorLayout.findViewById(R.id.tv_exam_min_score);
        minTv1.setText(Html.fromHtml(minBuffer1.toString()));


        StringBuffer avgBuffer1 = new StringBuffer().append("平均分：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("zyAverage"))).append("</font>");
        TextView avgTv1 = (TextView) majorLayout.findViewById(R.id.tv_exam_avg_score);
        avgTv1.setText(Html.fromHtml(avgBuffer1.toString()));

        StringBuffer rankBuffer1 = new StringBuffer().append("专业排名：").
                append("<font color='#666666'>").append(String.valueOf(itemObj.optInt("zyRanking"))).append("</font>");
        TextView rankTv1 = (TextView) majorLayout.findViewById(R.id.tv_exam_score_rank);
        rankTv1.setText(Html.fromHtml(rankBuffer1.toString()));
    }

    /**
     * The dialog is removed once the request finishes. The view is filled only when the response
     * object has an "items" key.
     */
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean anaFlag) {
        super.taskFinished(taskType, result, anaFlag);
        switch (taskType) {
            case TaskOrMethod_AchievementGetFinalExam:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    if (obj.has("items")) {
                        JSONObject itemObj = obj.optJSONObject("items");
                        updateData(itemObj);
                    }
                }
                break;
        }
    }


}
