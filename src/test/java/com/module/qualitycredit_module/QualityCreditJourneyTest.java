/*
 * The test walks the quality credit feature as a student would: from the hall tile to the credit
 * home, the activity list, an activity's details and its sign-up form. JobSteps does the
 * navigation, asserts what is on screen and settles pending work. The auth code is filled by
 * answering the form's scan request with a made-up result, instead of running a camera screen. The
 * sign-up is then confirmed in a dialog and checked in the user's own credits.
 */
package com.module.qualitycredit_module;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.JobSteps;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.module.JobSteps.next;
import static com.module.JobSteps.tap;
import static com.module.JobSteps.tapTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quality credits, from the service hall's 素质学分 tile: the credit home and its moving wave, all
 * activities, an activity's details and signing up with the activity code and the auth code scanned from
 * its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityCreditJourneyTest {

    /**
     * Each test gets its own AppRunner, started in setUp.
     */
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Lets pending jobs run out first, so none of them runs against a stopped runner.
        JobSteps.settle();
        runner.stop();
    }

    @Test
    public void studentSignsUpForAnActivityWithTheScannedAuthCode() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        JobSteps.openHallTile(frame, "素质学分");
        QualityCreditHomepageActivity home = next(frame, QualityCreditHomepageActivity.class);
        JobSteps.shows(home, "总学分：10", "已获学分", "未获学分");
        // the wave keeps moving: the view redraws itself on its own
        WaveLoadingView wave = home.findViewById(R.id.view_waterwave);
        // Settles first and clears the invalidated flag. Only a redraw that the wave asks for
        // later, with no user input, can then end the wait.
        JobSteps.settle();
        shadowOf(wave).clearWasInvalidated();
        JobSteps.until(() -> shadowOf(wave).wasInvalidated());

        QualityCreditAllActivityAndInformationActivity all = tapTo(home, "全部活动", QualityCreditAllActivityAndInformationActivity.class);
        JobSteps.shows(all, "进行中的活动", "秋季运动会志愿服务", "图书馆读书分享会", "即将开始的活动");
        QualityCreditDetailsActivity details = tapTo(all, "秋季运动会志愿服务", QualityCreditDetailsActivity.class);
        JobSteps.shows(details, "校团委", "志愿服务", "参加报名");

        QualityCreditApplyActivity apply = tapTo(details, "参加报名", QualityCreditApplyActivity.class);
        // The sign-up form comes with the activity's code, Q301, already filled in.
        assertEquals("Q301", ((EditText) apply.findViewById(R.id.et_apply_coding)).getText().toString());
        tap(apply, "报名");
        // Without an auth code, tapping 报名 only shows a toast.
        assertEquals("请输入认证码", JobSteps.toast());

        tap(apply, "扫一扫");
        // The scan is started for a result, with a flag telling the scanner the request comes from
        // quality credits.
        Intent scan = shadowOf(apply).getNextStartedActivityForResult().intent;
        assertEquals(QRcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("isFromQualityCredit", false));
        // The result carries id=301301, and the form copies that id into the auth code field.
        shadowOf(apply).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result", "accessResource://gotopage?type=50&id=301301"));
        assertEquals("301301", ((EditText) apply.findViewById(R.id.et_apply_auth_code)).getText().toString());

        tap(apply, "报名");
        JobSteps.answerDialog("确定");
        JobSteps.until(apply::isFinishing);

        // After signing up, my credits lists the new activity next to one that was already there.
        QualityCreditAllActivityAndInformationActivity mine = tapTo(home, "我的学分", QualityCreditAllActivityAndInformationActivity.class);
        JobSteps.shows(mine, "社区义务劳动", "秋季运动会志愿服务");
    }
}
