/*
 * Lets a new student view, edit and submit personal and family contact details. onCreate hides the
 * form and requests the stored data. The fetch branch of taskFinished keeps the "student" and
 * "family" objects, fills the fields in initdata, and then reveals the form. The isEdit flag is
 * shared by initdata, init, onClick and the save branch, and it selects one of two modes. In
 * read-only mode the toolbar edit button shows and the fields cannot take focus. In edit mode the
 * submit area shows and the fields are outlined. A save answered with result "1" returns the
 * screen to read-only mode and sets RESULT_OK.
 */
package com.module.enter_module;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新生信息上报
 */
public class NewcomersInformationReportActivity extends NavbarActivity implements View.OnClickListener {
	/**
	 * Starts true, so when the fetch yields no usable data, init opens the form in edit mode.
	 */
	private boolean isEdit = true;
	/**
	 * Server copy of the student record; besides filling the form, its "id" is sent back on save.
	 */
	private JSONObject studentJSONObj;// 学生信息
	/**
	 * Server copy of the family record; its "fId" and "mId" are sent back on save.
	 */
	private JSONObject familyJSONObj;// 家庭成员
	private JSONObject itemJsonObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newcomers_enrollment_information_report);
		// The form stays hidden until the fetch branch of taskFinished fills it and makes it
		// visible.
		findViewById(R.id.all_view).setVisibility(View.GONE);
		// The toolbar text view in the navbar layout (mMainLayout) acts as the edit toggle, and
		// its clicks go to onClick.
		mMainLayout.findViewById(R.id.textview_publish).setVisibility(View.VISIBLE);
		((TextView) mMainLayout.findViewById(R.id.textview_publish)).setText(R.string.enrol_information_report_edit);
		mMainLayout.findViewById(R.id.textview_publish).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		titleText(R.string.enrol_information_report_title);
		showDialogCustom(1001);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiGetStudentInfo, null, this);
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean hasError) {
		super.taskFinished(taskType, result, hasError);
		switch (taskType) {
			case TaskOrMethod_ApiSaveStudentInfo :
				removeDialogCustom();
				if (result instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) result;
					// optString also turns a numeric 1 into "1", so either a string or a number
					// passes. Any other result only removes the dialog and leaves the form in edit
					// mode with no message.
					if (jsonObject.has("result") && jsonObject.optString("result").equals("1")) {
						this.setResult(RESULT_OK);
						Toast.makeText(this, getString(R.string.information_report_toast_submit), Toast.LENGTH_LONG).show();
						isEdit = false;
						// These steps repeat the read-only branch of init, done directly after
						// isEdit is cleared.
						setEditTextEnabled(false);
						setEditTextBackground(0);
						findViewById(R.id.button_module).setVisibility(View.GONE);
						mMainLayout.findViewById(R.id.textview_publish).setVisibility(View.VISIBLE);
					}
				}

				break;
			case TaskOrMethod_ApiGetStudentInfo :
				removeDialogCustom();
				if (result instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) result;
					// Both keys must be present; if either is missing, neither field is set, and
					// initdata keeps the current mode.
					if (jsonObject.has("student") && jsonObject.has("family")) {
						studentJSONObj = jsonObject.optJSONObject("student");
						familyJSONObj = jsonObject.optJSONObject("family");
					}
				}
				// Runs even on an error or a non-JSON result, so the form is always revealed once
				// the fetch finishes.
				initdata();
				findViewById(R.id.all_view).setVisibility(View.VISIBLE);
				break;

			default :
				break;
		}
	}

	/**
	 * When both objects are present, the form starts read-only. Any personal field whose value
	 * reads as "null" (what optString yields for a JSON null) is cleared and switches to edit
	 * mode. For example, {"name":"Li","phone":null} fills the name, empties the phone field and
	 * sets isEdit to true. A key that is absent leaves its field untouched and does not force edit
	 * mode.
	 */
	private void initdata() {
		if (familyJSONObj != null && studentJSONObj != null) {
			isEdit = false;
			if (studentJSONObj != null && studentJSONObj.has("name")) {
				if ("null".equalsIgnoreCase(studentJSONObj.optString("name"))) {
					isEdit = true;
					((EditText) findViewById(R.id.et_personal_xm)).setText("");
				} else {
					((EditText) findViewById(R.id.et_personal_xm)).setText(studentJSONObj.optString("name"));
				}
			}
			if (studentJSONObj != null && studentJSONObj.has("phone")) {
				if ("null".equalsIgnoreCase(studentJSONObj.optString("phone"))) {
					isEdit = true;
					((EditText) findViewById(R.id.et_personal_tel)).setText("");
				} else {
					((EditText) findViewById(R.id.et_personal_tel)).setText(studentJSONObj.optString("phone"));
				}
			}
			if (studentJSONObj != null && studentJSONObj.has("qq")) {
				if ("null".equalsIgnoreCase(studentJSONObj.optString("qq"))) {
					isEdit = true;
					((EditText) findViewById(R.id.et_personal_qq)).setText("");
				} else {
					((EditText) findViewById(R.id.et_personal_qq)).setText(studentJSONObj.optString("qq"));
				}
			}
			if (studentJSONObj != null && studentJSONObj.has("email")) {
				if ("null".equalsIgnoreCase(studentJSONObj.optString("email"))) {
					isEdit = true;
					((EditText) findViewById(R.id.et_personal_email)).setText("");
				} else {
					((EditText) findViewById(R.id.et_personal_email)).setText(studentJSONObj.optString("email"));
				}
			}
			if (studentJSONObj != null && studentJSONObj.has("address")) {
				if ("null".equalsIgnoreCase(studentJSONObj.optString("address"))) {
					isEdit = true;
					((EditText) findViewById(R.id.et_personal_address)).setText("");
				} else {
					((EditText) findViewById(R.id.et_personal_address)).setText(studentJSONObj.optString("address"));
				}
			}
			if (studentJSONObj != null && studentJSONObj.has("postCode")) {
				if ("null".equalsIgnoreCase(studentJSONObj.optString("postCode"))) {
					isEdit = true;
					((EditText) findViewById(R.id.et_personal_num)).setText("");
				} else {
					((EditText) findViewById(R.id.et_personal_num)).setText(studentJSONObj.optString("postCode"));
				}
			}
			if (studentJSONObj != null && studentJSONObj.has("nativePlace")) {
				if ("null".equalsIgnoreCase(studentJSONObj.optString("nativePlace"))) {
					isEdit = true;
					((EditText) findViewById(R.id.et_personal_jg)).setText("");
				} else {
					((EditText) findViewById(R.id.et_personal_jg)).setText(studentJSONObj.optString("nativePlace"));
				}
			}

			// Family fields whose value is "null" are also cleared, but they never change isEdit,
			// so parents' details are optional for the mode choice.
			if (familyJSONObj != null && familyJSONObj.has("fName")) {
				if ("null".equalsIgnoreCase(familyJSONObj.optString("fName"))) {
					((EditText) findViewById(R.id.et_father_xm)).setText("");
				} else {
					((EditText) findViewById(R.id.et_father_xm)).setText(familyJSONObj.optString("fName"));
				}
			}
			if (familyJSONObj != null && familyJSONObj.has("fPhone")) {
				if ("null".equalsIgnoreCase(familyJSONObj.optString("fPhone"))) {
					((EditText) findViewById(R.id.et_father_tel)).setText("");
				} else {
					((EditText) findViewById(R.id.et_father_tel)).setText(familyJSONObj.optString("fPhone"));
				}
			}
			if (familyJSONObj != null && familyJSONObj.has("fWorkUnit")) {
				if ("null".equalsIgnoreCase(familyJSONObj.optString("fWorkUnit"))) {
					((EditText) findViewById(R.id.et_father_job)).setText("");
				} else {
					((EditText) findViewById(R.id.et_father_job)).setText(familyJSONObj.optString("fWorkUnit"));
				}
			}
			if (familyJSONObj != null && familyJSONObj.has("mName")) {
				if ("null".equalsIgnoreCase(familyJSONObj.optString("mName"))) {
					((EditText) findViewById(R.id.et_mother_xm)).setText("");
				} else {
					((EditText) findViewById(R.id.et_mother_xm)).setText(familyJSONObj.optString("mName"));
				}
			}
			if (familyJSONObj != null && familyJSONObj.has("mPhone")) {
				if ("null".equalsIgnoreCase(familyJSONObj.optString("mPhone"))) {
					((EditText) findViewById(R.id.et_mother_tel)).setText("");
				} else {
					((EditText) findViewById(R.id.et_mother_tel)).setText(familyJSONObj.optString("mPhone"));
				}
			}
			if (familyJSONObj != null && familyJSONObj.has("mWorkUnit")) {
				if ("null".equalsIgnoreCase(familyJSONObj.optString("mWorkUnit"))) {
					((EditText) findViewById(R.id.et_mother_job)).setText("");
				} else {
					((EditText) findViewById(R.id.et_mother_job)).setText(familyJSONObj.optString("mWorkUnit"));
				}
			}
		}
		// A completeStatus extra of 0 forces edit mode whatever the data held; a missing extra
		// reads as -1 and changes nothing.
		if (getIntent().getIntExtra("completeStatus", -1) == 0) {
			isEdit = true;
		}
		// Applies the chosen mode to the toolbar, the submit area and the fields.
		init();

	}

	private void init() {

		if (isEdit) {
			mMainLayout.findViewById(R.id.textview_publish).setVisibility(View.GONE);
			findViewById(R.id.button_module).setVisibility(View.VISIBLE);
			// Edit mode gives each field row a gray outline; read-only mode passes 0, which
			// removes the background.
			setEditTextBackground(R.drawable.shape_newcomers_information_report_grayline);
			setEditTextEnabled(true);
		} else {
			mMainLayout.findViewById(R.id.textview_publish).setVisibility(View.VISIBLE);
			findViewById(R.id.button_module).setVisibility(View.GONE);
			setEditTextBackground(0);
			setEditTextEnabled(false);
		}
	}

	/**
	 * Read-only mode works through focus: with both focus flags false, a field cannot gain focus
	 * by touch or keys, so it cannot be typed into, while its text stays shown.
	 */
	private void setEditTextEnabled(boolean flag) {
		findViewById(R.id.et_personal_xm).setFocusable(flag);
		findViewById(R.id.et_personal_tel).setFocusable(flag);
		findViewById(R.id.et_personal_qq).setFocusable(flag);
		findViewById(R.id.et_personal_email).setFocusable(flag);
		findViewById(R.id.et_personal_address).setFocusable(flag);
		findViewById(R.id.et_personal_num).setFocusable(flag);
		findViewById(R.id.et_personal_jg).setFocusable(flag);
		findViewById(R.id.et_father_xm).setFocusable(flag);
		findViewById(R.id.et_father_tel).setFocusable(flag);
		findViewById(R.id.et_father_job).setFocusable(flag);
		findViewById(R.id.et_mother_xm).setFocusable(flag);
		findViewById(R.id.et_mother_tel).setFocusable(flag);
		findViewById(R.id.et_mother_job).setFocusable(flag);
		findViewById(R.id.et_personal_xm).setFocusableInTouchMode(flag);
		findViewById(R.id.et_personal_tel).setFocusableInTouchMode(flag);
		findViewById(R.id.et_personal_qq).setFocusableInTouchMode(flag);
		findViewById(R.id.et_personal_email).setFocusableInTouchMode(flag);
		findViewById(R.id.et_personal_address).setFocusableInTouchMode(flag);
		findViewById(R.id.et_personal_num).setFocusableInTouchMode(flag);
		findViewById(R.id.et_personal_jg).setFocusableInTouchMode(flag);
		findViewById(R.id.et_father_xm).setFocusableInTouchMode(flag);
		findViewById(R.id.et_father_tel).setFocusableInTouchMode(flag);
		findViewById(R.id.et_father_job).setFocusableInTouchMode(flag);
		findViewById(R.id.et_mother_xm).setFocusableInTouchMode(flag);
		findViewById(R.id.et_mother_tel).setFocusableInTouchMode(flag);
		findViewById(R.id.et_mother_job).setFocusableInTouchMode(flag);

	}

	/**
	 * Applies the background to the row containers (personal_xm and so on), not to the EditTexts
	 * themselves.
	 */
	private void setEditTextBackground(int resid) {
		findViewById(R.id.personal_xm).setBackgroundResource(resid);
		findViewById(R.id.personal_tel).setBackgroundResource(resid);
		findViewById(R.id.personal_qq).setBackgroundResource(resid);
		findViewById(R.id.personal_email).setBackgroundResource(resid);
		findViewById(R.id.personal_address).setBackgroundResource(resid);
		findViewById(R.id.personal_num).setBackgroundResource(resid);
		findViewById(R.id.personal_jg).setBackgroundResource(resid);
		findViewById(R.id.father_xm).setBackgroundResource(resid);
		findViewById(R.id.father_tel).setBackgroundResource(resid);
		findViewById(R.id.father_job).setBackgroundResource(resid);
		findViewById(R.id.mother_xm).setBackgroundResource(resid);
		findViewById(R.id.mother_tel).setBackgroundResource(resid);
		findViewById(R.id.mother_job).setBackgroundResource(resid);
	}

	/**
	 * Builds {"student":{...},"family":{...}} from the current field text, which is what the save
	 * request receives as a string.
	 */
	private JSONObject getJSONObj() {
		JSONObject mainJsonObj = new JSONObject();
		JSONObject studentJsonObj = new JSONObject();
		JSONObject familyJsonObj = new JSONObject();
		try {
			studentJsonObj.put("name", ((EditText) findViewById(R.id.et_personal_xm)).getText().toString());
			studentJsonObj.put("phone", ((EditText) findViewById(R.id.et_personal_tel)).getText().toString());
			studentJsonObj.put("qq", ((EditText) findViewById(R.id.et_personal_qq)).getText().toString());
			studentJsonObj.put("email", ((EditText) findViewById(R.id.et_personal_email)).getText().toString());
			studentJsonObj.put("address", ((EditText) findViewById(R.id.et_personal_address)).getText().toString());
			studentJsonObj.put("postCode", ((EditText) findViewById(R.id.et_personal_num)).getText().toString());
			studentJsonObj.put("nativePlace", ((EditText) findViewById(R.id.et_personal_jg)).getText().toString());
			// The server ids are copied with optInt, which gives 0 for an absent key. When a
			// server object is null, its ids are left out entirely.
			if (studentJSONObj != null) {
				studentJsonObj.put("id", studentJSONObj.optInt("id"));
			}
			if (familyJSONObj != null) {
				familyJsonObj.put("fId", familyJSONObj.optInt("fId"));
				familyJsonObj.put("mId", familyJSONObj.optInt("mId"));
			}
			familyJsonObj.put("fName", ((EditText) findViewById(R.id.et_father_xm)).getText().toString());
			familyJsonObj.put("fPhone", ((EditText) findViewById(R.id.et_father_tel)).getText().toString());
			familyJsonObj.put("fWorkUnit", ((EditText) findViewById(R.id.et_father_job)).getText().toString());
			familyJsonObj.put("mName", ((EditText) findViewById(R.id.et_mother_xm)).getText().toString());
			familyJsonObj.put("mPhone", ((EditText) findViewById(R.id.et_mother_tel)).getText().toString());
			familyJsonObj.put("mWorkUnit", ((EditText) findViewById(R.id.et_mother_job)).getText().toString());
			mainJsonObj.put("student", studentJsonObj);
			mainJsonObj.put("family", familyJsonObj);
		} catch (JSONException e) {
			// A JSONException is only printed, and whatever was built so far is still returned.
			e.printStackTrace();
		}
		return mainJsonObj;

	}

	/**
	 * 是否为空
	 * 
	 * @return
	 */
	private boolean isInformationEmpty() {
		// Only the seven personal fields are required; the six family fields may be empty. The
		// check returns at the first empty field.
		if (Utils.isTextEmpty(((EditText) findViewById(R.id.et_personal_xm)).getText().toString())) {
			return true;
		}
		if (Utils.isTextEmpty(((EditText) findViewById(R.id.et_personal_tel)).getText().toString())) {
			return true;
		}
		if (Utils.isTextEmpty(((EditText) findViewById(R.id.et_personal_qq)).getText().toString())) {
			return true;
		}
		if (Utils.isTextEmpty(((EditText) findViewById(R.id.et_personal_email)).getText().toString())) {
			return true;
		}
		if (Utils.isTextEmpty(((EditText) findViewById(R.id.et_personal_address)).getText().toString())) {
			return true;
		}
		if (Utils.isTextEmpty(((EditText) findViewById(R.id.et_personal_num)).getText().toString())) {
			return true;
		}
		if (Utils.isTextEmpty(((EditText) findViewById(R.id.et_personal_jg)).getText().toString())) {
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textview_publish :
				// The toggle is shown only in read-only mode, because init hides it in edit mode,
				// so in practice a press switches to editing.
				isEdit = !isEdit;
				init();
				break;
			case R.id.btn_submit :
				// Checks run in order: any empty personal field, then the mobile number format via
				// Utils.isMobileNO, then an "@" in the email. The first failing check shows its
				// toast and stops the submit.
				if (isInformationEmpty()) {
					Toast.makeText(this, getString(R.string.enrol_information_report_toast1), Toast.LENGTH_SHORT).show();
				} else if (!Utils.isMobileNO(((EditText) findViewById(R.id.et_personal_tel)).getText().toString())) {
					Toast.makeText(this, getString(R.string.enrol_information_report_toast2), Toast.LENGTH_SHORT).show();
				} else if (!((EditText) findViewById(R.id.et_personal_email)).getText().toString().contains("@")) {
					Toast.makeText(this, getString(R.string.enrol_information_report_toast3), Toast.LENGTH_SHORT).show();
				} else {
					JSONObject jsonObject = getJSONObj();
					// The built JSON is passed as a string to the parameter builder, and the reply
					// arrives in the save branch of taskFinished.
					DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ApiSaveStudentInfo,
							DataLoader.getInstance().getEnrolSaveStudentInfoParams(jsonObject.toString()), this);
				}
				break;

			default :
				break;
		}
	}

}
