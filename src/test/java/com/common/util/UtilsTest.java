/*
 * Checks three helpers of Utils against fixed inputs: friendlyTime turns a timestamp into a
 * relative phrase or a date, the url helpers split and build query strings, and getPayIntent picks
 * the pay screen from a payTools list. Each test calls the helpers directly with the Robolectric
 * application context and starts no screen.
 */
package com.common.util;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shared rules the feeds, links and payments rest on: relative times, url parameters and the
 * choice of pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Millisecond units for the offsets given to friendlyTime, built on long literals so the
     * products stay in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void friendlyTimeGoesFromRelativeToDateAfterAWeek() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", Utils.friendlyTime(context, now - 20 * 1000L));
        // Each offset sits a margin past its boundary (an extra second, minute or hour), so the
        // clock friendlyTime reads a moment later still lands in the same unit.
        assertEquals("5分钟前", Utils.friendlyTime(context, now - 5 * MINUTE - 1000L));
        assertEquals("3小时前", Utils.friendlyTime(context, now - 3 * HOUR - MINUTE));
        assertEquals("6天前", Utils.friendlyTime(context, now - 6 * DAY - HOUR));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Eight days is past the week, so the answer is the plain date in the yyyy-MM-dd form
        // built above; a time two days ahead also gets the date form, never a negative count.
        long old = now - 8 * DAY;
        assertEquals(day.format(new Date(old)), Utils.friendlyTime(context, old));
        long future = now + 2 * DAY;
        assertEquals(day.format(new Date(future)), Utils.friendlyTime(context, future));
    }

    @Test
    public void urlParamsAreSplitAtTheFirstQuestionMarkAndEqualsSign() {
        HashMap<String, String> map = Utils.getUrlParamsMap(
                "accessresource://gotohtmlpay?description=%E5%AD%A6%E8%B4%B9&money=1.5&clienturl=http://pay.example/back?a=1");
        assertEquals("学费", map.get("description"));
        assertEquals("1.5", map.get("money"));
        assertEquals("http://pay.example/back?a=1", map.get("clienturl"));
        // A url with no question mark gives an empty map, not null.
        assertTrue(Utils.getUrlParamsMap("accessResource://gotopage").isEmpty());
        // the integral share link leaves the values as they came; its caller decodes the name
        assertEquals("%E5%AD%A6", Utils.getIntegralWebUrlParamsMap("localaccess://integralshare?name=%E5%AD%A6&id=3").get("name"));

        // A LinkedHashMap keeps insertion order, so the parameters come out as token then
        // XPS-UserId and the whole url can be compared.
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", "a b");
        params.put("XPS-UserId", "7");
        // With a query already present the new parameters follow an ampersand, without one a
        // question mark; the space in "a b" goes out as a plus sign.
        assertEquals("http://h/p?needLogin=1&token=a+b&XPS-UserId=7", Utils.appendUrlParams(params, "http://h/p?needLogin=1"));
        assertEquals("http://h/p?token=a+b&XPS-UserId=7", Utils.appendUrlParams(params, "http://h/p"));
    }

    @Test
    public void payIntentOpensTheH5CashierOnlyWhenPayToolsOffersIt() {
        assertEquals("com.module.pay_module.CommodityDetails", payScreen("6,7,8"));
        assertEquals("com.module.pay_module.CommodityDetails", payScreen(""));
        assertEquals("com.module.store_module.group.PayWebActivity", payScreen("9"));
        assertEquals("com.module.store_module.group.PayWebActivity", payScreen("6, 9"));
    }

    /**
     * Returns the class name the pay intent targets; "6, 9" still gives the web pay screen, so a 9
     * is found despite the space after the comma.
     */
    private String payScreen(String payTools) {
        Intent intent = Utils.getPayIntent(context, payTools);
        return intent.getComponent().getClassName();
    }
}
