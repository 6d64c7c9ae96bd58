/*
 * Starts the app and compares the tab bar with the channel menus in the settings the app stored,
 * read back as JSON. It then taps the last tab while logged out. It checks that the login screen
 * was started and that the first fragment is still shown.
 */
package com.elmevia;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elmevia.model.SharedPreferenceHandler;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher through the privacy consent and the server's settings to the five tabs; the
 * personal centre asks a logged-out user to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJourneyTest {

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
    public void startShowsTheServersTabsAndGatesThePersonalCentre() throws Exception {
        FrameActivity frame = runner.startApp();

        JSONArray menus = new JSONObject(SharedPreferenceHandler.getSetting(frame)).getJSONArray("channelMenus");
        // Five menus are expected. The loop pairs menu i with the i-th text in the bar, so the
        // tabs must keep the menus' order and no other text may come before them.
        assertEquals(5, menus.length());
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        List<String> tabTexts = AppRunner.texts(tabBar);
        for (int i = 0; i < menus.length(); i++)
            assertEquals(menus.getJSONObject(i).getString("name"), tabTexts.get(i));

        View personalTab = tabBar.getChildAt(tabBar.getChildCount() - 1);
        personalTab.performClick();
        // The intent is read at once, without waitFor, so the login screen must be started during
        // the click itself.
        Intent next = shadowOf(frame).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The first fragment must still be visible, so the login gate leaves the current tab in
        // place.
        assertTrue(frame.getSupportFragmentManager().getFragments().get(0).isVisible());
    }
}
