/*
 * Walks group buying through the real screens under Robolectric. The first test buys a combo from
 * the life tab's deals and follows the pay screen to the codes. The second scans a code twice
 * through DataLoader and then reviews the used deal. PayTask's result status is a static stub: the
 * first test sets it to 9000, which lets the payment reach the success screen, and tearDown sets
 * it back to 6001 after every test so one test's value cannot leak into the next. Each test has
 * its own AppRunner, created in setUp and stopped in tearDown.
 */
package com.module.store_module.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.common.http.DataLoader;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.ShellSteps;
import com.module.pay_module.CommodityDetails;
import com.module.pay_module.InThePaymentActivity;
import com.module.store_module.MallSteps;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static com.elmevia.AppRunner.follow;
import static com.elmevia.AppRunner.texts;
import static com.module.store_module.MallSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group buying. The deals of the life tab, a deal and its reviews, an order of a combo paid at the
 * pay screen, its code and QR; the merchant's scan of a code, once only, and the buyer's review.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // The stubbed status is static and outlives the test, so it is reset before the runner
        // stops.
        PayTask.setResultStatusForTest("6001");
        runner.stop();
    }

    @Test
    public void buyADealAndGetItsCode() {
        FrameActivity frame = MallSteps.life(runner, null, null);
        // The "more" link of the easyBuy block opens the list of deals.
        frame.findViewById(R.id.easyBuy).findViewById(R.id.moreTV).performClick();
        Activity deals = follow(frame, GroupBuyListActivity.class);
        assertTrue(shown(deals, "奶茶双人套餐").contains("¥39.9起"));
        ShellSteps.tap(deals, "校园KTV欢唱套餐");
        Activity deal = follow(deals, GroupBuyDetailActivity.class);
        assertTrue(shown(deal, "星光KTV(大学城店)").containsAll(Arrays.asList("2人评价", "小包3小时", "中包3小时")));
        ShellSteps.tap(deal, "查看全部评价");
        assertTrue(shown(follow(deal, UserEvaluationActivity.class), "周末人有点多。").contains("环境不错，音响很好。"));

        deal.findViewById(R.id.nowGoShopping).performClick();
        // Buying while logged out starts the login screen. The login then happens on the frame,
        // and the same deal screen is used again.
        assertEquals(LoginActivity.class.getName(), ShellSteps.startedScreen(deal));
        AppRunner.logIn(frame, "20190001", "123456");
        // the first combo comes chosen; tapped, it is not, and a deal needs one
        ShellSteps.tap(deal, "小包3小时");
        deal.findViewById(R.id.nowGoShopping).performClick();
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());
        ShellSteps.tap(deal, "中包3小时");
        deal.findViewById(R.id.nowGoShopping).performClick();
        SubmitOrderActivity order = (SubmitOrderActivity) follow(deal, SubmitOrderActivity.class);
        // "＋" raises the quantity to 2. The pay screen's 139.80 is two of the 中包 combo at 69.90
        // each.
        ShellSteps.tap(order, "＋");
        order.findViewById(R.id.subcommit).performClick();
        Activity cashier = follow(order, CommodityDetails.class);
        // The pay screen receives pay_type 2 for a group-buy order.
        assertEquals(2, cashier.getIntent().getIntExtra("pay_type", 0));
        assertTrue(shown(cashier, "确认支付139.80元").contains("校园KTV欢唱套餐"));

        PayTask.setResultStatusForTest("9000");
        cashier.findViewById(R.id.btn_sure_pay).performClick();
        // A successful payment passes through InThePaymentActivity and lands on
        // BuySuccessActivity, so both hops are followed.
        Activity bought = follow(follow(cashier, InThePaymentActivity.class), BuySuccessActivity.class);
        ShellSteps.waitForText(bought, "券码1：");
        // A drawable on erwei_code shows that the QR image was actually made for the code.
        assertNotNull(((ImageView) bought.findViewById(R.id.erwei_code)).getDrawable());
        ShellSteps.tap(bought, "券码1：");
        Activity code = follow(bought, ConsumerCarCodeActivity.class);
        ShellSteps.waitForText(code, "券码1：");
        assertNotNull(((ImageView) code.findViewById(R.id.erweiCode)).getDrawable());

        // the deal is paid: two codes to use now
        Activity mine = AppRunner.launch(new Intent(frame, MyCarDollar.class));
        List<String> coupons = shown(mine, "总价：¥139.80");
        // A quantity of 2 gives two separate codes, each 待使用.
        assertEquals(2, Collections.frequency(coupons, "待使用"));
    }

    @Test
    public void aCodeIsVerifiedOnceAndTheBuyerReviews() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        // the merchant scans the buyer's code: the scan screen hands it to DataLoader
        HashMap<String, String> scanned = new HashMap<>();
        // The scan is simulated by handing the code straight to openQrcodeSources with the
        // "groupbuying" type and an empty map, as the scan screen would.
        DataLoader.getInstance().openQrcodeSources(frame, scanned, "groupbuying", "202410010001", false);
        Activity verified = follow(frame, CheckOrderInfoActivity.class);
        assertTrue(shown(verified, "评价").containsAll(Arrays.asList("验证成功", "校园KTV欢唱套餐")));
        // The same code scanned a second time still opens the check screen, but its dialog reports
        // the code as invalid or used.
        DataLoader.getInstance().openQrcodeSources(frame, scanned, "groupbuying", "202410010001", false);
        follow(frame, CheckOrderInfoActivity.class);
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("券码无效或已使用"));

        frame.findViewById(R.id.mycenter_kaquan).performClick();
        Activity mine = follow(frame, MyCarDollar.class);
        ShellSteps.waitForText(mine, "已使用");
        ShellSteps.tap(mine, "评价");
        Activity review = follow(mine, GroupBuyPublishEvaluationActivity.class);
        ((EditText) review.findViewById(R.id.et_evaluation)).setText("唱得很开心");
        review.findViewById(R.id.textview_submit).performClick();
        // Text alone is not enough: submitting without a rating gives a toast and keeps the screen
        // open.
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) review.findViewById(R.id.ratingbar)).getChildAt(3).performClick();
        review.findViewById(R.id.textview_submit).performClick();
        AppRunner.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The looper clock is advanced one second after the success toast, so a finish posted with
        // a delay has run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(review.isFinishing());

        // the deal's page shows the newest review; a deal with none opens without one
        Activity deal = AppRunner.launch(new Intent(frame, GroupBuyDetailActivity.class).putExtra("id", 2001L));
        // Deal 2001 now counts the new review along with the earlier ones and shows it as the
        // newest.
        assertTrue(shown(deal, "唱得很开心").contains("3人评价"));
        // the countdown borrows a day as 23 hours: 400 days 00:00:00 goes on as 23:59:59
        AppRunner.waitFor(() -> "9".equals(((TextView) deal.findViewById(R.id.tv_sec_unit)).getText().toString()));
        assertEquals("2", ((TextView) deal.findViewById(R.id.tv_hour_decade)).getText().toString());
        assertEquals("3", ((TextView) deal.findViewById(R.id.tv_hour_unit)).getText().toString());
        // Deal 2002 has no reviews, and its page must still open and show a count of 0.
        Activity none = AppRunner.launch(new Intent(frame, GroupBuyDetailActivity.class).putExtra("id", 2002L));
        assertTrue(shown(none, "一点点(生活区店)").contains("0人评价"));
    }
}
