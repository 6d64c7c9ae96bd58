package com.module.service_module.oneCard;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.model.EventManager;
import com.module.campus_module.PublishProtocolActivity;
import com.module.service_module.ServiceRunner;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-card protocol agreed to once, then the card's solutions by category; a login elsewhere
 * closes the protocol screen, though it has saved its state.
 */
@RunWith(RobolectricTestRunner.class)
public class OneCardJourneyTest {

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
    public void agreeToTheProtocolThenReadTheSolutions() throws Exception {
        FrameActivity frame = ServiceRunner.start(runner, "20190001", "123456");
        Activity protocol = ServiceRunner.open(frame, "校园卡", PublishProtocolActivity.class);
        View next = protocol.findViewById(R.id.textview_continue);
        // not before the protocol is agreed to
        assertFalse(next.isEnabled());
        protocol.findViewById(R.id.group_check).performClick();
        assertTrue(next.isEnabled());
        next.performClick();

        Activity card = AppRunner.follow(protocol, OneCardSolutionActivity.class);
        View root = card.getWindow().getDecorView();
        ServiceRunner.find(root, "校园卡补办");
        ServiceRunner.find(root, "卡片消磁怎么办？");
        assertTrue(AppRunner.texts(root).contains("校园卡挂失"));

        // agreed once: the card opens straight away
        ServiceRunner.open(frame, "校园卡", OneCardSolutionActivity.class);
    }

    @Test
    public void aLoginElsewhereClosesTheProtocolScreenThatSavedItsState() {
        FrameActivity frame = ServiceRunner.start(runner, "20190001", "123456");
        Activity protocol = ServiceRunner.open(frame, "校园卡", PublishProtocolActivity.class);
        // the app goes to the background: the system pauses the main screen and saves the protocol's state
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(frame);
        system.callActivityOnSaveInstanceState(protocol, new Bundle());
        // a reply tells that the account has logged in on another device
        EventManager.getInstance().sendMessage(24, "账号已在其他设备登录");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(protocol.isFinishing());
    }
}
