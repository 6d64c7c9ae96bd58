/*
 * Shows one course's details from a JSON string passed as the "data" extra, filling five text
 * views from the same keys each item of the course list response carries.
 */
package com.module.service_module.timetable;

import android.os.Bundle;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class CourseListMsgActivity extends NavbarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_courseist_msg);
		
		titleText(R.string.kcb_details_title);
		
		JSONObject object = null;
		
		// A missing or malformed extra is swallowed, so object stays null and the views keep their
		// layout contents.
		try
		{
			JSONObject js = new JSONObject(getIntent().getStringExtra("data"));
			object = js;
		}
		catch (Exception e)
		{
		}
		
		if(object == null)
			return;
		
		((TextView)findViewById(R.id.textview_kc)).setText(object.optString("kcmc"));
		((TextView)findViewById(R.id.textview_jiaos)).setText(object.optString("skdd"));
		((TextView)findViewById(R.id.textview_ls)).setText(object.optString("rkls"));
		((TextView)findViewById(R.id.textview_jies)).setText(object.optString("ksj"));
		((TextView)findViewById(R.id.textview_zs)).setText(object.optString("qsz"));
	}
}
