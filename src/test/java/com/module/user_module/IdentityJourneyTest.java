/*
 * Exercises identity verification for students, teachers, parents and companies, and answering a
 * parent's request. Most tests log in as account 13800000004, fill one identify form, check that a
 * missing field gives its hint toast, then submit and expect the same submitted dialog.
 * verifyStatus reads the user info held by DataLoader, and tests wait for it to reach 1 to show
 * the user record was refreshed. Forms are reached through the personal centre and identity
 * selector, or launched directly after UserScreens.logIn.
 */
package com.module.user_module;

import android.app.Activity;
import android.view.View;

import com.common.http.DataLoader;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.user_module.register.IdentifyCompanyActivity;
import com.module.user_module.register.IdentifyParentActivity;
import com.module.user_module.register.IdentifyRequestActivity;
import com.module.user_module.register.IdentifyStudentActivity;
import com.module.user_module.register.IdentifyTeacherActivity;
import com.module.user_module.register.IdentitySelectActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.module.user_module.UserScreens.confirm;
import static com.module.user_module.UserScreens.tap;
import static com.module.user_module.UserScreens.texts;
import static com.module.user_module.UserScreens.type;
import static com.module.user_module.UserScreens.waitText;
import static com.module.user_module.UserScreens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verify one's identity (student, teacher, parent, company) and answer a parent's request. */
@RunWith(RobolectricTestRunner.class)
public class IdentityJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() throws Exception {
        runner.stop();
    }

    private static int verifyStatus() {
        // optInt gives 0 when the key is absent, so a wait for 1 only ends once the field is
        // present and set.
        return DataLoader.getInstance().getUserInfoObj().optInt("verifyStatus");
    }

    @Test
    public void verifyAsAStudentFromThePersonalCentre() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "13800000004", "444444");
        // The personal centre shows the not-verified label before any request is made.
        waitText(frame, frame.getString(R.string.identify_null));
        Activity select = UserScreens.open(frame, R.id.group_identify, IdentitySelectActivity.class);
        tap(select, R.id.group_student);
        IdentifyStudentActivity student = (IdentifyStudentActivity) AppRunner.follow(select, IdentifyStudentActivity.class);
        // An empty form is refused at the name check first, with the name hint toast.
        student.onIdentifyClick(null);
        waitToast(student.getString(R.string.identify_xm_hint));

        type(student, R.id.edt_xm, "陈小刚");
        type(student, R.id.edt_sfz, "330100200101010044");
        student.onIdentifyClick(null);
        assertEquals("认证申请已提交，请等待审核", confirm());
        assertTrue(student.isFinishing());
        // Submitting closes both the student form and the selector that opened it.
        assertTrue(select.isFinishing());
        AppRunner.waitFor(() -> verifyStatus() == 1);
    }

    @Test
    public void teacherAndParentFormsTakeTheirChoicesFromTheServerAndPopups() {
        UserScreens.logIn("13800000004", "444444");
        IdentifyTeacherActivity teacher = UserScreens.launch(IdentifyTeacherActivity.class);
        // The teacher form loads its college list, and this college appearing shows that the load
        // has finished.
        waitText(teacher, "计算机学院");
        type(teacher, R.id.edt_xm, "张老师");
        type(teacher, R.id.edt_job_number, "T1001");
        // The e-card number is fetched for the typed job number and shown as E1001.
        teacher.onECardGetClick(null);
        AppRunner.waitFor(() -> texts(teacher).contains("E1001"));
        tap(teacher, R.id.group_jigou);
        // Choosing another college in the popup replaces the department shown with one belonging
        // to that college.
        UserScreens.pickInPopup("文学院");
        assertTrue(texts(teacher).contains("汉语言文学系"));
        teacher.onIdentifyClick(null);
        assertEquals("认证申请已提交，请等待审核", confirm());
        assertTrue(teacher.isFinishing());

        IdentifyParentActivity parent = UserScreens.launch(IdentifyParentActivity.class);
        type(parent, R.id.edt_xm_parent, "陈父");
        type(parent, R.id.edt_xm_student, "陈小小");
        type(parent, R.id.edt_sfz, "330100201001010055");
        parent.onIdentifyClick(null);
        // Without a relation the parent form is refused; the click then goes to the parent view of
        // the tv_relation label, which opens the relation popup.
        waitToast(parent.getString(R.string.identify_relation_hint));
        ((View) parent.findViewById(R.id.tv_relation).getParent()).performClick();
        UserScreens.pickInPopup("母亲");
        parent.onIdentifyClick(null);
        assertEquals("认证申请已提交，请等待审核", confirm());
        AppRunner.waitFor(() -> verifyStatus() == 1);
    }

    @Test
    public void companyFormUploadsItsThreePhotosBeforeSubmitting() {
        UserScreens.logIn("13800000004", "444444");
        IdentifyCompanyActivity company = UserScreens.launch(IdentifyCompanyActivity.class);
        type(company, R.id.edt_xm, "陈老板");
        type(company, R.id.edt_sfz, "330100198001010066");
        type(company, R.id.edt_company_name, "示例科技有限公司");
        type(company, R.id.edt_company_code, "91330100MA0000000X");
        tap(company, R.id.group_sfz_zheng);
        UserScreens.pickPhoto(company);
        tap(company, R.id.group_sfz_fan);
        UserScreens.pickPhoto(company);
        company.onIdentifyClick(null);
        // Only two of the three photos have been picked, so submitting is refused with the hint
        // for the third before it is added.
        waitToast(company.getString(R.string.identify_img_yyzz_hint));

        tap(company, R.id.group_yyzz);
        UserScreens.pickPhoto(company);
        company.onIdentifyClick(null);
        assertEquals("认证申请已提交，请等待审核", confirm());
        assertTrue(company.isFinishing());
    }

    @Test
    public void answerAParentsRequestFromMyMessages() {
        UserScreens.logIn("20190001", "123456");
        MyMessageActivity messages = UserScreens.launch(MyMessageActivity.class);
        // The parent's request message in the list opens the request screen.
        UserScreens.tapRow(messages, "王大伟申请认证为您的家长");
        IdentifyRequestActivity request = (IdentifyRequestActivity) AppRunner.follow(messages, IdentifyRequestActivity.class);
        tap(request, R.id.tv_agree);
        assertEquals(request.getString(R.string.agree_already), confirm());
        assertTrue(request.isFinishing());
        // Agreeing confirms, closes the screen and returns RESULT_OK to the messages list.
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());

        MyMessageActivity again = UserScreens.launch(MyMessageActivity.class);
        UserScreens.tapRow(again, "王大伟申请认证为您的家长");
        IdentifyRequestActivity answered = (IdentifyRequestActivity) AppRunner.follow(again, IdentifyRequestActivity.class);
        assertTrue(texts(answered).contains(answered.getString(R.string.agree_already)));
        // Opening the same request again shows the agreed text and hides the agree button, so it
        // is shown as already answered.
        assertFalse(answered.findViewById(R.id.tv_agree).isShown());
    }
}
