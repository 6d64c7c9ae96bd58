/*
 * Collects a name and an ID-card number, checks that both are non-blank, and sends them to the
 * server through DataLoader with this activity as the callback. A progress dialog is shown before
 * the request and cleared in taskFinished. A JSONObject reply opens PasswordAuthCodeActivity,
 * which receives the reply as a JSON string under "data".
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

/*找回密码*/
public class PasswordFindActivity extends NavbarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_passwordfind);
		
		titleText(R.string.passwordfind_title);
		
	}
	
	public void onTipBtnClick(View view) {
		
		switch (view.getId()) {
		case R.id.textview_next:{
			String name = ((EditText) findViewById(R.id.editview_name)).getText().toString();
			// Removing spaces makes an entry of only spaces, such as "   ", count as empty, so the
			// name hint is shown and nothing is sent.
			if (name == null || name.length() == 0 || name.replaceAll(" ", "").length() == 0) {
				
				Toast.makeText(this, getResources().getString(R.string.passwordfind_hint4), Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			String idCard = ((EditText) findViewById(R.id.editview_card)).getText().toString();
			if (idCard == null || idCard.length() == 0 || idCard.replaceAll(" ", "").length() == 0) {
				
				Toast.makeText(this, getResources().getString(R.string.passwordfind_hint5), Toast.LENGTH_SHORT).show();
				
				return;
			}
			
			
			// The dialog raised here is cleared at the top of taskFinished, before the switch, so
			// it closes whatever task type the reply belongs to.
			showDialogCustom(1001);
			HashMap<String,Object> parms = new HashMap<String, Object>();
			parms.put("name", name);
			parms.put("sfzh", idCard);
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserCheckName,parms, this);
			
			
		}
		default:
			break;
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void taskFinished(TaskType type, Object result, boolean finished) {
		super.taskFinished(type, result, finished);
		
		removeDialogCustom();
		
		switch (type) {
			case TaskOrMethod_UserCheckName:{
				// Any reply that is not a JSONObject leaves the user on this screen, with only the
				// dialog cleared.
				if(result instanceof JSONObject){
					Intent intent = new Intent(this, PasswordAuthCodeActivity.class);
					intent.putExtra("data", ((JSONObject) result).toString());
					startActivity(intent);
				}
			}
			default:
				break;
		}
	}
}
