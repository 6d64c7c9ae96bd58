/*
 * Helpers shared by the mall journey tests, built on ShellSteps and Robolectric shadows. life
 * brings the app to the mall tab and drains the activities started while it loaded, so the tests
 * see only what they start themselves. shown, row and click locate views by their text. popup lays
 * out the most recent popup window so its views can be searched and tapped. press idles the main
 * looper before a tap.
 */
package com.module.store_module;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.ShellSteps;
import com.zc.hsxy.R;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the mall's screens: opens the life tab, reads a screen, finds the list row or the
 * popup a text shows in, taps the view showing a text in a popup.
 */
public class MallSteps {

    /** Starts the app (logged in as the account when given) and opens the life tab once it shows the mall. */
    public static FrameActivity life(AppRunner runner, String account, String password) {
        FrameActivity frame = runner.startApp();
        if (account != null)
            AppRunner.logIn(frame, account, password);
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        // The third tab, index 2, is the life tab.
        tabBar.getChildAt(2).performClick();
        ShellSteps.waitForText(frame, "热门店铺");
        // Every started intent queued so far is taken off, so the next check for a started screen
        // sees only what the test's own taps start.
        while (shadowOf(frame).getNextStartedActivity() != null)
            ;
        return frame;
    }

    /** The texts the screen shows, once it shows the given one. */
    public static List<String> shown(Activity activity, String text) {
        ShellSteps.waitForText(activity, text);
        return AppRunner.texts(ShellSteps.drawn(activity));
    }

    /** The row of a list view (the cart's) that shows the text. */
    public static View row(Activity activity, String text) {
        View view = ShellSteps.waitForText(activity, text);
        // The view returned is the list's direct child, the whole row, so controls such as the
        // count and the checkbox can be found inside it.
        while (!(view.getParent() instanceof ListView))
            view = (View) view.getParent();
        return view;
    }

    /** The content of the popup window shown last, laid out. */
    public static View popup() {
        // Popups are tracked by the application's shadow, so this finds the popup whichever
        // activity showed it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Measuring and laying out the content at a fixed 720 by 1600 gives its views a size and
        // position before they are searched and tapped.
        content.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 720, 1600);
        return content;
    }

    /** Taps the view once the main looper has run (the goods page's clicks are debounced until it does). */
    public static void press(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** Taps the view showing the text under the root (a popup's), or its nearest parent that takes taps. */
    public static void click(View root, String text) {
        View view = ShellSteps.findText(root, text);
        // Walks up from the text view to the nearest ancestor with a click listener, since options
        // and rows often take the tap on a wrapper.
        while (!view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
    }
}
