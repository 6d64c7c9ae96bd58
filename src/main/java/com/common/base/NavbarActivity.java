/*
 * Adds a navigation bar below BaseActivity's status bar frame. After the base onCreate it inflates
 * view_navbar and appends it to mMainLayout, so a layout passed to setContentView later sits below
 * the bar. The title methods look up their views inside that bar.
 */
package com.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

public class NavbarActivity extends BaseActivity {
	protected View navbar_v;

	/**
	 * Reads the platform's status_bar_height dimension in pixels; returns 0 when the resource id
	 * isn't found.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 加入navbar模版 */
		navbar_v = ViewGroup.inflate(this, R.layout.view_navbar, null);
		// Bar height comes from Utils.dipPx with 45 and the base context.
		mMainLayout.addView(navbar_v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipPx(context, 45)));
	}

	@Override
	public View getNavibar() {
		return navbar_v;
	}

	protected void titleText(String name) {
		TextView title_tv = (TextView) navbar_v.findViewById(R.id.navbar_title_tv_id);
		title_tv.setText(name);
	}

	protected void titleText(int strId) {
		String name = getResources().getString(strId);
		titleText(name);
	}

	public String getTitleText() {
		TextView title_tv = (TextView) navbar_v.findViewById(R.id.navbar_title_tv_id);
		return title_tv.getText().toString();
	}

	/**
	 * 获取当前右侧按钮
	 *
	 * @return
	 */
	public TextView getRightText() {
		// Searches the whole window, not only navbar_v.
		TextView rightTv = (TextView) findViewById(R.id.textview_right_text);
		return rightTv;
	}

	public void onWebCloseClick(View view) {
		finish();
	}
}
