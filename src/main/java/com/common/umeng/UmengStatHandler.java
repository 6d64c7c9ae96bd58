/*
 * Lazily created singleton that reports a visit event whose id is the prefix followed by the id,
 * e.g. prefix "Service_" and id "12" send event "Service_12".
 */
package com.common.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：访问事件的事件id为前缀加资源id(如"Service_"+服务id)。
 */
public class UmengStatHandler {
    private static UmengStatHandler mInstance;

    private UmengStatHandler() {
    }

    public static synchronized UmengStatHandler getInstance() {
        if (mInstance == null) {
            mInstance = new UmengStatHandler();
        }
        return mInstance;
    }

    public void statEventVisit(Context context, String prefix, String id) {
        MobclickAgent.onEvent(context, prefix + id);
    }
}
