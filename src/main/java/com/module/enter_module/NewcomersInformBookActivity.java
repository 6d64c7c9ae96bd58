/*
 * Shows a newcomer information page that is fetched from the server and rendered as HTML in a web
 * view. onCreate shows a progress dialog and starts one request. taskFinished removes the dialog
 * and takes the "itme" object from the response. It then sets the page title from that object's
 * "name" and, through initView, loads its "info" HTML into the web view.
 */
package com.module.enter_module;

import android.os.Bundle;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.view.CustomWebView;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 新生入学须知
 * 
 */
public class NewcomersInformBookActivity extends NavbarActivity {

	private NewcomersInformation information;
	private CustomWebView mCustomWebView;
	private JSONObject mJsonObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_newcomers_inform);
		showDialogCustom(1001);
		int type = getIntent().getIntExtra("type", 0);
		String id = getIntent().getStringExtra("id");
		// The request parameters come from the string "id" extra when it is present, parsed as an
		// integer, so a non-numeric id makes parseInt throw. Otherwise they come from the int
		// "type" extra, which defaults to 0.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GetNewcomersInform, id != null ? DataLoader.getInstance().getInformBookById(Integer.parseInt(id)) : DataLoader.getInstance().getInformBook(type),
				this);
	}

	private void initView() {
		mCustomWebView = (CustomWebView) findViewById(R.id.inform_webview);
		if (mJsonObj != null && mJsonObj.has("info")) {
			mCustomWebView.loadUrlHtml(this, mJsonObj.optString("info"));
		}
	}

	@Override
	public void taskFinished(TaskType taskType, Object result, boolean hasError) {
		super.taskFinished(taskType, result, hasError);
		removeDialogCustom();
		switch (taskType) {
			case TaskOrMethod_GetNewcomersInform :
				if (result instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) result;
					if (jsonObject.has("itme")) {
						mJsonObj = jsonObject.optJSONObject("itme");
					}
				}
				if (mJsonObj != null&&mJsonObj.has("name")) {
					titleText(mJsonObj.optString("name"));
				}else if(mJsonObj== null){
					// With no "itme" object received, mJsonObj stays null and the method returns
					// before initView, so nothing is rendered.
					return;
				}
				
				initView();
				initData();
				break;

			default :
				break;
		}
	}

	private void initData() {

	}

}
