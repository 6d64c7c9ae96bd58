/*
 * Changes the login password by checking the three fields locally, sending the stored account with
 * the old and new passwords encrypted, and on a reply saving the new encrypted password into the
 * stored login params before closing after a short delay.
 */
package com.module.user_module;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.elmevia.model.SharedPreferenceHandler;
import com.elmevia.view.MaxTextLengthFilter;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordActivity extends NavbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		titleText(R.string.mycenter_cell10);
		((EditText) findViewById(R.id.editview_oldpass)).setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		((EditText) findViewById(R.id.editview_newpass)).setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		((EditText) findViewById(R.id.editview_newpass_repetition)).setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		((EditText) findViewById(R.id.editview_newpass)).setFilters(new InputFilter[] { new MaxTextLengthFilter(this, R.string.changepass_max,14) });
		((EditText) findViewById(R.id.editview_newpass_repetition)).setFilters(new InputFilter[] { new MaxTextLengthFilter(this, R.string.changepass_max,14) });
	}

	/**
	 * Checks run in order (all filled, new length 8 to 16, Utils.isPwdAvailable, both new fields
	 * equal), and the first failure shows a toast and returns; a 7-character password stops at the
	 * length check.
	 */
	public void onCommitClick(View view) {
		String oldpass = ((EditText) findViewById(R.id.editview_oldpass)).getText().toString();
		String newpass = ((EditText) findViewById(R.id.editview_newpass)).getText().toString();
		String newpassRepetition = ((EditText) findViewById(R.id.editview_newpass_repetition)).getText().toString();
		if (TextUtils.isEmpty(oldpass) || TextUtils.isEmpty(newpass) || TextUtils.isEmpty(newpassRepetition)) {
			Toast.makeText(this, getResources().getString(R.string.input_pwd_empty), Toast.LENGTH_SHORT).show();
			return;
		} else if (newpass.length() < 8 || newpass.length() > 16) {// 密码长度控制
			Toast.makeText(this, getResources().getString(R.string.input_8_16_pwd), Toast.LENGTH_SHORT).show();
			return;
		} else if (!Utils.isPwdAvailable(newpass)) {
			Toast.makeText(this, getString(R.string.password_tips), Toast.LENGTH_LONG).show();
			return;
		}
		if (!newpass.equals(newpassRepetition)) {
			Toast.makeText(this, getResources().getString(R.string.changepass_new_unre_toast), Toast.LENGTH_SHORT).show();
			return;
		}
		// Dialog 1001 is closed in taskFinished.
		showDialogCustom(1001);
		HashMap<String, Object> params = new HashMap<>();
		try {
			LoginParamsItem mLoginParamsItem = SharedPreferenceHandler.getLoginParamsItem(this);
			// The account is sent only when login params are stored.
			if (mLoginParamsItem != null) {
				params.put("account", mLoginParamsItem.userAccount);
			}
			// Only the encrypted forms of both passwords go into the request.
			oldpass = Utils.encryptionPassword(oldpass);
			newpass = Utils.encryptionPassword(newpass);
			params.put("oldPassword", oldpass);
			params.put("newPassword", newpass);
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserModifyPwd, params, this);
		} catch (Exception e) {
		}

	}

	@Override
	public void taskFinished(TaskType taskType, Object object, boolean isSuccess) {
		super.taskFinished(taskType, object, isSuccess);
		// Closes the progress dialog for every finished task, whether it succeeded or not.
		removeDialogCustom();
		switch (taskType) {
		case TaskOrMethod_UserModifyPwd:
			// Success is judged by getting a JSONObject back; isSuccess is not checked here.
			if (object instanceof JSONObject) {
				Toast.makeText(this, getResources().getString(R.string.changepass_success), Toast.LENGTH_SHORT).show();
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							LoginParamsItem mLoginParamsItem = SharedPreferenceHandler.getLoginParamsItem(ChangePasswordActivity.this);
							// Reads the new password from the field again and stores it encrypted;
							// if no login params are stored, the exception is caught and the
							// screen still finishes.
							mLoginParamsItem.userPassword = Utils.encryptionPassword(((EditText) findViewById(R.id.editview_newpass)).getText().toString().trim());
							SharedPreferenceHandler.saveLoginParams(ChangePasswordActivity.this, mLoginParamsItem);
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
					}
				}, 800);
			}
			break;

		default:
			break;
		}
	}
}
