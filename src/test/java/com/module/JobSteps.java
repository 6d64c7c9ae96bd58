package com.module;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.elmevia.AppRunner;
import com.elmevia.ShellSteps;
import com.elmevia.FrameActivity;
import com.zc.hsxy.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the screens of the enrolment, leaving, credit, internship, teaching and alumni
 * jobs: taps a service tile, a list row or a button by the text it shows, types into the visible fields,
 * answers a dialog. Waiting moves the main looper's clock on, as these screens post their first refresh.
 */
public class JobSteps {

    /** Runs the main looper, its clock moving on, until the condition gives a value (10 s at most). */
    public static <T> T until(Callable<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value))
                    return value;
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the server's replies and the posted work of the screens arrive (half a second). */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        until(() -> System.currentTimeMillis() > end);
    }

    /** Opens the service hall tab and taps the tile of that name. */
    public static void openHallTile(FrameActivity frame, String name) {
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        tabBar.getChildAt(1).performClick();
        until(() -> tile(frame, name));
    }

    /** Taps the tile (of a grid on the screen) whose name, cut at five characters, is the given one's. */
    public static boolean tile(Activity activity, String name) {
        List<GridView> grids = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), GridView.class, grids);
        for (GridView grid : grids) {
            ListAdapter adapter = grid.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View cell = adapter.getView(i, null, grid);
                for (String text : AppRunner.texts(cell)) {
                    if (name.startsWith(text.replace("...", ""))) {
                        grid.performItemClick(cell, i, i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Taps the view showing the text: its clickable parent, or the list row it is in. */
    public static void tap(Activity activity, String text) {
        View view = until(() -> ShellSteps.findText(activity.getWindow().getDecorView(), text));
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    /** Taps the view showing the text and launches the screen of the given type that it starts. */
    public static <A extends Activity> A tapTo(Activity activity, String text, Class<A> type) {
        tap(activity, text);
        return next(activity, type);
    }

    /** Launches the screen of the given type that the activity has started. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        settle();
        A next = type.cast(AppRunner.follow(from, type));
        settle();
        return next;
    }

    /** Types the values into the visible fields of the screen, in screen order (null: leaves one). */
    public static void type(Activity activity, String... values) {
        List<EditText> fields = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), EditText.class, fields);
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null)
                fields.get(i).setText(values[i]);
        }
    }

    /** Waits for a dialog with a button of that text and taps it. */
    public static void answerDialog(String button) {
        until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? ShellSteps.findText(dialog.getWindow().getDecorView(), button) : null;
        }).performClick();
        settle();
    }

    /** Waits until the screen shows all the texts; fails naming what it shows. */
    public static void shows(Activity activity, String... expected) {
        try {
            until(() -> texts(activity).containsAll(Arrays.asList(expected)));
        } catch (AssertionError e) {
            throw new AssertionError("expected " + Arrays.asList(expected) + " in " + texts(activity));
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The visible texts of the screen. */
    public static List<String> texts(Activity activity) {
        return AppRunner.texts(activity.getWindow().getDecorView());
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> into) {
        if (!view.isShown())
            return;
        if (type.isInstance(view))
            into.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collect(((ViewGroup) view).getChildAt(i), type, into);
    }
}
