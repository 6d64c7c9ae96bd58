/*
 * Drives the app through paying fees and a mall order, and checks the outcome on each screen the
 * payment passes through. Each test starts the app, logs in and walks from the fee list to the
 * cashier and then to InThePaymentActivity. The payment answers are static settings on PayTask and
 * UPPayAssistEx, so a test sets them before confirming, and tearDown puts them back for the tests
 * that follow. The helpers openFees and openWaterFee wait for data that loads asynchronously
 * before they return, so a tap is never lost on a screen that is not ready.
 */
package com.module.pay_module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.WebViewActivity;
import com.module.store_module.StoreOrderActivity;
import com.module.store_module.StorePayFinishActivity;
import com.module.store_module.group.PayWebActivity;
import com.unionpay.UPPayActivity;
import com.unionpay.UPPayAssistEx;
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
import static com.module.pay_module.PayCentreJourneyTest.clickRow;
import static com.module.pay_module.PayCentreJourneyTest.openTile;
import static com.module.pay_module.PayCentreJourneyTest.returnResult;
import static com.module.pay_module.PayCentreJourneyTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying. A fee of the payment centre goes to the cashier screen (CommodityDetails, chosen by
 * Utils.getPayIntent), where the user picks a channel; the payment SDK stand-ins answer unpaid unless the
 * test says otherwise; the server confirms a paid one and the fee shows paid. Also the web cashier, a
 * third-party page's pay link and a mall order, whose payment ends on StorePayFinishActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJourneyTest {

    /**
     * A fresh runner for each test, created in setUp and stopped in tearDown.
     */
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // These answers are static and would otherwise carry over into later tests; the unpaid
        // test relies on both being back at their default.
        PayTask.setResultStatusForTest("6001");
        UPPayAssistEx.setPayResultForTest("cancel");
        runner.stop();
    }

    @Test
    public void paysAWaterFeeByBankCard() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        Activity fees = openFees(frame);
        Activity water = openWaterFee(fees);
        water.findViewById(R.id.btn_pay).performClick();
        Activity cashier = follow(water, CommodityDetails.class);
        // The cashier shows the fee's name, the three channel rows in the order pay_way_all holds
        // them, and the amount on the confirm button.
        List<String> shown = texts(cashier.findViewById(android.R.id.content));
        assertTrue(shown.containsAll(java.util.Arrays.asList("2024年9月宿舍水费", "支付宝支付", "微信支付", "银行卡支付", "确认支付36.50元")));

        ((ViewGroup) cashier.findViewById(R.id.pay_way_all)).getChildAt(2).performClick();
        // The third row of pay_way_all (index 2) was picked just above; its answer is set to
        // success before confirming, so the UPPayActivity it opens reports paid.
        UPPayAssistEx.setPayResultForTest("success");
        cashier.findViewById(R.id.btn_sure_pay).performClick();
        Activity paying = follow(cashier, InThePaymentActivity.class);
        // The bank channel opens UPPayActivity for a result, which has to be handed back to the
        // paying screen before it can finish.
        returnResult(paying, follow(paying, UPPayActivity.class));
        waitFor(paying::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A paid fee closes the detail screen as well as the paying screen.
        assertTrue(water.isFinishing());
        // the server has it paid, and the list reloads
        waitFor(() -> row(fees, "2024年9月宿舍水费").contains("已缴费"));
    }

    /** The stand-ins answer unpaid: nothing is confirmed and the fee stays due; WeChat waits for its app. */
    @Test
    public void unpaidAnswersLeaveTheFeeDue() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        Activity fees = openFees(frame);
        Activity water = openWaterFee(fees);
        // mAppid is static; clearing it lets the wait for channel 1 see the value that channel
        // sets in this test.
        InThePaymentActivity.mAppid = null;
        for (int channel = 0; channel < 3; channel++) {
            // Reset so that each channel's assertion sees only the toast it produced itself.
            ShadowToast.reset();
            water.findViewById(R.id.btn_pay).performClick();
            Activity cashier = follow(water, CommodityDetails.class);
            ((ViewGroup) cashier.findViewById(R.id.pay_way_all)).getChildAt(channel).performClick();
            cashier.findViewById(R.id.btn_sure_pay).performClick();
            Activity paying = follow(cashier, InThePaymentActivity.class);
            // Only the bank channel (index 2) opens a screen whose result must be returned.
            if (channel == 2)
                returnResult(paying, follow(paying, UPPayActivity.class));
            // Channel 1 only records mAppid and shows no toast, because it is waiting for another
            // app to answer.
            if (channel == 1) {
                waitFor(() -> InThePaymentActivity.mAppid != null);
                assertEquals(null, ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals("支付已取消", waitFor(ShadowToast::getTextOfLatestToast));
            }
            // An unpaid answer leaves the paying screen open, whatever the channel.
            assertFalse(paying.isFinishing());
        }
        assertFalse(water.isFinishing());
        assertEquals("wx00sampleschool00", InThePaymentActivity.mAppid);
        // The list is opened again so that it is reloaded from the server, where the fee is still
        // due.
        Activity again = openFees(frame);
        assertTrue(row(again, "2024年9月宿舍水费").contains("待缴费"));
    }

    /** A web-cashier payment, a third-party page's pay link and a mall order each end where their flow says. */
    @Test
    public void webCashierThirdPartyPageAndMallOrder() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        Activity fees = openFees(frame);
        clickRow(fees, "2024年秋季教材费");
        // This fee opens CostDetails, whose pay button leads to the web cashier instead of
        // CommodityDetails.
        Activity general = follow(fees, CostDetails.class);
        general.findViewById(R.id.btn_pay).performClick();
        Activity web = follow(general, PayWebActivity.class);
        WebView cashier = web.findViewById(R.id.webview);
        // The cashier page is loaded as data with a base URL, so the test polls until that load
        // has happened.
        waitFor(() -> shadowOf(cashier).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(cashier).getLastLoadDataWithBaseURL().data.contains("收银台"));
        // the cashier page reports the payment by leading to a zc_pay: address
        shadowOf(cashier).getWebViewClient().shouldOverrideUrlLoading(cashier, "zc_pay://success");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isFinishing());
        // The detail screen closes later than the web screen, so the test waits for it.
        waitFor(general::isFinishing);

        Activity page = openTile(frame, "体检缴费", WebViewActivity.class);
        WebView pageView = page.findViewById(R.id.webview);
        // The pay link carries the fee in its query; its money value becomes the 60.00 on the
        // cashier's confirm button, and its thirdordernum comes back in the notify call.
        shadowOf(pageView).getWebViewClient().shouldOverrideUrlLoading(pageView, "accessresource://gotohtmlpay?"
                + "description=%E6%96%B0%E7%94%9F%E4%BD%93%E6%A3%80%E8%B4%B9&money=60.00&feetype=hsej_02"
                + "&thirdordernum=20240901001&uniqueid=20190001&clienturl=&remark=");
        Activity third = follow(page, CommodityDetails.class);
        assertTrue(texts(third.findViewById(android.R.id.content)).contains("确认支付60.00元"));
        // No channel row is tapped; PayTask's answer is set to paid before confirming, and it
        // stays set for the mall order below.
        PayTask.setResultStatusForTest("9000");
        third.findViewById(R.id.btn_sure_pay).performClick();
        waitFor(follow(third, InThePaymentActivity.class)::isFinishing);
        // The page learns of the payment through a javascript: URL that carries the thirdordernum
        // from the link.
        waitFor(() -> "javascript:apppaynotify(20240901001)".equals(shadowOf(pageView).getLastLoadedUrl()));

        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        // The last tab holds the link to all mall orders.
        tabBar.getChildAt(tabBar.getChildCount() - 1).performClick();
        AppRunner.<View>waitFor(() -> frame.findViewById(R.id.mycenter_store_allorder)).performClick();
        Activity orders = follow(frame, StoreOrderActivity.class);
        // Returning null while the pay button is missing or hidden makes waitFor keep polling
        // until the order list has loaded.
        AppRunner.<View>waitFor(() -> {
            View pay = orders.findViewById(R.id.tv_store_order_pay);
            return pay != null && pay.getVisibility() == View.VISIBLE ? pay : null;
        }).performClick();
        Activity order = follow(orders, CommodityDetails.class);
        assertTrue(texts(order.findViewById(android.R.id.content)).contains("确认支付18.00元"));
        order.findViewById(R.id.btn_sure_pay).performClick();
        // The PayTask answer set earlier in this test still holds, so the order is paid and the
        // paying screen goes straight on to StorePayFinishActivity.
        Activity finished = follow(follow(order, InThePaymentActivity.class), StorePayFinishActivity.class);
        finished.findViewById(R.id.tv_store_pay_finish_order).performClick();
        Activity paidOrders = follow(finished, StoreOrderActivity.class);
        waitFor(() -> texts(paidOrders.findViewById(android.R.id.content)).contains("原味薯片"));
        // Once paid, the order no longer shows as awaiting payment.
        assertFalse(texts(paidOrders.findViewById(android.R.id.content)).contains("待付款"));
    }

    private static Activity openFees(FrameActivity frame) {
        Activity home = openTile(frame, "缴费中心", PayHomepage.class);
        // The click listener is attached only after the pay home has loaded, so tapping earlier
        // would do nothing.
        waitFor(home.findViewById(R.id.framelayout_my_pay)::hasOnClickListeners);
        home.findViewById(R.id.framelayout_my_pay).performClick();
        Activity fees = follow(home, WaitPayCenterNewList.class);
        // Returns only after the water-fee row has appeared, so callers can click it straight
        // away.
        waitFor(() -> row(fees, "2024年9月宿舍水费"));
        return fees;
    }

    private static Activity openWaterFee(Activity fees) {
        clickRow(fees, "2024年9月宿舍水费");
        Activity water = follow(fees, WaterCostDetails.class);
        // btn_pay gets its listener only once the fee details have loaded.
        waitFor(() -> water.findViewById(R.id.btn_pay).hasOnClickListeners());
        return water;
    }
}
