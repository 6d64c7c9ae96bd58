/*
 * Checks DataLoader's routing by calling it from a bare host activity and reading which screen
 * Robolectric recorded as started next. Each route is checked by the class of its intent and its
 * extras, and the helper next() takes one recorded start each time. The push tests store a message
 * in preferences and call pushApplication to see whether it opens and is removed. The last test
 * checks that joinJSONArray puts two arrays together in order. An AppRunner is built before each
 * test and stopped after it.
 */
package com.common.http;

import android.app.Activity;
import android.content.Intent;

import com.elmevia.AppRunner;
import com.elmevia.ImageTextActivity;
import com.elmevia.WebViewActivity;
import com.elmevia.model.SharedPreferenceHandler;
import com.module.alumni_module.view.AlumnusCenterHomeActivity;
import com.module.campus_module.ActivityDetailsActivity;
import com.module.service_module.InformationActivity;
import com.module.service_module.InformationDetailsActivity;
import com.module.user_module.LoginActivity;
import com.module.vote_module.VoteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The routing the feeds, banners, service grids, scans and pushes rest on: a resource opens by its kind
 * and article style, a service by its type and native code (behind a login where it needs one), and a
 * kept push message opens once or is dropped when it names nothing; a list's pages join into one.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderRoutingTest {

    /**
     * Stopped in tearDown after every test.
     */
    private AppRunner runner;
    /** The screen the routes are opened from. */
    private Activity host;
    /**
     * The shared singleton, so every test goes through the same loader.
     */
    private final DataLoader loader = DataLoader.getInstance();

    @Before
    public void setUp() throws Exception {
        runner = new AppRunner();
        // Built through the full lifecycle, so it can start other activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    @Test
    public void resourcesOpenByKindAndArticleStyle() throws Exception {
        // Kind 4 with article style 2 opens ImageTextActivity and carries the id and remote flag.
        loader.openResource(host, 4, new JSONObject("{id:'7',introStyleCode:2,remote:true}"));
        Intent next = next(ImageTextActivity.class);
        assertEquals("7", next.getStringExtra("id"));
        assertTrue(next.getBooleanExtra("remote", false));
        // Style 3 opens the web view, using targetUrl as the url and name as the title.
        loader.openResource(host, 4, new JSONObject("{id:'8',introStyleCode:3,targetUrl:'http://x/a.html',name:'导览'}"));
        next = next(WebViewActivity.class);
        assertEquals("http://x/a.html", next.getStringExtra("url"));
        assertEquals("导览", next.getStringExtra("title"));
        // Without a style it opens the details screen; note the extra key as spelled here.
        loader.openResource(host, 4, new JSONObject("{id:'9'}"));
        assertEquals(4, next(InformationDetailsActivity.class).getIntExtra("resouceType", 0));
        loader.openResource(host, 22, new JSONObject("{id:'10',favoriteStatus:1}"));
        assertEquals(1, next(VoteActivity.class).getIntExtra("favoriteStatus", 0));
        // Kind 23 leads to the login screen in this state.
        loader.openResource(host, 23, new JSONObject("{id:'11'}"));
        next(LoginActivity.class);
        // An unknown kind starts nothing.
        loader.openResource(host, 99, new JSONObject("{id:'12'}"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void servicesOpenByTypeAndNativeCode() throws Exception {
        // A URL containing schooldata-chart opens with an ACTION_VIEW intent, and the next assert
        // checks that this was the only start.
        loader.openServer(host, new JSONObject("{type:2,targetUrl:'http://x/schooldata-chart/1'}"), false);
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
        assertNull(shadowOf(host).getNextStartedActivity());
        // The query needLogin=1 sends the user to log in first.
        loader.openServer(host, new JSONObject("{type:2,targetUrl:'http://x/b.html?needLogin=1'}"), false);
        next(LoginActivity.class);
        // Native code KCB needs a login, while XYZX opens the alumni centre directly.
        loader.openServer(host, new JSONObject("{type:1,nativeCode:'KCB'}"), false);
        next(LoginActivity.class);
        loader.openServer(host, new JSONObject("{type:1,nativeCode:'XYZX'}"), false);
        next(AlumnusCenterHomeActivity.class);
        // An unknown native code falls back to targetUrl in the web view.
        loader.openServer(host, new JSONObject("{type:1,nativeCode:'NEW',targetUrl:'http://x/c.html'}"), false);
        assertEquals("http://x/c.html", next(WebViewActivity.class).getStringExtra("url"));
        // Type 4 opens the information list, with nativeCode as typeId and the type passed
        // through.
        loader.openServer(host, new JSONObject("{type:4,nativeCode:'2',name:'通知'}"), false);
        Intent next = next(InformationActivity.class);
        assertEquals("2", next.getStringExtra("typeId"));
        assertEquals(4, next.getIntExtra("type", 0));
        // Type 6 uses targetId as the id of the details screen.
        loader.openServer(host, new JSONObject("{type:6,targetId:'105'}"), false);
        assertEquals("105", next(InformationDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void keptPushOpensOnceOrIsDropped() throws Exception {
        // A kept message with no extra names nothing, so nothing opens, yet it is still removed.
        SharedPreferenceHandler.savePushMsg(host, "{\"title\":\"通知\"}");
        loader.pushApplication(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(SharedPreferenceHandler.getPushMsg(host));

        // With resourceType 48, the id comes from the accessResource URL query, and the intent
        // gets FLAG_ACTIVITY_NEW_TASK.
        SharedPreferenceHandler.savePushMsg(host, "{extra:{resourceType:48,targetUrl:'accessResource://gotopage?type=3&id=6001'}}");
        loader.pushApplication(host);
        Intent next = next(ActivityDetailsActivity.class);
        assertEquals("6001", next.getStringExtra("id"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A second call finds no kept message, so the push opens only once.
        loader.pushApplication(host);
        assertNull(shadowOf(host).getNextStartedActivity());

        // Here the push goes through the service route (type 3) and is marked with isPush.
        SharedPreferenceHandler.savePushMsg(host, "{extra:{resourceType:5,type:3,nativeCode:'1',name:'新闻'}}");
        loader.pushApplication(host);
        assertTrue(next(InformationActivity.class).getBooleanExtra("isPush", false));
        assertNull(SharedPreferenceHandler.getPushMsg(host));
    }

    @Test
    public void pagesJoinIntoOneList() throws Exception {
        // Joining onto an empty array gives the page in the same order.
        JSONArray page = new JSONArray("[{id:'1'},{id:'2'}]");
        JSONArray joined = loader.joinJSONArray(new JSONArray(), page);
        assertEquals(2, joined.length());
        assertEquals("1", joined.getJSONObject(0).getString("id"));
        // The second array's items come after the first's; for example, 2 plus 1 gives 3, with id
        // "3" last.
        joined = loader.joinJSONArray(page, new JSONArray("[{id:'3'}]"));
        assertEquals(3, joined.length());
        assertEquals("3", joined.getJSONObject(2).getString("id"));
    }

    /**
     * Takes the next recorded start and fails unless it targets the given screen; if nothing was
     * started, reading its component throws.
     */
    private Intent next(Class<?> screen) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
