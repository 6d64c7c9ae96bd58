/*
 * Opens campus screens straight from intents that each carry one string extra, and checks two sets
 * of rules. First, a logged-out user who taps follow, post, comment, sign up, a listed activity or
 * apply is sent to LoginActivity or shown the not-logged-in dialog. Second, a logged-in user's
 * state greys out sign-up buttons, blocks over-long comments and lets a user who has accepted the
 * posting protocol post directly. Each test builds a fresh AppRunner and stops it afterwards.
 * Login goes through DataLoader rather than the login screen, and a second logIn switches the user
 * within the same test.
 */
package com.module.campus_module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.AppRunner;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import static com.module.campus_module.CampusJourneyTest.comment;
import static com.elmevia.ShellSteps.findText;
import static com.module.campus_module.CampusJourneyTest.hobbyTab;
import static com.module.campus_module.CampusJourneyTest.shows;
import static com.module.campus_module.CampusJourneyTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the campus jobs rest on: what a logged-out user is asked to log in for, and how the
 * user's state (joined, finished, protocol accepted) decides the buttons. Screens are opened directly,
 * against the server stand-in, as the lists would open them.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusRulesTest {

    /**
     * Built anew before every test and stopped after it.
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
    public void loggedOutUserIsAskedToLogIn() {
        HobbyGroupListActivity group = (HobbyGroupListActivity) open(HobbyGroupListActivity.class, "data", "{\"id\":\"5201\",\"name\":\"篮球爱好者\"}");
        tap(group, "+关注");
        // assertStarted pops the next started intent, so each tap is checked right after it; a
        // later check would read the intent of an earlier tap.
        assertStarted(group, LoginActivity.class);
        tap(group, "发帖");
        assertStarted(group, LoginActivity.class);
        // Switching the group screen to its second tab (index 1) brings up the login dialog
        // instead of starting a screen.
        hobbyTab(group, 1);
        assertLoginDialog();

        Activity post = open(PostDetailsActivity.class, "id", "5401");
        shows(post, "小明：算我一个！");
        comment(post, "算我一个");
        assertLoginDialog();

        Activity activity = open(ActivityDetailsActivity.class, "id", "5301");
        tap(activity, "我要报名");
        assertStarted(activity, LoginActivity.class);

        Activity list = open(CommunityActivitiesListActivity.class, "id", "5101");
        tap(list, "年度最佳摄影作品投票");
        assertStarted(list, LoginActivity.class);

        Activity structure = open(CommunityOrganizStructeActivity.class, "comm_id", "5101");
        // For a logged-out user the apply group is hidden, yet the submit button still answers a
        // click by sending the user to log in.
        assertEquals(View.GONE, structure.findViewById(R.id.group_apply).getVisibility());
        structure.findViewById(R.id.apply_btn_submit).performClick();
        assertStarted(structure, LoginActivity.class);
    }

    @Test
    public void userStateDecidesWhatCanBeDone() throws Exception {
        // This user's data has activity 5301 already joined and 5302 already ended, so neither
        // button can be pressed.
        logIn("20190002", "654321");
        // 已报名的活动和已结束的活动不能再报名
        Activity joined = open(ActivityDetailsActivity.class, "id", "5301");
        assertFalse(shows(joined, "已报名").isEnabled());
        Activity finished = open(ActivityDetailsActivity.class, "id", "5302");
        assertFalse(shows(finished, "已结束").isEnabled());

        // 评论最多 300 字，超出不发送
        Activity post = open(PostDetailsActivity.class, "id", "5401");
        shows(post, "评论(1)");
        // 301 characters is one over the 300 limit, so the toast appears and the count stays at
        // 评论(1), showing nothing was sent.
        char[] tooLong = new char[301];
        Arrays.fill(tooLong, '好');
        comment(post, new String(tooLong));
        assertEquals("内容不能超过300字", ShadowToast.getTextOfLatestToast());
        shows(post, "评论(1)");

        // 同意过发帖协议的用户直接发帖
        logIn("20190001", "123456");
        // The second user, switched in by logIn, has accepted the posting protocol, so 发帖 starts
        // PublishActivity with no protocol step in between.
        HobbyGroupListActivity group = (HobbyGroupListActivity) open(HobbyGroupListActivity.class, "data", "{\"id\":\"5201\"}");
        tap(group, "发帖");
        assertStarted(group, PublishActivity.class);
    }

    private static Activity open(Class<? extends Activity> type, String key, String value) {
        return AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value));
    }

    private static void assertStarted(Activity from, Class<? extends Activity> type) {
        // Popping the intent both checks this start and clears it, so the next assertStarted sees
        // only later starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    private static void assertLoginDialog() {
        // The check is polled because the dialog appears after the tap is handled; it reads the
        // text from the latest dialog's decor view.
        assertNotNull(AppRunner.waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还未登录，请先登录")));
    }

    /** Logs in through the HTTP layer, the way RegisterConfirmPwdFragment's auto-login does. */
    private static void logIn(String account, String password) throws Exception {
        // Builds the same parameters as the app's login request: the account, the password passed
        // through Utils.encryptionPassword, and sign "3".
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", Utils.encryptionPassword(password));
        params.put("sign", "3");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserLogin, params, null);
        // Login counts as done only once DataLoader's stored user info holds this account, which
        // also covers switching from a previous user.
        AppRunner.waitFor(() -> account.equals(DataLoader.getInstance().getUsetInfoKey("account")));
    }
}
