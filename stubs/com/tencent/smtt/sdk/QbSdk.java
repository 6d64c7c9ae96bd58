package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for Tencent X5's QbSdk (a plain stand-in: the X5 browser core is not rebuilt). The core
 * is never loaded: initX5Environment answers at once that the system WebView stays in use.
 */
public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Loaded);
    }

    public static void setDownloadWithoutWifi(boolean download) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
