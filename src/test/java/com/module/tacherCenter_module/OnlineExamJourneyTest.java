/*
 * Takes a student through online exams from the teaching centre under Robolectric, on a screen
 * 1600dp tall. The exam list is a set of fragments, one per tab, and tab finds the one whose
 * "type" argument matches. The paper is a ViewPager whose pages all carry the same buttons, so
 * tapOnPage searches only the page that is showing and settles after each tap. The test saves an
 * answer, checks the count the catalogue shows, submits, and then reads the graded result.
 */
package com.module.tacherCenter_module;

import android.support.v4.app.Fragment;
import android.view.View;

import com.elmevia.AppRunner;
import com.elmevia.ShellSteps;
import com.elmevia.FrameActivity;
import com.module.JobSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static com.module.JobSteps.next;
import static com.module.JobSteps.tapTo;
import static com.module.JobSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Online exams, from the teaching centre's 在线考试 tile: the unfinished and finished exams, a paper's
 * catalogue, answering, saving (the catalogue counts the saved answers), submitting, and the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OnlineExamJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Pending work is settled before the runner stops.
        JobSteps.settle();
        runner.stop();
    }

    @Test
    public void studentSavesAndSubmitsAPaperAndSeesItsResult() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        JobSteps.openHallTile(frame, "教学中心");
        TeachingCenterHomeActivity centre = next(frame, TeachingCenterHomeActivity.class);
        JobSteps.until(() -> JobSteps.tile(centre, "在线考试"));
        OnlineExamListActivity exams = next(centre, OnlineExamListActivity.class);
        // Tab 1 holds unfinished papers and tab 2 holds finished ones with their scores and pass
        // marks.
        JobSteps.until(() -> tab(exams, 1).containsAll(Arrays.asList("英语四级模拟测试", "程序设计基础期末测试")));
        JobSteps.until(() -> tab(exams, 2).containsAll(Arrays.asList("高等数学单元测试", "成绩：100分", "及格", "大学物理单元测试", "成绩：0分", "不及格")));

        OnlineExamCatalogActivity catalogue = tapTo(exams, "程序设计基础期末测试", OnlineExamCatalogActivity.class);
        JobSteps.shows(catalogue, "已答 0 题，共 3 题");
        OnlineExamDetailActivity paper = tapTo(catalogue, "开始答题", OnlineExamDetailActivity.class);
        JobSteps.shows(paper, "Java 中用于定义类的关键字是？");
        // Two moves of 下一题 reach the third of three questions. Submitting with no answers is
        // refused with the 请先作答 toast.
        tapOnPage(paper, "下一题");
        tapOnPage(paper, "下一题");
        tapOnPage(paper, "提交");
        assertEquals("请先作答", JobSteps.toast());

        // Saving one answer on the third question makes the still open catalogue count 1 of 3.
        tapOnPage(paper, "B. 4");
        tapOnPage(paper, "保存");
        JobSteps.shows(catalogue, "已答 1 题，共 3 题");
        // Back on the first question the second answer is given, and the test returns to the last
        // page, where 提交 is shown.
        tapOnPage(paper, "上一题");
        tapOnPage(paper, "上一题");
        tapOnPage(paper, "A. class");
        tapOnPage(paper, "下一题");
        tapOnPage(paper, "下一题");
        tapOnPage(paper, "提交");
        JobSteps.answerDialog("确定");
        // After confirming, both the paper and its catalogue close.
        JobSteps.until(() -> paper.isFinishing() && catalogue.isFinishing());

        JobSteps.until(() -> JobSteps.tile(centre, "在线考试"));
        OnlineExamListActivity again = next(centre, OnlineExamListActivity.class);
        // Once submitted, the paper leaves the unfinished tab.
        assertFalse(tab(again, 1).contains("程序设计基础期末测试"));
        // graded by the server from the answers: two of three right
        JobSteps.until(() -> tab(again, 2).containsAll(Arrays.asList("程序设计基础期末测试", "成绩：67分")));
        OnlineExamCatalogActivity result = tapTo(again, "程序设计基础期末测试", OnlineExamCatalogActivity.class);
        JobSteps.shows(result, "答对 2 题，共 3 题");
        // A finished paper's catalogue shows the result and no 开始答题 button.
        assertFalse(texts(result).contains("开始答题"));
    }

    /** The texts of the list of one tab: 1 unfinished, 2 finished. */
    private static List<String> tab(OnlineExamListActivity exams, int type) {
        // A fragment is matched by its "type" argument. Fragments without arguments are skipped,
        // and a missing tab fails the test.
        for (Fragment tab : exams.getSupportFragmentManager().getFragments()) {
            if (tab.getArguments() != null && tab.getArguments().getInt("type") == type)
                return AppRunner.texts(tab.getView());
        }
        throw new AssertionError("no tab " + type);
    }

    /** Taps the text on the page of the paper that is showing. */
    private static void tapOnPage(OnlineExamDetailActivity paper, String text) {
        // viewItems is indexed by the pager's current item, so a text such as 下一题 on a page that
        // is not showing is never tapped. The loop then climbs to the nearest ancestor that has a
        // click listener.
        View view = ShellSteps.findText(paper.viewItems.get(paper.mViewPager.getCurrentItem()), text);
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        JobSteps.settle();
    }
}
