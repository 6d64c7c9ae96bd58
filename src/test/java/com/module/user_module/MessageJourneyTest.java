/*
 * Covers messaging in the personal centre for account 20190001: feedback with text and a photo,
 * the message list and system announcements, and friends. The friends test also covers chat,
 * friend requests, the add-friend setting and sharing a gift to a friend. Feedback and friend chat
 * both use FeedbackActivity, and both are checked by counting the adapter rows of its list before
 * and after sending, each sent item adding one row. Reopening a screen checks that what was sent
 * was kept, not just drawn.
 */
package com.module.user_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.common.http.DataLoader;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.ShellSteps;
import com.module.user_module.view.CustomListCell;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static com.module.user_module.UserScreens.confirm;
import static com.module.user_module.UserScreens.open;
import static com.module.user_module.UserScreens.tap;
import static com.module.user_module.UserScreens.tapRow;
import static com.module.user_module.UserScreens.texts;
import static com.module.user_module.UserScreens.type;
import static com.module.user_module.UserScreens.waitText;
import static com.module.user_module.UserScreens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with photos, my messages and system announcements, friends (a friend's page with its public album), chat, validation, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MessageJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() throws Exception {
        runner.stop();
    }

    private FrameActivity loggedInApp() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        return frame;
    }

    @Test
    public void sendFeedbackWithTextAndAPhoto() {
        FrameActivity frame = loggedInApp();
        FeedbackActivity feedback = open(frame, R.id.mycenter_feedback, FeedbackActivity.class);
        waitText(feedback, "感谢您的反馈，我们会尽快处理。");
        ListView chat = feedback.findViewById(R.id.listView);
        // The rows already shown form the baseline; an empty send only shows the hint toast and
        // adds nothing.
        int rows = chat.getAdapter().getCount();
        feedback.onSendClick(null);
        waitToast(feedback.getString(R.string.feedback_please_input));

        // the typed text shows in the field too: the sent message is the row the reply adds
        type(feedback, R.id.edittext_custom_comment, "食堂饭菜太咸了");
        feedback.onSendClick(null);
        // The text adds one row and the photo a second one, hence rows + 1 and then rows + 2.
        AppRunner.waitFor(() -> chat.getAdapter().getCount() == rows + 1);
        assertTrue(texts(feedback).contains("食堂饭菜太咸了"));
        tap(feedback, R.id.btn_custom_comment_photo);
        UserScreens.pickPhoto(feedback);
        AppRunner.waitFor(() -> chat.getAdapter().getCount() == rows + 2);

        // A newly opened feedback screen has the same two extra rows, so both were stored.
        FeedbackActivity again = open(frame, R.id.mycenter_feedback, FeedbackActivity.class);
        waitText(again, "食堂饭菜太咸了");
        assertEquals(rows + 2, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void readMyMessagesAndTheSystemAnnouncements() {
        // Without a session the messages screen only shows the login prompt toast.
        UserScreens.launch(MyMessageActivity.class);
        waitToast("请先登录");

        FrameActivity frame = loggedInApp();
        MyMessageActivity messages = open(frame, R.id.mycenter_message, MyMessageActivity.class);
        waitText(messages, "王大伟申请认证为您的家长");
        assertTrue(texts(messages).containsAll(Arrays.asList("周末一起去打球吧", "感谢您的反馈，我们会尽快处理。")));
        // The announcement row opens the full announcement list, which holds this notice and
        // another one.
        tapRow(messages, "系统公告：国庆节放假安排已发布，请同学们注意出行安全。");
        Activity announcements = AppRunner.follow(messages, SystemAnnouncementActivity.class);
        waitText(announcements, "系统公告：图书馆国庆期间开放时间为9:00-17:00。");
        assertTrue(texts(announcements).contains("系统公告：国庆节放假安排已发布，请同学们注意出行安全。"));

        tapRow(messages, "感谢您的反馈，我们会尽快处理。");
        Activity feedback = AppRunner.follow(messages, FeedbackActivity.class);
        // The feedback row opens FeedbackActivity with the isFeedback extra set; the same activity
        // also serves the friend chat below.
        assertTrue(feedback.getIntent().getBooleanExtra("isFeedback", false));
    }

    @Test
    public void friendsChatValidationAddSettingAndShareToAFriend() {
        FrameActivity frame = loggedInApp();
        MyFriendsActivity friends = open(frame, R.id.mycenter_friends, MyFriendsActivity.class);
        waitText(friends, "小刚");
        tapRow(friends, "小红");
        Activity page = AppRunner.follow(friends, PersonPageActivity.class);
        waitText(page, "13800000002");
        GridView album = page.findViewById(R.id.photo_album);
        // The friend's public album holds one photo, and after ShellSteps.drawn the grid must have
        // exactly one child view for it.
        AppRunner.waitFor(() -> album.getAdapter().getCount() == 1);
        ShellSteps.drawn(page);
        assertEquals(1, album.getChildCount());

        ((ViewPager) friends.findViewById(R.id.vp_container)).setCurrentItem(1);
        // The friends pager has already been moved to its second page, where chats are listed; a
        // chat row opens FeedbackActivity.
        tapRow(friends, "周末一起去打球吧");
        FeedbackActivity chat = (FeedbackActivity) AppRunner.follow(friends, FeedbackActivity.class);
        waitText(chat, "好啊，周六下午见");
        ListView lines = chat.findViewById(R.id.listView);
        int said = lines.getAdapter().getCount();
        chat.onSendClick(null);
        waitToast(chat.getString(R.string.feedback_please_input));
        type(chat, R.id.edittext_custom_comment, "好的，不见不散");
        chat.onSendClick(null);
        AppRunner.waitFor(() -> lines.getAdapter().getCount() == said + 1);
        assertTrue(texts(chat).contains("好的，不见不散"));

        // The right text opens friend requests; accepting with the cell's button adds the
        // requester to the friends list.
        friends.getRightText().performClick();
        Activity validation = AppRunner.follow(friends, FriendsValidationActivity.class);
        waitText(validation, "大伟");
        ((CustomListCell) validation.findViewById(R.id.validation_firends)).getButtonView().performClick();
        waitText(friends, "大伟");

        MyAccountActivity account = open(frame, R.id.mycenter_group_header, MyAccountActivity.class);
        tap(account, R.id.group_add_friend);
        Activity addSetting = AppRunner.follow(account, FriendAddSettingActivity.class);
        tapRow(addSetting, "不需要验证");
        // Choosing no verification clears needApproval; the optBoolean default of true keeps the
        // wait going until the key is present and false.
        AppRunner.waitFor(() -> !DataLoader.getInstance().getUserInfoObj().optBoolean("needApproval", true));
        waitText(account, "不需要验证");

        IntegralWebViewActivity points = open(frame, R.id.mycenter_integral, IntegralWebViewActivity.class);
        WebView web = points.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "localaccess://integralshare?id=77&name=%E4%B9%A6%E7%AD%BE&integral=10&image=&url=" + runner.server.getUrl() + "gift?id");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The share board is a list of items, and the friend item's index is looked up by its
        // label rather than fixed.
        shadowOf(board).clickOnItem(Arrays.asList(shadowOf(board).getItems()).indexOf("好友"));
        Activity contacts = AppRunner.follow(points, ContactListActivity.class);
        tapRow(contacts, "小红");
        // Picking a contact asks for confirmation by name; after confirming, the success toast
        // shows and the contact list closes.
        assertEquals("确定分享给 小红 吗？", confirm());
        waitToast(contacts.getString(R.string.contact_list_share_success));
        assertTrue(contacts.isFinishing());
    }
}
