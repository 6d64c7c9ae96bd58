/*
 * Runs the mall end to end against the runner's server. One test goes through a goods page, first
 * logged out and then logged in. One fills and pays the first account's cart through the cashier.
 * One covers a second account with no address, which adds one and pays cash. The last goes through
 * the order lists and a refund. The cart test sets the PayTask result status for a successful
 * payment, and tearDown sets it back so no other test inherits it.
 */
package com.module.store_module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.ShellSteps;
import com.module.pay_module.CommodityDetails;
import com.module.pay_module.InThePaymentActivity;
import com.module.pay_module.RefundDetail;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.elmevia.AppRunner.follow;
import static com.elmevia.AppRunner.texts;
import static com.module.store_module.MallSteps.press;
import static com.module.store_module.MallSteps.row;
import static com.module.store_module.MallSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A goods item's page (reviews, share, favourite, attributes, add to the cart); the cart
 * (counts, delete, check-out with an address, delivery and remark, submitted as one order a shop and
 * handed to the pay screen); my orders by status and the refund of an order's goods.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        // Restores the PayTask result status that the cart test changes, so every test starts from
        // the same status.
        PayTask.setResultStatusForTest("6001");
        runner.stop();
    }

    @Test
    public void goodsPageReviewsFavouriteShareAndAddToCart() {
        FrameActivity frame = MallSteps.life(runner, null, null);
        // The goods page is opened while logged out; it must still load with its prices and
        // reviews.
        ShellSteps.tap(frame, "原味薯片");
        Activity goods = follow(frame, StoreGoodsMoreDetailsActivity.class);
        // The page is checked once a review text shows: both prices, the review count and the
        // second review.
        assertTrue(shown(goods, "很脆，分量足。").containsAll(Arrays.asList("¥6.50", "¥8.00", "商品评价(2)", "番茄味更好吃。")));
        press(goods, R.id.tv_goods_details_more_evaluate);
        assertTrue(shown(follow(goods, StoreGoodsCommentListActivity.class), "番茄味更好吃。").contains("很脆，分量足。"));
        press(goods, R.id.iv_goods_details_share);
        // Share only has to bring up a dialog here.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        press(goods, R.id.tv_goods_details_add_shopping_car);
        // Adding to the cart while logged out must start the login screen instead.
        assertEquals(LoginActivity.class.getName(), ShellSteps.startedScreen(goods));
        // Logging in through the frame leaves the goods page open, so the following taps act on it
        // as a logged-in user.
        AppRunner.logIn(frame, "20190001", "123456");
        press(goods, R.id.ll_goods_details_collect);
        AppRunner.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // the first add asks for the size; the next adds the same again
        press(goods, R.id.tv_goods_details_add_shopping_car);
        // The first add opens the attributes popup; an option is picked by its text and then
        // committed.
        View sizes = MallSteps.popup();
        MallSteps.click(sizes, "小包");
        sizes.findViewById(R.id.btn_goods_attributes_commit).performClick();
        TextView badge = goods.findViewById(R.id.tv_goods_details_count);
        // Worked: the cart held three lines, and the new size makes four. The second add of the
        // same size only raises that row's count from 1 to 2, so the badge stays at 4.
        AppRunner.waitFor(() -> "4".equals(badge.getText().toString()));
        // The toast is reset so that the wait below can pass only on a toast from the second add.
        ShadowToast.reset();
        press(goods, R.id.tv_goods_details_add_shopping_car);
        // getTextOfLatestToast returns null until a toast shows, so it serves as the wait
        // condition.
        AppRunner.waitFor(ShadowToast::getTextOfLatestToast);
        press(goods, R.id.iv_goods_details_shopping_car);
        Activity cart = follow(goods, StoreShoppingCarActivity.class);
        assertEquals("2", ((TextView) row(cart, "小包").findViewById(R.id.tv_shopcar_count)).getText().toString());
        assertEquals("4", badge.getText().toString());
    }

    @Test
    public void cartCheckOutWithAnAddressAndHandOverToPay() {
        FrameActivity frame = MallSteps.life(runner, "20190001", "123456");
        // The first account starts with three cart lines.
        assertEquals("3", ((TextView) frame.findViewById(R.id.tv_shopcar_num)).getText().toString());
        frame.findViewById(R.id.group_shopcar_num).performClick();
        Activity cart = follow(frame, StoreShoppingCarActivity.class);
        assertTrue(shown(cart, "红富士苹果(斤)").containsAll(Arrays.asList("校园超市", "原味薯片", "矿泉水550ml", "鲜果园")));
        // The chips are raised and the apples lowered. The chips' new count of 3 is checked again
        // after reopening the cart, so the change outlives this screen.
        row(cart, "原味薯片").findViewById(R.id.tv_shopcar_add).performClick();
        row(cart, "红富士苹果(斤)").findViewById(R.id.tv_shopcar_reduce).performClick();
        assertEquals("1", ((TextView) row(cart, "红富士苹果(斤)").findViewById(R.id.tv_shopcar_count)).getText().toString());

        // 6 yuan of water is below the shop's 10 yuan minimum: no check-out; then it is deleted
        row(cart, "矿泉水550ml").findViewById(R.id.cb_shopcar_goods).performClick();
        cart.findViewById(R.id.but_pay).performClick();
        // Only the water is ticked, so paying must bring up the shortfall dialog instead of
        // opening check-out.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("校园超市满10.0元起送，还差4.0元"));
        // Edit mode shows the delete button, which removes the ticked water line.
        cart.findViewById(R.id.store_shopping_edit).performClick();
        cart.findViewById(R.id.store_shopping_delete).performClick();
        // a product ticked after the delete still belongs to its own shop
        View apple = row(cart, "红富士苹果(斤)");
        apple.findViewById(R.id.cb_shopcar_goods).performClick();
        assertTrue(((CheckBox) apple.findViewById(R.id.cb_shopcar_goods)).isChecked());
        // Relaunching the cart reads it afresh, showing that the delete and the chip count are
        // kept beyond the old screen.
        Activity again = AppRunner.launch(new Intent(frame, StoreShoppingCarActivity.class));
        List<String> kept = shown(again, "原味薯片");
        assertFalse(kept.contains("矿泉水550ml"));
        assertEquals("3", ((TextView) row(again, "原味薯片").findViewById(R.id.tv_shopcar_count)).getText().toString());

        ((CheckBox) again.findViewById(R.id.select_all)).performClick();
        again.findViewById(R.id.but_pay).performClick();
        Activity check = follow(again, StoreCheckOrderActivity.class);
        // Worked: the two shops' totals of 22.50 and 10.91 add up to the 33.41 shown as the sum.
        assertTrue(shown(check, "收货地址 学生公寓(3号楼)").containsAll(Arrays.asList("收货人：王小明", "¥22.50", "¥10.91", "¥33.41")));
        // The header opens the address picker; choosing a place must update the check-out screen's
        // address line.
        check.findViewById(R.id.head_view).performClick();
        Activity addresses = follow(check, StoreAddressPickerActivity.class);
        ShellSteps.tap(addresses, "图书馆");
        ShellSteps.waitForText(check, "收货地址 图书馆");
        // The remark box is found as the first EditText under view_group, by its type.
        ShellSteps.find(check.findViewById(R.id.view_group), EditText.class).setText("放门卫室");
        check.findViewById(R.id.pay_finish).performClick();
        Activity cashier = follow(check, CommodityDetails.class);
        // The pay screen must be started with pay_type 7; the default of 0 would fail this check
        // if the extra were absent.
        assertEquals(7, cashier.getIntent().getIntExtra("pay_type", 0));
        // The cashier names the first product followed by "and others" for a multi-product order,
        // along with the full 33.41.
        assertTrue(shown(cashier, "确认支付33.41元").contains("原味薯片等"));

        // one order a shop, both paid by the one payment; the cart is empty
        PayTask.setResultStatusForTest("9000");
        cashier.findViewById(R.id.btn_sure_pay).performClick();
        // The payment passes through the in-payment screen before reaching the finish screen.
        follow(follow(cashier, InThePaymentActivity.class), StorePayFinishActivity.class);
        Activity orders = AppRunner.launch(new Intent(frame, StoreOrderActivity.class));
        List<String> listed = shown(orders, "¥6.50  X3");
        // Two pending orders, one per shop, each carrying its own shop's total.
        assertEquals(2, Collections.frequency(listed, "待接单"));
        assertTrue(listed.containsAll(Arrays.asList("合计：¥22.50", "合计：¥10.91")));
        Activity empty = AppRunner.launch(new Intent(frame, StoreShoppingCarActivity.class));
        // The emptied cart shows a zero total; this is waited for before checking that the chips
        // are gone.
        AppRunner.waitFor(() -> texts(ShellSteps.drawn(empty)).contains("¥0"));
        assertFalse(texts(ShellSteps.drawn(empty)).contains("原味薯片"));
    }

    @Test
    public void checkOutWithoutAnAddressAddsOneAndPaysCash() {
        // The second account has a cart but no address.
        FrameActivity frame = MallSteps.life(runner, "20190002", "654321");
        frame.findViewById(R.id.group_shopcar_num).performClick();
        Activity cart = follow(frame, StoreShoppingCarActivity.class);
        ShellSteps.waitForText(cart, "口味:牛奶");
        ((CheckBox) cart.findViewById(R.id.select_all)).performClick();
        cart.findViewById(R.id.but_pay).performClick();
        Activity check = follow(cart, StoreCheckOrderActivity.class);
        // Dialogs are polled until one showing the no-address prompt appears; any other latest
        // dialog yields null and keeps waiting.
        Dialog ask = AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains("您还没有收货地址") ? ShadowDialog.getLatestDialog() : null);
        ask.findViewById(R.id.yes).performClick();
        Activity add = follow(check, StoreAddAddressActivity.class);
        // Each row holds name, phone and the expected toast. The checks run in the order name,
        // phone format, building, so each attempt fixes only the field that failed before.
        String[][] tries = {{"", "", "请输入收货人姓名"}, {"李小红", "12345", "请输入正确的手机号"},
                {"李小红", "13800000002", "请输入楼栋"}};
        for (String[] attempt : tries) {
            ((EditText) add.findViewById(R.id.address_contacter_name)).setText(attempt[0]);
            ((EditText) add.findViewById(R.id.address_contacter_phone)).setText(attempt[1]);
            add.findViewById(R.id.store_save_address).performClick();
            assertEquals(attempt[2], ShadowToast.getTextOfLatestToast());
        }
        ((EditText) add.findViewById(R.id.address_contacter_detail_address)).setText("学生公寓");
        // the building is picked from the server's list once it has come
        AppRunner.waitFor(() -> {
            add.findViewById(R.id.build).performClick();
            MallSteps.click(MallSteps.popup(), "确定");
            return ((TextView) add.findViewById(R.id.tv_build)).getText().length() > 0;
        });
        add.findViewById(R.id.store_save_address).performClick();
        // Saving returns to check-out with the new address; confirming without a pick leaves the
        // building shown here.
        ShellSteps.waitForText(check, "收货地址 学生公寓(1号楼)");

        // Cash is chosen, so paying goes straight to the finish screen with no cashier in between.
        check.findViewById(R.id.store_goods_cash).performClick();
        check.findViewById(R.id.pay_finish).performClick();
        Activity finished = follow(check, StorePayFinishActivity.class);
        finished.findViewById(R.id.tv_store_pay_finish_order).performClick();
        assertTrue(shown(follow(finished, StoreOrderActivity.class), "牛奶巧克力").contains("待接单"));
    }

    @Test
    public void ordersByStatusAndARefund() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        // The store group view is polled for until findViewById returns it, and only then tapped.
        AppRunner.<View>waitFor(() -> frame.findViewById(R.id.group_store2)).performClick();
        Activity receiving = follow(frame, StoreOrderStatusActivity.class);
        List<String> toReceive = shown(receiving, "香蕉(斤)");
        assertTrue(toReceive.containsAll(Arrays.asList("待收货", "已接单", "红富士苹果(斤)")));
        // The to-receive list must hold only accepted orders, never unpaid ones.
        assertFalse(toReceive.contains("待付款"));

        frame.findViewById(R.id.mycenter_store_allorder).performClick();
        Activity orders = follow(frame, StoreOrderActivity.class);
        assertTrue(shown(orders, "已退款").containsAll(Arrays.asList("待付款", "已接单", "已完成")));
        // Tapping the refund text on an order opens the refund screen for that order's goods.
        ShellSteps.tap(orders, "退款");
        Activity refund = follow(orders, RefundDetail.class);
        assertTrue(shown(refund, "红富士苹果(斤)").contains("X2"));
        refund.findViewById(R.id.btn_refund_submit).performClick();
        // Submitting with no reason is refused with a toast.
        assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
        ((EditText) refund.findViewById(R.id.et_refund_reason)).setText("买多了");
        refund.findViewById(R.id.btn_refund_submit).performClick();
        AppRunner.waitFor(refund::isFinishing);
        // The refund screen's result code and intent are handed back to the order list by hand;
        // the order is then expected to show as refunding.
        shadowOf(orders).receiveResult(new Intent(orders, RefundDetail.class), shadowOf(refund).getResultCode(),
                shadowOf(refund).getResultIntent());
        assertTrue(shown(orders, "退款中").contains("鲜果园"));

        frame.findViewById(R.id.group_store4).performClick();
        // The refunds tab must list both refunding and refunded orders but no completed ones.
        List<String> refunds = shown(follow(frame, StoreOrderStatusActivity.class), "退款中");
        assertTrue(refunds.containsAll(Arrays.asList("退款/售后", "已退款", "红富士苹果(斤)")));
        assertFalse(refunds.contains("已完成"));
    }
}
