/*
 * Checks that PhotoView, which handles touches itself, still reports a single tap to its view-tap
 * listener and a held press to the ordinary long-click listener. Touches are dispatched by hand
 * and the main looper is advanced past the platform's timeouts so the delayed gesture decisions
 * run.
 */
package com.common.widget.photoview;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The photo viewers close on a tap and offer saving on a long press, though the zoomable view takes the touches.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void tapReportsViewTapAndLongPressReachesTheLongClickListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView photoView = new PhotoView(activity);
        activity.setContentView(photoView);
        final List<String> events = new ArrayList<>();
        // Both listeners append to one list, so the assertions check order as well as count.
        photoView.setOnViewTapListener((view, x, y) -> events.add("tap"));
        photoView.setOnLongClickListener(v -> events.add("long"));

        long t = SystemClock.uptimeMillis();
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // A single tap is only confirmed once the double-tap timeout has passed without a second
        // down, so the looper is moved just past it.
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 50, TimeUnit.MILLISECONDS);
        assertEquals("[tap]", events.toString());

        t = SystemClock.uptimeMillis();
        // A down with no up; moving the clock past the long-press timeout fires the long press,
        // which reaches the long-click listener.
        photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertEquals("[tap, long]", events.toString());
    }
}
