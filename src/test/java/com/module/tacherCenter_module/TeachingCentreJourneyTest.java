/*
 * Covers the teaching centre's online teaching and courseware under Robolectric, on a screen
 * 1600dp tall. Each test opens the centre through the service hall's tile with openCentre and then
 * reaches each screen with JobSteps, either through tiles or by tapping texts. setUp grants both
 * external-storage permissions, so the download steps run with them already held. The search
 * helper drives the shared editview field through its keyboard action rather than through a
 * button.
 */
package com.module.tacherCenter_module;

import android.Manifest;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.module.JobSteps.next;
import static com.module.JobSteps.tap;
import static com.module.JobSteps.tapTo;
import static com.module.JobSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teaching centre, from the service hall's 教学中心 tile: online teaching (list, search, a video's
 * page with likes, playing and downloading, the download list) and courseware (list, search, detail, download).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TeachingCentreJourneyTest {

    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
        // The permissions are granted on the application before any screen starts, so no
        // permission request appears during the downloads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Pending work is settled before the runner stops.
        JobSteps.settle();
        runner.stop();
    }

    @Test
    public void studentFindsLikesPlaysAndDownloadsATeachingVideo() {
        FrameActivity frame = runner.startApp();
        TeachingCenterHomeActivity centre = openCentre(frame);
        JobSteps.until(() -> JobSteps.tile(centre, "在线教学"));
        OnlineTeachingListActivity videos = next(centre, OnlineTeachingListActivity.class);
        JobSteps.shows(videos, "程序设计基础：循环结构", "大学英语：听力技巧", "高等数学：极限的概念");

        OnlineTeachingSearchActivity search = tapTo(videos, "搜索教学视频", OnlineTeachingSearchActivity.class);
        search(search, "英语");
        JobSteps.shows(search, "大学英语：听力技巧");
        assertFalse(texts(search).contains("高等数学：极限的概念"));

        // The video is opened from the list screen, which is still alive beneath the search
        // screen.
        OnlineTeachingDetailActivity video = tapTo(videos, "大学英语：听力技巧", OnlineTeachingDetailActivity.class);
        JobSteps.shows(video, "讲解听力考试中的预读、速记与判断技巧。");
        // Liking while logged out starts the login screen. After logging in, a second like moves
        // the count on tv_praise_num to 1.
        tap(video, "点赞");
        JobSteps.next(video, LoginActivity.class);
        AppRunner.logIn(frame, "20240001", "240001");
        tap(video, "点赞");
        TextView likes = video.findViewById(R.id.tv_praise_num);
        JobSteps.until(() -> likes.getText().toString().equals("1"));

        VideoPlayActivity player = tapTo(video, "播放", VideoPlayActivity.class);
        VideoView view = player.findViewById(R.id.video_view);
        // The player's path is the test server's URL followed by the video's page path.
        assertEquals(runner.server.getUrl() + "page/teach-video-5522", shadowOf(view).getVideoPath());

        tap(video, "下载");
        // The download layout being hidden is what the test waits for, which shows that the
        // download went through.
        JobSteps.until(() -> video.findViewById(R.id.download_layout).getVisibility() == View.GONE);
        OnlineTeachingDownloadListActivity downloads = tapTo(videos, "下载列表", OnlineTeachingDownloadListActivity.class);
        JobSteps.shows(downloads, "大学英语：听力技巧");
    }

    @Test
    public void studentFindsAndDownloadsCourseware() {
        FrameActivity frame = runner.startApp();
        // This test logs in before opening the centre, unlike the video test, which logs in only
        // when a like asks for it.
        AppRunner.logIn(frame, "20190001", "123456");
        TeachingCenterHomeActivity centre = openCentre(frame);
        JobSteps.until(() -> JobSteps.tile(centre, "课件下载"));
        CoursewareListActivity list = next(centre, CoursewareListActivity.class);
        JobSteps.shows(list, "大学英语听力材料", "听力原文.txt", "高等数学第一章", "第一章习题.txt");

        CoursewareSearchActivity search = tapTo(list, "搜索", CoursewareSearchActivity.class);
        search(search, "英语");
        JobSteps.shows(search, "大学英语听力材料");
        assertFalse(texts(search).contains("高等数学第一章"));
        // a keyword that finds nothing clears the last results
        search(search, "物理");
        // The empty result is shown by the 暂无数据 toast, which is polled for.
        JobSteps.until(() -> "暂无数据".equals(JobSteps.toast()));
        assertFalse(texts(search).contains("大学英语听力材料"));

        CoursewareDetailActivity detail = tapTo(list, "高等数学第一章", CoursewareDetailActivity.class);
        JobSteps.shows(detail, "高等数学（上）第一章 函数与极限", "张老师", "第一章讲义.txt", "第一章习题.txt");
        // After 下载 the detail screen shows 已下载.
        tap(detail, "下载");
        JobSteps.shows(detail, "已下载");
    }

    private static TeachingCenterHomeActivity openCentre(FrameActivity frame) {
        JobSteps.openHallTile(frame, "教学中心");
        return next(frame, TeachingCenterHomeActivity.class);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private static void search(android.app.Activity screen, String keyword) {
        // Both search screens use the editview id. The IME_ACTION_SEARCH action stands in for the
        // keyboard's search key.
        EditText field = screen.findViewById(R.id.editview);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
