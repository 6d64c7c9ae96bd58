/*
 * Shows a request message from the intent and lets the user agree or reject, sending the choice
 * with the intent's id and fromId. The verifyStatus extra decides whether the buttons or a
 * finished status are shown, and a successful reply ends the screen with RESULT_OK.
 */
package com.module.user_module.register;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONObject;

public class IdentifyRequestActivity extends NavbarActivity {
	/**
	 * Status sent with the last tap, 2 for tv_agree and 3 for tv_reject; it also picks the reply
	 * message.
	 */
	int mStatu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_request);
		titleText(R.string.identify_msg);
		((TextView)findViewById(R.id.tv_msg)).setText(getIntent().getStringExtra("content"));
		// A missing extra counts as 1 and shows the buttons; 2 or 3 hides them and shows
		// agree_already or ignore_already.
		int statu = getIntent().getIntExtra("verifyStatus", 1);
		if(statu==2||statu==3){
			findViewById(R.id.group_btn).setVisibility(View.GONE);
			findViewById(R.id.tv_statu).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_statu)).setText(getIntent().getIntExtra("verifyStatus", 1)==2?R.string.agree_already:R.string.ignore_already);
		}else {
			findViewById(R.id.tv_statu).setVisibility(View.GONE);
			findViewById(R.id.group_btn).setVisibility(View.VISIBLE);
		}

	}

	public void onIdentifyClick(View view){
		showDialogCustom(1002);
		HashMap<String,Object> map = new HashMap<>();
		map.put("id",getIntent().getStringExtra("id"));
		map.put("fromId",getIntent().getStringExtra("fromId"));
		// A view other than the two buttons leaves mStatu at its previous value, which is 0 before
		// any tap.
		switch (view.getId()){
			case R.id.tv_agree:
				mStatu=2;
				break;
			case R.id.tv_reject:
				mStatu=3;
				break;
		}
		map.put("verifyStatus",mStatu);
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserVerifyPatriarch,map,this);
	}

	@Override
	public void taskFinished(TaskType type, Object returnValue, boolean flag) {
		super.taskFinished(type, returnValue, flag);
		removeDialogCustom();
		// The dialog is dismissed before this check, so a null result still clears it.
		if(returnValue==null)
			return;
		switch (type){
			case TaskOrMethod_UserVerifyPatriarch:
				if(returnValue instanceof JSONObject){
					if(!getIntent().getBooleanExtra("fromRegister",false))
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetUser,null,null);
					DialogUtils.show(new DialogEntity.Builder(this)
							.message(getString(mStatu==2?R.string.agree_already:R.string.ignore_already))
							.outSideCancelable(false)
							.confirmOnly(true)
							.mOnDialogClickListener(new OnDialogClickListener() {
								@Override
								public void confirm() {
									// Returns RESULT_OK to the calling activity before closing.
									setResult(RESULT_OK);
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
