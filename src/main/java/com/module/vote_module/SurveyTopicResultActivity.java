/*
 * Survey results screen that loads the topic with answer counts and adds one percentage view per
 * option, grouped under numbered question titles. For each question it first sums the counts of
 * that question's options and then passes that total, the available width and the option's
 * position to SurveyTopicResultPercenView, which draws the share. Only the topic load result is
 * handled.
 */
package com.module.vote_module;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.module.service_module.survey.SurveyTopicResultPercenView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷结果：每题列出各选项的人数占比(SurveyTopicResultPercenView)。extra：id 问卷 id。
 */
public class SurveyTopicResultActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_topic_result);
        titleText(R.string.survey_result_title);
        showDialogCustom(DIALOG_CUSTOM);
        // Same request as the answer screen, but with the flag set to true.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SurveyGetTopic,
                DataLoader.getInstance().getSurveyGetTopicParams(getIntent().getStringExtra("id"), true), this);
    }

    private void setData(JSONObject topic, JSONArray questions, JSONArray options) {
        ((TextView) findViewById(R.id.tv_title)).setText(topic.optString("name"));
        LinearLayout container = (LinearLayout) findViewById(R.id.viewContainer);
        // Bar area is the screen width minus 30dp, for example 1080 px minus 90 px at 3x density
        // gives 990 px.
        int areaWidth = Utils.getScreenWidth(this) - Utils.dipToPixels(this, 30);
        // A null questions array leaves the screen with only the title.
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            String questionId = question.optString("id");
            TextView title = (TextView) View.inflate(this, R.layout.listcell_surveytopic_question, null);
            title.setText((i + 1) + ". " + question.optString("title"));
            container.addView(title);
            // Total answers for this question, the sum of its options' number values, for example
            // 3 and 1 give 4.
            int total = 0;
            for (int j = 0; options != null && j < options.length(); j++) {
                if (questionId.equals(options.optJSONObject(j).optString("questionId")))
                    total += options.optJSONObject(j).optInt("number");
            }
            // Position of the option within its question, starting at 0 for each question.
            int index = 0;
            for (int j = 0; options != null && j < options.length(); j++) {
                JSONObject option = options.optJSONObject(j);
                if (!questionId.equals(option.optString("questionId")))
                    continue;
                SurveyTopicResultPercenView percenView = new SurveyTopicResultPercenView(this);
                // 无人作答时按 1 计，占比显示 0.0%
                percenView.setData(option, Math.max(total, 1), areaWidth, index++, question.optString("type"));
                container.addView(percenView);
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        removeDialogCustom();
        // Other tasks and non-JSON results only remove the dialog.
        if (taskType == TaskType.TaskOrMethod_SurveyGetTopic && result instanceof JSONObject) {
            JSONObject object = (JSONObject) result;
            JSONObject topic = object.optJSONObject("item");
            if (topic != null)
                setData(topic, object.optJSONArray("questions"), object.optJSONArray("options"));
        }
    }
}
