package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's notification click handler (a plain stand-in: there is no push
 * server, so no notification comes). launchApp opens the app's launcher screen.
 */
public class UmengNotificationClickHandler {
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
