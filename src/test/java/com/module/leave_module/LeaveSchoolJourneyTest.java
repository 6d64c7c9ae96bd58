/*
 * Follows a graduate through leaving school: the home with its next step and links, the
 * self-service list, the procedures and their details, and payment of the finance office's arrears
 * with a successful PayTask result. After the payment the finance details screen closes and the
 * home's next step moves on. Reopened, the finance details show the amount paid and no arrears
 * left.
 */
package com.module.leave_module;

import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.JobSteps;
import com.module.pay_module.CommodityDetails;
import com.module.pay_module.InThePaymentActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.module.JobSteps.next;
import static com.module.JobSteps.tapTo;
import static org.junit.Assert.assertEquals;

/**
 * Leaving school, from the service hall's 离校办理 tile: the home with its notices and self-service
 * links, the procedures and their status, and paying a procedure's arrears, after which the next step moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LeaveSchoolJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Resets the PayTask result after the runner stops so a "9000" is not kept for later
        // tests.
        JobSteps.settle();
        runner.stop();
        PayTask.setResultStatusForTest("6001");
    }

    @Test
    public void graduatePaysTheArrearsOfTheFinanceStep() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        JobSteps.openHallTile(frame, "离校办理");
        LeaveSchoolHomeActivity home = next(frame, LeaveSchoolHomeActivity.class);
        JobSteps.shows(home, "王小明", "下一环节：财务处", "离校须知", "离校流程", "在线咨询", "离校服务");

        LeaveSchoolServiceListActivity links = tapTo(home, "离校服务", LeaveSchoolServiceListActivity.class);
        JobSteps.shows(links, "校园卡注销", "档案查询");

        ESLeaveSchoolActivity procedures = tapTo(home, "去办理", ESLeaveSchoolActivity.class);
        JobSteps.shows(procedures, "离校日期：2024-06-30", "图书馆", "财务处", "宿舍管理中心");
        ESLeaveSchoolDetailsActivity library = tapTo(procedures, "图书馆", ESLeaveSchoolDetailsActivity.class);
        // The library step owes nothing, so its details offer no pay button.
        assertEquals(View.GONE, library.findViewById(R.id.btn_go_pay).getVisibility());
        ESLeaveSchoolDetailsActivity paidCard = tapTo(procedures, "校园卡中心", ESLeaveSchoolDetailsActivity.class);
        // An already paid step shows its order number and the amount paid instead.
        JobSteps.shows(paidCard, "订单编号：LX20240601001", "支付金额：50.00元");

        ESLeaveSchoolDetailsActivity finance = tapTo(procedures, "财务处", ESLeaveSchoolDetailsActivity.class);
        // 1286.50 is the whole arrears, of which housing is 1200.00, and this total becomes the
        // price on the pay screen.
        JobSteps.shows(finance, "· 住宿费：欠费1200.00元", "总欠费：1286.50元");
        CommodityDetails pay = tapTo(finance, "去缴费", CommodityDetails.class);
        JobSteps.shows(pay, "财务处", "¥1286.50");
        PayTask.setResultStatusForTest("9000");
        // Paying the full 1286.50 clears the step, so its screen finishes and the home's next step
        // becomes 宿舍管理中心.
        tapTo(pay, "确认支付1286.50元", InThePaymentActivity.class);
        JobSteps.until(finance::isFinishing);
        JobSteps.shows(home, "下一环节：宿舍管理中心");
        // the step now shows what was paid, and no arrears
        ESLeaveSchoolActivity again = tapTo(home, "去办理", ESLeaveSchoolActivity.class);
        ESLeaveSchoolDetailsActivity paid = tapTo(again, "财务处", ESLeaveSchoolDetailsActivity.class);
        JobSteps.shows(paid, "支付金额：1286.50元", "总欠费：0.00元");
    }
}
