/*
 * Shows one internship log and lets the user add entries to it. onCreate reads the log id and
 * status from the extras and requests the detail. The header, list and footer are built at once
 * and stay empty until the reply arrives. A successful reply gives publish data and the logs list
 * to the header, the same logs list to the adapter, and the remark to the footer. When the header
 * calls setTexts with new text, the activity puts an entry at the front of that shared list and
 * sends a save request, whose reply only shows a toast.
 */
package com.module.workLog_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.module.workLog_module.adapter.WorkLogAdapter;
import com.module.workLog_module.entity.InternLogDetails;
import com.module.workLog_module.view.WorkLogFootView;
import com.module.workLog_module.view.WorkLogHeaderView;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorkLogActivity extends NavbarActivity implements WorkLogHeaderView.WorkLogListener
{
	private Context						mContext;
	private ListView					mListView;
	private WorkLogAdapter				mListViewAdapter;
	private WorkLogHeaderView			mWorkLogHeaderView;
	private WorkLogFootView				mWorkLogFootView;
	private int							mWorkLogId;
	private String						mInternStatus;
	private String						mLogContent;
	/**
	 * Null until a detail reply succeeds. The same instance is shared with the header and the
	 * adapter, and setTexts prepends to it.
	 */
	List<InternLogDetails.LogsBean>	mLogBeanList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_log);
		titleText(R.string.job_log_title);
		mContext = this;
		
		// If the extras are missing, the exception is caught here, no request is sent, and
		// initView still runs with a zero id and a null status.
		try {
			Intent intent = getIntent();
			mWorkLogId = intent.getExtras().getInt("workLogId");
			mInternStatus = intent.getExtras().getString("internStatus");
			// Shows a custom dialog, which taskFinished removes when any reply arrives.
			showDialogCustom(1001);
			HashMap<String, Object> params = new HashMap<>();
			params.put("internPublishId", mWorkLogId);
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InternLog_GetInternLog, params, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initView must run after the extras are read, because it hands mInternStatus to the
		// header.
		initView();
	}
	
	private void initView()
	{
		mListView = ((ListView) mMainLayout.findViewById(R.id.pullto_listview_work_log));
		// The list takes focus before its children, so the list itself gets focus ahead of its
		// rows.
		mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		mWorkLogHeaderView = new WorkLogHeaderView(mContext);
		// The activity is passed as the WorkLogListener, which is how setTexts gets called,
		// together with the status.
		mWorkLogHeaderView.setLogText(this, mInternStatus);
		mWorkLogFootView = new WorkLogFootView(mContext);
		// Header and footer are added before setAdapter. Older Android ListView versions require
		// this order.
		mListView.addHeaderView(mWorkLogHeaderView);
		mListView.addFooterView(mWorkLogFootView);
		mListView.setAdapter(mListViewAdapter = new WorkLogAdapter(mContext));
		mListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						break;
					case SCROLL_STATE_TOUCH_SCROLL:
						// The soft keyboard is hidden as soon as the user starts dragging the
						// list.
						Utils.removeSoftKeyboard(WorkLogActivity.this);
						break;
					case SCROLL_STATE_FLING:
						break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}
	
	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isSucceeded)
	{
		super.taskFinished(taskType, result, isSucceeded);
		// The dialog is removed for every task type, including the save reply.
		removeDialogCustom();
		JSONObject jsonObject = null;
		switch (taskType) {
			case TaskOrMethod_InternLog_GetInternLog:
				if (result instanceof JSONObject) {
					jsonObject = (JSONObject) result;
					String resultRes = jsonObject.optString("result");
					// A "result" value of "1" marks success, and any other value falls through to
					// the failure toast.
					if (resultRes.equals("1")) {
						removeDialogCustom();
						InternLogDetails.PublishBean publishBean = InternLogDetails.PublishBean.objectFromData(
								jsonObject.optString("publish").toString());
						mLogBeanList = new Gson().fromJson(jsonObject.optJSONArray("logs").toString(),
								new TypeToken<List<InternLogDetails.LogsBean>>()
								{
								}.getType());
						InternLogDetails.RemarkBean remarkBean = InternLogDetails.RemarkBean.objectFromData(
								jsonObject.optString("remark").toString());
						if (mWorkLogHeaderView != null)
						{
							mWorkLogHeaderView.setData(publishBean, mLogBeanList);
							mWorkLogHeaderView.setText();
						}
						if (mListViewAdapter != null) mListViewAdapter.setData(mLogBeanList);
						if (mWorkLogFootView != null)
						{
							mWorkLogFootView.setData(remarkBean);
							mWorkLogFootView.setText();
						}
						// This break leaves the switch, so the failure toast below runs only for a
						// non-JSON reply or a result other than "1".
						break;
					}
				}
				removeDialogCustom();
				Toast.makeText(this, R.string.activity_common_service_get_fail, Toast.LENGTH_SHORT).show();
				break;
			case TaskOrMethod_InternLog_SaveInternLog:
				if (result instanceof JSONObject) {
					jsonObject = (JSONObject) result;
					if (jsonObject.optString("result").equals("1"))
					{
						Toast.makeText(mContext, R.string.saveInternLog_submit_successful, Toast.LENGTH_SHORT).show();
						// Success leaves the switch here. Otherwise control reaches the error
						// toast, and the entry already added to the list stays there.
						break;
					}
				}
				Toast.makeText(mContext, R.string.saveInternLog_submit_error, Toast.LENGTH_SHORT).show();
				break;
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The list is redrawn when the screen returns to the foreground.
		if (mListViewAdapter != null) mListViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void setTexts(View v, String data)
	{
		// Null text from the header is ignored, so nothing is added or sent.
		if (data != null)
		{
			// The entry is put at index 0 with the current time, so it shows first at once, before
			// the server replies.
			mLogBeanList.add(0, new InternLogDetails.LogsBean(System.currentTimeMillis(), 1, data, 0, 0, null));
			HashMap<String, Object> params = new HashMap<>();
			params.put("internPublishId", mWorkLogId);
			// The text goes to the server under "logger", tied to the same internPublishId used to
			// load this log.
			params.put("logger", data);
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InternLog_SaveInternLog, params, this);
			if (mListViewAdapter != null)
			{
				mListViewAdapter.setData(mLogBeanList);
				mListViewAdapter.notifyDataSetChanged();
			}
		}
	}
}
