package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent (a plain stand-in: page and event statistics
 * are not collected or sent).
 */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
