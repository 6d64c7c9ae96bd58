/*
 * Survey screen that loads a topic with its questions and options, builds one block per question
 * and submits the chosen option ids. Single-choice questions put RadioButtons in a RadioGroup and
 * multiple-choice questions add CheckBoxes straight to the container; both kinds are kept per
 * question id so submit can check that every question has an answer. If the server says the survey
 * was already taken, or after a successful submit, the result screen opens and this one finishes.
 */
package com.module.vote_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.elmevia.model.EventManager;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 答问卷：每题(type "0" 单选，"1" 多选)列出选项，全部作答后提交，然后打开问卷结果；已答过时直接打开结果。
 * extra：id 问卷 id，resouceType 为 23(资源)或 3(社团活动)。
 */
public class SurveyTopicActivity extends NavbarActivity {
    /** 已参与的 favoriteStatus */
    static final String StatusAnswered = "6";

    /**
     * Question id to its option buttons, checked in submit to collect answers.
     */
    private HashMap<String, List<CompoundButton>> mQuestionOptions = new HashMap<>();
    /**
     * Keeps questions in display order, which a HashMap does not, so submit checks them top to
     * bottom.
     */
    private List<String> mQuestionIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_topic);
        titleText(R.string.survey_topic_title);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The dialog is removed in taskFinished, which runs for every result.
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SurveyGetTopic,
                DataLoader.getInstance().getSurveyGetTopicParams(getIntent().getStringExtra("id"), false), this);
    }

    private void setData(JSONObject topic, JSONArray questions, JSONArray options) {
        // The content group becomes visible only once data has arrived.
        findViewById(R.id.group_content).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(topic.optString("name"));
        ((TextView) findViewById(R.id.tv_content)).setText(topic.optString("content"));
        LinearLayout container = (LinearLayout) findViewById(R.id.viewContainer);
        // A null questions array builds nothing, and submit then sends no request.
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            String questionId = question.optString("id");
            // Only type "1" is multiple choice; any other value, including a missing type, is
            // treated as single choice.
            boolean multi = "1".equals(question.optString("type"));
            TextView title = (TextView) View.inflate(this, R.layout.listcell_surveytopic_question, null);
            // Numbered from 1, for example "1. " plus the title plus the single or multiple
            // suffix.
            title.setText((i + 1) + ". " + question.optString("title") + getString(multi ? R.string.survey_multi : R.string.survey_single));
            container.addView(title);
            // The RadioGroup is what makes the radio buttons of one question exclusive.
            RadioGroup radioGroup = new RadioGroup(this);
            List<CompoundButton> buttons = new ArrayList<>();
            for (int j = 0; options != null && j < options.length(); j++) {
                JSONObject option = options.optJSONObject(j);
                // All options come in one flat array, so each question scans all of them and keeps
                // the ones whose questionId matches.
                if (!questionId.equals(option.optString("questionId")))
                    continue;
                CompoundButton button = multi ? new CheckBox(this) : new RadioButton(this);
                button.setText(option.optString("options"));
                // The tag carries the option id that submit sends.
                button.setTag(option.optString("id"));
                buttons.add(button);
                if (multi)
                    container.addView(button);
                else
                    radioGroup.addView(button);
            }
            // The group is added after its buttons, so it appears below the question title.
            if (!multi)
                container.addView(radioGroup);
            mQuestionIds.add(questionId);
            mQuestionOptions.put(questionId, buttons);
        }
    }

    private void submit() {
        StringBuilder optionIds = new StringBuilder();
        for (String questionId : mQuestionIds) {
            boolean answered = false;
            // A question counts as answered when any of its buttons is checked.
            for (CompoundButton button : mQuestionOptions.get(questionId)) {
                if (button.isChecked()) {
                    answered = true;
                    // Ids are comma joined across all questions, for example "a" for one question
                    // and "b","c" for another give "a,b,c".
                    optionIds.append(optionIds.length() > 0 ? "," : "").append(button.getTag());
                }
            }
            // The first unanswered question stops the submit with a toast and sends nothing.
            if (!answered) {
                Toast.makeText(this, R.string.survey_answer_all, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Empty only when there were no questions, so no request is sent.
        if (optionIds.length() == 0)
            return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("topicId", getIntent().getStringExtra("id"));
        params.put("optionIds", optionIds.toString());
        showDialogCustom(DIALOG_CUSTOM);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_SurveySubmit, params, this);
    }

    /**
     * Passes on the survey id and the resouceType extra, which defaults to 23.
     */
    private void openResult() {
        Intent intent = new Intent(this, SurveyTopicResultActivity.class);
        intent.putExtra("id", getIntent().getStringExtra("id"));
        intent.putExtra("resouceType", getIntent().getIntExtra("resouceType", 23));
        startActivity(intent);
        // Finishing removes this screen, so going back from the result does not return to the
        // form.
        finish();
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        // Non-JSON results, such as errors, are left to the base class; the dialog is still
        // removed.
        super.taskFinished(taskType, result, isSuccess);
        removeDialogCustom();
        if (!(result instanceof JSONObject))
            return;
        JSONObject object = (JSONObject) result;
        switch (taskType) {
            case TaskOrMethod_SurveyGetTopic:
                JSONObject topic = object.optJSONObject("item");
                if (topic == null)
                    return;
                // An already answered survey goes straight to the results without building the
                // form.
                if (StatusAnswered.equals(topic.optString("favoriteStatus"))) {
                    openResult();
                    return;
                }
                setData(topic, object.optJSONArray("questions"), object.optJSONArray("options"));
                break;
            case TaskOrMethod_SurveySubmit:
                Toast.makeText(this, R.string.survey_submit_success, Toast.LENGTH_SHORT).show();
                // 列表把该问卷标记为已参与
                EventManager.getInstance().sendMessage(10, getIntent().getStringExtra("id"));
                openResult();
                break;
            default:
                break;
        }
    }
}
