/*
 * Prepares a process for a full app run and drives it the way Android and a user would. The
 * constructor starts PlatformServer on the sample data file, points every Configs base url at it
 * and clears static state left by a run before; stop waits for in-flight network and image work,
 * then stops the server and clears that state again. startApp, follow and launch start activities
 * through Robolectric, and waitFor keeps running the main looper until a condition holds, which
 * the login helpers and tests use to wait for replies.
 */
package com.elmevia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.common.http.DataLoader;
import com.elmevia.model.Configs;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import server.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, as Android and the user would do it: starts the server stand-in with the sample
 * school's data and points Configs at it, launches the manifest's launcher activity, agrees to the privacy
 * dialog and follows the screens the app starts. Used by the start command (StartApp) and by the job tests.
 */
public class AppRunner {

    /**
     * Public so tests can reach the server directly.
     */
    public final PlatformServer server;

    public AppRunner() throws IOException {
        this(0);
    }

    public AppRunner(int port) throws IOException {
        // The data file path is relative, so runs must start in the directory that holds stubs.
        server = PlatformServer.start(port, new File("stubs/server/school.json"));
        String url = server.getUrl();
        // Each base url is the server's url plus a fixed path, so app and api requests all go to
        // the one local server.
        Configs.ServerUrl = url + "app/";
        Configs.NewServerUrl = url + "app/";
        Configs.MallUrl = url + "app/";
        Configs.DormUrl = url + "api/";
        Configs.WebUrl = url;
        Configs.MyCardUrl = url + "mingpian/index.html";
        // the tabs and the message hubs' listeners are kept in static fields across runs in one process
        Configs.mTabCode = null;
        clear(EventManager.class, "mInstance");
        clear(NewPhaseMessageManager.class, "mInstance");
    }

    /**
     * Stops the stand-in once the app's requests have come back: an answer that came later would reach the
     * next run's main looper with this run's screens.
     */
    public void stop() {
        try {
            // DataLoader's client is private, so it is read by reflection to watch its dispatcher.
            Field client = DataLoader.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(DataLoader.getInstance())).dispatcher();
            // image loads still running would likewise change this run's views during the next run
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && imageLoads() == 0);
            // One more idle delivers the callbacks of the calls that just finished before the
            // server goes away.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        } finally {
            // In a finally block so the server stops even when waiting timed out or reflection
            // failed.
            server.stop();
            // this run's screens stay registered with the hubs: a later test's events must not reach them
            clear(EventManager.class, "mInstance");
            clear(NewPhaseMessageManager.class, "mInstance");
        }
    }

    /** The image loads Glide has in flight (its engine's jobs). */
    private static int imageLoads() throws ReflectiveOperationException {
        // The static instance is null when Glide was never set up in this run, which counts as no
        // loads.
        Object glide = get(Glide.class, null, "glide");
        if (glide == null)
            return 0;
        // Reaches the engine's jobs holder and adds up its two maps, the ordinary jobs and the
        // cache-only ones.
        Object jobs = get(Engine.class, get(Glide.class, glide, "engine"), "jobs");
        return ((Map<?, ?>) get(jobs.getClass(), jobs, "jobs")).size()
                + ((Map<?, ?>) get(jobs.getClass(), jobs, "onlyCacheJobs")).size();
    }

    /**
     * Reads a declared field of the given class; pass null as the owner for a static field.
     */
    private static Object get(Class<?> type, Object owner, String field) throws ReflectiveOperationException {
        Field value = type.getDeclaredField(field);
        value.setAccessible(true);
        return value.get(owner);
    }

    /**
     * Sets a static field to null; a missing field ends the run with an AssertionError, not a
     * silent skip.
     */
    private static void clear(Class<?> type, String field) {
        try {
            Field instance = type.getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the manifest's launcher activity, agrees to the privacy dialog and returns FrameActivity. */
    public FrameActivity startApp() {
        // The launcher activity is looked up from the package's manifest, so the run starts where
        // a user's tap would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity startup = launch(launch);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // The dialog is only tapped when one is showing, so a run where it does not appear still
        // goes on.
        if (privacy != null && privacy.isShowing())
            privacy.findViewById(R.id.tv_pop_privacy_agree).performClick();
        return (FrameActivity) follow(startup, FrameActivity.class);
    }

    /**
     * Logs in as a user would: taps the personal-centre tab of the main screen, fills LoginActivity's form,
     * agrees to the user agreement and taps 登录; returns when the login screen has closed.
     */
    public static LoginActivity logIn(FrameActivity frame, String account, String password) {
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        // The personal-centre tab is taken to be the tab bar's last child; tapping it starts the
        // login screen while logged out.
        tabBar.getChildAt(tabBar.getChildCount() - 1).performClick();
        return logIn((LoginActivity) follow(frame, LoginActivity.class), account, password);
    }

    /** Fills the login screen's form, agrees, taps 登录 and returns when the screen has closed. */
    public static LoginActivity logIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edittext_account)).setText(account);
        ((EditText) login.findViewById(R.id.edittext_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // The click handler is called directly with a null view.
        login.onLoginClick(null);
        // Returns true once the login screen finishes, which ends the wait.
        waitFor(login::isFinishing);
        return login;
    }

    /** Creates, starts and resumes the activity the intent names, as Android would. */
    public static Activity launch(Intent intent) {
        try {
            // The component must name an Activity class; any other name ends the run with an
            // AssertionError.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts one of the given type, and launches it. */
    public static Activity follow(Activity from, Class<? extends Activity> type) {
        // Looks at the next started intent: a match is taken and launched, any other started
        // intent is dropped so a later one can surface, and null keeps the wait going.
        Intent next = waitFor(() -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(type.getName()))
                return shadowOf(from).getNextStartedActivity();
            if (started != null)
                shadowOf(from).getNextStartedActivity();
            return null;
        });
        return launch(next);
    }

    /** Runs the main looper (server replies arrive on it) until the condition gives a value, for 30 s at most. */
    public static <T> T waitFor(Callable<T> condition) {
        // Gives up after 30 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                T value = condition.call();
                // Null and Boolean.FALSE mean keep waiting; any other value, such as true or an
                // Intent, is returned.
                if (value != null && !Boolean.FALSE.equals(value))
                    return value;
                if (System.currentTimeMillis() > end)
                    throw new AssertionError("timed out waiting");
                // The short sleep lets network threads finish and post their replies before the
                // next idle.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible views under the given one, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only text views with non-empty text are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        // Children are visited depth first in child order, which gives the screen order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
