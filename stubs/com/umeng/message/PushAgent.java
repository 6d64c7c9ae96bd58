package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng push's PushAgent (a plain stand-in: there is no push server). register
 * answers through its callback, on the main thread, with a failure: no device token can be had.
 * The notification click handler is kept, so that a test can play the push service and click.
 */
public class PushAgent {
    private static PushAgent sInstance;
    private UmengNotificationClickHandler mClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /**
     * Does nothing here; in Umeng push this call reports each start of the app for push
     * statistics.
     */
    public void onAppStart() {
    }

    /** Kept; with no push server no notification is clicked but by a test. */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "推送服务不可用");
            }
        });
    }
}
