package com.module.campus_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.elmevia.AppRunner;
import com.elmevia.ShellSteps;
import com.elmevia.FrameActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.user_module.ContactListActivity;
import com.module.vote_module.SurveyTopicActivity;
import com.module.vote_module.VoteActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The schoolmate tab's feeds, hobby groups and communities, posts, activities and the user's
 * own posts, from the app's start against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    /** The three pages of the schoolmate tab list their items; a community in the feed opens its page. */
    @Test
    public void schoolmateTabListsFeedsGroupsAndCommunities() {
        FrameActivity frame = runner.startApp();
        shows(frame, schoolmatePage(frame, 0), "冬日校园摄影外拍");
        View groups = schoolmatePage(frame, 1);
        shows(frame, groups, "运动健身(2)");
        shows(frame, groups, "晨跑小组");
        shows(frame, groups, "文化艺术(1)");
        shows(frame, schoolmatePage(frame, 2), "图书馆的黄昏");
        tap(frame, schoolmatePage(frame, 0), "摄影社");
        Intent next = shadowOf(frame).getNextStartedActivity();
        assertEquals(CommunitydetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5101", next.getStringExtra("id"));
    }

    /** Follow a group, accept the posting protocol, publish, see the post under 全部 and 我发表的. */
    @Test
    public void hobbyGroupFollowProtocolAndPublish() throws Exception {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190002", "654321");
        tap(frame, schoolmatePage(frame, 1), "篮球爱好者");
        HobbyGroupListActivity group = (HobbyGroupListActivity) AppRunner.follow(frame, HobbyGroupListActivity.class);
        shows(group, "2人关注");
        tap(group, "取消关注");
        shows(group, "1人关注");
        shows(group, "+关注");

        tap(group, "发帖");
        ShadowActivity.IntentForResult toProtocol = shadowOf(group).getNextStartedActivityForResult();
        Activity protocol = AppRunner.launch(toProtocol.intent);
        assertFalse(protocol.findViewById(R.id.textview_continue).isEnabled());
        protocol.findViewById(R.id.group_check).performClick();
        assertTrue(protocol.findViewById(R.id.textview_continue).isEnabled());
        protocol.findViewById(R.id.textview_continue).performClick();
        assertTrue(protocol.isFinishing());
        assertEquals("1", DataLoader.getInstance().getUsetInfoKey("hobbyGroup"));
        shadowOf(group).receiveResult(toProtocol.intent, shadowOf(protocol).getResultCode(), null);

        ShadowActivity.IntentForResult toPublish = shadowOf(group).getNextStartedActivityForResult();
        assertEquals("5201", toPublish.intent.getStringExtra("hobbyGroupId"));
        Activity publish = AppRunner.launch(toPublish.intent);
        tap(publish, "+");
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(1, photo.getPath(), photo.getPath()));
        shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("picture_media", picked));
        ((EditText) publish.findViewById(R.id.edittext_title)).setText("周日约球");
        tap(publish, "发布");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
        ((EditText) publish.findViewById(R.id.edittext_content)).setText("周日上午九点，东区球场");
        tap(publish, "发布");
        AppRunner.waitFor(publish::isFinishing);
        shadowOf(group).receiveResult(toPublish.intent, shadowOf(publish).getResultCode(), null);
        shows(group, "周日上午九点，东区球场");

        View mine = hobbyTab(group, 1);
        TextView imageCount = rowOf(shows(group, mine, "周日约球")).findViewById(R.id.textview_imagecount);
        assertEquals("1", imageCount.getText().toString());
        assertNull(ShellSteps.findText(mine, "上周院系杯比赛照片"));
        tap(group, mine, "周日约球");
        assertEquals(PostDetailsActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
    }

    /** A post from the 同学 feed: comment, reply, delete, favourite, report and share to a friend. */
    @Test
    public void readPostCommentReplyDeleteFavouriteReport() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190002", "654321");
        tap(frame, schoolmatePage(frame, 0), "周六下午篮球赛约人");
        Activity post = AppRunner.follow(frame, PostDetailsActivity.class);
        shows(post, "小明：算我一个！");
        shows(post, "评论(1)");

        comment(post, "我也来");
        shows(post, "小红：我也来");
        shows(post, "评论(2)");
        tap(post, "小明：算我一个！");
        comment(post, "好的");
        shows(post, "小红回复小明：好的");
        shows(post, "评论(3)");
        tap(post, "小红：我也来");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        shows(post, "评论(2)");
        assertNull(ShellSteps.findText(drawn(post), "小红：我也来"));

        shareTo(post, "收藏");
        assertEquals("收藏成功", AppRunner.waitFor(ShadowToast::getTextOfLatestToast));
        shareTo(post, "举报");
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        ViewGroup reasons = report.findViewById(R.id.radiogroup_reason);
        reasons.getChildAt(0).performClick();
        report.findViewById(R.id.btn_confirm).performClick();
        AppRunner.waitFor(() -> !report.isShowing());
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        shareTo(post, "好友");
        assertEquals(ContactListActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    /** A community's activities, vote and survey, its structure by year, and applying for a position. */
    @Test
    public void communityActivitiesStructureAndApply() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        tap(frame, schoolmatePage(frame, 0), "摄影社");
        Activity community = AppRunner.follow(frame, CommunitydetailsActivity.class);
        shows(community, "成员 36人");

        tap(community, "活动、投票和问卷");
        Activity list = AppRunner.follow(community, CommunityActivitiesListActivity.class);
        shows(list, "未开始");
        shows(list, "已结束");
        tap(list, "年度最佳摄影作品投票");
        shows(AppRunner.follow(list, VoteActivity.class), "2: 湖心亭的雪");
        tap(list, "摄影社活动满意度问卷");
        shows(AppRunner.follow(list, SurveyTopicActivity.class), "不满意");

        tap(community, "组织架构");
        Activity structure = AppRunner.follow(community, CommunityOrganizStructeActivity.class);
        TextView year = AppRunner.waitFor(() -> {
            TextView right = structure.findViewById(R.id.textview_right_text);
            return right.getVisibility() == View.VISIBLE ? right : null;
        });
        year.performClick();
        ShadowActivity.IntentForResult toYears = shadowOf(structure).getNextStartedActivityForResult();
        Activity years = AppRunner.launch(toYears.intent);
        tap(years, "2025");
        shadowOf(structure).receiveResult(toYears.intent, shadowOf(years).getResultCode(), shadowOf(years).getResultIntent());
        shows(structure, "2025届");
        shows(structure, "刘洋");

        tap(structure, "职务申请");
        Activity apply = AppRunner.follow(structure, CommunityApplyPositionActivity.class);
        tap(apply, "外联部干事");
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写申请理由", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.edittext_reason)).setText("想为社团联系外拍场地");
        apply.findViewById(R.id.btn_submit).performClick();
        AppRunner.waitFor(apply::isFinishing);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
    }

    /** An activity from the 同学 feed: join, comment twice on one that had none, favourite (twice) and share to a friend. */
    @Test
    public void activityJoinCommentFavouriteShare() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190003", "111111");
        tap(frame, schoolmatePage(frame, 0), "冬日校园摄影外拍");
        Activity activity = AppRunner.follow(frame, ActivityDetailsActivity.class);
        shows(activity, "已报名1人");
        tap(activity, "我要报名");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shows(activity, "审核中");
        shows(activity, "已报名2人");

        comment(activity, "一起去");
        shows(activity, "大伟：一起去");
        shows(activity, "评论(1)");
        comment(activity, "带上三脚架");
        shows(activity, "大伟：带上三脚架");
        shows(activity, "评论(2)");
        shows(activity, "大伟：一起去");

        shareTo(activity, "收藏");
        assertEquals("收藏成功", AppRunner.waitFor(ShadowToast::getTextOfLatestToast));
        shareTo(activity, "收藏");
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
        shareTo(activity, "好友");
        assertEquals(ContactListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** My posts from the personal centre: only mine, delete one (after a cancel), open another. */
    @Test
    public void myPostsListDeleteAndOpen() {
        FrameActivity frame = runner.startApp();
        AppRunner.logIn(frame, "20190001", "123456");
        frame.findViewById(R.id.mycenter_post).performClick();
        Activity posts = AppRunner.follow(frame, MyPostActivity.class);
        shows(posts, "上周院系杯比赛照片");
        assertNull(ShellSteps.findText(drawn(posts), "[置顶]周六下午篮球赛约人"));

        tap(posts, "编辑");
        View row = rowOf(shows(posts, "图书馆的黄昏"));
        row.findViewById(R.id.icolayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        shows(posts, "图书馆的黄昏");
        row.findViewById(R.id.icolayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        AppRunner.waitFor(() -> ShellSteps.findText(drawn(posts), "图书馆的黄昏") == null);

        tap(posts, "完成");
        tap(posts, "上周院系杯比赛照片");
        Intent next = shadowOf(posts).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5402", next.getStringExtra("id"));
    }

    // ---- steps shared with CampusRulesTest ----

    /** Opens the schoolmate tab, selects the page's tab and returns the page's view. */
    static View schoolmatePage(FrameActivity frame, int index) {
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        tabBar.getChildAt(3).performClick();
        AppRunner.<TabLayout>waitFor(() -> frame.findViewById(R.id.tab_schoolmate)).getTabAt(index).select();
        ViewPager pager = frame.findViewById(R.id.layout_schoolmate_content);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** Selects a tab of the hobby group page and returns its list's view. */
    static View hobbyTab(HobbyGroupListActivity group, int index) {
        ((TabLayout) group.findViewById(R.id.tab_title)).getTabAt(index).select();
        ViewPager pager = group.findViewById(R.id.vp_container);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    /** Types a comment in the comment bar and sends it. */
    static void comment(Activity activity, String text) {
        activity.findViewById(R.id.group_comment_default).performClick();
        ((EditText) activity.findViewById(R.id.edittext_comment_special)).setText(text);
        activity.findViewById(R.id.btn_comment_send).performClick();
    }

    /** Taps 分享 and the share board's entry of that name. */
    public static void shareTo(Activity activity, String entry) {
        tap(activity, "分享");
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = board.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entry.equals(entries.getItem(i).toString())) {
                shadowOf(board).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no share entry " + entry);
    }

    /** Lays the screen out in a tall window, so that lists make all their rows. */
    static View drawn(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
        return root;
    }

    static TextView shows(Activity activity, String text) {
        return shows(activity, activity.getWindow().getDecorView(), text);
    }

    /** Waits (for the server's replies) until the part of the screen shows the text. */
    static TextView shows(Activity activity, View part, String text) {
        return AppRunner.waitFor(() -> {
            drawn(activity);
            return ShellSteps.findText(part, text);
        });
    }

    static void tap(Activity activity, String text) {
        tap(activity, activity.getWindow().getDecorView(), text);
    }

    /** Taps the text: the nearest view that handles the tap, the list row it is in, or the text itself. */
    static void tap(Activity activity, View part, String text) {
        TextView shown = shows(activity, part, text);
        for (View view = shown; view != null; ) {
            ViewParent parent = view.getParent();
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent instanceof View ? (View) parent : null;
        }
        shown.performClick();
    }

    /** The list row the view is in. */
    static View rowOf(View view) {
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView))
            view = (View) view.getParent();
        assertNotNull(view);
        return view;
    }
}
