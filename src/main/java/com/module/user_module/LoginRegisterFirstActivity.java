/*
 * Collects a name and an identity number under one of two identity tabs and sends a register
 * request. The tab bar sets mType to the tab index plus one, which changes the hint, shows the
 * help link on the second tab and decides whether the number must be a mobile number.
 * onTipBtnClick validates the input, shows dialog 1001 and starts the request with this activity
 * as the callback. taskFinished closes that dialog and, on a JSON result, opens the second
 * registration step with the returned id.
 */
package com.module.user_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.TabBarView;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginRegisterFirstActivity extends NavbarActivity {

	/**
	 * 1 for the first tab and 2 for the second; it is sent as type and decides validation and what
	 * is passed on.
	 */
	int mType = 1;
	TabBarView mTabBarView;
	String[] mTabNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register_first);
		titleText(R.string.login_welcome);

		mTabNames = getResources().getStringArray(R.array.identity);
		mTabBarView = (TabBarView) findViewById(R.id.layout_tabbar);
		mTabBarView.setAdapter(new TabBarView.TabBarAdapter() {
			@Override
			public int getCount() {
				return mTabNames.length;
			}

			@Override
			public View getSeletedView(int position, View convertView) {
				if (convertView == null) {
					convertView = View.inflate(LoginRegisterFirstActivity.this, R.layout.view_register_tab_item, null);
				}

				// The first tab and every later tab use different selected backgrounds with white
				// text; unselected tabs clear the background and use #de504f text.
				convertView.setBackgroundResource(position == 0 ? R.drawable.bg_register_first_tab1_p : R.drawable.bg_register_first_tab2_p);
				((TextView) convertView.findViewById(R.id.textview_identity)).setText(mTabNames[position]);
				((TextView) convertView.findViewById(R.id.textview_identity)).setTextColor(Color.parseColor("#ffffff"));
				return convertView;
			}

			@Override
			public View getNOSeletedView(int position, View convertView) {
				if (convertView == null) {
					convertView = View.inflate(LoginRegisterFirstActivity.this, R.layout.view_register_tab_item, null);
				}
				convertView.setBackgroundResource(0);
				((TextView) convertView.findViewById(R.id.textview_identity)).setText(mTabNames[position]);
				((TextView) convertView.findViewById(R.id.textview_identity)).setTextColor(Color.parseColor("#de504f"));
				return convertView;
			}
		});
		mTabBarView.setOnItemSelectedListener(new TabBarView.OnItemSelectedListeners() {

			@Override
			public void onItemSelected(int position) {
				mType = position + 1;
				((EditText) findViewById(R.id.editview_card))
						.setHint(position == 0 ? R.string.login_welcome_hint2_null : R.string.login_register_phone_teacher);
				findViewById(R.id.textview_qa).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			}
		});
		// The screen starts on the first tab, matching mType's default of 1.
		mTabBarView.selectItem(0);
	}

	public void onTipBtnClick(View v) {
		switch (v.getId()) {
		case R.id.textview_loginwelcome_next:// 下一步
			String name = ((EditText) findViewById(R.id.editview_name)).getText().toString();
			String cardNo = ((EditText) findViewById(R.id.editview_card)).getText().toString();
			// A name of only spaces is rejected; other whitespace, such as tabs, is not stripped
			// and passes.
			if (name == null || name.length() == 0 || name.replaceAll(" ", "").length() == 0) {
				Toast.makeText(this, getResources().getString(R.string.login_welcome_hint1), Toast.LENGTH_SHORT).show();
				return;
			}

			// On the second tab the mobile check runs before the blank check, so a blank number
			// there meets isMobileNO first and gets its message if that check fails.
			if (!Utils.isMobileNO(cardNo) && mType == 2) {
				Toast.makeText(this, getResources().getString(R.string.login_register_is_mobile_phone), Toast.LENGTH_SHORT).show();
				return;
			}
			if (cardNo == null || cardNo.length() == 0 || cardNo.replaceAll(" ", "").length() == 0) {
				Toast.makeText(this, getResources().getString(mType == 1 ? R.string.login_welcome_hint2_null : R.string.login_register_phone_teacher),
						Toast.LENGTH_SHORT).show();
				return;
			}
			showDialogCustom(1001);
			HashMap<String, Object> map = new HashMap<>();
			map.put("name", name);
			map.put("number", cardNo);
			// sign is always 1 from this screen; type carries mType, so the second tab sends 2.
			map.put("sign", 1);
			map.put("type", mType);
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserRegister, map, this);

			break;
		case R.id.textview_qa:// 帮助
			Intent intent = new Intent(LoginRegisterFirstActivity.this, WebViewActivity.class);
			intent.putExtra("url", DataLoader.getInstance().getSettingKey("registerQA"));
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void taskFinished(TaskType taskType, Object object, boolean isStoped) {
		super.taskFinished(taskType, object, isStoped);
		// The dialog is removed before any early return, so null and Error results also close it.
		removeDialogCustom();
		if (object == null)
			return;
		if (object instanceof Error) {
			DialogUtils.showTip(this, ((Error) object).getMessage());
			return;
		}
		switch (taskType) {
		case TaskOrMethod_UserRegister:
			if (object instanceof JSONObject) {
				Intent intent = new Intent(LoginRegisterFirstActivity.this, LoginRegisterSecondActivity.class);
				intent.putExtra("id", ((JSONObject) object).optString("id"));
				// Only the second tab forwards the typed number as phone; the id comes from the
				// response and is empty when absent, since optString defaults to an empty string.
				if (mType == 2) {
					intent.putExtra("phone", ((EditText) findViewById(R.id.editview_card)).getText().toString());
				}
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
