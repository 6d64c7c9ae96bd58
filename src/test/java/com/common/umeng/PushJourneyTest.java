/*
 * Follows a push from the notification tap to the screen it opens, using a running app from
 * AppRunner. tapNotification passes a UMessage to the push agent's click handler, which keeps the
 * message in preferences. comeToFront then pauses and resumes the FrameActivity, and that resume
 * opens the kept target and removes it. A target that needs a login opens the login screen first
 * and keeps the message, so it opens after AppRunner.logIn and the next resume.
 */
package com.common.umeng;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.service_module.InformationDetailsActivity;
import com.module.service_module.timetable.CourseListActivity;
import com.module.user_module.LoginActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.test.platform.app.InstrumentationRegistry;

import static com.elmevia.ShellSteps.started;
import static com.elmevia.ShellSteps.startedScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A tapped push notification is kept, and the screen that comes to the front opens what it names,
 * once; a push that needs a login asks for it and opens after the login.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJourneyTest {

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
    public void tappedPushOpensItsScreenOnResume() throws Exception {
        // Starts the app and returns its main FrameActivity.
        FrameActivity frame = runner.startApp();
        Application app = RuntimeEnvironment.getApplication();

        // The tap only stores the message; nothing opens until the frame resumes.
        tapNotification(app, new JSONObject().put("resourceType", 4).put("id", "101"));
        assertNotNull(SharedPreferenceHandler.getPushMsg(app));
        comeToFront(frame);
        Intent next = started(frame);
        assertEquals(InformationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("id"));
        // Screens opened from a push carry isPush set to true.
        assertTrue(next.getBooleanExtra("isPush", false));
        assertNull(SharedPreferenceHandler.getPushMsg(app));

        // resourceType 45 needs a login, so the login screen opens and the message stays kept.
        tapNotification(app, new JSONObject().put("resourceType", 45));
        comeToFront(frame);
        assertEquals(LoginActivity.class.getName(), startedScreen(frame));
        assertNotNull(SharedPreferenceHandler.getPushMsg(app));
        AppRunner.logIn(frame, "20190001", "123456");
        comeToFront(frame);
        // After logging in, the next resume opens the course list from the kept message.
        assertEquals(CourseListActivity.class.getName(), startedScreen(frame));
    }

    /** The push service hands the tapped notification to the app's click handler. */
    private static void tapNotification(Application app, JSONObject extra) throws Exception {
        // Wraps the given object under an "extra" key, the shape the click handler reads.
        PushAgent.getInstance(app).getNotificationClickHandler()
                .launchApp(app, new UMessage(new JSONObject().put("extra", extra)));
    }

    /**
     * Pauses and then resumes the activity, so its onResume runs as if the user came back to it.
     */
    private static void comeToFront(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }
}
