/*
 * Shows the result of an English score query. onCreate puts up a progress dialog and starts an
 * asynchronous request whose response comes back through taskFinished. A successful JSON response
 * is parsed into mScoreEntity, which fills the summary views. An Error result or a non-success
 * code closes the page. The stored entity is later reused by the detail button, which passes its
 * fields on by Intent, and by the share button, whose lazily built handler also receives
 * onActivityResult callbacks.
 */
package com.module.service_module.cet;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 四六级分数查询结果页面
 *
 */
public class EnglishScoreQueryResultActivity extends NavbarActivity {

    /**
     * Dialog id shown in onCreate; removeDialogCustom in taskFinished dismisses it.
     */
    private final int DIALOG_QUERY = 0x00000101;
    /**
     * Stays null until a response with result "1" arrives, so onScoreDetailClick checks it before
     * use.
     */
    private EnglishScoreEntity mScoreEntity;

    /**
     * Built on the first share click and reused afterwards; null until then, so onActivityResult
     * checks it.
     */
    private ShareHander shareHander;
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_score_query_result);
        titleText(R.string.activity_english_score_query_result_title);
        // The dialog goes up before the request starts so that it covers the whole wait.
        showDialogCustom(DIALOG_QUERY);
        Utils.removeSoftKeyboard(this);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        // Passes no parameters and registers this activity as the listener, so the response
        // arrives in taskFinished.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetEnglishScore, null, this);
    }


    @Override
    public void taskFinished(TaskType type, Object result, boolean isSuccess) {
        // Dismissing comes first so that every outcome, even a null result, clears the progress
        // dialog.
        removeDialogCustom();
        // A null result leaves the page open with no data filled in and no message shown.
        if (result == null) {
            return;
        }
        if (result instanceof Error) {
            // The dialog cannot be dismissed by touching outside it, and confirming closes the
            // page, so an error always ends this screen.
            DialogUtils.show(new DialogEntity.Builder(EnglishScoreQueryResultActivity.this).message(((Error) result).getMessage()).confirmOnly(true).outSideCancelable(false)
                    .mOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void confirm() {
                            EnglishScoreQueryResultActivity.this.finish();
                        }
                    }).build());
            return;
        }
        switch (type) {
            case TaskOrMethod_GetEnglishScore:
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    String resultStr = object.optString("result").toString();
                    // optString gives "" for a missing key, so an absent or non-"1" result code
                    // falls into the failure branch: the server's msg is shown as a toast and the
                    // page closes.
                    if ("1".equals(resultStr)) {
                        // The item field is read as a JSON string and mapped by Gson onto the
                        // entity before the views are filled.
                        mScoreEntity = new Gson().fromJson(object.optString("item"), EnglishScoreEntity.class);
                        initData();
                    } else {
                        Toast.makeText(this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }

    private void initData() {
        // The main layout is made visible here, once the entity exists to fill it.
        mainLayout.setVisibility(View.VISIBLE);
        final Resources resources = getResources();

        TextView passScore = (TextView) findViewById(R.id.english_result_pass_score);
        // Inserts the pass score into the text_tgfs format string from resources.
        passScore.setText(String.format(resources.getString(R.string.text_tgfs),
                mScoreEntity.getPassScore()));
        TextView myScore = (TextView) findViewById(R.id.english_result_my_score);

        myScore.setText(mScoreEntity.getTotalScore());

        String examType = mScoreEntity.getType();
        // Picks the pass or not-pass message template; both take the exam type as their only
        // format argument.
        if (mScoreEntity.getIsPass()) {
            TextView info = (TextView) findViewById(R.id.english_result_info);
            info.setText(String.format(resources.getString(
                    R.string.english_pass_info), examType));
        } else {
            TextView info = (TextView) findViewById(R.id.english_result_info);
            info.setText(String.format(resources.getString(
                    R.string.english_not_pass_info), examType));
        }

        TextView name = (TextView) findViewById(R.id.english_result_name);
        name.setText(mScoreEntity.getXm());

        TextView numb = (TextView) findViewById(R.id.english_result_numb);
        numb.setText(mScoreEntity.getZkzh());

        TextView classAvg = (TextView) findViewById(R.id.english_result_class_avg);
        classAvg.setText(mScoreEntity.getBjAverage());

        TextView classRank = (TextView) findViewById(R.id.english_result_class_rank);
        classRank.setText(mScoreEntity.getBjRanking());

        TextView schoolAvg = (TextView) findViewById(R.id.english_result_school_avg);
        schoolAvg.setText(mScoreEntity.getXxAverage());

        TextView schoolRank = (TextView) findViewById(R.id.english_result_school_rank);
        schoolRank.setText(mScoreEntity.getXxRanking());
    }

    /**
     * Does nothing until the score has loaded. The extra keys set below must match the names that
     * EnglishScoreQueryResultDetailsActivity reads.
     */
    public void onScoreDetailClick(View v) {
        if (mScoreEntity == null) {
            return;
        }
        Intent calssIntent = new Intent(this,
                EnglishScoreQueryResultDetailsActivity.class);
        calssIntent.putExtra("stuName", mScoreEntity.getXm());
        calssIntent.putExtra("schName", mScoreEntity.getXxmc());
        calssIntent.putExtra("examType", mScoreEntity.getType());
        calssIntent.putExtra("stuZkzh", mScoreEntity.getZkzh());
        calssIntent.putExtra("totalScore", mScoreEntity.getTotalScore());
        calssIntent.putExtra("listenScore", mScoreEntity.getListenScore());
        calssIntent.putExtra("readScore", mScoreEntity.getReadScore());
        calssIntent.putExtra("writeScore", mScoreEntity.getWriteScore());

        startActivity(calssIntent);
    }

    public void onSharePkClick(View v) {
        if (shareHander == null) {
            // Shares the app itself, titled with the app name, rather than the score data.
            ShareItem shareItem = new ShareItem(ShareItem.ShareType.Share_APP, context.getResources().getString(R.string.app_name), null, null);
            shareHander = ShareHander.openShare(this, shareItem, null);
        }
        shareHander.openSharboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHander != null) {
            // Forwards activity results to the share handler so that a share flow started from
            // this page can complete.
            shareHander.shareResultWithActivity(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API resources held for this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

}
