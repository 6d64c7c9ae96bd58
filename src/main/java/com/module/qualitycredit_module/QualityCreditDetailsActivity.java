/*
 * Shows the details of one credit activity, loaded from the server using the "hdid" passed in the
 * launching intent. The details layout stays hidden until taskFinished parses the response "item",
 * fills the name, time, sponsor, type, status, register button and introduction, and then shows
 * the layout. The loaded item is kept in a field, and the register button handler reads its "hdid"
 * to open the apply screen.
 */
package com.module.qualitycredit_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class QualityCreditDetailsActivity extends NavbarActivity {
	/**
	 * Holds the "item" object from the last successful response; it stays null until then, which
	 * on_register_Click checks before reading the id.
	 */
	private JSONObject getActivity_JsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qualitycredit_information);
		titleText(R.string.credit_homepage_title);
		// Hidden so empty fields are not shown before data arrives; only a parsed response with an
		// "item" makes it visible again.
		findViewById(R.id.layout_quality_credit_details).setVisibility(View.GONE);
		// 增加服务器访问
		showDialogCustom(1001);
		// The request parameters are built from the intent's "hdid" extra, and passing this
		// activity routes the result to taskFinished.
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_QualityGetActivity,
				DataLoader.getInstance().getActivithdid(
						getIntent().getStringExtra("hdid")), this);
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public void taskFinished(TaskType taskType, Object resultObj, boolean isSuc) {
		super.taskFinished(taskType, resultObj, isSuc);
		// The dialog is dismissed for every task type and whether or not the call succeeded, so a
		// failed request does not leave it on screen.
		removeDialogCustom();
		JSONObject jsonObject;
		switch (taskType) {
		case TaskOrMethod_QualityGetActivity:
			// A failed call or a non-JSON result skips everything below, so the details layout
			// stays hidden.
			if (resultObj instanceof JSONObject) {
				jsonObject = (JSONObject) resultObj;
				if (jsonObject.has("item")) {
					getActivity_JsonObject = jsonObject.optJSONObject("item");
					((TextView) findViewById(R.id.tv_activityName_info))
							.setText(getActivity_JsonObject.optString("name"));
					((TextView) findViewById(R.id.tv_activityTime_info))
							.setText(Utils.getTimeScores(this,
									getActivity_JsonObject.optLong("startTime"),
									getActivity_JsonObject.optLong("endTime")));
					((TextView) findViewById(R.id.tv_sponsor_info))
							.setText(getActivity_JsonObject.optString("unit"));
					((TextView) findViewById(R.id.tv_activity_type_info))
							.setText(getActivity_JsonObject.optString("activityType"));
					// optInt gives 0 when the key is missing, which matches no case, so the status
					// text keeps its layout default; only 1, 2 and 3 set it.
					switch (getActivity_JsonObject.optInt("activityStatus")) {
					case 1:
						((TextView) findViewById(R.id.tv_activity_state_info))
								.setText(R.string.credit_activity_state_no_start);
						break;
					case 2:
						((TextView) findViewById(R.id.tv_activity_state_info))
								.setText(R.string.credit_activity_state_underway);
						break;
					case 3:
						Spanned mSpannedtxt = null;
						// The participant count "cyrs" is wrapped in a font tag between the two
						// string resources; for cyrs 12 the HTML is over-text, then <font
						// color=#dd5050>12</font>, then back-text, so only the number is coloured.
						mSpannedtxt = Html
								.fromHtml(getApplication()
										.getString(
												R.string.credit_activity_state_over)
										+ "<font color=#dd5050>"
										+ getActivity_JsonObject.optInt("cyrs")
										+ "</font>"
										+ getApplication()
												.getString(
														R.string.credit_activity_state_over_back));
						((TextView) findViewById(R.id.tv_activity_state_info))
								.setText(mSpannedtxt);
						break;
					}

					// Values 1 and 3 disable the button with the unable background, black text and
					// a fixed label; 2 leaves the button as the layout defines it; 4 disables it
					// and shows the credits earned.
					switch (getActivity_JsonObject.optInt("checkStatus")) {
					case 1:
						findViewById(R.id.btn_activity_register)
								.setBackgroundResource(
										R.drawable.shape_qualitcredit_button_unable);
						((Button) findViewById(R.id.btn_activity_register))
								.setTextColor(Color.BLACK);
						findViewById(R.id.btn_activity_register).setClickable(
								false);
						((Button) findViewById(R.id.btn_activity_register))
								.setText(R.string.credit_detail_btn_weikaishi);
						break;
					case 2:
						break;
					case 3:
						findViewById(R.id.btn_activity_register)
								.setBackgroundResource(
										R.drawable.shape_qualitcredit_button_unable);
						((Button) findViewById(R.id.btn_activity_register))
								.setTextColor(Color.BLACK);
						findViewById(R.id.btn_activity_register).setClickable(
								false);
						((Button) findViewById(R.id.btn_activity_register))
								.setText(R.string.credit_detail_btn_over);
						break;
					case 4:
						findViewById(R.id.btn_activity_register)
								.setBackgroundResource(
										R.drawable.shape_qualitcredit_button_unable);
						findViewById(R.id.btn_activity_register).setClickable(
								false);
						Spanned mSpannedtxt2 = null;
						// For credits 2 this builds black register-after text, a coloured "+2",
						// then black credit text, all shown on the button itself.
						mSpannedtxt2 = Html
								.fromHtml("<font color=#000000>"
										+ getString(R.string.credit_detail_register_after)
										+ "</font><font color=#dd5050>+"
										+ String.valueOf(getActivity_JsonObject
												.optInt("credits"))
										+ "</font><font color=#000000>"
										+ getString(R.string.credit_detail_register_credit)
										+ "</font>");
						((Button) findViewById(R.id.btn_activity_register))
								.setText(mSpannedtxt2);
						break;
					}
					String mintroductionText = getActivity_JsonObject.optString("introduction");
					// Normalises the introduction to an empty string whenever
					// Utils.isTextEmptyNull reports it as empty.
					if (Utils.isTextEmptyNull(mintroductionText)) {
						mintroductionText = "";
					}
					((TextView) findViewById(R.id.tv_activity_introduce_info)).setText(mintroductionText);
					findViewById(R.id.layout_quality_credit_details)
							.setVisibility(View.VISIBLE);

				}
			}
			break;
		}
	}

	/**************************************** 本类对外的回调方法 ************************************/


	/**
	 * 参加报名按钮
	 */
	public void on_register_Click(View view) {
		switch (view.getId()) {
		case R.id.btn_activity_register:
			Intent applyintent = new Intent();
			applyintent.setClass(QualityCreditDetailsActivity.this,QualityCreditApplyActivity.class);
			// If the details never loaded, the apply screen is started without an "hdid" extra.
			if (null != getActivity_JsonObject)	applyintent.putExtra("hdid", getActivity_JsonObject.optString("hdid"));
			startActivity(applyintent);
			break;
		}
	}


}
