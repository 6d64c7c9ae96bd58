/*
 * Each test drives the payment centre the way a user would: it logs in through AppRunner, opens
 * the service hall's tile, follows every screen a tap starts and uses waitFor wherever a screen
 * fills itself later. The static helpers below do the lookups the tests share. row and clickRow
 * search the whole window for the list that shows a given text, then read that row's texts or tap
 * it. text reads a TextView by id. returnResult delivers a finished screen's result to the screen
 * that started it, which the tests must do by hand before the starter can react to it.
 */
package com.module.pay_module;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.JobSteps;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.elmevia.AppRunner.follow;
import static com.elmevia.AppRunner.texts;
import static com.elmevia.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment centre, opened from the service hall's tile: its home with the counts, the pending
 * fees (in both fee lists) and the refunds, the details of a water fee, a tuition fee and a general
 * fee, and a refund claimed to a bank card added on the way.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCentreJourneyTest {

    /**
     * Each test gets its own AppRunner from setUp, and tearDown stops it.
     */
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /**
     * One long path through the payment centre. Later steps tap rows on the fee and refund lists
     * opened earlier, so the screens must be visited in this order.
     */
    @Test
    public void feesRefundsAndABankCardClaim() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        PayHomepage home = (PayHomepage) openTile(frame, "缴费中心", PayHomepage.class);
        // The pending count is filled in later, so the test polls for "3". The refund count is
        // read only after that, once the home has shown loaded counts.
        waitFor(() -> "3".equals(text(home, R.id.tv_pay_count)));
        assertEquals("2", text(home, R.id.tv_refund_count));

        home.findViewById(R.id.framelayout_my_pay).performClick();
        Activity fees = follow(home, WaitPayCenterNewList.class);
        // row returns null until the row is drawn, and waitFor hands back the lambda's first
        // non-null value, so the row's texts come back here and can be checked at once.
        assertTrue(waitFor(() -> row(fees, "2024年9月宿舍水费")).contains("待缴费"));
        assertTrue(row(fees, "2024年秋季教材费").contains("待付款"));
        assertTrue(row(fees, "2023-2024学年住宿费").contains("已缴费"));
        // the older fee list keeps a pending fee that is not overdue yet
        Activity older = AppRunner.launch(new Intent(home, WaitPayCenterList.class));
        // Opened directly, not from a tile, so that the older list screen shows the same water fee
        // as 待缴费.
        assertTrue(waitFor(() -> row(older, "2024年9月宿舍水费")).contains("待缴费"));

        // The fee list stays alive under each details screen. Every clickRow on it is followed by
        // a follow from the same list.
        clickRow(fees, "2024年9月宿舍水费");
        Activity water = follow(fees, WaterCostDetails.class);
        // Polls until the details show the room 3栋502, then returns every text on the screen. The
        // amounts are checked only after that, once the details have loaded.
        List<String> waterTexts = waitFor(() -> texts(water.findViewById(android.R.id.content)).contains("3栋502")
                ? texts(water.findViewById(android.R.id.content)) : null);
        assertTrue(waterTexts.contains("128.00"));
        assertTrue(waterTexts.contains("36.50"));

        clickRow(fees, "2024-2025学年学费");
        Activity tuition = follow(fees, XueFeiDetails.class);
        // The tuition amounts are shown with a thousands separator, so 3000 reads as "3,000.00".
        waitFor(() -> "3,000.00".equals(text(tuition, R.id.xuefei_details_wait_pay_money)));
        assertEquals("2,000.00", text(tuition, R.id.xuefei_details_finish_money));

        clickRow(fees, "2024年秋季教材费");
        Activity general = follow(fees, CostDetails.class);
        assertEquals("P20240901", text(general, R.id.pay_detail_id));
        assertEquals("156.00", text(general, R.id.tv_price));

        home.findViewById(R.id.framelayout_my_refund).performClick();
        // The refunds open in the same WaitPayCenterNewList screen type as the fees.
        Activity refunds = follow(home, WaitPayCenterNewList.class);
        assertTrue(waitFor(() -> row(refunds, "2023-2024学年学费退费")).contains("待领取"));
        assertTrue(row(refunds, "水费预存余额退费").contains("已领取"));

        clickRow(refunds, "2023-2024学年学费退费");
        GetMoney claim = (GetMoney) follow(refunds, GetMoney.class);
        ViewGroup cards = claim.findViewById(R.id.bank_card_group);
        // The refund starts with exactly one saved card. After adding one, the test expects two.
        waitFor(() -> cards.getChildCount() == 1);
        assertEquals("待领取", text(claim, R.id.get_money_state));

        claim.findViewById(R.id.add_bank_card).performClick();
        Activity add = follow(claim, AddBankCard.class);
        ViewGroup banks = add.findViewById(R.id.bank_card_group);
        // Three banks to choose from once loaded. The second one is picked before the name and the
        // card number are typed.
        waitFor(() -> banks.getChildCount() == 3);
        banks.getChildAt(1).performClick();
        ((EditText) add.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) add.findViewById(R.id.et_card_num)).setText("6217001234567890123");
        add.findViewById(R.id.btn_add_bank_card).performClick();
        // A successful add finishes the add screen. A refused form keeps it open, as
        // loginGateAndFormChecks shows.
        waitFor(add::isFinishing);
        // The claim screen started the add screen for a result. Only once the result is handed
        // back does it show the new card, which the wait for two children below confirms.
        returnResult(claim, add);
        waitFor(() -> cards.getChildCount() == 2);

        // Picks the bank route, then taps the first child of the second card row, which is the
        // card just added, and submits.
        claim.findViewById(R.id.select_to_bank_card).performClick();
        ((ViewGroup) cards.getChildAt(1)).getChildAt(0).performClick();
        claim.findViewById(R.id.btn_pay).performClick();
        // A submitted claim finishes the claim screen and leaves the toast checked next.
        waitFor(claim::isFinishing);
        assertEquals("领取申请已提交", ShadowToast.getTextOfLatestToast());

        // the list reloads; the refund now goes to the new card
        Intent again = waitFor(() -> {
            // Taps the row again on each poll until the started intent's json extra holds the new
            // card number. Each getNextStartedActivity call takes that intent off the queue, so a
            // tap made before the list reloaded does not leave a stale intent behind.
            clickRow(refunds, "2023-2024学年学费退费");
            Intent next = shadowOf(refunds).getNextStartedActivity();
            return next != null && next.getStringExtra("json").contains("6217001234567890123") ? next : null;
        });
        // Starts the claim screen from the captured intent, because the taps above only queued it.
        Activity claimed = AppRunner.launch(again);
        waitFor(() -> "领取中".equals(text(claimed, R.id.get_money_state)));
        // The card number is masked so that only its last four digits, 0123, show.
        assertTrue(texts(claimed.findViewById(R.id.bank_card_group)).contains("**** **** **** ***0123"));
    }

    /**
     * A logged-out user is asked to log in; the tuition form and the bank-card form check what is typed; a
     * bank card is deleted.
     */
    @Test
    public void loginGateAndFormChecks() {
        // While logged out, the tile leads to LoginActivity instead of the payment home.
        FrameActivity frame = runner.startApp();
        openTile(frame, "缴费中心", LoginActivity.class);

        AppRunner.logIn(frame, "20190001", "123456");
        PayHomepage home = (PayHomepage) openTile(frame, "缴费中心", PayHomepage.class);
        // Waits until the home has given the pay tile its click listener. A click made before that
        // would start nothing.
        waitFor(home.findViewById(R.id.framelayout_my_pay)::hasOnClickListeners);
        home.findViewById(R.id.framelayout_my_pay).performClick();
        Activity fees = follow(home, WaitPayCenterNewList.class);
        waitFor(() -> row(fees, "2024-2025学年学费"));
        clickRow(fees, "2024-2025学年学费");
        Activity tuition = follow(fees, XueFeiDetails.class);
        waitFor(() -> "3,000.00".equals(text(tuition, R.id.xuefei_details_wait_pay_money)));
        EditText amount = tuition.findViewById(R.id.et_pay_money);
        // Each case pairs the typed amount with its expected toast. Empty, zero and a lone dot
        // fall under the floor of 0.01, and 3000.01 is one cent above the pending 3,000.00.
        String[][] cases = {{"", "请输入缴费金额"}, {"0", "缴费金额不能少于0.01元"}, {".", "缴费金额不能少于0.01元"},
                {"3000.01", "缴费金额不能超过待缴金额"}};
        for (String[] c : cases) {
            amount.setText(c[0]);
            tuition.findViewById(R.id.btn_pay).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // A refused amount must start no screen.
            assertNull(shadowOf(tuition).getNextStartedActivity());
        }
        amount.setText("1000");
        tuition.findViewById(R.id.btn_pay).performClick();
        // 1000 passes every check, so the pay button starts CommodityDetails with the amount as a
        // double and pay_type 10.
        Intent pay = shadowOf(tuition).getNextStartedActivity();
        assertEquals(CommodityDetails.class.getName(), pay.getComponent().getClassName());
        assertEquals(1000, pay.getDoubleExtra("money", 0), 0);
        assertEquals(10, pay.getIntExtra("pay_type", 0));

        home.findViewById(R.id.framelayout_my_refund).performClick();
        Activity refunds = follow(home, WaitPayCenterNewList.class);
        waitFor(() -> row(refunds, "2023-2024学年学费退费"));
        clickRow(refunds, "2023-2024学年学费退费");
        Activity claim = follow(refunds, GetMoney.class);
        waitFor(() -> ((ViewGroup) claim.findViewById(R.id.bank_card_group)).getChildCount() == 1);
        claim.findViewById(R.id.add_bank_card).performClick();
        Activity add = follow(claim, AddBankCard.class);
        waitFor(() -> ((ViewGroup) add.findViewById(R.id.bank_card_group)).getChildCount() == 3);
        // Each form pairs a name and a card number with the expected toast: no name, no number,
        // and a nine-digit number that is refused as not a real card.
        String[][] forms = {{"", "6217001234567890123", "姓名不能为空"}, {"王小明", "", "卡号不能为空"},
                {"王小明", "621700123", "请输入正确卡号"}};
        for (String[] f : forms) {
            ((EditText) add.findViewById(R.id.et_name)).setText(f[0]);
            ((EditText) add.findViewById(R.id.et_card_num)).setText(f[1]);
            add.findViewById(R.id.btn_add_bank_card).performClick();
            assertEquals(f[2], ShadowToast.getTextOfLatestToast());
            // A refused form must leave the add screen open, with no card added.
            assertFalse(add.isFinishing());
        }

        // a card swiped open can be deleted
        claim.findViewById(R.id.tv_right).performClick();
        // The delete comes back later, so the test waits until the card list is empty.
        waitFor(() -> ((ViewGroup) claim.findViewById(R.id.bank_card_group)).getChildCount() == 0);
        // with no card left the bank route asks for one
        claim.findViewById(R.id.select_to_bank_card).performClick();
        // The bank route is chosen with no card left, so the pay button only shows a toast and the
        // claim stays open.
        claim.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择退款银行卡", ShadowToast.getTextOfLatestToast());
        assertFalse(claim.isFinishing());
        // Opening the refund again shows it still 待领取 and with no cards, so the deleted card stays
        // deleted.
        clickRow(refunds, "2023-2024学年学费退费");
        Activity reopened = follow(refunds, GetMoney.class);
        waitFor(() -> "待领取".equals(text(reopened, R.id.get_money_state)));
        assertEquals(0, ((ViewGroup) reopened.findViewById(R.id.bank_card_group)).getChildCount());
    }

    /** A user without fees gets the empty list; its notice row, tapped before and after the list came, opens nothing. */
    @Test
    public void aUserWithoutFeesTapsTheEmptyList() {
        FrameActivity frame = runner.startApp();
        // 20190003 is a user with no fees, so the list shows its notice row instead of fee rows.
        AppRunner.logIn(frame, "20190003", "111111");
        PayHomepage home = (PayHomepage) openTile(frame, "缴费中心", PayHomepage.class);
        waitFor(home.findViewById(R.id.framelayout_my_pay)::hasOnClickListeners);
        home.findViewById(R.id.framelayout_my_pay).performClick();
        Activity fees = follow(home, WaitPayCenterNewList.class);
        ListView list = fees.findViewById(R.id.pay_listView);
        // Row 1 is built with getView and tapped before the list has loaded. Nothing must start
        // from this tap.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Lets pending work finish, so the second tap happens after the list has come.
        JobSteps.settle();
        // Once loaded, the list's head view is visible.
        assertEquals(View.VISIBLE, fees.findViewById(R.id.head_view).getVisibility());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Neither tap on the notice row starts a screen.
        assertNull(shadowOf(fees).getNextStartedActivity());
    }

    /** Taps the service hall's tile with the given name and follows to the screen it opens. */
    static Activity openTile(FrameActivity frame, String name, Class<? extends Activity> type) {
        // Child 1 of the tab bar is the service hall, where the tiles live.
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        tabBar.getChildAt(1).performClick();
        // clickRow returns false until a list shows the tile's name, so waitFor keeps retrying
        // until the tiles have loaded and one is tapped.
        waitFor(() -> clickRow(frame, name));
        return follow(frame, type);
    }

    /** The texts of the row of a list on the screen that shows the given text, or null. */
    static List<String> row(Activity activity, String text) {
        // Searches the whole decor view, so lists inside dialogs are not found, only those in this
        // window.
        AdapterView<?> list = find(activity.getWindow().getDecorView(), text);
        // Builds a fresh view for the matching row, so the texts come from the adapter even when
        // the row is scrolled out of sight.
        return list == null ? null : texts(list.getAdapter().getView(position(list, text), null, list));
    }

    /** Taps the row of a list on the screen that shows the given text; false when there is none. */
    static boolean clickRow(Activity activity, String text) {
        AdapterView<?> list = find(activity.getWindow().getDecorView(), text);
        if (list == null)
            return false;
        int i = position(list, text);
        // Passes the adapter's own item id, so listeners that read the id get the same value a
        // real tap would give.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        return true;
    }

    /**
     * A depth-first search that returns the first visible AdapterView with a row showing the text.
     * A hidden view stops the search of its whole subtree.
     */
    private static AdapterView<?> find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // endless banners count Integer.MAX_VALUE rows
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
                && ((AdapterView<?>) view).getAdapter().getCount() < 1000 && position((AdapterView<?>) view, text) >= 0)
            return (AdapterView<?>) view;
        // The instanceof check in the loop condition ends the loop at once for leaf views, so the
        // cast is never reached for them.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Builds each row with getView(i, null, list) and returns the first index whose texts contain
     * the text, or -1. Every row up to the match is inflated, which the 1000-row limit in find
     * keeps bounded.
     */
    private static int position(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text))
                return i;
        }
        return -1;
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at that step.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands the result of a screen started for a result back to the screen that started it, as Android does. */
    static void returnResult(Activity from, Activity to) {
        // Takes the pending started-for-result record off the starter's queue and feeds back the
        // finished screen's result code and intent. It must be called only after that screen has
        // set its result.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }
}
