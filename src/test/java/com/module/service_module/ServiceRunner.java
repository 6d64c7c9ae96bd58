/*
 * Helpers that reach service screens and act on them as a user would. start and open lead from
 * launch through the home tab's 全部服务 list to a service's screen. find lays the screen out tall
 * before each search so that rows far down a list exist, and tap taps the found text through its
 * list or its nearest clickable ancestor. pickPhoto answers a screen's picture picker by chaining
 * two result requests, first the app's picker and then the system one, and hands the answer back.
 */
package com.module.service_module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elmevia.AppRunner;
import com.elmevia.ShellSteps;
import com.elmevia.FrameActivity;
import com.zc.hsxy.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The user's way to the service jobs: the home tab's 全部服务 list, then a service's tile; finds a
 * shown text and taps it as a finger would (a list row through its list).
 */
public class ServiceRunner {

    /** Starts the app, logs in when an account is given and shows the home tab. */
    public static FrameActivity start(AppRunner runner, String account, String password) {
        FrameActivity frame = runner.startApp();
        // A null account leaves the app logged out; after logging in, the first tab is clicked so
        // that the home tab shows.
        if (account != null) {
            AppRunner.logIn(frame, account, password);
            ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
            tabBar.getChildAt(0).performClick();
        }
        return frame;
    }

    /** Taps 全部服务 on the home tab, then the named service, and launches the screen it opens. */
    public static <T extends Activity> T open(FrameActivity frame, String service, Class<T> screen) {
        tap(frame.getWindow().getDecorView(), "全部服务");
        Activity list = AppRunner.follow(frame, ServicesListActivity2.class);
        tap(list.getWindow().getDecorView(), service);
        // follow returns a plain Activity; the cast checks it is of the expected class.
        return screen.cast(AppRunner.follow(list, screen));
    }

    /**
     * Answers the picture picker the screen has just opened as a user would: 从相册选择 when it asks,
     * then a small picture from the system picker; hands the picker's answer back to the screen.
     */
    public static void pickPhoto(Activity screen) throws IOException {
        // The screen's request with a component is the app's own picker, which is launched so that
        // it can handle the answer.
        ShadowActivity.IntentForResult pick = next(screen, true);
        Activity picker = AppRunner.launch(pick.intent);
        ShadowActivity.IntentForResult system = next(picker, false);
        // A picker with no system request yet has asked with a dialog first; item 1 is chosen, and
        // then the system request is looked for again.
        if (system == null) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            system = next(picker, false);
        }
        // A 4x4 PNG in the picker's cache directory serves as the picked picture.
        File png = new File(picker.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picker handles the answer and finishes; the result it set is then passed on to the
        // screen with its code and intent.
        AppRunner.waitFor(picker::isFinishing);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The next screen started for a result: the app's picker, or else a system one (no component). */
    private static ShadowActivity.IntentForResult next(Activity from, boolean picker) {
        ShadowActivity.IntentForResult started;
        // Each request read is taken off the queue, so those that do not match are dropped; null
        // means none matched.
        while ((started = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (picker == (started.intent.getComponent() != null))
                return started;
        }
        return null;
    }

    /** Lets the given seconds pass on the main looper (screens that act after a delay). */
    public static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until a visible text view under the root shows the text, laying it out tall enough to show every row. */
    public static TextView find(final View root, final String text) {
        return AppRunner.waitFor(() -> {
            // Width is fixed at 1080 and height may reach 20000, so lists lay out rows beyond one
            // screen; this is redone on every poll because content arrives later.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 1080, root.getMeasuredHeight());
            return ShellSteps.findText(root, text);
        });
    }

    /** Taps the text: a list row through its list, else the nearest clickable view. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // Walks up from the text view; the first level that is a list row or a clickable view
        // decides the tap.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                // A row is clicked through its list with its position and id, so the list's item
                // listener runs.
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.isClickable()) {
                child.performClick();
                return;
            }
        }
        // The root was reached with no list row and nothing clickable.
        throw new AssertionError("nothing to tap at " + text);
    }
}
