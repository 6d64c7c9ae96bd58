/*
 * Collects a parent's name, a relation picked from a popup list, and a student's name and ID text,
 * then submits them as a type-3 verification request. onPopupClcik fills mRelationType,
 * onIdentifyClick checks each field and sends the request, and taskFinished shows the server
 * reply.
 */
package com.module.user_module.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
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
import com.module.user_module.view.OrgDepartPopupView;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class IdentifyParentActivity extends NavbarActivity {
	/**
	 * Relation labels from R.array.relation, loaded once in onCreate and listed by the popup.
	 */
	String[] mRelationStrList;
	/**
	 * One-based index into mRelationStrList; 0 means nothing picked yet, which blocks submit.
	 */
	int mRelationType=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_parent);
		titleText(R.string.identify_parent);
		mRelationStrList = getResources().getStringArray(R.array.relation);
	}

	public void onPopupClcik(View view){
		OrgDepartPopupView popupView = new OrgDepartPopupView(this);
		popupView.setDataStrList(mRelationStrList);
		popupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Storing position + 1 keeps 0 free for none; the first entry is saved and
						// sent as relation 1.
						mRelationType=position+1;
						((TextView)findViewById(R.id.tv_relation)).setText(mRelationStrList[position]);
					} catch (Exception e) {
						e.printStackTrace();
					}

			}
		});
		popupView.showPopup(view);
	}

	/**
	 * Fields are checked in screen order, and the first missing one shows its hint and stops the
	 * submit.
	 */
	public void onIdentifyClick(View view){
		String xm = ((EditText)findViewById(R.id.edt_xm_parent)).getText().toString();
		if(Utils.isTextEmpty(xm)){
			Toast.makeText(this,R.string.identify_xm_parent_hint,Toast.LENGTH_SHORT).show();
			return;
		}

		if(mRelationType==0){
			Toast.makeText(this,R.string.identify_relation_hint,Toast.LENGTH_SHORT).show();
			return;
		}

		String xmStudent = ((EditText)findViewById(R.id.edt_xm_student)).getText().toString();
		if(Utils.isTextEmpty(xmStudent)){
			Toast.makeText(this,R.string.identify_xm_student_hint,Toast.LENGTH_SHORT).show();
			return;
		}

		String sfzStudent = ((EditText)findViewById(R.id.edt_sfz)).getText().toString();
		if(Utils.isTextEmpty(sfzStudent)){
			Toast.makeText(this,R.string.identify_student_sfz_hint,Toast.LENGTH_SHORT).show();
			return;
		}
		// The request carries userType 3, the relation number and the stored user id, serialized
		// as one JSON string under "data".
		showDialogCustom(1001);
		HashMap<String,Object> map = new HashMap<>();
		map.put("userType",3);
		map.put("name",xm);
		map.put("relation",mRelationType);
		map.put("childName",xmStudent);
		map.put("childSFZH",sfzStudent);
		map.put("userId", SharedPreferenceHandler.getXPSUserId(this));
		HashMap<String,Object> params = new HashMap<>();
		params.put("data",new Gson().toJson(map));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyUserType,params,this);

	}

	@Override
	public void taskFinished(TaskType type, Object returnValue, boolean flag) {
		super.taskFinished(type, returnValue, flag);
		// The progress dialog is dismissed for every result; a null result fails the instanceof
		// check and shows nothing more.
		removeDialogCustom();
		switch (type){
			case TaskOrMethod_UserVerifyUserType:
				if(returnValue instanceof JSONObject){
					// Unless fromRegister is true, a user fetch is started with no listener;
					// confirming the reply dialog then passes IdentitySelectActivity's class name
					// to removeActivityByName and closes the screen.
					if(!getIntent().getBooleanExtra("fromRegister",false))
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser,null,null);
					DialogUtils.show(new DialogEntity.Builder(this)
							.message(((JSONObject) returnValue).optString("msg"))
							.outSideCancelable(false)
							.confirmOnly(true)
							.mOnDialogClickListener(new OnDialogClickListener() {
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
