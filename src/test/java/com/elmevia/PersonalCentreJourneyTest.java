/*
 * Logs in first, then waits for the profile texts to be drawn on the frame. It compares the to-pay
 * badge with the count the app keeps for that order kind. Each row tap is then checked through the
 * intent it started, which started removes from the frame's list, so every check reads the intent
 * of its own tap.
 */
package com.elmevia;

import android.content.Intent;
import android.widget.TextView;

import com.elmevia.model.DefineHandler;
import com.module.store_module.StoreOrderStatusActivity;
import com.module.user_module.MyFavoriteActivity;
import com.module.user_module.SettingActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elmevia.ShellSteps.started;
import static com.elmevia.ShellSteps.startedScreen;
import static com.elmevia.ShellSteps.tap;
import static com.elmevia.ShellSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After the login the personal centre shows the user's profile, points and the server's order
 * counts, and its rows lead to the user's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJourneyTest {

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
    public void personalCentreShowsProfileAndLeadsToUserPages() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");

        waitForText(frame, "小明");
        // The title label is drawn as one text, a string resource followed by the title, so the
        // expected text is built the same way.
        waitForText(frame, frame.getString(R.string.mycenter_tx) + "校园新星");
        waitForText(frame, "120");
        // The count must be above zero, so the badge comparison below checks a real count rather
        // than a badge that stays at its default.
        int toPay = DefineHandler.getMallUnreadWithType(frame, "obligation");
        assertTrue(toPay > 0);
        assertEquals(String.valueOf(toPay), ((TextView) frame.findViewById(R.id.textview_unread1)).getText().toString());

        tap(frame, "我的收藏");
        assertEquals(MyFavoriteActivity.class.getName(), startedScreen(frame));
        tap(frame, "设置");
        assertEquals(SettingActivity.class.getName(), startedScreen(frame));
        tap(frame, "待付款");
        Intent next = started(frame);
        assertEquals(StoreOrderStatusActivity.class.getName(), next.getComponent().getClassName());
        // The to-pay row opens the order list with orderStatus "1".
        assertEquals("1", next.getStringExtra("orderStatus"));
        tap(frame, "我的名片");
        // Both codes in the card page's address are made from the student number used at login: Q
        // plus 20190001 and B plus 20190001.
        assertTrue(started(frame).getStringExtra("url").contains("?qrcode=Q20190001&barcode=B20190001"));
        tap(frame, "关于我们");
        // The about page's address must end with the page path and a version query parameter.
        assertTrue(started(frame).getStringExtra("url").endsWith("/page/about.html?version=1.0(1)"));
    }
}
