/*
 * Runs an enrolment screen: a pull-to-refresh list whose header stays hidden until the
 * enrolment-list request returns. The header is then filled from that response (mDataObj) and from
 * the user info held by DataLoader. A refresh starts from onResume or setColumn only while
 * mIsNeedRefresh is set, or while no data has loaded yet; onReceive sets the flag again on a
 * "LoginStateChange" message. taskFinished stores a JSONObject result in mDataObj and calls
 * setHeaderViewData, which sets header groups and the next-step button by the user's isNew flag,
 * the xxdm value and the nextTache object. onEnrolClick, forwarded from the hosting activity, maps
 * each tapped view id to an Intent whose extras come from the same mDataObj and mUserInfoObj.
 */
package com.module.enter_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.PageListViewPullFragment;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventMessage;
import com.module.service_module.OnlineConsultActivity;
import com.module.service_module.commonService.CommonServiceActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class FragmentEnrol extends PageListViewPullFragment
{
	/**
	 * Inflated in getHeaderView; setHeaderViewData returns early while this is still null.
	 */
	View mHeaderView;
	/**
	 * Copy of DataLoader's user info taken in setHeaderViewData; onEnrolClick reads xxdm from it,
	 * so it stays null until the header has been filled once.
	 */
	JSONObject mUserInfoObj;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the refresh path loads data here; OnReMoreListener is empty.
		mListView.setRemoreable(false);
		// Set so the first onResume, or setColumn, starts a refresh.
		mIsNeedRefresh = true;
	}


	/**
	 * The argument is ignored; this only schedules a refresh. Once data has loaded and the flag is
	 * clear, it returns at once. The flag is cleared before posting, so a second call made within
	 * the delay does not post another refresh.
	 */
	public void setColumn(JSONObject jsonObject) {
		if (!mIsNeedRefresh && mDataObj != null) {
			return;
		}
		mIsNeedRefresh = false;

		// Started 300 ms later; the null check in run covers the list having been released in the
		// meantime.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mListView != null)
					mListView.startRefresh();
			}
		}, 300);

	}

	/**
	 * Called from onResume with whatever data is cached and again after each enrolment-list
	 * result. The not-logged-in group is always hidden and the user group shown. When the user
	 * info is null, the list visibility, user fields and report time keep their previous state.
	 */
	public void setHeaderViewData() {
		if (null == mHeaderView) {
			return;
		}

		mHeaderView.findViewById(R.id.group_unlogin).setVisibility(View.GONE);
		mHeaderView.findViewById(R.id.group_usermsg).setVisibility(View.VISIBLE);

		// The reminder text is only set once a response has been stored.
		if (mDataObj != null) {
			((TextView) mHeaderView.findViewById(R.id.tv_reminder)).setText(
					mDataObj.optString("info"));
		}

		// Read again on every call, so a login that happens while the screen is away is picked up
		// on the next resume.
		mUserInfoObj = DataLoader.getInstance().getUserInfoObj();

		if (mUserInfoObj != null) {
            // 判断是否为新生
			if (!mUserInfoObj.optBoolean("isNew", false)) {
				// A false or missing isNew hides the list and shows group_old_student, which
				// belongs to mMainLayout and not to the header.
				mListView.setVisibility(View.GONE);
				mMainLayout.findViewById(R.id.group_old_student).setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mMainLayout.findViewById(R.id.group_old_student).setVisibility(View.GONE);
			}

			// Fields use optString, so a missing key shows as an empty string. Each label comes
			// from String.format on a string resource plus one field.
			ImageLoad.displayImage(mActivity, mUserInfoObj.optString("gktx"),
					(ImageView) mHeaderView.findViewById(R.id.img_user), ImageLoad.Type.Normal);
			((TextView) mHeaderView.findViewById(R.id.tv_name)).setText(mUserInfoObj.optString("xm"));
			String stringBuilder = String.format(mActivity.getResources().getString(R.string.enrol_enroll_number),
					mUserInfoObj.optString("lqh"));
			((TextView) mHeaderView.findViewById(R.id.tv_number)).setText(stringBuilder);

            String stringBuilder2 = String.format(mActivity.getResources().getString(R.string.enrol_enroll_major),
					mUserInfoObj.optString("zymc"));
			((TextView) mHeaderView.findViewById(R.id.tv_major)).setText(stringBuilder2);

			//根据学校代码显示不同内容
			if (DataLoader.getInstance().getUsetInfoKey("xxdm").equalsIgnoreCase("2"))
			{
                // For xxdm "2" the placeholder and fanka groups are hidden, instructions2 is
                // shown, and the time comes from report_time. Here xxdm is read as a string from
                // DataLoader, while onEnrolClick reads it as an int from mUserInfoObj.
                mHeaderView.findViewById(R.id.ll_group_newphase_place_holder).setVisibility(View.GONE);
				mHeaderView.findViewById(R.id.group_fanka).setVisibility(View.GONE);
				mHeaderView.findViewById(R.id.group_instructions2).setVisibility(View.VISIBLE);
				((TextView) mHeaderView.findViewById(R.id.tv_time)).setText(String.format(mActivity.getResources().getString(
						R.string.enrol_enroll_time), DataLoader.getInstance().getSettingConfigKey("report_time")));
			}
			else if (DataLoader.getInstance().getUsetInfoKey("xxdm").equalsIgnoreCase("3"))
			{
                // For "3" these visibilities are reversed and the time comes from z_report_time.
                // Any other value only sets the time and leaves the groups as they were.
                mHeaderView.findViewById(R.id.ll_group_newphase_place_holder).setVisibility(View.VISIBLE);
				mHeaderView.findViewById(R.id.group_fanka).setVisibility(View.VISIBLE);
				mHeaderView.findViewById(R.id.group_instructions2).setVisibility(View.GONE);
				((TextView) mHeaderView.findViewById(R.id.tv_time)).setText(String.format(mActivity.getResources().getString(
						R.string.enrol_enroll_time), DataLoader.getInstance().getSettingConfigKey("z_report_time")));

			}
			else
				((TextView) mHeaderView.findViewById(R.id.tv_time)).setText(String.format(mActivity.getResources().getString(
						R.string.enrol_enroll_time), DataLoader.getInstance().getSettingConfigKey("report_time")));
		}

		((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText(
				String.format(mActivity.getResources().getString(R.string.enrol_enroll_next), ""));

		// The button was just reset to the next-step text with an empty name. That text stays when
		// there is no data or no nextTache object.
		if (mDataObj != null && mDataObj.has("nextTache")) {

			JSONObject nextTacheObject = mDataObj.optJSONObject("nextTache");

			if (nextTacheObject != null) {
				// A finished nextTache hides the transact group and restyles the button as done.
				// Tapping it then opens a check-in screen with finish=true.
				if (nextTacheObject.optBoolean("finish", false)) {

					// 显示办理入学已完成
					mHeaderView.findViewById(R.id.group_transact).setVisibility(View.GONE);
					mHeaderView.findViewById(R.id.tv_next_or_finish).setBackgroundResource(R.drawable.bg_enrol_finish);
					((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setTextColor(Color.parseColor("#2cc0bb"));
					((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText(
							mActivity.getResources().getString(R.string.enrol_enroll_finish));

					mHeaderView.findViewById(R.id.tv_next_or_finish).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Defaults to the "before" screen. The live screen is chosen only when
							// nextTache.isOpen is true, and this is read from mDataObj at tap
							// time, not when the listener is set.
							Intent intent = new Intent(mActivity, NewcomersCheckInBeforeActivity.class);
							if (mDataObj != null && mDataObj.has("nextTache")) {
								JSONObject jsonObject = mDataObj.optJSONObject("nextTache");
								if (jsonObject != null && jsonObject.optBoolean("isOpen", false)) {
									intent = new Intent(mActivity, NewcomersCheckInLiveActivity.class);
								}
							}
							intent.putExtra("finish", true); // finish表示完成入学办理
							startActivity(intent);
						}
					});
				} else {

					// 显示办理入学
					mHeaderView.findViewById(R.id.group_transact).setVisibility(View.VISIBLE);
					// The step is unfinished: show the transact group and put the step's name into
					// the button text.
					mHeaderView.findViewById(R.id.tv_next_or_finish).setBackgroundResource(R.drawable.bg_enrol_next);
					((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setTextColor(Color.parseColor("#de504f"));
					((TextView) mHeaderView.findViewById(R.id.tv_next_or_finish)).setText(String.format(
							mActivity.getResources().getString(R.string.enrol_enroll_next), nextTacheObject.optString("name")));

					// Replaces any listener left from the finished state, so tapping the button
					// here does nothing.
					mHeaderView.findViewById(R.id.tv_next_or_finish).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
			}
		}
	}

	@Override
	public void getHeaderView() {

		// Inflated without a parent and hidden. taskFinished shows it after the first response,
		// whether or not that response succeeded.
		mHeaderView = ViewGroup.inflate(mActivity, R.layout.group_newphase_enroll_mentenrol_header, null);

		// 隐藏数据，等请求完接口数据后，显示这部分数据
		mHeaderView.setVisibility(View.GONE);

		mListView.addHeaderView(mHeaderView);
	}

	@Override
	public void getAdapter() {
		mListAdapter = new ContentAdapter();
	}

	/**
	 * Each case builds one Intent. The login case opens the login screen and returns. Ids not
	 * listed leave intent null, so nothing starts.
	 */
	public void onEnrolClick(View view) {
        Intent intent = null;

        switch (view.getId()) {
			case R.id.tv_login:
				UIHelper.presentLoginActivity(mActivity);
				return;

			case R.id.group_apply:
				intent = new Intent(mActivity, NewComersApplyforActivity.class);
				intent.putExtra("title", mActivity.getResources().getString(R.string.enrol_enroll_apply));
				break;
			case R.id.group_subscribe:
				intent = new Intent(mActivity, EnrolReservationActivity.class);
				intent.putExtra("title", mActivity.getResources().getString(R.string.enrol_enroll_subscribe));
				break;
			case R.id.group_onlineconsultant:
				intent = new Intent(mActivity, OnlineConsultActivity.class);
				intent.putExtra("resourceType", 13);
				intent.putExtra("typeNum", DefineHandler.QAType_RXBL);
				break;
			// The flow, guide, instructions, instructions2 and map groups all open
			// NewcomersInformBookActivity and differ only by the type extra (3, 2, 5, 5, 4).
			case R.id.group_flow:
				intent = new Intent(mActivity, NewcomersInformBookActivity.class);
				intent.putExtra("type", 3);
				break;
            case R.id.group_guide:
                intent = new Intent(mActivity, NewcomersInformBookActivity.class);
				intent.putExtra("type", 2);
                break;
            case R.id.group_notice:
                intent = new Intent(mActivity, WebViewActivity.class);
				intent.putExtra("isInformBook", true);
                break;
            case R.id.group_instructions:
				intent = new Intent(mActivity, NewcomersInformBookActivity.class);
				intent.putExtra("type", 5);
                break;
            case R.id.group_instructions2:
				intent = new Intent(mActivity, NewcomersInformBookActivity.class);
				intent.putExtra("type", 5);
                break;
            case R.id.group_map:
				intent = new Intent(mActivity, NewcomersInformBookActivity.class);
				intent.putExtra("type", 4);
				break;
            // Chooses the before or live screen by nextTache.isOpen, like the finished-state
            // button, but passes nextName and no finish extra.
            case R.id.group_transact:
				intent = new Intent(mActivity, NewcomersCheckInBeforeActivity.class);
				if (mDataObj != null && mDataObj.has("nextTache")) {
					JSONObject jsonObject = mDataObj.optJSONObject("nextTache");
					if (jsonObject != null) {
						if (jsonObject.optBoolean("isOpen", false)) {
							intent = new Intent(mActivity, NewcomersCheckInLiveActivity.class);
						}

						intent.putExtra("nextName", jsonObject.optString("name"));
					}
				}
                break;
            case R.id.group_getkey:
                intent = new Intent(mActivity,
                        NewcomersDormitoryCheckInActivity.class);
				// The isOpen and nextName extras are only attached when the loaded data has a
				// nextTache object; otherwise the dormitory screen gets just the title and code.
				if (mDataObj != null && mDataObj.has("nextTache")) {
					JSONObject jsonObject = mDataObj.optJSONObject("nextTache");
					if (jsonObject != null) {
						intent.putExtra("isOpen", jsonObject.optBoolean(
								"isOpen"));
						// outside is set to 1 only together with isOpen and nextName.
						intent.putExtra("outside", 1);
						intent.putExtra("nextName", jsonObject.optString("name"));
					}
				}

                intent.putExtra("title", getString(R.string.enrol_dormitory_check_in_title));

				// The form code follows the user's xxdm read as an int: 2 gives ZDY_014 and 3
				// gives ZDY_023. Any other value sets no code unless the response supplies one
				// below.
				if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm")==2)
					intent.putExtra("code", "ZDY_014");

				if (mUserInfoObj != null && mUserInfoObj.optInt("xxdm")==3)
					intent.putExtra("code", "ZDY_023");

				// 接口返回code时，按返回的code对应不同的表单
				if (mDataObj != null && mDataObj.has("ssrzcode")&&mDataObj.has("ssrzcodeId")) {
					// When the response carries both ssrzcode and ssrzcodeId, they replace the
					// xxdm-based code. The ssxzcode values are copied as well, as empty strings if
					// absent.
					intent.removeExtra("code");
					intent.putExtra("code", mDataObj.optString("ssrzcode"));
					intent.putExtra("id", mDataObj.optString("ssrzcodeId"));
					intent.putExtra("ssxzcode", mDataObj.optString("ssxzcode"));
					intent.putExtra("ssxzcodeId", mDataObj.optString("ssxzcodeId"));
				}
                break;

            case R.id.group_fanka:
                intent = new Intent(mActivity,
                                        CommonServiceActivity.class);
                // The service screen is opened with a fixed id.
                intent.putExtra("id", "126");
                break;

        }

		if (intent != null)
			mActivity.startActivity(intent);

	}

	@Override
	public void OnRefreshListener() {
		// Requests the enrolment list with this fragment as the listener; the result comes back
		// through taskFinished.
		DataLoader.getInstance().startTaskForResult(
				TaskType.TaskOrMethod_ApiEnrollist,
				DataLoader.getInstance().getNewcomersEnrollist(2), this);
	}

	@Override
	public void OnReMoreListener() {

	}

	@Override
	public void OnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void eventHandle(EventMessage event) {

	}

	@Override
	protected void onReceive(String message) {
		super.onReceive(message);

		// A login change only marks the flag; the refresh itself happens on the next onResume.
		if (message.equalsIgnoreCase("LoginStateChange")) {
			mIsNeedRefresh = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The header is first drawn from cached data. mIsNeedRefresh is cleared only in setColumn,
		// so while it stays set, every resume starts a refresh after 200 ms. Otherwise complete()
		// ends any refresh indicator.
		setHeaderViewData();

		if (mIsNeedRefresh) {
			if (mListView != null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.startRefresh();
					}
				}, 200);
			}
		} else {
			if (mListView != null)
				mListView.complete();
		}
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
		// Whatever the outcome, the header is shown, the refresh is completed and any dialog is
		// removed before null or Error results are dropped. A failed request keeps the previous
		// mDataObj.
		super.taskFinished(taskType, result, isSuccess);

		if (mActivity == null) {
			return;
		}

		if (mHeaderView != null) {
			mHeaderView.setVisibility(View.VISIBLE);
		}

		if (mListView != null)
			mListView.complete();

		removeDialogCustom();

		if (result == null)
			return;

		if (result instanceof Error) {
			return;
		}

		switch (taskType) {
			case TaskOrMethod_ApiEnrollist:
				if (result instanceof JSONObject) {
					// Only a JSONObject replaces mDataObj, but the header is redrawn either way.
					mDataObj = (JSONObject) result;
				}

				setHeaderViewData();
				break;
			default:
				break;
		}

	}
}
