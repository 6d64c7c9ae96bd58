/*
 * Validates a new password typed twice, encrypts it with Utils.encryptionPassword, and submits it
 * with the "key" and "code" extras this activity was started with. The reply arrives in
 * taskFinished, where a JSONObject counts as success. Success shows a toast, then opens the login
 * screen after a short delay and finishes this activity.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/*设置新密码*/
public class PasswordResetActivity extends NavbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_passwordreset);
		
		titleText(R.string.passwordreset_title);
		
		((EditText) findViewById(R.id.editview_new)).setInputType(0x10081);
		((EditText) findViewById(R.id.editview_newmore)).setInputType(0x10081);
		
	}
	
	public void onTipBtnClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.textview_confirm:{
			
			String new0 = ((EditText) findViewById(R.id.editview_new)).getText().toString();
			String new1 = ((EditText) findViewById(R.id.editview_newmore)).getText().toString();
			
			// The checks run in a fixed order so the user sees one hint at a time: first field
			// empty, first field's format, second field empty, then mismatch.
			if (Utils.isTextEmpty(new0)) {
				Toast.makeText(this, getResources().getString(R.string.passwordreset_hint4), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Accepted lengths are 6 to 14 inclusive, with no spaces. "abc12" (5 chars) and "abc
			// 1234" fail, while "abcdef" passes. The second field gets no format check because it
			// must equal the first.
			if(new0.length() < 6 || new0.length() > 14 || new0.contains(" ")){
				Toast.makeText(this, getResources().getString(R.string.registerpage_password_hint), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (Utils.isTextEmpty(new1)) {
				Toast.makeText(this, getResources().getString(R.string.passwordreset_hint5), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!new0.equals(new1)) {
				Toast.makeText(this, getResources().getString(R.string.passwordreset_hint6), Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			showDialogCustom(1001);
			//设置密码
			HashMap<String,Object> parms = new HashMap<String, Object>();
			try {
				parms.put("password", Utils.encryptionPassword(new0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			parms.put("tag", 1);
			// Both values are read from the launching Intent. If an extra is absent,
			// getStringExtra gives null and that null goes into the map.
			parms.put("key", getIntent().getStringExtra("key"));
			parms.put("code", getIntent().getStringExtra("code"));
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserResetPwd, parms, this);
		}
		
		default:
			break;
		}
	}
	
	@Override
	public void taskFinished(TaskType type, Object result, boolean finished) {
		super.taskFinished(type, result, finished);
		
		removeDialogCustom();
		
		switch (type) {
			case TaskOrMethod_UserResetPwd:{
				if(result instanceof JSONObject){
					Toast.makeText(this, getResources().getString(R.string.passwordreset_hint7), Toast.LENGTH_SHORT).show();
					
					Handler handle = new Handler();
					// The 800 ms delay leaves the success toast on screen briefly before
					// LoginActivity opens and this screen closes.
					handle.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startActivity(new Intent(PasswordResetActivity.this, LoginActivity.class));
							finish();
						}
					}, 800);
					
				}
			}
			
			default:
				break;
		}
	}
}
