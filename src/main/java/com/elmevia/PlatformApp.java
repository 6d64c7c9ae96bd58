/*
 * Sets up the process at startup: shared helpers get the app context, analytics, social share and
 * push SDKs are configured, the web-image cache is cleaned at most every 72 hours, and the X5 web
 * core starts loading. A lifecycle callback adds each created activity to a synchronized list and
 * removes it when destroyed. The finish and remove methods walk that list so other code can close
 * screens in bulk or by class name.
 */
package com.elmevia;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.http.DataLoader;
import com.common.umeng.UmPushHandler;
import com.common.util.Utils;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoaderConfigs;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.CrashHandler;
import com.elmevia.model.SharedPreferenceHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class PlatformApp extends Application {
	
	/** 是否存活 */
	public static int STATUE_ACTIVE = 0;

	public int tybsImgSize = 0;

	/** 已创建的Activity列表 */
	private List<Activity> activitys = Collections
			.synchronizedList(new LinkedList<Activity>());
	
	/**
	 * Generated once when the class loads, so getImeiUuid returns a new random value for each
	 * process start.
	 */
	private static String IMEI_UUID = UUID.randomUUID().toString();
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("PlatformApp", "创建了=====onCreate=======");
		// 初始化应用基本配置
		setupAppCnfiguration();

		// 初始化友盟组件
		UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
		PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APPID", "YOUR_QQ_APPKEY");
		UMConfigure.setLogEnabled(true);
		new UmPushHandler(this).initUpush();

		// 初始化临时缓存刷新时间
		isNeedAutoCleanCache();

		// 注册Activity生命周期监听
		registerActivityListener();
		
		//初始化x5内核
		initX5WebView();
	}

	/**
	 * 设置应用基本配置
	 */
	private void setupAppCnfiguration() {

		// Hands the application context to the shared helpers before the SDK and cache steps later
		// in onCreate.
		DataLoader.getInstance().setContext(this);
		ImageLoaderConfigs.initImageLoader(this);
		EmojiUtils.setContext(this);
		CrashHandler.getInstance().init(this);
		Utils.init(this);
	}

	/** 关闭所有页面 */
	public void finishActivityList() {
		if (activitys != null) {
			for (Activity activity : activitys) {
				activity.finish();
			}
		}
	}

	/** 销毁除FrameActivity外的所有页面 */
	public void finishActivityListSinglePoint() {
		// Activities other than FrameActivity are finished, then the list is cleared, so a
		// surviving FrameActivity is no longer tracked until it is created again.
		if (activitys != null && activitys.size() > 0) {
			for (Activity activity : activitys) {
				if (!(activity instanceof FrameActivity)) {
					activity.finish();
				}
			}
			activitys.clear();
		}
	}

	/** 判断启动页是否存在 */
	public boolean hasStartUp() {
		boolean hasStartUp = false;
		// Reports whether a StartupActivity has been created and not yet destroyed.
		for (Activity activity : activitys) {
			if (activity instanceof StartupActivity) {
				hasStartUp = true;
				break;
			}
		}
		return hasStartUp;
	}

	/**
	 * Activities are asked to finish first, then System.exit ends the process without waiting for
	 * their onDestroy.
	 */
	public void exit() {
		finishActivityList();
		System.exit(0);
	}

	/**
	 * 通过类名移除Activity列表中的acivity
	 * 
	 * @param activityName
	 */
	public void removeActivityByName(String activityName) {
		// Matches the full class name, finishes only the first match and also stops at a null
		// entry; the list entry itself is removed later by onActivityDestroyed.
		for (int i = 0; i < activitys.size(); i++) {
			Activity activity = activitys.get(i);
			if (activity == null)
				break;
			if (TextUtils.equals(activityName, activity.getComponentName()
					.getClassName().toString())) {
				activity.finish();
				break;
			}
		}
	}

	/**
	 * 将activity添加到activity列表
	 * 
	 * @param activity
	 */
	private void addActivity(Activity activity) {
		// The contains check stops a duplicate entry if onActivityCreated fires twice for the same
		// instance.
		if (activitys != null) {
			if (!activitys.contains(activity))
				activitys.add(activity);
		}
	}

	/**
	 * 将activity从activty列表中移除
	 * 
	 * @param activity
	 */
	private void removeActivity(Activity activity) {
		if (activitys != null) {
			activitys.remove(activity);
		}
	}

	/**
	 * 注册activty生命周期
	 */
	private void registerActivityListener() {
		// Registered in Application.onCreate, before any activity is created, so every activity in
		// the process passes through addActivity and removeActivity.
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStopped(Activity activity) {
			}
			@Override
			public void onActivityStarted(Activity activity) {
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {
				// An activity that has saved its state is still alive and stays in the list; only
				// onActivityDestroyed removes it.
			}
			@Override
			public void onActivityResumed(Activity activity) {
			}
			@Override
			public void onActivityPaused(Activity activity) {
			}
			@Override
			public void onActivityDestroyed(Activity activity) {
				removeActivity(activity);
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				addActivity(activity);
			}
		});
	}

	/**
	 * 自动删除缓存 计算上次删除缓存时间与当前时间是否满足72小时要求，满足就会自动清除
	 */
	private void isNeedAutoCleanCache() {

		long autoCleanTime = SharedPreferenceHandler
				.getAutoCleanCache(getApplicationContext());
		// A value of -1 means no time has been stored yet: the current time is saved and no
		// cleaning is done on this first run.
		if (autoCleanTime == -1) {

			SharedPreferenceHandler.saveAutoCleanCache(
					getApplicationContext(), new Date().getTime());
			return;
		}

		// The threshold 259200000 ms is 72 × 3,600,000 ms, so the cache is cleared only when more
		// than 72 hours have passed.
		long cunTime = new Date().getTime();

		// 72小时(毫秒)
		if ((cunTime - autoCleanTime) > 259200000L) {

			// The new time is saved before the background delete starts, so a failed or
			// interrupted delete is not retried until another 72 hours pass.
			SharedPreferenceHandler.saveAutoCleanCache(
					getApplicationContext(), cunTime);

			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {

					CacheHandler.deleteDirAndFile(CacheHandler
							.getSaveWebImageCacheDir(getApplicationContext())
							.getAbsolutePath());

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
				}
			};

			// On API 11 and above the task runs on the shared thread pool rather than the serial
			// executor, so it does not wait behind other AsyncTasks.
			if (Utils.getAndroidSDKVersion() >= 11) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		}
	}
	
	private void initX5WebView(){
		//非wifi下也自动下载内核
		QbSdk.setDownloadWithoutWifi(true);
		
		// The callback only logs whether the X5 core loaded; if it did not, the SDK falls back to
		// the system web view.
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
		
		    @Override
		    public void onViewInitFinished(boolean isX5Loaded) {
		        // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
		        Log.d("app", " onViewInitFinished is " + isX5Loaded);
		    }
		
		    @Override
		    public void onCoreInitFinished() {
		    }
		};
		//x5内核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

	public static String getImeiUuid() {
		return IMEI_UUID;
	}
	
	
}
