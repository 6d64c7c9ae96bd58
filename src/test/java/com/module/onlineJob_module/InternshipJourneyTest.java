/*
 * Follows a logged-in student from the teaching centre's internship tile to the posts, one post,
 * its application form and the application history. The form is submitted three times: empty, then
 * with a short phone number, then complete. Only the last submit closes the form, after which the
 * post no longer offers to apply.
 */
package com.module.onlineJob_module;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.JobSteps;
import com.module.tacherCenter_module.TeachingCenterHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.module.JobSteps.next;
import static com.module.JobSteps.tap;
import static com.module.JobSteps.tapTo;
import static com.module.JobSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Internships, from the teaching centre's 顶岗实习 tile: the posts, a post's introduction, the
 * application form with its checks, and the application history that then holds the new application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class InternshipJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        JobSteps.settle();
        runner.stop();
    }

    @Test
    public void studentAppliesForAPostAndFindsItInTheHistory() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        JobSteps.openHallTile(frame, "教学中心");
        TeachingCenterHomeActivity centre = next(frame, TeachingCenterHomeActivity.class);
        // The centre's tiles load after it opens, so the tile is retried until it can be tapped.
        JobSteps.until(() -> JobSteps.tile(centre, "顶岗实习"));
        JobListActivity posts = next(centre, JobListActivity.class);
        JobSteps.shows(posts, "会计助理", "Java 开发实习生", "机械制图员");

        JobIntroduceActivity post = tapTo(posts, "Java 开发实习生", JobIntroduceActivity.class);
        JobSteps.shows(post, "3000元/月", "示例软件有限公司", "王经理", "申请岗位");
        JobRequestActivity form = tapTo(post, "申请岗位", JobRequestActivity.class);
        tap(form, "提交申请");
        // Checks run in field order, so an empty form fails on the name first.
        assertEquals("请填写姓名", JobSteps.toast());
        JobSteps.type(form, "王小明", "1380000", "wxm@example.com", "熟悉 Java，参加过课程设计。");
        tap(form, "提交申请");
        // 1380000 has only 7 digits and is refused; the 11-digit number then passes.
        assertEquals("请输入正确的手机号", JobSteps.toast());
        JobSteps.type(form, null, "13800000001");
        tap(form, "提交申请");
        JobSteps.until(form::isFinishing);
        assertEquals("申请已提交", JobSteps.toast());
        // Once the application is in, the post screen drops its apply button.
        assertFalse(texts(post).contains("申请岗位"));

        // The history holds the new application next to an earlier one.
        JobHistoryListActivity history = tapTo(posts, "历史记录", JobHistoryListActivity.class);
        JobSteps.shows(history, "Java 开发实习生", "机械制图员");
    }
}
