/*
 * Menu screen for exam scores with two tappable entries: one opens FinalScoreQueryActivity, the
 * other opens ScoreQueryActivity.
 */
package com.module.finalScore_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

public class ExamScoreQueryActivity extends NavbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText("考试成绩查询");
        setContentView(R.layout.activity_exam_score_query);

        // Each entry only starts its target activity and passes no extras.
        findViewById(R.id.ll_final_score_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExamScoreQueryActivity.this, FinalScoreQueryActivity.class));
            }
        });

        findViewById(R.id.ll_usual_score_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ExamScoreQueryActivity.this, ScoreQueryActivity.class));
            }
        });
    }
}
