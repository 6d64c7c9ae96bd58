/*
 * Collects a name and ID text and submits them as a type-1 verification request with the stored
 * user id. A successful reply shows the server's msg in a confirm-only dialog whose confirm closes
 * this screen.
 */
package com.module.user_module.register;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.PlatformApp;
import com.elmevia.model.SharedPreferenceHandler;
import com.google.gson.Gson;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class IdentifyStudentActivity extends NavbarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_student);
		titleText(R.string.identify_student);
	}

	public void onIdentifyClick(View view){
		// The name is checked before the ID text, and the first empty field shows its hint and
		// stops the submit.
		String xm = ((EditText)findViewById(R.id.edt_xm)).getText().toString();
		if(Utils.isTextEmpty(xm)){
			Toast.makeText(this,R.string.identify_xm_hint,Toast.LENGTH_SHORT).show();
			return;
		}
		String sfz = ((EditText)findViewById(R.id.edt_sfz)).getText().toString();
		if(Utils.isTextEmpty(sfz)){
			Toast.makeText(this,R.string.identify_sfz_hint,Toast.LENGTH_SHORT).show();
			return;
		}
		showDialogCustom(1001);
		HashMap<String,Object> map = new HashMap<>();
		map.put("userType",1);
		map.put("name",xm);
		map.put("sfzh",sfz);
		map.put("userId", SharedPreferenceHandler.getXPSUserId(this));
		HashMap<String,Object> params = new HashMap<>();
		// Gson serializes the fields into one JSON string sent under the "data" key.
		params.put("data",new Gson().toJson(map));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType,params,this);
	}

	@Override
	public void taskFinished(TaskType type, Object returnValue, boolean flag) {
		super.taskFinished(type, returnValue, flag);
		// Removing the dialog before the null check clears it on every result.
		removeDialogCustom();
		if(returnValue==null)
			return;
		switch (type){
			case TaskOrMethod_UserVerifyUserType:
				if(returnValue instanceof JSONObject){
					// Unless the intent's fromRegister flag is true, a user fetch is also started
					// with no listener.
					if(!getIntent().getBooleanExtra("fromRegister",false))
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser,null,null);
					DialogUtils.show(new DialogEntity.Builder(this)
					.message(((JSONObject) returnValue).optString("msg"))
					.outSideCancelable(false)
					.confirmOnly(true)
					.mOnDialogClickListener(new OnDialogClickListener() {
						// Confirming passes IdentitySelectActivity's class name to
						// removeActivityByName before finishing.
						@Override
						public void confirm() {
							((PlatformApp) getApplication()).removeActivityByName(IdentitySelectActivity.class.getName().toString());
							finish();
						}

						@Override
						public void cancel() {
						}
					}).build());
				}
				break;
		}
	}
}
