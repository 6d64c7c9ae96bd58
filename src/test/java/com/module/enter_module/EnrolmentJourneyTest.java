/*
 * Drives new-student enrolment through the running app: the hub opened from the hall, the check-in
 * steps list, the dorm, information and campus-network screens, and the variant seen by a student
 * of the other school, with each form's checks. Screens are reached by taps that are followed to
 * the started activity. Results of screens started for a result are handed back to the steps list
 * by hand, after which that step's status is polled. Two helpers read a step's status from the row
 * around its name and choose values in the dorm pickers' number wheels.
 */
package com.module.enter_module;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elmevia.AppRunner;
import com.elmevia.ShellSteps;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.module.JobSteps;
import com.module.pay_module.CommodityDetails;
import com.module.pay_module.InThePaymentActivity;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.module.JobSteps.next;
import static com.module.JobSteps.tap;
import static com.module.JobSteps.tapTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New-student enrolment, from the service hall's 新生入学 and 入学报到 tiles: the hub, the report
 * progress, the check-in steps and their screens (bed choice, information report, campus-network payment),
 * the two schools' variants and the forms' checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class EnrolmentJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Pending work is settled before the runner stops; the PayTask result is then set back to
        // "6001" so a "9000" set by a paying test does not carry into the next one.
        JobSteps.settle();
        runner.stop();
        PayTask.setResultStatusForTest("6001");
    }

    @Test
    public void newStudentChoosesHerBedBeforeArrival() {
        FrameActivity frame = runner.startApp();
        JobSteps.openHallTile(frame, "新生入学");
        // Logged out, the tile starts LoginActivity instead of the hub.
        assertEquals(LoginActivity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

        AppRunner.logIn(frame, "20240001", "240001");
        JobSteps.openHallTile(frame, "新生入学");
        NewEnrolActivity hub = next(frame, NewEnrolActivity.class);
        JobSteps.shows(hub, "张新生", "录取号：2024100001", "下一环节：信息采集");
        // the notice has an address and no text: its page is loaded with the user's token
        hub.findViewById(R.id.group_notice).performClick();
        WebView notice = next(hub, WebViewActivity.class).findViewById(R.id.webview);
        JobSteps.until(() -> shadowOf(notice).getLastLoadedUrl() != null
                && shadowOf(notice).getLastLoadedUrl().contains("page/enrolNotice.html?token="));

        NewcomersCheckInBeforeActivity steps = tapTo(hub, "办理入学", NewcomersCheckInBeforeActivity.class);
        JobSteps.shows(steps, "宿舍入住认定", "饭卡办理", "信息采集", "学费缴纳", "校园网开通");
        // status() returns "" both for a blank status and for a step name it cannot find, so this
        // only shows the dorm step is not yet done.
        assertEquals("已完成", status(steps, "学费缴纳"));
        assertEquals("", status(steps, "宿舍选择"));

        NewcomersDormitorySelectActivity dorm = tapTo(steps, "宿舍选择", NewcomersDormitorySelectActivity.class);
        dorm.findViewById(R.id.ll_dorm_checkin_floor).performClick();
        // The floor picker refuses to open until the room type and building have been chosen.
        assertEquals("请先完成前面的选择", JobSteps.toast());
        dorm.findViewById(R.id.ll_dorm_checkin_type).performClick();
        // Choosing the room type brings up the building picker by itself, so two picks follow a
        // single click.
        pick("四人间");
        pick("1号楼");
        dorm.findViewById(R.id.ll_dorm_checkin_floor).performClick();
        pick("2层");
        dorm.findViewById(R.id.ll_dorm_checkin_room).performClick();
        pick("201");
        dorm.findViewById(R.id.ll_dorm_checkin_bed).performClick();
        pick("2号床");
        // the room chosen again: the bed picked in it before is not kept
        dorm.findViewById(R.id.ll_dorm_checkin_room).performClick();
        pick("201");
        // Choosing the room again cleared the bed, so confirming is refused with 请完成选择 until a bed
        // is picked anew.
        tap(dorm, "确认选择");
        assertEquals("请完成选择", JobSteps.toast());
        dorm.findViewById(R.id.ll_dorm_checkin_bed).performClick();
        pick("2号床");
        tap(dorm, "确认选择");
        // The confirmation dialog must be answered before the choice is saved and the screen sets
        // RESULT_OK.
        JobSteps.answerDialog("确定");
        JobSteps.shows(dorm, "您已选定宿舍：1号楼-201-2床，");
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(dorm).getResultCode());

        // Robolectric does not pass a finished screen's result back to its caller, so the dorm
        // screen's result code is handed to the steps list; the list then marks the step done.
        shadowOf(steps).receiveResult(new Intent(steps, NewcomersDormitorySelectActivity.class), shadowOf(dorm).getResultCode(), null);
        JobSteps.until(() -> status(steps, "宿舍选择").equals("已完成"));

        NewcomersInformationReportActivity report = tapTo(steps, "信息采集", NewcomersInformationReportActivity.class);
        // The form opens with some values already filled, yet submitting also needs the remaining
        // fields.
        JobSteps.shows(report, "13800024001", "江苏南京", "张建国");
        tap(report, "提交");
        assertEquals("请完整填写个人信息", JobSteps.toast());
        // Null is passed for the first two fields; the last two get a number and an email.
        JobSteps.type(report, null, null, "10240001", "zxs@example.com");
        tap(report, "提交");
        // The submit answers asynchronously, so the toast is polled rather than read at once.
        JobSteps.until(() -> "提交成功".equals(JobSteps.toast()));
        shadowOf(steps).receiveResult(new Intent(steps, NewcomersInformationReportActivity.class), shadowOf(report).getResultCode(), null);
        JobSteps.until(() -> status(steps, "信息采集").equals("已完成"));
    }

    @Test
    public void campusNetworkFeeGoesToPaymentAndThePaidStepAsksForRealName() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20240001", "240001");
        // The campus-network screen is built straight from an intent carrying its step id and
        // code, not reached through the steps list.
        Intent open = new Intent(frame, NewcomersSchoolNetOpenActivity.class).putExtra("id", "2405").putExtra("code", "ZDY_012");
        NewcomersSchoolNetOpenActivity net = Robolectric.buildActivity(NewcomersSchoolNetOpenActivity.class, open).setup().get();
        JobSteps.shows(net, "您尚未开通校园网");

        CommodityDetails pay = tapTo(net, "在线缴费", CommodityDetails.class);
        JobSteps.shows(pay, "校园网开通费", "¥300.00");
        // The "9000" result is set just before paying; the test then expects the network screen to
        // show the paid amount and the real-name step.
        PayTask.setResultStatusForTest("9000");
        tapTo(pay, "确认支付300.00元", InThePaymentActivity.class);
        JobSteps.shows(net, "已缴纳校园网费用300.00元", "实名认证");
    }

    @Test
    public void onSiteStudentOfTheOtherSchoolGetsTheLiveStepsAndAppliesForTheGreenChannel() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20240002", "240002");
        JobSteps.openHallTile(frame, "入学报到");
        EnterSchoolActivity progress = next(frame, EnterSchoolActivity.class);
        JobSteps.shows(progress, "报到进度", "3", "4", "现场报到", "已完成", "办理饭卡", "未完成");

        JobSteps.openHallTile(frame, "新生入学");
        NewEnrolActivity hub = next(frame, NewEnrolActivity.class);
        // For this student the hub shows the meal-card group and hides the second instructions
        // group.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.group_fanka).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.group_instructions2).getVisibility());

        // Here 办理入学 opens the on-site steps screen rather than the pre-arrival one.
        NewcomersCheckInLiveActivity live = tapTo(hub, "办理入学", NewcomersCheckInLiveActivity.class);
        JobSteps.shows(live, "网上报到", "饭卡办理");

        NewComersApplyforActivity apply = tapTo(hub, "绿色通道/缓报申请", NewComersApplyforActivity.class);
        NewComersApplyforDetailsActivity form = tapTo(apply, "绿色通道", NewComersApplyforDetailsActivity.class);
        tap(form, "提交");
        // Checks run in order, amount first and then phone: the 7-digit 1380002 fails the phone
        // check and the 11-digit number passes.
        assertEquals("请填写申请金额", JobSteps.toast());
        JobSteps.type(form, "3000", "1380002", "家庭困难");
        tap(form, "提交");
        assertEquals("请输入正确的手机号", JobSteps.toast());
        JobSteps.type(form, null, "13800024002");
        tap(form, "提交");
        // Confirming the dialog submits the application and closes the form.
        JobSteps.answerDialog("确定");
        assertTrue(form.isFinishing());
    }

    /** The status shown beside a check-in step. */
    private static String status(android.app.Activity steps, String step) {
        // Climbs from the step's text view to the first ancestor that holds an item_stutas view,
        // which is the step's row. The row must contain one, because the climb has no other stop.
        View row = ShellSteps.findText(steps.getWindow().getDecorView(), step);
        if (row == null)
            return "";
        while (row.findViewById(R.id.item_stutas) == null)
            row = (View) row.getParent();
        return ((TextView) row.findViewById(R.id.item_stutas)).getText().toString();
    }

    /** Chooses the option in the dorm picker the screen has opened. */
    private static void pick(String option) {
        // Polls for the latest popup that is showing and whose wheel lists the option, since the
        // popup opens after the click and an earlier popup may still be the latest.
        PopupWindow popup = JobSteps.until(() -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing() && Arrays.asList(wheel(shown).getDisplayedValues()).contains(option) ? shown : null;
        });
        // The wheel's value is an index into its displayed values, so the option's index is set
        // before 确定 is tapped.
        wheel(popup).setValue(Arrays.asList(wheel(popup).getDisplayedValues()).indexOf(option));
        ShellSteps.findText(popup.getContentView(), "确定").performClick();
        JobSteps.settle();
    }

    private static NumberPicker wheel(PopupWindow popup) {
        // The wheel is taken to be the second child of the popup's content view.
        return (NumberPicker) ((ViewGroup) popup.getContentView()).getChildAt(1);
    }
}
