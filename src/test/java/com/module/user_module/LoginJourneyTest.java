/*
 * The tests go through the account screens as a user would: logging in and out, the three ways to
 * register, the two ways to reset a forgotten password, and authorizing another app. Login state
 * is read from the DataLoader singleton. UserScreens types into fields, taps, answers dialogs and
 * waits for toasts and texts. When a register or reset screen finishes, its result is handed to
 * the login screen by hand, as Android would deliver it, so that the login screen can react.
 */
package com.module.user_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.common.http.DataLoader;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.user_module.register.IdentitySelectActivity;
import com.module.user_module.register.RegisterPageActivity;
import com.module.user_module.xt_login.AuthActivity;
import com.module.user_module.xt_login.FindPwdActivity;
import com.module.user_module.xt_login.RegisterActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.module.user_module.UserScreens.confirm;
import static com.module.user_module.UserScreens.logIn;
import static com.module.user_module.UserScreens.tap;
import static com.module.user_module.UserScreens.type;
import static com.module.user_module.UserScreens.waitText;
import static com.module.user_module.UserScreens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in and log out, register (by phone, by student number, by CAS activation), reset a forgotten
 * password (by identity card and by phone), each from the login screen; authorize a third-party app.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJourneyTest {

    /**
     * Each test gets its own AppRunner, started in setUp and stopped in tearDown.
     */
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() throws Exception {
        runner.stop();
    }

    /**
     * While logged out, the last tab of the tab bar starts LoginActivity, which this follows and
     * returns.
     */
    private static LoginActivity openLogin(FrameActivity frame) {
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        tabBar.getChildAt(tabBar.getChildCount() - 1).performClick();
        return (LoginActivity) AppRunner.follow(frame, LoginActivity.class);
    }

    /**
     * Reads whether the app counts as logged in from the DataLoader singleton that the login
     * screens update.
     */
    private static boolean loggedIn() {
        return DataLoader.getInstance().isLogin();
    }

    @Test
    public void logInAfterAWrongPasswordAndLogOutFromSettings() {
        FrameActivity frame = runner.startApp();
        LoginActivity login = openLogin(frame);
        // A wrong password shows a toast and leaves the login screen open and the user logged out.
        logIn(login, "20190001", "000000");
        waitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(loggedIn());

        logIn(login, "20190001", "123456");
        AppRunner.waitFor(login::isFinishing);
        assertTrue(loggedIn());
        // Once logged in, the main screen shows the user's nickname.
        waitText(frame, "小明");

        SettingActivity setting = UserScreens.open(frame, R.id.mycenter_setting, SettingActivity.class);
        tap(setting, R.id.setting_btn_logout);
        // The logout goes through a confirmation dialog whose message is checked. The settings
        // screen then finishes and the user is logged out.
        assertEquals("确认退出账号吗？", confirm());
        AppRunner.waitFor(setting::isFinishing);
        assertFalse(loggedIn());
        // After the logout, the frame's first fragment is visible again.
        AppRunner.waitFor(() -> frame.getSupportFragmentManager().getFragments().get(0).isVisible());
    }

    @Test
    public void registerByPhoneSkipIdentityAndGetLoggedIn() {
        LoginActivity login = openLogin(runner.startApp());
        tap(login, R.id.tv_register_phone);
        RegisterPageActivity page = (RegisterPageActivity) AppRunner.follow(login, RegisterPageActivity.class);
        type(page, R.id.edt_phone, "13800000002");
        type(page, R.id.edt_image_authcode, "k7m2");
        tap(page, R.id.tv_seconds);
        // Requesting a code starts a countdown, and the "59s" text shows that the request went
        // through.
        waitText(page, "59s");
        type(page, R.id.edt_authcode, "123456");
        type(page, R.id.edt_nickname, "小新");
        type(page, R.id.edt_password, "abc123");
        type(page, R.id.edt_password_more, "abc123");
        // onCommitClick is called directly. With the agreement box unchecked, it shows only the
        // privacy tip.
        page.onCommitClick(null);
        waitToast(page.getString(R.string.privacy_register_tip3));

        ((CheckBox) page.findViewById(R.id.cb_agree)).setChecked(true);
        page.onCommitClick(null);
        // 13800000002 belongs to an existing account, so the register is refused.
        waitToast("该手机号已注册");
        // a new number needs a new code
        type(page, R.id.edt_phone, "13900000010");
        tap(page, R.id.tv_seconds);
        waitText(page, "59s");
        type(page, R.id.edt_authcode, "123456");
        page.onCommitClick(null);
        Activity select = AppRunner.follow(page, IdentitySelectActivity.class);
        // Skipping the identity step logs the new user in and finishes the login screen. The
        // nickname typed above then shows in the user's info.
        tap(select, R.id.group_pass);
        AppRunner.waitFor(login::isFinishing);
        assertEquals("小新", DataLoader.getInstance().getUsetInfoKey("nickName"));
    }

    @Test
    public void registerByStudentNumberThenLogIn() {
        // The login screen is started on its own, without the main screen behind it.
        LoginActivity login = UserScreens.launch(LoginActivity.class);
        tap(login, R.id.tv_register_card);
        Activity first = AppRunner.follow(login, LoginRegisterFirstActivity.class);
        type(first, R.id.editview_name, "赵小强");
        type(first, R.id.editview_card, "20190009");
        tap(first, R.id.textview_loginwelcome_next);
        Activity second = AppRunner.follow(first, LoginRegisterSecondActivity.class);
        type(second, R.id.editview_pahone, "13900000009");
        type(second, R.id.editview_image_authcode, "k7m2");
        tap(second, R.id.textview_seconds);
        waitText(second, "59s");
        type(second, R.id.editview_authcode, "123456");
        type(second, R.id.editview_nickname, "小强");
        type(second, R.id.editview_password, "pass1234");
        type(second, R.id.editview_password_more, "pass4321");
        tap(second, R.id.textview_loginwelcome_done);
        // The two passwords differ, so the register shows the mismatch toast and goes no further.
        waitToast(second.getString(R.string.login_register_password_more_same));

        type(second, R.id.editview_password_more, "pass1234");
        tap(second, R.id.textview_loginwelcome_done);
        // With matching passwords, a success dialog shows the success message. The login screen
        // then finishes and the user info carries the name typed on the first screen.
        assertEquals(second.getString(R.string.login_register_success), confirm());
        AppRunner.waitFor(login::isFinishing);
        assertEquals("赵小强", DataLoader.getInstance().getUsetInfoKey("xm"));
    }

    @Test
    public void activateACasAccountAndComeBackLoggedIn() {
        LoginActivity login = UserScreens.launch(LoginActivity.class);
        tap(login, R.id.tv_register_cas);
        RegisterActivity register = (RegisterActivity) AppRunner.follow(login, RegisterActivity.class);
        type(register, R.id.et_user, "20190009");
        type(register, R.id.et_name, "赵小强");
        type(register, R.id.et_id_card, "330100200101010099");
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        tap(register, R.id.btn_next_step);
        // No record matches this name and identity card, so the first step is refused.
        waitToast("记录不存在");

        type(register, R.id.et_id_card, "330100200101010011");
        tap(register, R.id.btn_next_step);
        // Each later step appears inside the same RegisterActivity. findViewById returns null
        // until the phone field is there, so waitFor waits for that step.
        AppRunner.waitFor(() -> register.findViewById(R.id.et_phone));
        type(register, R.id.et_phone, "13900000011");
        tap(register, R.id.tv_get_code);
        type(register, R.id.et_code, "123456");
        tap(register, R.id.btn_next_step);
        AppRunner.waitFor(() -> register.findViewById(R.id.et_pwd));
        type(register, R.id.et_pwd, "abcdefgh");
        type(register, R.id.et_confirm_pwd, "abcdefgh");
        tap(register, R.id.btn_next_step);
        // A password of letters only is refused with the password tips.
        waitToast(register.getString(R.string.password_tips));

        type(register, R.id.et_pwd, "abcd1234");
        type(register, R.id.et_confirm_pwd, "abcd1234");
        tap(register, R.id.btn_next_step);
        UserScreens.tapInDialog(R.id.btn_login);
        AppRunner.waitFor(register::isFinishing);
        // The register result is handed to the login screen under the register screen's own
        // intent. The login screen then finishes, logged in as 20190009.
        shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals("20190009", DataLoader.getInstance().getUsetInfoKey("xh"));
    }

    @Test
    public void resetAForgottenPasswordByIdentityCardThenLogIn() {
        LoginActivity login = openLogin(runner.startApp());
        tap(login, R.id.tv_forget_pwd);
        Activity find = AppRunner.follow(login, PasswordFindActivity.class);
        type(find, R.id.editview_name, "王小明");
        type(find, R.id.editview_card, "330100200001010099");
        tap(find, R.id.textview_next);
        // No record matches this identity card, so the screen stays on the first step.
        waitToast("记录不存在");
        type(find, R.id.editview_card, "330100200001010011");
        tap(find, R.id.textview_next);
        Activity code = AppRunner.follow(find, PasswordAuthCodeActivity.class);
        type(code, R.id.et_number, "13800000001");
        type(code, R.id.editview_image_authcode, "k7m2");
        tap(code, R.id.textview_seconds);
        waitText(code, "59s");
        type(code, R.id.editview_authcode, "123456");
        tap(code, R.id.textview_next);
        Activity reset = AppRunner.follow(code, PasswordResetActivity.class);
        type(reset, R.id.editview_new, "new12");
        type(reset, R.id.editview_newmore, "new12");
        tap(reset, R.id.textview_confirm);
        // "new12" has only five characters and is refused.
        waitToast(reset.getString(R.string.registerpage_password_hint));

        type(reset, R.id.editview_new, "newpw1");
        type(reset, R.id.editview_newmore, "newpw1");
        tap(reset, R.id.textview_confirm);
        waitToast(reset.getString(R.string.passwordreset_hint7));
        // Runs the main looper one second forward. Only then is the login screen, started by the
        // reset screen after the success toast, followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LoginActivity again = (LoginActivity) AppRunner.follow(reset, LoginActivity.class);
        logIn(again, "20190001", "newpw1");
        AppRunner.waitFor(again::isFinishing);
        assertTrue(loggedIn());
    }

    @Test
    public void resetAForgottenPasswordByPhoneFillsTheLoginAccount() {
        LoginActivity login = UserScreens.launch(LoginActivity.class);
        tap(login, R.id.tv_forget_pwd_phone);
        FindPwdActivity find = (FindPwdActivity) AppRunner.follow(login, FindPwdActivity.class);
        type(find, R.id.et_phone, "1380000");
        tap(find, R.id.tv_get_code);
        // A seven-digit phone number is refused before any code is sent.
        waitToast(find.getString(R.string.login_register_phone_valid));

        type(find, R.id.et_phone, "13800000002");
        tap(find, R.id.tv_get_code);
        type(find, R.id.et_code, "123456");
        tap(find, R.id.btn_next_step);
        AppRunner.waitFor(() -> find.findViewById(R.id.et_pwd));
        type(find, R.id.et_pwd, "abcd1234");
        type(find, R.id.et_confirm_pwd, "abcd1234");
        tap(find, R.id.btn_next_step);
        UserScreens.tapInDialog(R.id.btn_login);
        AppRunner.waitFor(find::isFinishing);
        shadowOf(login).receiveResult(find.getIntent(), shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        // The result from the reset screen fills the login's account field with the phone number.
        waitText(login, "13800000002");

        logIn(login, "13800000002", "abcd1234");
        AppRunner.waitFor(login::isFinishing);
        // Logging in with the phone and the new password gives that account's nickname.
        assertEquals("小红", DataLoader.getInstance().getUsetInfoKey("nickName"));
    }

    @Test
    public void authorizeTheAppThatAskedButNoOtherOne() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        Intent ask = new Intent(frame, AuthActivity.class).putExtra("PACKAGE_NAME", "com.example.partner");
        Activity auth = AppRunner.launch(ask);
        // The calling package matches the PACKAGE_NAME extra, so the auth returns RESULT_OK with
        // the current token.
        shadowOf(auth).setCallingPackage("com.example.partner");
        tap(auth, R.id.tv_auth);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertEquals(SharedPreferenceHandler.getXPSToken(auth), shadowOf(auth).getResultIntent().getStringExtra("token"));

        // an app that names the partner's package but is another one gets no token
        Activity other = AppRunner.launch(ask);
        shadowOf(other).setCallingPackage("com.example.other");
        tap(other, R.id.tv_auth);
        // The calling package differs from the extra, so the screen finishes cancelled and carries
        // no result intent.
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertEquals(null, shadowOf(other).getResultIntent());
    }
}
