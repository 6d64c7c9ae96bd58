/*
 * Checks where each home-tab item leads without opening the target screens. After every tap,
 * started(frame) takes the intent the frame launched, and the test compares its target class and
 * extras. The articles, one banner entry, the "more" link and two services are tapped in turn on
 * the same frame, all while logged out.
 */
package com.elmevia;

import android.content.Intent;
import android.widget.Gallery;

import com.common.view.BannerView;
import com.module.service_module.InformationActivity;
import com.module.service_module.InformationDetailsActivity;
import com.module.service_module.ServicesListActivity2;
import com.module.user_module.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elmevia.ShellSteps.drawn;
import static com.elmevia.ShellSteps.find;
import static com.elmevia.ShellSteps.started;
import static com.elmevia.ShellSteps.startedScreen;
import static com.elmevia.ShellSteps.tap;
import static org.junit.Assert.assertEquals;

/**
 * The home tab shows the server's banner, service grid and news; a tapped item opens as its kind
 * says, "more" opens the news list, and a service that needs a login asks a logged-out user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJourneyTest {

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
    public void homeFeedOpensNewsBannersAndServices() {
        FrameActivity frame = runner.startApp();

        // an image-text article and a plain one
        tap(frame, "图集：2024年秋季运动会");
        // The article's kind picks the screen: the photo article goes to ImageTextActivity and the
        // plain notice below goes to InformationDetailsActivity, each with its id as a string
        // extra.
        Intent next = started(frame);
        assertEquals(ImageTextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("109", next.getStringExtra("id"));
        tap(frame, "关于国庆节放假安排的通知");
        next = started(frame);
        assertEquals(InformationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("id"));

        // The Gallery is searched for inside the BannerView only, so another Gallery elsewhere on
        // the home screen cannot be picked.
        Gallery banner = find(find(drawn(frame), BannerView.class), Gallery.class);
        // The click is made on the Gallery with no row view and id 0; position 1 is the second
        // banner entry, whose intent must carry id "102".
        banner.performItemClick(null, 1, 0);
        next = started(frame);
        assertEquals(ImageTextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("id"));

        tap(frame, "查看更多");
        next = started(frame);
        assertEquals(InformationActivity.class.getName(), next.getComponent().getClassName());
        // The news list must be started with the typeId extra "1".
        assertEquals("1", next.getStringExtra("typeId"));

        tap(frame, "全部服务");
        assertEquals(ServicesListActivity2.class.getName(), startedScreen(frame));
        // The timetable service needs a login, so with no one logged in the tap starts
        // LoginActivity instead of the service.
        tap(frame, "课程表");
        assertEquals(LoginActivity.class.getName(), startedScreen(frame));
    }
}
