/*
 * Switches the frame to its second tab, the service hall, and taps services before and after a
 * login. The open web service goes straight to its page, while the service that needs a login
 * first starts the login screen. The "more" intent is then launched for real to read the directory
 * it opens. A directory started directly with another hot type covers the case of a type with no
 * services.
 */
package com.elmevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.module.service_module.ServicesListActivity2;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elmevia.ShellSteps.drawn;
import static com.elmevia.ShellSteps.findText;
import static com.elmevia.ShellSteps.started;
import static com.elmevia.ShellSteps.startedScreen;
import static com.elmevia.ShellSteps.tap;
import static com.elmevia.ShellSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The service hall shows the server's service types and hot services; a service opens its screen,
 * after a login where it needs one, and "more" leads to the services directory, whose services open too.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceHallJourneyTest {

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
    public void hallOpensServicesAndTheDirectory() {
        FrameActivity frame = runner.startApp();
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        // Child 1 of the tab bar is the second tab; the wait for 热门服务 below makes sure the hall's
        // data is drawn before any tap.
        tabBar.getChildAt(1).performClick();

        waitForText(frame, "热门服务");
        tap(frame, "校园网站");
        Intent next = started(frame);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The school site opens in WebViewActivity with a url ending in /page/school.html.
        assertTrue(next.getStringExtra("url").endsWith("/page/school.html"));
        tap(frame, "一站式办事");
        assertEquals(LoginActivity.class.getName(), startedScreen(frame));

        AppRunner.logIn(frame, "20190001", "123456");
        tabBar.getChildAt(1).performClick();
        // After the login, the same tap must start UniOfficesActivity with id "501" instead of the
        // login screen.
        tap(frame, "一站式办事");
        next = started(frame);
        assertEquals(UniOfficesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("id"));

        tap(frame, "更多");
        next = started(frame);
        // The directory started from 更多 must get hotType "2".
        assertEquals("2", next.getStringExtra("hotType"));
        // The intent is launched rather than only checked, so that the directory's own list can be
        // read and tapped.
        Activity directory = AppRunner.launch(next);
        assertTrue(directory instanceof ServicesListActivity2);
        // only the hot type's services: the transactions, not the timetable
        waitForText(directory, "新生入学");
        assertNull(findText(drawn(directory), "课程表"));
        tap(directory, "一站式办事");
        assertEquals(UniOfficesActivity.class.getName(), startedScreen(directory));

        // a hot type without services gets no second row of tabs
        Activity none = AppRunner.launch(new Intent(frame, ServicesListActivity2.class).putExtra("hotType", "9"));
        // The tab row's visibility is waited for rather than read at once; the wait ends only when
        // the row is GONE.
        AppRunner.waitFor(() -> none.findViewById(R.id.ll_second_tab).getVisibility() == View.GONE);
    }
}
