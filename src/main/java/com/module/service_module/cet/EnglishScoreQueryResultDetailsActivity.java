/*
 * Shows a student's detailed score breakdown, built entirely from the string extras that
 * EnglishScoreQueryResultActivity.onScoreDetailClick puts into the launching Intent. No network
 * request is made, so each key read here must match the key written by the caller. A missing extra
 * yields null, which TextView shows as empty text.
 */
package com.module.service_module.cet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

/**
 * 四六级分数查询结果明细页面
 *
 */
public class EnglishScoreQueryResultDetailsActivity extends NavbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_score_query_result_details);
        titleText(
                R.string.activity_english_score_query_result_details_title);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();

        TextView stuName = (TextView) findViewById(R.id.details_stu_name);
        stuName.setText(intent.getStringExtra("stuName"));

        TextView schName = (TextView) findViewById(R.id.details_school_name);
        schName.setText(intent.getStringExtra("schName"));

        // The exam type code is turned into a label from the english_grade array. "4" (compared
        // ignoring case) selects index 0, and any other value, including a missing extra, selects
        // index 1, so the array needs at least two entries.
        String[] typeArr = getResources().getStringArray(R.array.english_grade);
        String typeName = "4".equalsIgnoreCase(intent.getStringExtra("examType")) ? typeArr[0] : typeArr[1];
        TextView examType = (TextView) findViewById(R.id.details_exam_type);
        examType.setText(typeName);

        TextView stuZkzh = (TextView) findViewById(R.id.details_exam_numb);
        stuZkzh.setText(intent.getStringExtra("stuZkzh"));

        TextView totalScore = (TextView) findViewById(R.id.details_total_score);
        totalScore.setText(intent.getStringExtra("totalScore"));

        TextView listenScore = (TextView) findViewById(R.id.details_listen_score);
        listenScore.setText(intent.getStringExtra("listenScore"));

        TextView readScore = (TextView) findViewById(R.id.details_read_score);
        readScore.setText(intent.getStringExtra("readScore"));

        TextView writeScore = (TextView) findViewById(R.id.details_write_score);
        writeScore.setText(intent.getStringExtra("writeScore"));
    }

}
