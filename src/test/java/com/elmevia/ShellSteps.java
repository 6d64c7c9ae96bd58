/*
 * Static, stateless helpers that act on an activity's decor view after drawn has laid it out, so
 * list rows exist before anything searches them. waitForText and started hand AppRunner.waitFor a
 * lookup that yields null until the wanted view or intent exists. tap builds on waitForText, and
 * startedScreen builds on started.
 */
package com.elmevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the shell's job tests share, as a user takes them on a drawn screen: wait for a text to show,
 * tap what shows a text, and see which screen the tap started.
 */
public class ShellSteps {

    /** Measures and lays out the screen in a tall window, so that lists make all their rows. */
    public static View drawn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The view is measured exactly 720 wide and 3200 tall, far taller than a phone screen, so
        // lists make rows for their entries; a row placed below 3200 pixels would still not be
        // found.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3200, View.MeasureSpec.EXACTLY));
        // The layout uses the same bounds as the measure, so children are placed at the sizes they
        // were measured for.
        root.layout(0, 0, 720, 3200);
        return root;
    }

    /** Waits for the server's replies until the screen shows the text, and returns the view showing it. */
    public static TextView waitForText(Activity activity, String text) {
        // drawn runs inside the lookup, so every try lays the screen out again and sees rows that
        // a reply added since the last try.
        return AppRunner.waitFor(() -> findText(drawn(activity), text));
    }

    /** Taps the text on the screen: the nearest view that handles the tap, or the list row it is in. */
    public static void tap(Activity activity, String text) {
        View view = waitForText(activity, text);
        // Walks up from the text view; the first view with a click listener takes the tap, so a
        // clickable label inside a row is clicked instead of the row.
        while (view != null) {
            ViewParent parent = view.getParent();
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            // A list row has no click listener of its own, so the tap goes through the list's item
            // click with the row's position and id.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            // The walk stops at the root, whose parent is not a View, and the test then fails.
            view = parent instanceof View ? (View) parent : null;
        }
        fail("nothing handles a tap on " + text);
    }

    /** The screen the activity started last (waiting for replies), taken off its list of started screens. */
    public static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns and yields null when none is left,
        // so waitFor keeps going and two calls return two different launches.
        return AppRunner.waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** The class name of the screen the activity started. */
    public static String startedScreen(Activity activity) {
        Intent next = started(activity);
        // An implicit intent such as a view action has no component, so this check fails before
        // the class name is read.
        assertNotNull(next.getComponent());
        return next.getComponent().getClassName();
    }

    /**
     * Depth-first search for the first visible view whose whole text equals the given one; a view
     * that is not VISIBLE hides its whole subtree, and a partial match does not count.
     */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view of the given type, the starting view included; unlike
     * findText it also searches hidden views, and it returns null if none is found.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
