/*
 * Drives Android screens for tests under Robolectric. It starts and follows activities, types into
 * fields and taps views. It waits on on-screen texts and toasts, and picks from lists, popups and
 * dialogs. Every wait hands AppRunner.waitFor a lambda that rereads the current view tree or
 * Robolectric's shadow records (toasts, shown dialogs, popup windows, started activities), so each
 * helper acts on whatever is on screen when it is called. The string logIn builds on launch and
 * the form-filling logIn, and confirm builds on prompt. The popup, dialog and picker helpers need
 * the app to have opened their window first.
 */
package com.module.user_module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.zc.hsxy.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the user module's job tests do on screen: rows, fields, dialogs, toasts and the picture picker. */
final class UserScreens {

    /**
     * Only static helpers; there are no instances.
     */
    private UserScreens() {
    }

    /** Taps a row of the personal centre and launches the screen it starts. */
    static <T extends Activity> T open(FrameActivity frame, int rowId, Class<T> type) {
        // The click must come first, because it is what makes the frame start the screen that
        // follow then looks for; type.cast throws ClassCastException if the activity found is not
        // a T.
        frame.findViewById(rowId).performClick();
        return type.cast(AppRunner.follow(frame, type));
    }

    /** Launches the screen as the app would start it, without the intent's extras. */
    static <T extends Activity> T launch(Class<T> type) {
        // The intent is made from the application context and names only the class, so a screen
        // that reads extras from its caller finds none here.
        return type.cast(AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), type)));
    }

    /** Fills the login form, agrees to the user agreement and taps 登录. */
    static void logIn(LoginActivity login, String account, String password) {
        // The handler is called directly with a null view, so this helper holds only while
        // onLoginClick ignores its argument.
        type(login, R.id.edittext_account, account);
        type(login, R.id.edittext_password, password);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.onLoginClick(null);
    }

    /** Logs in on the login screen, as the screens that need a user send there, and waits until it closes. */
    static void logIn(String account, String password) {
        // A fresh login screen is started, whatever screen is on top.
        LoginActivity login = launch(LoginActivity.class);
        logIn(login, account, password);
        // The login screen finishing is the only sign of success here; a refused login that leaves
        // the screen open keeps isFinishing false.
        AppRunner.waitFor(login::isFinishing);
    }

    /**
     * setText replaces the field's whole text; an id that is not in the screen gives a null view
     * and a NullPointerException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        // An id missing from the activity's view tree gives NullPointerException here.
        activity.findViewById(id).performClick();
    }

    static List<String> texts(Activity activity) {
        // Only the activity's own window is read from its decor view; dialogs and popups have
        // windows of their own and are not included.
        return AppRunner.texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text. */
    static void waitText(final Activity activity, final String text) {
        // The lambda rereads the screen each time it is evaluated, so text that appears later,
        // such as after a load, is still seen.
        AppRunner.waitFor(() -> texts(activity).contains(text));
    }

    static void waitToast(final String text) {
        // Only the latest toast counts: a matching toast followed by another is not seen, and
        // text.equals keeps a null latest toast from throwing.
        AppRunner.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the list row (of any list on the screen) that shows the text. */
    static void tapRow(Activity activity, String text) {
        // The recursive tapRow answers false while no matching row is on screen and true once it
        // has tapped one.
        AppRunner.waitFor(() -> tapRow(activity.getWindow().getDecorView(), text));
    }

    private static boolean tapRow(View view, String text) {
        // A list is searched only among its child views, which are its laid-out rows; a row
        // scrolled out of view has no child and is not found, and lists nested inside a row are
        // not searched.
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (!AppRunner.texts(row).contains(text))
                    continue;
                // A ListView-style row with no click listener of its own is clicked through the
                // list, so the list's item-click listener gets it; RecyclerView rows and rows with
                // their own listener take a plain performClick.
                if (view instanceof AbsListView && !row.hasOnClickListeners()) {
                    AbsListView listView = (AbsListView) view;
                    // Child indexes start at the first visible row, so the adapter position adds
                    // that offset: with position 5 shown first, child 2 is position 7.
                    int position = listView.getFirstVisiblePosition() + i;
                    listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
                } else {
                    row.performClick();
                }
                // The search stops at the first matching row in child order, even if later rows or
                // other lists also show the text.
                return true;
            }
        } else if (view instanceof ViewGroup) {
            // Children are searched depth-first in child order, and the first subtree that taps a
            // row ends the search.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapRow(((ViewGroup) view).getChildAt(i), text))
                    return true;
            }
        }
        // Plain views, empty groups and lists with no matching row give false.
        return false;
    }

    /** The first view of the type under the root. */
    static <T extends View> T find(View root, Class<T> type) {
        // The root itself counts, so a ListView searched for ListView is returned at once; a null
        // result means no match rather than an error.
        if (type.isInstance(root))
            return type.cast(root);
        // The instanceof test in the loop condition stops at once for a view that is not a group,
        // so no cast is tried on it.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Picks the entry of the latest popup list (OrgDepartPopupView) that shows the text. */
    static void pickInPopup(String text) {
        // The content view of the latest popup must itself be the ListView, or the cast throws.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so an adapter item matches only if its
            // toString is exactly the text; the first equal item wins.
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The row view is freshly made by the adapter rather than taken from the list, and
                // the position also serves as the item id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A missing entry fails the test at once, with no waiting, unlike the other pickers here.
        throw new AssertionError(text + " not in the popup");
    }

    /** The app's latest shown prompt (com.common.view.AlertDialog), once it shows. */
    static Dialog prompt() {
        // The scan runs from the end of the shown list and skips dialogs that have since closed. A
        // dialog counts as a prompt only if it holds an R.id.yes view. The lambda answers null
        // while none qualifies.
        return AppRunner.waitFor(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.yes) != null)
                    return dialogs.get(i);
            }
            return null;
        });
    }

    /** Taps the view of the latest shown dialog, once it shows. */
    static void tapInDialog(int id) {
        AppRunner.<View>waitFor(() -> {
            // Only the latest dialog is tried. The lambda gives null while it is missing, closed,
            // or lacks the id.
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        }).performClick();
    }

    /** Taps 确定 on the latest prompt and returns its message. */
    static String confirm() {
        Dialog prompt = prompt();
        // The message is read before yes is tapped, since the tap may dismiss the prompt and its
        // views.
        String message = ((TextView) prompt.findViewById(R.id.message)).getText().toString();
        prompt.findViewById(R.id.yes).performClick();
        return message;
    }

    /**
     * Answers the picture picker the host has just opened as the camera would (a small picture), and hands the
     * picker's answer back to the host.
     */
    static void pickPhoto(Activity host) {
        Activity picker = AppRunner.follow(host, PictureSelectorActivity.class);
        // The choice dialog is optional: when none is showing, the picker must already have
        // started an activity for result by itself.
        android.app.AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        if (choice != null && choice.isShowing())
            shadowOf(choice).clickOnItem(0);
        // This must not be null: if the picker started nothing for a result, camera.intent throws
        // NullPointerException.
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        // Android's capture intent returns a thumbnail bitmap in the "data" extra when it is given
        // no output file, so a 20 by 20 solid bitmap stands in for the photo.
        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        AppRunner.waitFor(picker::isFinishing);
        // Answering with the picker's own launch intent lets Robolectric match the request code
        // the host used to start the picker.
        shadowOf(host).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // the host reads the picture on a background thread and keeps it on the main one: a user's pause
        final long until = System.currentTimeMillis() + 500;
        AppRunner.waitFor(() -> System.currentTimeMillis() > until);
    }
}
