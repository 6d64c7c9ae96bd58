/*
 * Installs a notification click handler on the push library that first saves the raw push message
 * through SharedPreferenceHandler and then decides whether to let the library launch the app. Save
 * failures are only logged, so a launch still happens without a stored message. initUpush needs
 * the application given to the constructor to be a PlatformApp, because the handler casts it.
 */
package com.common.umeng;

import android.app.Application;
import android.content.Context;

import com.elmevia.PlatformApp;
import com.elmevia.model.SharedPreferenceHandler;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 友盟推送：点击通知时保存推送消息，页面显示时(BaseActivity.onResume)由DataLoader.pushApplication打开对应页面。
 */
public class UmPushHandler {
    private Application mApplication;

    public UmPushHandler(Application application) {
        mApplication = application;
    }

    public void initUpush() {
        PushAgent.getInstance(mApplication).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                try {
                    SharedPreferenceHandler.savePushMsg(context, msg.getRaw().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 启动页还在：启动完成进入主页时再打开
                if (((PlatformApp) mApplication).hasStartUp()) {
                    return;
                }
                // 打开应用，回到前台的页面处理推送消息
                super.launchApp(context, msg);
            }
        });
    }
}
