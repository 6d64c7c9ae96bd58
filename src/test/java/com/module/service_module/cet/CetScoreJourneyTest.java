/*
 * Drives the CET score screens under Robolectric. One test logs in through ServiceRunner, opens
 * the score entry from the service frame and checks the summary figures. It then follows the
 * details button to the details screen. The other test builds the result screen directly with no
 * login, and checks that the server's message appears in a dialog whose confirm button closes the
 * screen. Each test gets a fresh AppRunner in setUp and stops it in tearDown, so no state carries
 * over between tests.
 */
package com.module.service_module.cet;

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

import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** The CET score, its details, and what a user without one is told. */
@RunWith(RobolectricTestRunner.class)
public class CetScoreJourneyTest {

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
    public void theScoreAndItsDetails() throws Exception {
        FrameActivity frame = ServiceRunner.start(runner, "20190001", "123456");
        EnglishScoreQueryResultActivity score = ServiceRunner.open(frame, "四六级成绩", EnglishScoreQueryResultActivity.class);
        View root = score.getWindow().getDecorView();
        // The total is located first; containsAll then checks the remaining fields in one pass, in
        // any order and regardless of where each sits on screen.
        ServiceRunner.find(root, "512");
        assertTrue(AppRunner.texts(root).containsAll(Arrays.asList("通过分数线：425", "恭喜你，通过了大学英语4级考试",
                "王小明", "320201241100101", "468", "5", "455", "312")));

        ServiceRunner.tap(root, "查看成绩明细");
        Activity details = AppRunner.follow(score, EnglishScoreQueryResultDetailsActivity.class);
        assertTrue(AppRunner.texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("示范大学", "大学英语四级",
                "512", "178", "186", "148")));
    }

    @Test
    public void withoutAScoreTheServersWordIsShownAndTheScreenCloses() {
        EnglishScoreQueryResultActivity score = Robolectric.buildActivity(EnglishScoreQueryResultActivity.class).setup().get();
        // Dialogs are polled until one is showing and carries the yes button; a dismissed dialog
        // or one without that button yields null, so waiting goes on.
        Dialog dialog = AppRunner.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && latest.findViewById(R.id.yes) != null ? latest : null;
        });
        assertTrue(AppRunner.texts(dialog.getWindow().getDecorView()).contains("请先登录"));
        dialog.findViewById(R.id.yes).performClick();
        // Tapping yes must finish the whole screen, not merely dismiss the dialog.
        assertTrue(score.isFinishing());
    }
}
