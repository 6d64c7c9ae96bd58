/*
 * Builds a shared screen frame for activities. onCreate inflates a vertical base layout with a
 * status bar strip and installs it as the window content. After that, each setContentView(int)
 * call appends the given layout into that frame instead of replacing it, so views added after
 * super.onCreate stack in call order below the status bar. The class keeps one reusable progress
 * dialog and one reusable Toast, reports soft-keyboard visibility to an overridable hook on every
 * layout pass, toasts the message of failed or text results from data tasks, and ties analytics
 * and DataLoader registration to resume and pause.
 */
package com.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.StatusBarUtil;
import com.common.util.ToastUtils;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.dialog.PictureDialog;
import com.module.onlineJob_module.JobListActivity;
import com.umeng.analytics.MobclickAgent;
import com.zc.hsxy.R;

public class BaseActivity extends FragmentActivity implements TaskListener {
	protected Context context;
	protected LinearLayout mMainLayout;
	protected BroadcastReceiver mBroadcastReceiver;
	protected Handler mHandler;
	/**
	 * Dialog types for showDialogCustom: only DIALOG_CUSTOM (1001) yields a cancelable dialog;
	 * DIALOG_UnCancel is 1002 and, like any other value, yields one that can't be canceled.
	 */
	protected static final int DIALOG_CUSTOM = 1001;
	protected static final int DIALOG_UnCancel = DIALOG_CUSTOM + 1;
	private PictureDialog mDialog; // custom dialog object
	Toast toast = null;

	/**
	 * Makes the bar transparent and sizes the status_bar_view_id view from activity_base to the
	 * system status bar height, so content starts below it. True paints it the main tone color;
	 * false paints it the navbar color and also applies StatusBarUtil.StatusBarLightMode.
	 */
	protected void statusBar(boolean isFitTop) {
		// 设置状态栏
		StatusBarUtil.transparencyBar(this);
		/** 当前activity没有navbar 时需要设置 状态栏高度一样透明 */
		View statusBar = findViewById(R.id.status_bar_view_id);
		ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
		layoutParams.height = NavbarActivity.getStatusBarHeight(getBaseContext());
		statusBar.setLayoutParams(layoutParams);
		if (isFitTop) {
			statusBar.setBackgroundColor(getResources().getColor(R.color.color_main_tone));
		} else {
			statusBar.setBackgroundColor(getResources().getColor(R.color.color_navbar_color));
			StatusBarUtil.StatusBarLightMode(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getBaseContext();
		/** 拼接布局模版 */
		mMainLayout = (LinearLayout) View.inflate(this, R.layout.activity_base, null);

		// Uses the View overload, which this class doesn't override, so the frame becomes the
		// window content; the overridden int overload below only adds into mMainLayout and needs
		// it to be set first.
		setContentView(mMainLayout);
		// Must run after the frame is installed, since it looks up the status bar view in the
		// window.
		statusBar(false);

		// Runs on every global layout pass, so onGlobalChange can be called many times in a row
		// with the same value.
		mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mMainLayout.getRootView().getHeight();
				mMainLayout.getHeight();
				// 软键盘是否弹出
				if (UIHelper.getSupportSoftInputHeight(BaseActivity.this) > 0) {
					onGlobalChange(true);
				} else {
					onGlobalChange(false);
				}
			}
		});
	}

	public boolean logined() {
		return UIHelper.checkLogin(this);
	}

	/**
	 * Adds the inflated layout into the frame at full parent width and height; calling it twice
	 * stacks two layouts rather than replacing the first.
	 */
	@Override
	public void setContentView(int layoutResID) {
		/** 加入内容模版 */
		mMainLayout.addView(View.inflate(this, layoutResID, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void onBackClick(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public View getNavibar() {
		return mMainLayout.findViewById(R.id.navbar_base);
	}

	/***
	 * set the param right text info
	 * 
	 * @param listener
	 */
	public void setRightText(JobListActivity.ButtonListener listener) {
		if (listener != null) {
			TextView right_tv = (TextView) mMainLayout.findViewById(R.id.textview_right_text);
			listener.setOnClick(right_tv);
		}
	}

	/***
	 * set the bottom line is visiable
	 * 
	 * @param n
	 */
	public void setBottonViewLine(int n) {
		View botton = mMainLayout.findViewById(R.id.view_botton);
		botton.setVisibility(n);
	}

	/***
	 * 显示对话框
	 * 
	 * @param type
	 *            区分显示
	 */
	public void showDialogCustom(int type) {
		// Skipped once the activity is finishing; otherwise any dialog already showing is
		// dismissed first, so mDialog holds the only one.
		if (!this.isFinishing()) {
			removeDialogCustom();
			mDialog = new PictureDialog(this);
			mDialog.setCanceleble(type == DIALOG_CUSTOM);
			mDialog.show();
		}
	}

	public void removeDialogCustom() {
		// Dismiss failures are printed and ignored, so this can be called at any time, including
		// when no dialog was ever shown.
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟统计
		// Registers this activity with the DataLoader singleton on each resume.
		DataLoader.getInstance().pushApplication(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A receiver set by a subclass is unregistered here, and mHandler is removed from
		// EventManager.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		EventManager.getInstance().removeHandlerListenner(mHandler);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isUseCache) {
		// Only Exception, Error and String results produce a toast, and a result matches at most
		// one branch; any other type, including null, is ignored. Each toast is wrapped so a
		// display failure is printed, not thrown.
		if (result instanceof Exception) {
			try {
				ToastUtils.showShort(((Exception) result).getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (result instanceof Error) {
			try {
				ToastUtils.showShort(((Error) result).getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (result instanceof String) {
			try {
				ToastUtils.showShort((String) result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void taskStarted(TaskType taskType) {
	}

	@Override
	public void taskIsCanceled(TaskType taskType) {
	}

	public void toast(CharSequence text) {
		// One Toast is created from the application context and reused; later calls replace its
		// text, so rapid messages update that one toast instead of creating new ones.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}

		toast.show();
	}

	/**
	 * Hook called with true when UIHelper reports a soft input height above zero and false
	 * otherwise; empty here.
	 */
	protected void onGlobalChange(boolean isShow) {
	}
}
