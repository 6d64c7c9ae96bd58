/*
 * Covers the second-hand market and the job posts in one long journey, plus a validation test for
 * the post form. The journey opens the market list and checks that a lost-item post is absent. It
 * opens a bike's details, then runs two searches against the same list view. It publishes a lamp
 * with one photo and feeds the release screen's result back to the market, so the list shows the
 * new post. Last, it opens the job list. The validation test builds the release screen directly
 * with a type extra and walks the toasts in the order the form checks its fields.
 */
package com.module.service_module.recruit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.elmevia.AppRunner;
import com.elmevia.FrameActivity;
import com.module.service_module.ServiceRunner;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The second-hand market's list, details, search and a post with a photo; the job posts. */
@RunWith(RobolectricTestRunner.class)
public class SecondHandJourneyTest {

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
    public void browseSearchAndPublishGoodsAndReadAJobPost() throws Exception {
        FrameActivity frame = ServiceRunner.start(runner, "20190001", "123456");
        SecondHandandLostActivity market = ServiceRunner.open(frame, "二手闲置", SecondHandandLostActivity.class);
        View root = market.getWindow().getDecorView();
        ServiceRunner.find(root, "高等数学教材（第七版）");
        // Lost-and-found posts use the same list screen class but must not appear in the market's
        // list.
        assertFalse(AppRunner.texts(root).contains("捡到一张校园卡"));
        ServiceRunner.tap(root, "九成新山地自行车");
        Activity bike = AppRunner.follow(market, SecondHandandLostDetailsActivity.class);
        ServiceRunner.find(bike.getWindow().getDecorView(), "13800000001");
        // the seller may edit their own post
        assertTrue(AppRunner.texts(bike.getWindow().getDecorView()).contains("编辑"));

        ServiceRunner.tap(root, "搜索");
        Activity search = AppRunner.follow(market, SecondHandSearchActivity.class);
        EditText key = search.findViewById(R.id.et_search);
        key.setText("教材");
        // The search is fired through the editor action, as the keyboard's search key would fire
        // it.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView hits = search.findViewById(R.id.lv);
        // The textbook keyword gives one hit; the second search reuses the same list view, whose
        // count must then drop to zero.
        AppRunner.waitFor(() -> hits.getCount() == 1);
        key.setText("钢琴");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRunner.waitFor(() -> hits.getCount() == 0);

        ServiceRunner.tap(root, "发布");
        GoodsReleaseActivity release = (GoodsReleaseActivity) AppRunner.follow(market, GoodsReleaseActivity.class);
        fill(release, "台灯", "30", "13800000001");
        // A null view is passed because the handler is called directly. With no photo chosen it
        // must refuse with the pick-a-picture toast, even though every text field is filled.
        release.onPublishClick(null);
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        ServiceRunner.tap(release.getWindow().getDecorView(), "+");
        // The add tile is tapped before the photo is picked, so the pick is delivered to this
        // release screen.
        ServiceRunner.pickPhoto(release);
        release.onPublishClick(null);
        AppRunner.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // ServiceRunner.pass(1) sits between the success toast and the finishing check; the
        // release screen is expected to have closed once it returns.
        ServiceRunner.pass(1);
        assertTrue(release.isFinishing());
        // The release's result code is handed to the market by hand. The new lamp is expected in
        // the list only after this result reaches the market.
        shadowOf(market).receiveResult(release.getIntent(), shadowOf(release).getResultCode(), null);
        ServiceRunner.tap(root, "台灯");
        Activity lamp = AppRunner.follow(market, SecondHandandLostDetailsActivity.class);
        ServiceRunner.find(lamp.getWindow().getDecorView(), "台灯，九成新");
        // Exactly one image must be in the details, the single photo picked above.
        assertEquals(1, ((ViewGroup) lamp.findViewById(R.id.group_images)).getChildCount());

        SecondHandandLostActivity jobs = ServiceRunner.open(frame, "招聘服务", SecondHandandLostActivity.class);
        ServiceRunner.tap(jobs.getWindow().getDecorView(), "图书馆勤工助学岗位");
        Activity job = AppRunner.follow(jobs, PublishRecruitDetailsActivity.class);
        ServiceRunner.find(job.getWindow().getDecorView(), "赵老师");
        List<String> texts = AppRunner.texts(job.getWindow().getDecorView());
        // The job post must show its headcount and kind of post.
        assertTrue(texts.contains("3人/兼职"));
    }

    @Test
    public void aPostNeedsANameAPriceForGoodsADescriptionAndAMobileNumber() {
        // With type 1 a price is required; with type 2, a lost item, it is not, as the two halves
        // of this test show.
        GoodsReleaseActivity goods = release(1);
        // With every field empty, the name check fires first.
        goods.onPublishClick(null);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        // The name is now set and the price is empty, so the price check is the next to fail.
        fill(goods, "台灯", "", "13800000001");
        goods.onPublishClick(null);
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());

        // a lost item needs no price, but a number that is a mobile one
        GoodsReleaseActivity lost = release(2);
        // The short number is rejected by the mobile-number check while fill has set a
        // description, so the phone is checked before the description is.
        fill(lost, "校园卡", "", "12345");
        lost.onPublishClick(null);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        fill(lost, "校园卡", "", "13800000001");
        ((EditText) lost.findViewById(R.id.goods_detailed)).setText("");
        lost.onPublishClick(null);
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the release screen straight from Robolectric with only the type extra set, skipping
     * login and the market.
     */
    private static GoodsReleaseActivity release(int type) {
        Bundle extras = new Bundle();
        extras.putInt("type", type);
        Intent intent = new Intent().putExtras(extras);
        return Robolectric.buildActivity(GoodsReleaseActivity.class, intent).setup().get();
    }

    /**
     * Sets every text field; empty strings are written as given, so that field is left to fail
     * validation. The description is always the name plus a fixed suffix, which the lamp's details
     * check looks for later.
     */
    private static void fill(Activity release, String name, String price, String phone) {
        ((EditText) release.findViewById(R.id.goods_name)).setText(name);
        ((EditText) release.findViewById(R.id.goods_price)).setText(price);
        ((EditText) release.findViewById(R.id.goods_detailed)).setText(name + "，九成新");
        ((EditText) release.findViewById(R.id.goods_contact)).setText("王同学");
        ((EditText) release.findViewById(R.id.goods_contact_phone)).setText(phone);
    }
}
