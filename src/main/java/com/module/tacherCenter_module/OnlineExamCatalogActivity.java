/*
 * mExamEntity is the only source for the grid, the progress counts and the exam passed to the
 * answer screen. Both the network load and message 8 replace it, then call refresh so the counts
 * and cells redraw together. mType, read once from the intent, decides whether cells show answered
 * state or correctness.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 在线考试答题卡：按 id 加载试卷，每道题一个题号（考试时标出已答，查看结果时标出对错），
 * 点题号或底部按钮进入 OnlineExamDetailActivity。答题页保存后发消息 8 带回试卷，提交后按类名关闭本页。
 */
public class OnlineExamCatalogActivity extends NavbarActivity {

    int mType = 1;//1考试，其它查看结果
    OnlineExamEntity mExamEntity;
    TextView mProgressTV;
    ContentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_catalog);
        titleText(getIntent().getStringExtra("title"));
        mType = getIntent().getIntExtra("type", 1);
        mProgressTV = (TextView) findViewById(R.id.tv_exam_progress);
        ((TextView) findViewById(R.id.tv_start)).setText(mType == 1 ? R.string.online_exam_start : R.string.online_exam_look);

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(mAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Zero cells until the exam loads, because getQuestions returns null before then.
                return getQuestions() == null ? 0 : getQuestions().size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(OnlineExamCatalogActivity.this, R.layout.listcell_online_exam_catalog, null);
                }
                TextView numberTV = (TextView) convertView.findViewById(R.id.tv_number);
                numberTV.setText(String.valueOf(position + 1));
                OnlineExamEntity.QuestionBean question = getQuestions().get(position);
                if (mType == 1) {
                    // In exam mode a cell is marked once any option is checked. In review mode the
                    // background shows whether the question was answered exactly right.
                    numberTV.setBackgroundResource(isAnswered(question) ? R.drawable.shape_online_exam_catalog_answered : R.drawable.shape_online_exam_nor);
                } else {
                    numberTV.setBackgroundResource(isRight(question) ? R.drawable.shape_online_exam_multi : R.drawable.shape_online_exam_single);
                }
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startExamDetail(position);
            }
        });

        // 答题页保存后带回作答后的试卷
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object[] obj = (Object[]) msg.obj;
                // Accepts only message 8 whose first argument is an OnlineExamEntity; every other
                // message from the shared manager is ignored.
                if (msg.what == 8 && obj != null && obj.length > 0 && obj[0] instanceof OnlineExamEntity) {
                    mExamEntity = (OnlineExamEntity) obj[0];
                    refresh();
                }
            }
        });

        // Dialog 1001 stays up until taskFinished removes it.
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineExam_GetOnlineExam, params, this);
    }

    private List<OnlineExamEntity.QuestionBean> getQuestions() {
        return mExamEntity == null ? null : mExamEntity.getItem();
    }

    /**
     * True when at least one option has isCheck 1; a question with null options counts as
     * unanswered.
     */
    private boolean isAnswered(OnlineExamEntity.QuestionBean question) {
        if (question.getOptions() != null) {
            for (OnlineExamEntity.QuestionBean.OptionsBean option : question.getOptions()) {
                if (option.getIsCheck() == 1) return true;
            }
        }
        return false;
    }

    /**
     * 选中的恰好是全部正确选项
     */
    private boolean isRight(OnlineExamEntity.QuestionBean question) {
        // Example: options A (chosen, correct) and B (not chosen, wrong) give true, but also
        // choosing B gives false. A question with null or no options counts as right.
        if (question.getOptions() != null) {
            for (OnlineExamEntity.QuestionBean.OptionsBean option : question.getOptions()) {
                if ((option.getIsCheck() == 1) != (option.getIsTrue() == 1)) return false;
            }
        }
        return true;
    }

    private void refresh() {
        // Counts answered questions in exam mode and right ones in review mode, then formats count
        // and total into the progress text, e.g. 3 and 10 for three out of ten.
        int total = getQuestions() == null ? 0 : getQuestions().size();
        int count = 0;
        for (int i = 0; i < total; i++) {
            if (mType == 1 ? isAnswered(getQuestions().get(i)) : isRight(getQuestions().get(i))) count++;
        }
        mProgressTV.setText(String.format(getString(mType == 1 ? R.string.online_exam_answered : R.string.online_exam_right), count, total));
        mAdapter.notifyDataSetChanged();
    }

    public void onStartClick(View view) {
        // The start button always opens the first question.
        startExamDetail(0);
    }

    private void startExamDetail(int index) {
        // 答题页按题目数建页，没有题目时不进入
        if (getQuestions() == null || getQuestions().isEmpty()) return;
        Intent intent = new Intent(this, OnlineExamDetailActivity.class);
        intent.putExtra("title", getIntent().getStringExtra("title"));
        intent.putExtra("type", mType);
        // The whole exam goes into the intent as a Serializable extra, which is why
        // OnlineExamEntity and all its nested beans implement Serializable.
        intent.putExtra("data", mExamEntity);
        // The question the answer screen opens on: the tapped grid position, or 0 from the start
        // button.
        intent.putExtra("startIndex", index);
        startActivity(intent);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        // Removed for every finished task, failed loads included, so the dialog never stays open.
        removeDialogCustom();
        if (taskType == TaskType.TaskOrMethod_OnlineExam_GetOnlineExam && result instanceof JSONObject) {
            // The parsed exam replaces any earlier state before the grid and counts redraw.
            mExamEntity = JsonUtil.GsonToBean(result.toString(), OnlineExamEntity.class);
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared manager from delivering message 8 to a destroyed page.
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
    }
}
