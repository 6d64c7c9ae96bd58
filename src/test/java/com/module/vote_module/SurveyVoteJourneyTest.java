/*
 * Walks one student through a survey and a vote. From the survey list, a survey is refused until
 * its question is answered, then its results appear. From a teaching notice, a vote is refused
 * until an option is chosen, then its results appear. Each screen is reached by tapping shown text
 * and following the activity that tap starts, and each is checked only by the texts it shows.
 */
package com.module.vote_module;

import android.app.Activity;
import android.view.View;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.service_module.InformationActivity;
import com.module.service_module.ServiceRunner;
import com.module.service_module.survey.SurveyHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A survey answered and its results; a vote cast and its results. */
@RunWith(RobolectricTestRunner.class)
public class SurveyVoteJourneyTest {

    /**
     * A new runner is made for each test and stopped after it.
     */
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
    public void answerASurveyAndCastAVote() throws Exception {
        FrameActivity frame = ServiceRunner.start(runner, "20190001", "123456");
        SurveyHomeActivity surveys = ServiceRunner.open(frame, "问卷调查", SurveyHomeActivity.class);
        ServiceRunner.find(surveys.getWindow().getDecorView(), "校园食堂满意度调查");
        ServiceRunner.tap(surveys.getWindow().getDecorView(), "图书馆开放时间意见征集");
        Activity survey = AppRunner.follow(surveys, SurveyTopicActivity.class);
        View root = survey.getWindow().getDecorView();
        ServiceRunner.find(root, "22:00");
        ServiceRunner.tap(root, "提交");
        // The assertion reads only the latest toast, and the survey stays open, so the same root
        // is tapped again below.
        assertEquals("请回答所有问题", ShadowToast.getTextOfLatestToast());
        ServiceRunner.tap(root, "23:00");
        ServiceRunner.tap(root, "提交");
        Activity results = AppRunner.follow(survey, SurveyTopicResultActivity.class);
        ServiceRunner.find(results.getWindow().getDecorView(), "100.0%");
        // The percentages are checked as loose texts, not paired with their options, so this
        // passes whichever option shows 100.0% and which shows 0.0%.
        assertTrue(AppRunner.texts(results.getWindow().getDecorView()).containsAll(Arrays.asList("22:00", "0.0%", "23:00")));

        Activity news = ServiceRunner.open(frame, "教学通知", InformationActivity.class);
        ServiceRunner.tap(news.getWindow().getDecorView(), "投票：最美校园风景评选");
        Activity vote = AppRunner.follow(news, VoteActivity.class);
        root = vote.getWindow().getDecorView();
        ServiceRunner.find(root, "3: 樱花园");
        ServiceRunner.tap(root, "提交");
        assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());
        // one choice only: the later one replaces the first
        ServiceRunner.tap(root, "1: 图书馆前的银杏大道");
        ServiceRunner.tap(root, "3: 樱花园");
        ServiceRunner.tap(root, "提交");
        Activity voteResults = AppRunner.follow(vote, VoteResultActivity.class);
        List<String> texts = AppRunner.texts(voteResults.getWindow().getDecorView());
        // The message prints every text on screen, so a failure shows what the results page held.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已有2人参与", "1: 图书馆前的银杏大道", "得票率：0.0%",
                "2: 镜湖", "得票率：50.0%", "3: 樱花园")));
        // This ties 50.0% to 樱花园: its rate must be the text right after its name and the last
        // 50.0% on screen. With 2 voters, 1 of 2 gives 50.0%.
        assertEquals(texts.indexOf("3: 樱花园") + 1, texts.lastIndexOf("得票率：50.0%"));
    }
}
