/*
 * Robolectric journeys through the account screens of a logged-in user. Each test starts the app
 * through a fresh AppRunner and logs in as account 20190001. It then drives screens with the
 * UserScreens helpers and checks both what the views show and what DataLoader and
 * SharedPreferenceHandler hold afterwards. The runner made in setUp is the only state the tests
 * share, and it is stopped after every test. Screens started from another screen are picked up
 * with AppRunner.follow, and results a screen returns are handed back by hand with receiveResult.
 */
package com.module.user_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.SharedPreferenceHandler;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.module.user_module.UserScreens.confirm;
import static com.module.user_module.UserScreens.open;
import static com.module.user_module.UserScreens.tap;
import static com.module.user_module.UserScreens.texts;
import static com.module.user_module.UserScreens.type;
import static com.module.user_module.UserScreens.waitText;
import static com.module.user_module.UserScreens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password and bind a phone, settings, my account, album, honours, student card and points. */
@RunWith(RobolectricTestRunner.class)
public class AccountJourneyTest {

    /**
     * Created before each test and stopped after it; its server field gives the base URL that the
     * about page is expected to load from.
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
     * Logs in with the same number and password that the password-change test later replaces with
     * abc12345.
     */
    private FrameActivity loggedInApp() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        return frame;
    }

    /** The day groups the album shows. */
    private static long days(Activity album) {
        // Counts only texts that are exactly a yyyy-MM-dd date, so "2024-10-02" counts but a line
        // with other words around a date does not; the album steps compare this count before and
        // after adding and deleting a photo.
        return texts(album).stream().filter(text -> text.matches("\\d{4}-\\d{2}-\\d{2}")).count();
    }

    private static void rename(MyAccountActivity account, String nickName) {
        tap(account, R.id.group_nickname);
        // Relies on the tap having just opened the nickname dialog, because getLatestAlertDialog
        // returns whichever alert dialog was shown last, or null if none was.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        UserScreens.find(edit.getWindow().getDecorView(), EditText.class).setText(nickName);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changeThePasswordThenBindANewPhone() throws Exception {
        FrameActivity frame = loggedInApp();
        ChangePasswordActivity change = open(frame, R.id.mycenter_changepass, ChangePasswordActivity.class);
        // The wrong old password comes first so its failure toast is checked while both
        // new-password fields are already filled; the retry below only retypes the old one.
        type(change, R.id.editview_oldpass, "000000");
        type(change, R.id.editview_newpass, "abc12345");
        type(change, R.id.editview_newpass_repetition, "abc12345");
        change.onCommitClick(null);
        waitToast("原密码错误");

        type(change, R.id.editview_oldpass, "123456");
        change.onCommitClick(null);
        waitToast(change.getString(R.string.changepass_success));
        // Advances the main looper by one second so that work the screen posts after the success
        // toast has run before isFinishing is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(change.isFinishing());
        // The stored login password must equal Utils.encryptionPassword of the new one, so the
        // check holds as long as saving and this call use the same encoding.
        assertEquals(Utils.encryptionPassword("abc12345"), SharedPreferenceHandler.getLoginParamsItem(change).userPassword);

        MyAccountActivity account = open(frame, R.id.mycenter_group_header, MyAccountActivity.class);
        tap(account, R.id.group_phone);
        PhoneBindingActivity binding = (PhoneBindingActivity) AppRunner.follow(account, PhoneBindingActivity.class);
        type(binding, R.id.editview_pahone, "13900000001");
        type(binding, R.id.editview_image_authcode, "k7m2");
        tap(binding, R.id.textview_seconds);
        // The image code is typed before asking for the SMS code, and "59s" shows that the
        // countdown has begun.
        waitText(binding, "59s");
        type(binding, R.id.editview_authcode, "123456");
        tap(binding, R.id.textview_done);
        assertEquals(binding.getString(R.string.my_homepage_changephone_authsuccess), confirm());
        // Robolectric does not deliver results to the caller by itself, so the binding screen's
        // result code and intent are passed to the account screen, which then shows the new
        // number.
        shadowOf(account).receiveResult(binding.getIntent(), shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
        waitText(account, "13900000001");

        // Logging in with the new phone and the new password shows that both changes reached the
        // same account, whose nickname is checked.
        UserScreens.logIn("13900000001", "abc12345");
        assertEquals("小明", DataLoader.getInstance().getUsetInfoKey("nickName"));
    }

    @Test
    public void settingsNeedAUserAndKeepPrivacyCacheAndAbout() throws Exception {
        // Without a logged-in user the settings screen finishes at once.
        assertTrue(UserScreens.launch(SettingActivity.class).isFinishing());
        FrameActivity frame = loggedInApp();
        File cache = CacheHandler.getSaveWebImageCacheDir(frame);
        cache.mkdirs();
        // 300 * 1024 = 307200 bytes, and 307200 / 1048576 is about 0.293, shown with two decimals
        // as the "0.29MB" checked below.
        Files.write(new File(cache, "photo.jpg").toPath(), new byte[300 * 1024]);

        SettingActivity setting = open(frame, R.id.mycenter_setting, SettingActivity.class);
        assertTrue(((CheckBox) setting.findViewById(R.id.friend_check)).isChecked());
        tap(setting, R.id.view_friend);
        // Because optBoolean defaults to true, this wait only ends once needApproval is present in
        // the user info and false.
        AppRunner.waitFor(() -> !DataLoader.getInstance().getUserInfoObj().optBoolean("needApproval", true));
        assertFalse(((CheckBox) setting.findViewById(R.id.friend_check)).isChecked());

        assertTrue(texts(setting).contains("0.29MB"));
        tap(setting, R.id.group_cleancache);
        confirm();
        waitText(setting, "0.00MB");

        tap(setting, R.id.group_about);
        Activity about = AppRunner.follow(setting, WebViewActivity.class);
        // The about page must open with the test server's base URL, then page/about.html and a
        // version query.
        assertTrue(about.getIntent().getStringExtra("url").startsWith(runner.server.getUrl() + "page/about.html?version="));
    }

    @Test
    public void myAccountNicknameAlbumHonoursStudentCardAndPoints() throws Exception {
        FrameActivity frame = loggedInApp();
        MyAccountActivity account = open(frame, R.id.mycenter_group_header, MyAccountActivity.class);
        // Waiting for the class name means the profile has loaded before the nickname is changed.
        waitText(account, "计算机科学1班");
        // A single space must count as an empty nickname, so the blank-nickname toast shows
        // instead of a rename.
        rename(account, " ");
        waitToast(account.getString(R.string.login_register_nickname_null));
        rename(account, "明明");
        waitText(account, "明明");
        AppRunner.waitFor(() -> "明明".equals(DataLoader.getInstance().getUsetInfoKey("nickName")));

        tap(account, R.id.group_album);
        AlbumActivity album = (AlbumActivity) AppRunner.follow(account, AlbumActivity.class);
        waitText(album, "2024-10-02");
        // The album starts with two day groups; picking a photo adds a third, and deleting that
        // photo brings the count back to two.
        assertEquals(2, days(album));
        tap(album, R.id.ico_camera);
        UserScreens.pickPhoto(album);
        AppRunner.waitFor(() -> days(album) == 3);
        // Takes the first nested list inside the first child of the album's outer list as the
        // newest day group, and clicks its first photo.
        RecyclerView newest = UserScreens.find(UserScreens.find(album.getWindow().getDecorView(), RecyclerView.class).getChildAt(0), RecyclerView.class);
        newest.getChildAt(0).performClick();
        // The photo's popup offers an edit action, and the first item of the dialog it opens must
        // remove the photo, since the group count drops back to two.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ico_postedit).performClick();
        UserScreens.tapInDialog(R.id.dialog_item1);
        AppRunner.waitFor(() -> days(album) == 2);

        tap(account, R.id.group_honor);
        Activity honor = AppRunner.follow(account, MyHonorActivity.class);
        waitText(honor, "参加校园活动");
        assertTrue(texts(honor).contains("完善个人资料"));
        assertTrue(texts(honor).contains("120"));

        tap(account, R.id.group_school);
        Activity schools = AppRunner.follow(account, ChooseSchoolActivity.class);
        UserScreens.tapRow(schools, "清华大学");
        Activity card = AppRunner.follow(schools, UploadStudentcardActivity.class);
        tap(card, R.id.button_sumbit_rl_id);
        waitToast("您的申请已提交");
        // Submitting the student card with only a school chosen still succeeds, and the chosen
        // school is stored locally.
        assertTrue(SharedPreferenceHandler.getChooseSchoolInfo(card).contains("清华大学"));

        Activity points = open(frame, R.id.mycenter_integral, IntegralWebViewActivity.class);
        String url = shadowOf((WebView) points.findViewById(R.id.webview)).getLastLoadedUrl();
        // The points URL must carry user id 1 and the stored XPS token; the URL is passed as the
        // assertion message so a failure shows what was loaded.
        assertTrue(url, url.contains("XPS-UserId=1&XPS-Token=" + SharedPreferenceHandler.getXPSToken(points)));
    }
}
