/*
 * Drives an article's comment list through the running app. It opens the photo article from the
 * home feed, then opens its comments from the comment count view, and waits for the comments to be
 * drawn. It sends once while logged out, confirms the dialog and expects the login screen. It then
 * logs in on the frame and sends, replies and deletes on the same comment screen, waiting each
 * time for the redrawn list. Last it opens a fresh comment list from the same gallery to read what
 * the server kept.
 */
package com.elmevia;

import android.app.Activity;
import android.widget.EditText;

import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.elmevia.ShellSteps.drawn;
import static com.elmevia.ShellSteps.findText;
import static com.elmevia.ShellSteps.startedScreen;
import static com.elmevia.ShellSteps.tap;
import static com.elmevia.ShellSteps.waitForText;
import static org.junit.Assert.assertEquals;

/**
 * An article's comments are listed; a logged-out user who sends is asked to log in; a logged-in user
 * writes a comment, replies to another's and deletes his own, and the server keeps what is left.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJourneyTest {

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
    public void commentsAreWrittenRepliedToAndDeleted() {
        FrameActivity frame = runner.startApp();
        tap(frame, "图集：2024年秋季运动会");
        Activity gallery = AppRunner.follow(frame, ImageTextActivity.class);
        // Waits until the text "2" is drawn on the gallery, so the article's data has come in
        // before the comment count view is tapped.
        waitForText(gallery, "2");
        gallery.findViewById(R.id.group_comment_num).performClick();
        Activity comments = AppRunner.follow(gallery, CommentListActivity.class);
        waitForText(comments, "小红：开幕式太燃了！");
        waitForText(comments, "小红：接力赛最精彩");

        send(comments, "我也去看了", true);
        // The latest dialog is the one the logged-out send raised; its yes button is what starts
        // the login screen checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(LoginActivity.class.getName(), startedScreen(comments));

        // The login runs through the frame while the comment screen stays open, so the same
        // comments activity is used again below.
        AppRunner.logIn(frame, "20190001", "123456");
        send(comments, "我也去看了", true);
        waitForText(comments, "小明：我也去看了");
        // The count goes from the two comments listed before to three once the new one is
        // accepted.
        waitForText(comments, "评论(3)");
        // Tapping another user's comment opens the bar for a reply, so send is told not to open it
        // again.
        tap(comments, "小红：开幕式太燃了！");
        send(comments, "同意", false);
        waitForText(comments, "小明回复小红：同意");
        // Tapping one's own comment raises a dialog instead of a reply, and its yes button deletes
        // that comment.
        tap(comments, "小明：我也去看了");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Here waitFor gets a condition that holds only once the deleted row is no longer found in
        // a fresh layout.
        AppRunner.waitFor(() -> findText(drawn(comments), "小明：我也去看了") == null);

        gallery.findViewById(R.id.group_comment_num).performClick();
        Activity again = AppRunner.follow(gallery, CommentListActivity.class);
        waitForText(again, "小明回复小红：同意");
        assertEquals(null, findText(drawn(again), "小明：我也去看了"));
    }

    /**
     * Opens the comment bar (unless a tap on a comment opened it for a reply), writes the text and taps
     * 发送, at once: with no soft keyboard here, the next layout pass would close the bar again.
     */
    private static void send(Activity comments, String text, boolean open) {
        // The default bar is clicked only for a new comment; a reply bar is already open from the
        // tap on a comment.
        if (open)
            comments.findViewById(R.id.group_comment_default).performClick();
        ((EditText) comments.findViewById(R.id.edittext_comment_special)).setText(text);
        // Setting the text and clicking send come straight after the click that opens the bar,
        // with no layout pass in between.
        comments.findViewById(R.id.btn_comment_send).performClick();
    }
}
