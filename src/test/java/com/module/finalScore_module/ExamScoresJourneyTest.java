/*
 * Checks the exam-score screens of a logged-in user: the latest year's final scores with one
 * course's analysis, the applied-exam scores grouped by exam, and the exam schedule. A second test
 * checks the final-scores picker when no years come back. Each screen is reached through
 * ServiceRunner from the service hall or from the score hub. A known text is searched for before
 * the screen's full text list is read.
 */
package com.module.finalScore_module;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.service_module.ServiceRunner;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Final exam scores by year and a course's analysis, applied-exam scores, the exam schedule. */
@RunWith(RobolectricTestRunner.class)
public class ExamScoresJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void scoresOfTheLatestYearACoursesAnalysisAppliedExamsAndTheSchedule() throws Exception {
        FrameActivity frame = ServiceRunner.start(runner, "20190001", "123456");
        ExamScoreQueryActivity hub = ServiceRunner.open(frame, "成绩查询", ExamScoreQueryActivity.class);
        ServiceRunner.tap(hub.getWindow().getDecorView(), "期末成绩查询");
        Activity finals = AppRunner.follow(hub, FinalScoreQueryActivity.class);
        View root = finals.getWindow().getDecorView();
        // Finding 体育 first is the sign that the list has loaded before all of its texts are read.
        ServiceRunner.find(root, "体育");
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.containsAll(Arrays.asList("2023-2024", "2023-2024学年第一学期", "高等数学", "88",
                "2023-2024学年第二学期", "程序设计基础", "92")));
        // A course outside the latest year's two terms must not be listed.
        assertFalse(texts.contains("思想道德与法治"));

        ServiceRunner.tap(root, "体育");
        Activity detail = AppRunner.follow(finals, FinalScoreDetailActivity.class);
        // A score of 58 is a fail, so the analysis shows the not-passed message along with the
        // class and major fail rates and rankings.
        ServiceRunner.find(detail.getWindow().getDecorView(), "很遗憾，没通过");
        assertTrue(AppRunner.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("58", "挂科率：4.8%",
                "班级排名：9", "挂科率：6.5%", "专业排名：37")));

        // The hub is still open under the finals screen, so its second entry can be tapped
        // directly.
        ServiceRunner.tap(hub.getWindow().getDecorView(), "报考成绩查询");
        Activity applied = AppRunner.follow(hub, ScoreQueryActivity.class);
        ServiceRunner.find(applied.getWindow().getDecorView(), "153401011");
        texts = AppRunner.texts(applied.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("王小明", "20190001", "计算机等级考试", "全国计算机等级考试二级", "82",
                "选择题", "36", "操作题", "46", "普通话水平测试")));
        // only the first group starts open
        assertFalse(texts.contains("44002301"));

        ExamScheduleActivity schedule = ServiceRunner.open(frame, "考试安排", ExamScheduleActivity.class);
        ServiceRunner.find(schedule.getWindow().getDecorView(), "请携带学生证与身份证，提前15分钟进入考场。");
        texts = AppRunner.texts(schedule.getWindow().getDecorView());
        assertTrue(texts.containsAll(Arrays.asList("2025-01-06", "高等数学", "09:00-11:00", "教101", "大学英语", "2025-01-08")));
        assertFalse(texts.contains("实验楼305"));
    }

    @Test
    public void withoutYearsThePickerSaysSo() {
        // Built bare, with no one logged in, so the year request is expected to bring no years
        // back.
        FinalScoreQueryActivity finals = Robolectric.buildActivity(FinalScoreQueryActivity.class).setup().get();
        // Passes when the loading dialog either never appeared or has already been dismissed, so
        // the picker is tapped after the request has ended.
        AppRunner.waitFor(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            return loading == null || !loading.isShowing();
        });
        finals.findViewById(R.id.btn_final_exam_selection).performClick();
        // With no years the picker gives a toast instead of opening, and the score list stays
        // empty.
        assertEquals("学年数据为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((android.widget.ListView) finals.findViewById(R.id.lv_final_score_query)).getCount());
    }
}
