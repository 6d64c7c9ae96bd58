/*
 * Drives the life tab's mall screens end to end under Robolectric. Each test opens the life tab
 * with MallSteps.life, clicks real views or taps shown texts, picks up the screen that was started
 * with follow, and asserts on the texts it draws. Nothing is shared between tests except the
 * runner field, which is created before each test and stopped after it. The private helpers wrap
 * gestures that have to climb from a text view to its clickable row, or wait for a list to redraw
 * before its order can be read.
 */
package com.module.store_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.common.view.BannerView;
import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.elmevia.ShellSteps;
import com.module.store_module.view.LifeHeaderView;
import com.module.store_module.view.LifeHotShopView;
import com.module.store_module.view.LifeModuleView;
import com.module.store_module.view.LifeShopListView;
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
import java.util.List;

import static com.elmevia.AppRunner.follow;
import static com.module.store_module.MallSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The life tab's mall home; shop lists, search and a shop's page with its quick add to the cart;
 * the goods of a category, sorted, filtered and searched, and a merchant's chosen goods.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBrowseJourneyTest {

    /**
     * Every test gets a new AppRunner from setUp, and tearDown stops it, so each test starts its
     * app from scratch.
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

    @Test
    public void lifeTabShowsTheMallAndOpensItsScreens() {
        FrameActivity frame = MallSteps.life(runner, null, null);
        List<String> home = shown(frame, "猜你喜欢");
        assertTrue(home.containsAll(Arrays.asList("热门店铺", "校园超市", "鲜果园", "一食堂小炒", "热卖推荐", "原味薯片",
                "团购", "校园KTV欢唱套餐", "商家精选", "推荐店铺", "香蕉(斤)", "¥5.50")));
        // Before any login the cart's count badge is GONE rather than showing a zero.
        assertEquals(View.GONE, frame.findViewById(R.id.tv_shopcar_num).getVisibility());

        // the cart needs a login
        frame.findViewById(R.id.group_shopcar_num).performClick();
        // While logged out, the cart group starts the login screen, not the cart.
        assertEquals(LoginActivity.class.getName(), ShellSteps.startedScreen(frame));

        ShellSteps.tap(frame, "香蕉(斤)");
        Activity goods = follow(frame, StoreGoodsMoreDetailsActivity.class);
        // The goods row on the home page passes its shop's id as the "shopId" extra, and the goods
        // screen opens with it.
        assertEquals("1005", goods.getIntent().getStringExtra("shopId"));
        assertTrue(shown(goods, "香蕉(斤)").contains("¥5.50"));

        // the second banner leads to its shop
        View header = ShellSteps.find(frame.getWindow().getDecorView(), LifeHeaderView.class);
        // The banner is a Gallery inside the BannerView of the LifeHeaderView. Gallery positions
        // are zero-based, so position 1 is the second banner.
        Gallery banner = ShellSteps.find(ShellSteps.find(header, BannerView.class), Gallery.class);
        banner.performItemClick(null, 1, 1);
        Activity shop = follow(frame, StorePersonActivity.class);
        assertTrue(shown(shop, "生活区东门").contains("全场九折"));
    }

    @Test
    public void shopListsSearchAndAShopsQuickAddToTheCart() {
        FrameActivity frame = MallSteps.life(runner, null, null);
        View root = frame.getWindow().getDecorView();
        ShellSteps.find(root, LifeHotShopView.class).findViewById(R.id.tvMore).performClick();
        Activity hot = follow(frame, StoreHotListActivity.class);
        assertTrue(shown(hot, "一食堂小炒").containsAll(Arrays.asList("校园超市", "鲜果园")));
        ShellSteps.tap(hot, "鲜果园");
        Activity shop = follow(hot, StorePersonActivity.class);
        List<String> goods = shown(shop, "香蕉(斤)");
        assertTrue(goods.containsAll(Arrays.asList("生活区东门", "全场九折", "红富士苹果(斤)")));
        // the price to pay, and the original price struck through
        View apple = ShellSteps.waitForText(shop, "红富士苹果(斤)");
        // waitForText returns the name's own TextView. Walking up the parents reaches the first
        // view that holds tv_mark_price, which is the row, so the two prices read below belong to
        // the same goods. This relies on some ancestor having that id.
        while (apple.findViewById(R.id.tv_mark_price) == null)
            apple = (View) apple.getParent();
        assertEquals("¥9.90", ((TextView) apple.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.VISIBLE, apple.findViewById(R.id.tv_mark_price).getVisibility());
        assertEquals("¥12.00", ((TextView) apple.findViewById(R.id.tv_mark_price)).getText().toString());
        // The chips belong to another shop, so they are absent from this one.
        assertFalse(goods.contains("原味薯片"));

        ShellSteps.find(root, LifeShopListView.class).findViewById(R.id.group_more).performClick();
        Activity all = follow(frame, StoreCategoryActivity.class);
        // The unfiltered list's address shows first. The wait below then can only pass because the
        // 水果 filter removed it.
        ShellSteps.waitForText(all, "一食堂二楼");
        ShellSteps.tap(all, "水果");
        AppRunner.waitFor(() -> !AppRunner.texts(ShellSteps.drawn(all)).contains("一食堂二楼"));
        assertTrue(shown(all, "鲜果园").contains("生活区东门"));

        frame.findViewById(R.id.group_shop_search).performClick();
        Activity search = follow(frame, StoreSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_store_search)).setText("苹果");
        search.findViewById(R.id.tv_store_search).performClick();
        assertTrue(shown(search, "红富士苹果(斤)").contains("¥9.90"));
        // Switching the radio button to shop search changes what the same field and button look
        // up: goods by "苹果", then shops by "超市".
        search.findViewById(R.id.rb_store_search_shop).performClick();
        ((EditText) search.findViewById(R.id.et_store_search)).setText("超市");
        search.findViewById(R.id.tv_store_search).performClick();
        assertTrue(shown(search, "一食堂一楼").contains("校园超市"));

        // a long press offers the goods' choices and adds them to the cart, once logged in
        longPress(shop, "红富士苹果(斤)");
        assertEquals(LoginActivity.class.getName(), ShellSteps.startedScreen(shop));
        AppRunner.logIn(frame, "20190001", "123456");
        longPress(shop, "红富士苹果(斤)");
        View choices = MallSteps.popup();
        MallSteps.click(choices, "黄元帅");
        choices.findViewById(R.id.store_car_commint).performClick();
        // The toast is polled rather than read at once, because the adding does not have to have
        // finished when the click returns.
        AppRunner.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity cart = AppRunner.launch(new Intent(frame, StoreShoppingCarActivity.class));
        assertTrue(shown(cart, "黄元帅").contains("红富士"));

        // today's specials (no view of the first commit's layouts leads there)
        Activity special = AppRunner.launch(new Intent(frame, StoreTodaySpecialActivity.class));
        List<String> specials = shown(special, "红富士苹果(斤)");
        assertTrue(specials.contains("原味薯片"));
        assertFalse(specials.contains("香蕉(斤)"));
    }

    @Test
    public void goodsOfACategorySortedFilteredAndSearched() {
        FrameActivity frame = MallSteps.life(runner, null, null);
        View root = frame.getWindow().getDecorView();
        ShellSteps.find(root, LifeModuleView.class).findViewById(R.id.group_2).performClick();
        Activity list = follow(frame, StoreDetailActivity.class);
        assertTrue(shown(list, "香蕉(斤)").containsAll(Arrays.asList("水果", "红富士苹果(斤)")));
        list.findViewById(R.id.ll_store_details_price).performClick();
        // The first click on the price header puts the banana (¥5.50) above the apple (¥9.90),
        // cheapest first. The second click reverses the order, and 最新 puts the banana first again.
        assertTrue(first(list, "香蕉(斤)", "红富士苹果(斤)"));
        list.findViewById(R.id.ll_store_details_price).performClick();
        assertTrue(first(list, "红富士苹果(斤)", "香蕉(斤)"));
        list.findViewById(R.id.tv_store_details_news).performClick();
        assertTrue(first(list, "香蕉(斤)", "红富士苹果(斤)"));
        assertTrue(shown(list, "香蕉(斤)").contains("2024-10-06 00:00"));

        list.findViewById(R.id.ll_store_details_type_list).performClick();
        // The first popup chooses the type 超市. The popup it shows next lists that type's
        // sub-types.
        MallSteps.click(MallSteps.popup(), "超市");
        // each sub-type shows how many goods it has, the first row those of the whole type
        List<String> types = AppRunner.texts(MallSteps.popup());
        // Only the last six texts are compared, as name and count pairs. 全部's 3 is 零食's 2 plus
        // 饮料's 1.
        assertEquals(Arrays.asList("全部", "3", "零食", "2", "饮料", "1"), types.subList(types.size() - 6, types.size()));
        MallSteps.click(MallSteps.popup(), "饮料");
        assertTrue(shown(list, "矿泉水550ml").contains("饮料"));
        // Once 饮料 is chosen, the 零食 chips are gone from the drawn list.
        assertFalse(AppRunner.texts(ShellSteps.drawn(list)).contains("原味薯片"));

        // a search that matches nothing in the type shows nothing; the whole supermarket has it
        search(list, "巧克力");
        // The chocolate is not among the drinks, so the drink that was showing disappears and the
        // list is left empty.
        AppRunner.waitFor(() -> ShellSteps.findText(ShellSteps.drawn(list), "矿泉水550ml") == null);
        list.findViewById(R.id.ll_store_details_type_list).performClick();
        // Choosing 全部 while the keyword is still set finds the chocolate across the whole
        // supermarket.
        MallSteps.click(MallSteps.popup(), "全部");
        assertTrue(shown(list, "牛奶巧克力").contains("巧克力"));

        root.findViewById(R.id.customGoodsView).findViewById(R.id.moreTV).performClick();
        Activity chosen = follow(frame, StoreCustomGoodsDetailActivity.class);
        assertTrue(shown(chosen, "牛奶巧克力").containsAll(Arrays.asList("商家精选", "原味薯片")));
        ShellSteps.tap(chosen, "牛奶巧克力");
        // The chosen goods' row passes shop 1002, unlike the home row's 1005.
        assertEquals("1002", follow(chosen, StoreGoodsMoreDetailsActivity.class).getIntent().getStringExtra("shopId"));
    }

    /**
     * The step waits for the text, climbs to the nearest ancestor that has a long-click listener
     * (usually the row), and long presses it. The loop needs such an ancestor to exist.
     */
    private static void longPress(Activity shop, String text) {
        View row = ShellSteps.waitForText(shop, text);
        while (!row.hasOnLongClickListeners())
            row = (View) row.getParent();
        row.performLongClick();
    }

    /** Whether the list shows the one text above the other. */
    private static boolean first(Activity list, String one, String other) {
        return AppRunner.waitFor(() -> {
            List<String> texts = AppRunner.texts(ShellSteps.drawn(list));
            // Both indexes must be found. If the other text is missing, indexOf gives -1 and the
            // check fails. For example, with texts [香蕉(斤), ¥5.50, 红富士苹果(斤)] the indexes are 0 and
            // 2, which gives true. waitFor returns the outcome of its polling.
            return texts.indexOf(one) >= 0 && texts.indexOf(one) < texts.indexOf(other);
        });
    }

    /**
     * The search icon opens a dialog. Its first EditText receives the key, and the positive button
     * submits it. The cast assumes the latest dialog is an AlertDialog.
     */
    private static void search(Activity list, String key) {
        list.findViewById(R.id.ll_store_details_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShellSteps.find(dialog.getWindow().getDecorView(), EditText.class).setText(key);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
