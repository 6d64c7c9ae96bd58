/*
 * Checks how the news list routes each kind of article and what a user can do with a plain
 * article. started and startedScreen only read the intent a tap produced, so web pages and
 * galleries are never launched; a plain article is launched so that its share board can be used.
 * Favouriting is tried logged out and then logged in. Opening the same article again confirms that
 * the server keeps the favourite.
 */
package com.module.service_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.ImageTextActivity;
import com.elmevia.WebViewActivity;
import com.module.user_module.ContactListActivity;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.elmevia.ShellSteps.started;
import static com.elmevia.ShellSteps.startedScreen;
import static com.elmevia.ShellSteps.tap;
import static com.elmevia.ShellSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news list of a type opens each article as its kind says (web page, image gallery, plain
 * article); an article is favourited once (a logged-out user is asked to log in) and shared to a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJourneyTest {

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
    public void newsListOpensArticlesThatAreFavouritedAndShared() {
        FrameActivity frame = runner.startApp();
        // The app starts logged out; 查看更多 on the home screen opens the news list.
        tap(frame, "查看更多");
        Activity list = AppRunner.follow(frame, InformationActivity.class);

        tap(list, "校园导览");
        // Only the started intent is inspected: a web-page article goes to WebViewActivity with
        // its title and URL.
        Intent next = started(list);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("校园导览", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url").endsWith("/page/guide.html"));
        tap(list, "图集：2024年秋季运动会");
        assertEquals(ImageTextActivity.class.getName(), startedScreen(list));

        tap(list, "学术讲座：宋词里的四季");
        next = started(list);
        // The plain article is launched so that its navigation bar and share board are live.
        Activity article = AppRunner.launch(next);
        waitForText(article, "学术讲座：宋词里的四季");
        share(article, "收藏");
        // A logged-out favourite is turned into a trip to the login screen.
        assertEquals(LoginActivity.class.getName(), startedScreen(article));

        // Logging in through the frame leaves the opened article in place, so it is reused.
        AppRunner.logIn(frame, "20190001", "123456");
        share(article, "收藏");
        AppRunner.waitFor(() -> article.getString(R.string.umeng_favorite_success).equals(ShadowToast.getTextOfLatestToast()));
        share(article, "好友");
        next = started(article);
        assertEquals(ContactListActivity.class.getName(), next.getComponent().getClassName());
        // Sharing to a friend opens the contact list with the article's id.
        assertEquals("106", next.getStringExtra("id"));

        // the server keeps the favourite: the article opened again is already a favourite
        Activity again = AppRunner.launch(new Intent(list, InformationDetailsActivity.class).putExtra("id", "106"));
        // The reopened screen loads its details from the server, so the test waits for the title
        // first.
        waitForText(again, "学术讲座：宋词里的四季");
        share(again, "收藏");
        // A second favourite is answered with the already-favourited message, not the success one.
        assertEquals(again.getString(R.string.favorite_already), ShadowToast.getTextOfLatestToast());
    }

    /** Taps 分享 on the navigation bar and the given button of the share board. */
    private static void share(Activity article, String button) {
        tap(article, article.getString(R.string.navbar_share));
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The button is found by its label among the board's items, so the order of the items does
        // not matter.
        shadowOf(board).clickOnItem(Arrays.asList(shadowOf(board).getItems()).indexOf(button));
    }
}
