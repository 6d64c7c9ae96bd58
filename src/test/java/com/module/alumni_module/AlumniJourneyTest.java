package com.module.alumni_module;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.JobSteps;
import com.module.alumni_module.view.AlumnusCenterHomeActivity;
import com.module.alumni_module.view.AlumnusContactDetailActivity;
import com.module.alumni_module.view.AlumnusContactListActivity;
import com.module.alumni_module.view.AlumnusContributeListActivity;
import com.module.alumni_module.view.DonationListActivity;
import com.module.alumni_module.view.SchoolListActivity;
import com.module.pay_module.CommodityDetails;
import com.module.service_module.InformationDetailsActivity;
import com.module.user_module.LoginActivity;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alumni centre, from the service hall's 校友中心 tile: its home, the phone book and a contact,
 * the school organisations, the donation directory, donating to a project (up to the payment) and
 * stating an intention to donate, with the records of both.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AlumniJourneyTest {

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
    public void alumnusFindsAClassmateTheOrganisationsAndTheDonors() {
        FrameActivity frame = runner.startApp();
        AlumnusCenterHomeActivity home = openHome(frame);
        JobSteps.shows(home, "2024年校友返校日活动圆满举行");
        JobSteps.until(() -> JobSteps.tile(home, "校友通讯录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        AppRunner.logIn(frame, "20190001", "123456");
        JobSteps.until(() -> JobSteps.tile(home, "校友通讯录"));
        AlumnusContactListActivity contacts = next(home, AlumnusContactListActivity.class);
        JobSteps.shows(contacts, "C", "陈静", "L", "李娜", "W", "王磊");
        JobSteps.type(contacts, "王");
        JobSteps.until(() -> !texts(contacts).contains("李娜"));
        AlumnusContactDetailActivity contact = tapTo(contacts, "王磊", AlumnusContactDetailActivity.class);
        JobSteps.shows(contact, "13900000013", "土木工程学院", "土木1001班");

        JobSteps.until(() -> JobSteps.tile(home, "校友组织"));
        SchoolListActivity organisations = next(home, SchoolListActivity.class);
        JobSteps.shows(organisations, "北京校友会", "上海校友会", "计算机学院校友分会");
        InformationDetailsActivity organisation = tapTo(organisations, "上海校友会", InformationDetailsActivity.class);
        JobSteps.shows(organisation, "上海校友会简介");

        JobSteps.until(() -> JobSteps.tile(home, "捐资名录"));
        DonationListActivity donors = next(home, DonationListActivity.class);
        JobSteps.shows(donors, "张伟", "校友奖学金", "50000元", "2004届计算机校友");
    }

    @Test
    public void alumnusDonatesToAProjectAndStatesAnIntention() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        AlumnusCenterHomeActivity home = openHome(frame);
        JobSteps.until(() -> JobSteps.tile(home, "校友捐资"));
        AlumnusContributeListActivity projects = next(home, AlumnusContributeListActivity.class);
        JobSteps.shows(projects, "图书馆图书捐赠", "校友奖学金");
        AlumnusDonationDetailActivity project = tapTo(projects, "校友奖学金", AlumnusDonationDetailActivity.class);
        JobSteps.shows(project, "校友奖学金由校友捐资设立，每年奖励品学兼优的在校学生。");

        AlumnusDonationApplyActivity form = tapTo(project, "我要捐资", AlumnusDonationApplyActivity.class);
        tap(form, "提交");
        assertEquals("捐资人不能为空!", JobSteps.toast());
        JobSteps.type(form, "王小明", "13800000001", "", "200000", "感谢母校");
        tap(form, "提交");
        assertEquals("金额不可超过100000，请重新输入", JobSteps.toast());
        JobSteps.type(form, null, null, null, "200");
        tap(form, "提交");
        JobSteps.answerDialog("确定");
        CommodityDetails pay = next(form, CommodityDetails.class);
        JobSteps.shows(pay, "校友奖学金", "¥200.00");

        JobSteps.until(() -> JobSteps.tile(home, "我要捐资"));
        SponsorDonationActivity intention = next(home, SponsorDonationActivity.class);
        JobSteps.type(intention, "捐建篮球场", "王小明", "13800000001", "50000");
        tap(intention, "提交");
        JobSteps.answerDialog("确定");
        JobSteps.answerDialog("确定");
        assertTrue(intention.isFinishing());

        DonationRecordsListActivity records = tapTo(intention, "捐资记录", DonationRecordsListActivity.class);
        JobSteps.shows(records, "校友奖学金", "捐资金额：200.0元", "捐资金额：500.0元", "捐建篮球场");
        DonationRecordsDetailActivity record = tapTo(records, "捐资金额：200.0元", DonationRecordsDetailActivity.class);
        JobSteps.shows(record, "捐资人：王小明", "捐资金额：200元", "留言：感谢母校");
    }

    private static AlumnusCenterHomeActivity openHome(FrameActivity frame) {
        JobSteps.openHallTile(frame, "校友中心");
        return next(frame, AlumnusCenterHomeActivity.class);
    }
}
