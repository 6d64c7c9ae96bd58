/*
 * Shows a community's organization structure for a chosen year and lets qualifying users open a
 * position application. onCreate sets the year to the current calendar year and wires up the list;
 * both a list refresh and onResume call loadData. taskFinished then fills the adapter, stores the
 * previous period and sets the submit button's label. The right-hand text opens a previous-period
 * picker, and the year it returns replaces currentYear and triggers a reload. The submit button
 * fetches the user's open structures and, when any exist, passes them to the application screen.
 */
package com.module.campus_module;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.module.campus_module.adapter.CommOrganizStructAdapter;
import com.module.service_module.commonService.adapter.CommunityStructEntity;
import com.zc.hsxy.R;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class CommunityOrganizStructeActivity extends NavbarActivity
		implements
			View.OnClickListener {

	private PullToRefreshListView mListView;
	private CommOrganizStructAdapter mStructAdapter;
	private TextView btnRight;
	// 当前年
	private String currentYear = "";
	// 前一任年
	private String previousYear;
	private Button btnSubmit;
	/**
	 * The button's original background, saved so a later successful load can restore it after an
	 * error has swapped in the grey drawable.
	 */
	private Drawable mSubmitBackground;
	private int commId;

	private CommunityStructEntity mStructEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_organiz_structe);
		titleText(R.string.text_tv_btn_organize);

		currentYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

		btnRight = (TextView) findViewById(R.id.textview_right_text);
		// Hidden until a structure load succeeds, since previousYear is only known then.
		btnRight.setVisibility(View.GONE);
		btnRight.setText(String.format(
				getResources().getString(R.string.text_previous), currentYear));
		btnRight.setTextSize(16);
		btnRight.setOnClickListener(this);

		btnSubmit = (Button) findViewById(R.id.apply_btn_submit);
		mSubmitBackground = btnSubmit.getBackground();

		mListView = (PullToRefreshListView) findViewById(R.id.puulto_listview);
		initView();

		// The apply area is shown only for user type 1.
		if (DataLoader.getInstance().getUserType() != 1) {
			findViewById(R.id.group_apply).setVisibility(View.GONE);
		} else {
			findViewById(R.id.group_apply).setVisibility(View.VISIBLE);
		}
	}

	// 初始化数据
	private void initView() {
		// The comm_id extra must hold a decimal integer string; null or any other text makes
		// parseInt throw, and onCreate fails.
		commId = Integer.parseInt(getIntent().getStringExtra("comm_id"));
		mStructAdapter = new CommOrganizStructAdapter(this);
		mListView.setAdapter(mStructAdapter);
		mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		mListView.startRefresh();

		// 申请职务 按钮
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DataLoader.getInstance().isLogin()) {
					UIHelper.presentLoginActivity(
							CommunityOrganizStructeActivity.this);
					return;
				}
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("communityId", commId);
				// Dialog 100 stays up until taskFinished removes it.
				showDialogCustom(100);
				DataLoader.getInstance().startTaskForResult(
						TaskType.TaskOrMethod_CommunityGetUserStructure, params,
						CommunityOrganizStructeActivity.this);
			}
		});
	}

	// 获取组织结构数据
	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("periodNum", currentYear);
		params.put("communityId", commId);
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_CommunityGetStructure, params, this);
	}

	@Override
	public void onClick(View v) {
		// No previous period is known before the first successful load, or when the server
		// returned none, so taps do nothing then.
		if (TextUtils.isEmpty(previousYear)) {
			return;
		}
		Intent intent = new Intent(this, CommunityQueryPreviousActivity.class);
		intent.putExtra("current_year", currentYear);
		intent.putExtra("previous_year", previousYear);
		// Request code 100 is not checked on return; any RESULT_OK reply is treated as a year
		// choice.
		startActivityForResult(intent, 100);
	}

	@Override
	public void taskFinished(TaskType taskType, Object resultObj, boolean flag) {
		// The list refresh and the dialog are both closed for every result, of either task type
		// and including failures.
		mListView.complete();
		removeDialogCustom();
		if (resultObj == null)
			return;
		// An Error from either task disables and greys the submit button; the next successful
		// structure load re-enables it and restores the saved background.
		if (resultObj instanceof Error) {
			Error error = (Error) resultObj;
			Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
			btnSubmit.setText(R.string.text_zwzwsq);
			btnSubmit.setClickable(false);
			btnSubmit.setBackgroundResource(R.drawable.btn_gray_n);
			return;
		}
		switch (taskType) {
			case TaskOrMethod_CommunityGetStructure :
				if (resultObj instanceof JSONObject) {
					JSONObject result = (JSONObject) resultObj;
					// Only a result of "1" counts as success; otherwise the list and the button
					// are left as they were.
					if (!"1".equals(result.optString("result"))) {
						return;
					}
					btnRight.setVisibility(View.VISIBLE);
					previousYear = result.optString("previous");
					mStructAdapter.setData(result.optJSONArray("items"));
					btnSubmit.setClickable(true);
					btnSubmit.setBackgroundDrawable(mSubmitBackground);
					// 是否可以申请
					if ("1".equalsIgnoreCase(
							result.optString("applyStructure"))) {
						btnSubmit.setText(R.string.text_zwsq);
					} else {
						btnSubmit.setText(R.string.text_cksq);
					}
				}
				break;
			case TaskOrMethod_CommunityGetUserStructure :
				if (resultObj instanceof JSONObject) {
					JSONObject result = (JSONObject) resultObj;
					if (!"1".equals(result.optString("result"))) {
						Toast.makeText(this, result.optString("msg"),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The whole reply is mapped with Gson, so its fields must match
					// CommunityStructEntity.
					mStructEntity = new Gson().fromJson(resultObj.toString(),
							CommunityStructEntity.class);
					if (mStructEntity.getStructures() == null
							|| mStructEntity.getStructures().size() == 0) {
						Toast.makeText(this,
								getResources()
										.getString(R.string.text_gstmyfsqdzw),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The community id is attached as a string so the apply screen receives it
					// together with the structures.
					mStructEntity.setCommid("" + commId);
					Intent intent = new Intent(this,
							CommunityApplyPositionActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("struct_entity", mStructEntity);
					intent.putExtras(mBundle);
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Expects the picker to return its choice in the currentYear extra; data must be
			// non-null whenever the result is RESULT_OK.
			currentYear = data.getStringExtra("currentYear");
			btnRight.setText(String.format(
					getResources().getString(R.string.text_previous),
					currentYear));
			loadData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the activity returns to the front, for example after the apply screen
		// closes.
		loadData();
	}
}
