/*
 * Base fragment that works with BaseActivity. onAttach stores the host, onCreate registers a
 * receiver for the LoginStateChange action that forwards to the onReceive hook, and onDestroy
 * unregisters it. A subclass must build the fragment's view in onCreate, through setContentView or
 * by assigning mMainLayout, because onCreateView only returns that ViewGroup. The class also keeps
 * paging fields for list screens and one progress dialog, and toasts failed or text task results.
 */
package com.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.http.DataLoader;
import com.common.http.TaskListener;
import com.common.http.TaskType;
import com.common.util.ToastUtils;
import com.common.view.PullToRefreshListView;
import com.luck.picture.lib.dialog.PictureDialog;

public class BaseFragment extends Fragment implements TaskListener {

	/**
	 * Set in onAttach and cleared in onDetach; onCreate and onDestroy rely on it, and both run
	 * between those two callbacks.
	 */
	protected BaseActivity mActivity;
	protected ViewGroup mMainLayout;
	protected boolean mIsNeedRefresh = false;
	protected int mWidth;
	protected BroadcastReceiver mBroadcastReceiver;
	/**
	 * Page size for paged requests; PullRefreshFragment sends it as pageSize.
	 */
	protected static final int PageSize = 20;
	protected int mPageNo = 1;
	protected boolean mIsReadMore = false;
	protected PullToRefreshListView mListView;
	private PictureDialog mDialog; // custom dialog object

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen width in pixels, read once; mActivity is available here because onAttach runs
		// before onCreate.
		mWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction("LoginStateChange");
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				BaseFragment.this.onReceive(action);
			}
		};
		mActivity.registerReceiver(mBroadcastReceiver, intFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same mMainLayout is returned again when the fragment's view is recreated, so it is
		// taken out of its old parent first; a view that still has a parent can't be added to a
		// new one.
		ViewGroup parent = (ViewGroup) mMainLayout.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		mMainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return mMainLayout;
	}

	public void setContentView(int layoutResID) {
		/**
		 * 将布局文件转换成ViewGroup
		 */
		mMainLayout = (ViewGroup) ViewGroup.inflate(mActivity, layoutResID, null);
	}

	public void onClick(View view) {
	}

	public void showDialogCustom() {
		if (!mActivity.isFinishing()) {
			removeDialogCustom();
			mDialog = new PictureDialog(mActivity);
			mDialog.show();
		}
	}

	public void removeDialogCustom() {
		try {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void onLoginLogoutRefreah() {
		// Runs only when mIsNeedRefresh is set and a list exists, and it clears the flag, so one
		// request gives one refresh. After 300 ms it sets stack-from-bottom to true if needed,
		// then to false, and starts a refresh. mListView is checked again in the Runnable because
		// it may have been cleared during the delay.
		if (mIsNeedRefresh && mListView != null) {
			mIsNeedRefresh = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mListView != null) {
						if (!mListView.isStackFromBottom()) {
							mListView.setStackFromBottom(true);
						}
						mListView.setStackFromBottom(false);
						mListView.startRefresh();
					}
				}
			}, 300);
		}
	}

	protected void onReceive(String action) {
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host isn't a BaseActivity.
		mActivity = (BaseActivity) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			mActivity.unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any failure from DataLoader registration is swallowed.
		try {
			DataLoader.getInstance().pushApplication(mActivity);
		} catch (Exception e) {
		}

	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isUseCache) {
		// All three checks share one try block; if showing a toast throws, the exception's own
		// message is toasted instead.
		try {
			if (result instanceof Exception) {
				ToastUtils.showShort(((Exception) result).getMessage());
			}
			if (result instanceof Error) {
				ToastUtils.showShort(((Error) result).getMessage());
			}
			if (result instanceof String) {
				ToastUtils.showShort((String) result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShort(e.getMessage());
		}

	}

	@Override
	public void taskStarted(TaskType taskType) {

	}

	@Override
	public void taskIsCanceled(TaskType taskType) {

	}

}
