/*
 * Covers two online consultations, one reached through 新生入学 on the second tab and one through
 * 一站式办事 on the home tab. Both screens are driven by ServiceRunner's find and tap, which lay out
 * the screen and tap a text as a finger would. The send helper types a message, sends it and waits
 * until it shows, so each step checks its own result. The last assertion shows that the two
 * offices' conversations are kept apart.
 */
package com.module.service_module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.module.enter_module.NewEnrolActivity;
import com.module.service_module.unioffices.UniOfficesActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Consulting the enrolment office (questions and chat), and the office of a transaction. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConsultJourneyTest {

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
    public void askTheEnrolmentOfficeAndTheOfficeOfATransaction() throws Exception {
        FrameActivity frame = ServiceRunner.start(runner, "20240001", "240001");
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        // 新生入学 lives on the second tab.
        tabBar.getChildAt(1).performClick();
        ServiceRunner.tap(frame.getWindow().getDecorView(), "新生入学");
        Activity enrol = AppRunner.follow(frame, NewEnrolActivity.class);
        // The enrolment screen acts after a delay, so a second is let pass on the main looper
        // before the tap.
        ServiceRunner.pass(1);
        ServiceRunner.tap(enrol.getWindow().getDecorView(), "在线咨询");
        Activity consult = AppRunner.follow(enrol, OnlineConsultActivity.class);
        View root = consult.getWindow().getDecorView();
        ServiceRunner.find(root, "欢迎咨询新生入学的问题。");
        ServiceRunner.find(root, "2. 宿舍什么时候可以入住？");
        // Only this office's questions are listed; a question from another office's list is
        // absent.
        assertFalse(AppRunner.texts(root).contains("1. 在读证明多久可以领取？"));
        ServiceRunner.tap(root, "1. 报到需要带哪些材料？");
        Activity answer = AppRunner.follow(consult, WebViewActivity.class);
        // The answer goes to WebViewActivity in the result extra instead of as a URL.
        assertTrue(answer.getIntent().getStringExtra("result").contains("录取通知书、身份证、照片若干。"));

        ServiceRunner.tap(root, "发送");
        // Sending an empty box is refused with a toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send(consult, "宿舍有空调吗？");

        // The first tab is the home tab, which has 全部服务.
        tabBar.getChildAt(0).performClick();
        UniOfficesActivity office = ServiceRunner.open(frame, "一站式办事", UniOfficesActivity.class);
        ServiceRunner.tap(office.getWindow().getDecorView(), "在线咨询");
        ServiceRunner.tap(office.getWindow().getDecorView(), "我要咨询");
        Activity chat = AppRunner.follow(office, SingleOnLineConsultChatActivity.class);
        send(chat, "在读证明几天能办好？");
        // each office's conversation is its own
        assertFalse(AppRunner.texts(chat.getWindow().getDecorView()).contains("宿舍有空调吗？"));
    }

    /**
     * Fills the input, taps send and waits until the message appears in the conversation.
     */
    private static void send(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.edt_content)).setText(message);
        ServiceRunner.tap(chat.getWindow().getDecorView(), "发送");
        ServiceRunner.find(chat.getWindow().getDecorView(), message);
    }
}
