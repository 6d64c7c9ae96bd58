/*
 * Follows a student from the teaching centre's tile into the internship list. On a finished
 * internship it checks the logs and review and that the editing area is gone. On a running one, an
 * empty log is refused, a new log is written and confirmed, and the log is seen again on
 * reopening. The h1600dp qualifier gives a tall screen, so lists lay out more rows as child views.
 */
package com.module.workLog_module;

import android.view.View;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.JobSteps;
import com.module.tacherCenter_module.TeachingCenterHomeActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.module.JobSteps.next;
import static com.module.JobSteps.tap;
import static com.module.JobSteps.tapTo;
import static org.junit.Assert.assertEquals;

/**
 * Internship work logs, from the teaching centre's 实习日志 tile: the internships, a running one's logs
 * and writing today's, which the server keeps; a finished internship takes no more logs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class WorkLogJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // settle is called before stop, while the app is still running.
        JobSteps.settle();
        runner.stop();
    }

    @Test
    public void internWritesTodaysLog() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        JobSteps.openHallTile(frame, "教学中心");
        TeachingCenterHomeActivity centre = next(frame, TeachingCenterHomeActivity.class);
        JobSteps.until(() -> JobSteps.tile(centre, "实习日志"));
        PracticeLogListActivity internships = next(centre, PracticeLogListActivity.class);
        JobSteps.shows(internships, "实习中", "机械制图员", "已完成", "Java 开发实习生");

        WorkLogActivity finished = tapTo(internships, "Java 开发实习生", WorkLogActivity.class);
        JobSteps.shows(finished, "完成了接口文档的整理。", "实习认真，文档整理规范。");
        // GONE rather than INVISIBLE: the finished internship leaves no editing area in the layout
        // at all.
        assertEquals(View.GONE, finished.findViewById(R.id.ll_work_log_edit).getVisibility());

        WorkLogActivity log = tapTo(internships, "机械制图员", WorkLogActivity.class);
        JobSteps.shows(log, "用 CAD 绘制了第一张轴类零件图。");
        tap(log, "提交日志");
        // An empty log gives this toast and no confirmation dialog, so nothing needs answering
        // before the text is typed.
        assertEquals("请输入日志内容", JobSteps.toast());
        JobSteps.type(log, "跟师傅学习了公差与配合的标注。");
        tap(log, "提交日志");
        // Submitting asks for confirmation first; the success toast is awaited only after 确定 is
        // tapped.
        JobSteps.answerDialog("确定");
        JobSteps.until(() -> "日志提交成功".equals(JobSteps.toast()));

        // A fresh WorkLogActivity is opened instead of reusing log, so the new entry must come
        // back when the logs load again, beside the earlier one.
        WorkLogActivity reopened = tapTo(internships, "机械制图员", WorkLogActivity.class);
        JobSteps.shows(reopened, "跟师傅学习了公差与配合的标注。", "用 CAD 绘制了第一张轴类零件图。");
    }
}
