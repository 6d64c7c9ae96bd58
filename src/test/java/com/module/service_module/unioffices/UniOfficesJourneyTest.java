/*
 * Tests the one-stop office service. The long test opens an item and checks that resubmitting with
 * no fee option chosen pops a tip. It then picks a mailing fee, a choice and a photo, submits, and
 * checks that the form reloads with the submitted values. Next it finds the submission under my
 * transactions, reopens it and cancels it, and finally reads an answer from the questions tab in a
 * web view. The second test drives TransactBottomBtnView alone through pairs of common and audit
 * status. It checks the button texts and which action the first enabled button reports.
 */
package com.module.service_module.unioffices;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.ShellSteps;
import com.elmevia.WebViewActivity;
import com.module.service_module.ServiceRunner;
import com.zc.hsxy.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * An office item's form (choices, a photo, a fee) submitted and cancelled, its common questions,
 * and the user's transactions.
 */
@RunWith(RobolectricTestRunner.class)
public class UniOfficesJourneyTest {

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
    public void fillSubmitAndCancelTheFormReadTheQuestionsAndFindTheTransactions() throws Exception {
        FrameActivity frame = ServiceRunner.start(runner, "20190001", "123456");
        UniOfficesActivity office = ServiceRunner.open(frame, "一站式办事", UniOfficesActivity.class);
        View root = office.getWindow().getDecorView();
        ServiceRunner.tap(root, "在线办理");
        // The required-language label shows that the online form has loaded before anything in it
        // is tapped.
        ServiceRunner.find(root, "证明语言（必填）");

        // the fee is to be chosen first
        ServiceRunner.tap(root, "重新办理");
        // The latest dialog is read at once, without waiting, so the tip must be showing by the
        // time the tap returns.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(tip.getWindow().getDecorView()).contains("请选择领取方式"));
        tip.findViewById(R.id.yes).performClick();

        // The fee option is tapped by its exact text, including the tab before the amount.
        ServiceRunner.tap(root, "邮寄 \t¥15.00");
        ServiceRunner.tap(root, "实习");
        // The photo field is reached through the literal id 1006 and the grid inside it. Tapping
        // the grid's first cell starts the pick, after which the adapter's count must reach two.
        AdapterView<?> photos = office.findViewById(1006).findViewById(R.id.gridview);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        ServiceRunner.pickPhoto(office);
        AppRunner.waitFor(() -> photos.getAdapter().getCount() == 2);

        ServiceRunner.tap(root, "重新办理");
        ServiceRunner.find(root, "已提交，等待审批");
        // the form shows what the server now holds
        assertTrue(((MultiSelectView) office.findViewById(1001)).getSelectMap().containsKey(2));
        assertEquals("12", ((SingleFeesView) office.findViewById(2002)).getCheckId());
        // Once reloaded after the submit, the photo grid holds one cell where it held two before.
        assertEquals(1, ((AdapterView<?>) office.findViewById(1006).findViewById(R.id.gridview)).getAdapter().getCount());

        // my transactions: my submission only, pending; it opens the item as I left it, to be cancelled
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        // The last tab is tapped so that the my-transactions entry can be found in the frame.
        tabBar.getChildAt(tabBar.getChildCount() - 1).performClick();
        ServiceRunner.tap(frame.getWindow().getDecorView(), "我的办理");
        Activity mine = AppRunner.follow(frame, MyUniOfficesActivity.class);
        ServiceRunner.find(mine.getWindow().getDecorView(), "待审核");
        // findText returns null when the text is absent; a pending item must not carry the
        // under-review lock text.
        assertNull(ShellSteps.findText(mine.getWindow().getDecorView(), "审批中，不可编辑"));
        ServiceRunner.tap(mine.getWindow().getDecorView(), "在读证明办理");
        View again = AppRunner.follow(mine, UniOfficesActivity.class).getWindow().getDecorView();
        ServiceRunner.tap(again, "在线办理");
        ServiceRunner.find(again, "已提交，等待审批");
        // Cancelling must turn the bottom button back into resubmit.
        ServiceRunner.tap(again, "取消办事");
        ServiceRunner.find(again, "重新办理");

        // root is the first office screen, still alive beneath the reopened one, so its questions
        // tab is used after the cancel.
        ServiceRunner.tap(root, "在线咨询");
        ServiceRunner.find(root, "2. 可以代领吗？");
        ServiceRunner.tap(root, "1. 在读证明多久可以领取？");
        Activity answer = AppRunner.follow(office, WebViewActivity.class);
        // The answer reaches the web view as its result extra, so the text is checked on the
        // intent rather than on screen.
        assertTrue(answer.getIntent().getStringExtra("result").contains("审核通过后两个工作日内可到教务处领取。"));
    }

    @Test
    public void theBottomButtonsFollowTheTransactionsStatus() throws Exception {
        // A bare activity is enough as a context, since the view under test is built and fed data
        // by hand.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row reads common status, audit status, expected action (-1 for none), then the
        // texts in order. Common status 1 only shows the to-submit label, and 3 shows not
        // editable. With 2, audit 0 offers cancel and 1 offers withdraw-and-redo. Audit 2 asks to
        // pay the cost of 15, with cancel beside it. Audit 3 is locked, 4 shows nothing, and 5 or
        // 101 offer resubmission.
        check(activity, 1, 5, -1, "待提交");
        check(activity, 2, 0, TransactBottomBtnView.Trs_Cancle, "已提交，等待审批", "取消办事");
        check(activity, 2, 1, TransactBottomBtnView.Trs_Redo, "审批中，不可编辑", "撤回重办");
        check(activity, 2, 101, TransactBottomBtnView.Trs_Commit, "重新办理");
        check(activity, 2, 2, TransactBottomBtnView.Trs_Pay, "需缴费15元，去缴费", "取消办事");
        check(activity, 2, 3, -1, "不可编辑");
        check(activity, 2, 4, -1);
        check(activity, 2, 5, TransactBottomBtnView.Trs_Commit, "重新办理");
        check(activity, 3, 0, -1, "不可编辑");
    }

    /** The buttons shown for the statuses, and the action the first enabled one reports (-1: none). */
    private static void check(Activity activity, int commonStatus, int auditStatus, int action, String... texts) throws Exception {
        // A new view for each call, so the buttons and listener from a previous status cannot
        // carry over.
        TransactBottomBtnView view = new TransactBottomBtnView(activity);
        final List<Integer> reported = new ArrayList<>();
        view.setBtnListener(reported::add);
        // The cost of 15 given here is the amount the pay button's text shows.
        view.setData(activity, auditStatus, new JSONObject().put("commonStatus", commonStatus).put("cost", "15"));
        assertEquals(Arrays.asList(texts), AppRunner.texts(view));
        LinearLayout group = (LinearLayout) view.getChildAt(0);
        // Disabled buttons are skipped; the loop ends at the first enabled button whose click
        // reports an action, so at most one action is expected.
        for (int i = 0; i < group.getChildCount() && reported.isEmpty(); i++) {
            if (group.getChildAt(i).isEnabled())
                group.getChildAt(i).performClick();
        }
        // -1 maps to an empty list, meaning no enabled button reported anything.
        assertEquals(action < 0 ? new ArrayList<Integer>() : Arrays.asList(action), reported);
    }
}
