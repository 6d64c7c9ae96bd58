package com.elmevia.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens talk through the two hubs: a registered handler gets each message of its own hub with
 * the arguments as an Object[], until it is removed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    @Test
    public void handlersGetTheirHubsMessagesWithTheArgumentsUntilRemoved() {
        final List<Integer> whats = new ArrayList<>();
        final List<Object[]> args = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
                args.add((Object[]) msg.obj);
            }
        };
        EventManager.getInstance().setHandlerListenner(handler);
        try {
            EventManager.getInstance().sendMessage(4, 2, "不限", false);
            EventManager.getInstance().sendMessage(52);
            NewPhaseMessageManager.getInstance().sendMessage(2, 5);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, whats.size());
            assertEquals(4, (int) whats.get(0));
            assertArrayEquals(new Object[]{2, "不限", false}, args.get(0));
            assertEquals(52, (int) whats.get(1));
            assertEquals(0, args.get(1).length);

            EventManager.getInstance().removeHandlerListenner(handler);
            EventManager.getInstance().sendMessage(4, 1, "x");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, whats.size());
        } finally {
            EventManager.getInstance().removeHandlerListenner(handler);
        }
    }
}
