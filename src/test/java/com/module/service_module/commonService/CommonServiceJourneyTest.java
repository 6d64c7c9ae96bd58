/*
 * Walks one user through a common service: its detail screen, the sign-up form, the submitted form
 * and the pay screen. It then checks that the sign-up is kept per user. Order matters here. An
 * empty submit is tried first to see the validation toast. Both the form and the pay screens are
 * followed from the sign-up activity. The second login comes last, so the reopened service is seen
 * by a different account against the state the runner already holds.
 */
package com.module.service_module.commonService;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.pay_module.CommodityDetails;
import com.module.service_module.ServiceRunner;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A common service's details, the sign-up form, the submitted form and paying its fee. */
@RunWith(RobolectricTestRunner.class)
public class CommonServiceJourneyTest {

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
    public void signUpSeeTheFormAndGoToPay() throws Exception {
        FrameActivity frame = ServiceRunner.start(runner, "20190001", "123456");
        CommonServiceActivity service = ServiceRunner.open(frame, "饭卡办理", CommonServiceActivity.class);
        ServiceRunner.find(service.getWindow().getDecorView(), "费用：¥20");
        ServiceRunner.tap(service.getWindow().getDecorView(), "立即报名");
        Activity signUp = AppRunner.follow(service, CommonServiceSignUpActivity.class);
        View root = signUp.getWindow().getDecorView();

        ServiceRunner.tap(root, "提交");
        // An empty submit must be refused with the complete-the-information toast before any field
        // has been set.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        ((EditText) signUp.findViewById(1261)).setText("王小明");
        ServiceRunner.tap(root, "西校区");
        ServiceRunner.tap(root, "提交");
        // A valid submit must report success together with the fee of 20.00, matching the fee
        // shown on the service page.
        ServiceRunner.find(root, "报名成功，需缴费20.00元");

        ServiceRunner.tap(root, "查看报名表");
        Activity form = AppRunner.follow(signUp, CommonServiceResultActivity.class);
        assertTrue(AppRunner.texts(form.getWindow().getDecorView()).containsAll(Arrays.asList("姓名", "王小明", "校区", "西校区",
                "卡片颜色", "蓝色")));

        // The tap is made on the sign-up screen's root rather than the form screen's, and the pay
        // screen is followed from the sign-up activity.
        ServiceRunner.tap(root, "去缴费");
        Activity pay = AppRunner.follow(signUp, CommodityDetails.class);
        assertTrue(AppRunner.texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("新生饭卡办理", "¥20.00")));

        // the service now shows the user's sign-up
        Activity reopened = AppRunner.launch(service.getIntent());
        // Relaunching with the same intent must now show the view-sign-up label in place of the
        // sign-up button.
        ServiceRunner.find(reopened.getWindow().getDecorView(), "查看报名");

        // and only this user's: another one is not signed up
        AppRunner.logIn((LoginActivity) AppRunner.launch(new Intent(frame, LoginActivity.class)), "20190002", "654321");
        Activity other = AppRunner.launch(service.getIntent());
        ServiceRunner.find(other.getWindow().getDecorView(), "费用：¥20");
        // The button text is read directly, so the check fails if the second user sees the first
        // user's signed-up state.
        assertEquals("立即报名", ((TextView) other.findViewById(R.id.btn_sign_up)).getText().toString());
    }
}
