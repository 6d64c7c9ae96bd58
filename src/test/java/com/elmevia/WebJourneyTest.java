package com.elmevia;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.PopupWindow;

import com.common.view.CustomWebView;
import com.common.widget.preview.ImageActivity;
import com.common.widget.preview.TbsReaderActivity;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.campus_module.CampusJourneyTest;
import com.module.service_module.InformationActivity;
import com.module.service_module.InformationDetailsActivity;
import com.module.user_module.LoginActivity;
import com.zc.hsxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static com.elmevia.ShellSteps.drawn;
import static com.elmevia.ShellSteps.find;
import static com.elmevia.ShellSteps.started;
import static com.elmevia.ShellSteps.startedScreen;
import static com.elmevia.ShellSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An H5 service needs a login and gets the user's token in its address, and from the bridge only while
 * on its own site; a file the page links opens after its download; the page's document link opens in the
 * document viewer, an unknown kind is refused; an article's image attachment opens in the image viewer,
 * its photos in the photo viewer, its text takes image taps, and a favourite that fails lets go of it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJourneyTest {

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
    public void webServiceDownloadsAndPreviews() {
        FrameActivity frame = runner.startApp();
        ViewGroup tabBar = frame.findViewById(R.id.view_channel_tabbar);
        tabBar.getChildAt(1).performClick();
        tap(frame, "宿舍报修");
        assertEquals(LoginActivity.class.getName(), startedScreen(frame));

        AppRunner.logIn(frame, "20190001", "123456");
        tabBar.getChildAt(1).performClick();
        tap(frame, "宿舍报修");
        Activity web = AppRunner.follow(frame, WebViewActivity.class);
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
        String token = SharedPreferenceHandler.getXPSToken(web);
        assertTrue(page.getLastLoadedUrl().contains("token=" + token));
        assertTrue(page.getLastLoadedUrl().contains("XPS-UserId=1"));
        assertTrue(page.getLastLoadedUrl().contains("XPS-Xh=20190001"));
        // the page asks the bridge for the login; once it has gone on to another site, it gets none
        WebViewActivity.zcJsInteration bridge = (WebViewActivity.zcJsInteration) page.getJavascriptInterface("zcPhone");
        bridge.zcLoginService();
        assertEquals("javascript:zc_callbackLogin('" + token + "')", page.getLastLoadedUrl());
        ((WebView) web.findViewById(R.id.webview)).loadUrl("https://elsewhere.example/");
        bridge.zcLoginService();
        assertEquals("https://elsewhere.example/", page.getLastLoadedUrl());

        // the web view hands a download link to its listener
        page.getDownloadListener().onDownloadStart(runner.server.getUrl() + "page/calendar.pdf?filename=calendar.pdf",
                "", "", "application/pdf", 0);
        Intent view = started(web);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString().endsWith("/calendar.pdf"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        bridge.zcActionOpenFileLink("zip", "压缩包", runner.server.getUrl() + "page/form.pdf");
        AppRunner.waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:zc_callbackReadLink(0"));
        bridge.zcActionOpenFileLink("pdf", "报名表", runner.server.getUrl() + "page/form.pdf");
        AppRunner.launch(AppRunner.waitFor(() -> {
            Intent next = shadowOf(web).getNextStartedActivity();
            return next != null && TbsReaderActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }));
        AppRunner.waitFor(() -> new File(CacheHandler.getSuffixCacheDir(web), "报名表.pdf").exists());

        tabBar.getChildAt(0).performClick();
        tap(frame, "查看更多");
        Activity list = AppRunner.follow(frame, InformationActivity.class);
        tap(list, "2024-2025学年校历发布");
        Activity article = AppRunner.follow(list, InformationDetailsActivity.class);
        tap(article, "校历");
        Intent image = started(article);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("url").endsWith("/page/calendar.jpg"));
        Gallery photos = find(drawn(article), Gallery.class);
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(viewer.isShowing());
        assertEquals("2/2", AppRunner.texts(viewer.getContentView()).get(0));

        // the article's text, loaded from its local file, runs the script that opens tapped images
        CustomWebView text = find(drawn(article), CustomWebView.class);
        shadowOf(text).getWebViewClient().onPageFinished(text, shadowOf(text).getLastLoadedUrl());
        assertTrue(text.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(text).getLastLoadedUrl().contains("window.imagelistner.openImage"));

        // a favourite that cannot reach the server lets go of the screen
        runner.server.stop();
        CampusJourneyTest.shareTo(article, "收藏");
        Dialog loading = ShadowDialog.getLatestDialog();
        AppRunner.waitFor(() -> !loading.isShowing());
    }
}
