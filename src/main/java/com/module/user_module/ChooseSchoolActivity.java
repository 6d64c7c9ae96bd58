/*
 * Lists a fixed set of six school names. Tapping a row either returns the name as the result, when
 * the "result" extra is true, or opens UploadStudentcardActivity with that name. The screen
 * finishes in both cases.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

public class ChooseSchoolActivity extends NavbarActivity {
	/**
	 * The row position indexes this array both when drawing and when clicking.
	 */
	String[] listData = new String[] { "华商学院", "清华大学", "北京大学", "广州外语外贸学院", "中山大学", "华南师范大学" };
	private ListView listView;
	private ListAdapter listAdapter;
	/**
	 * Starts without the "result" extra, so a tap goes on to the student card upload.
	 */
	public static void startChooseSchoolActity(Context context){
		context.startActivity(new Intent(context, ChooseSchoolActivity.class));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);
		titleText(R.string.personal_school_title);
		listView = (ListView) findViewById(R.id.tableview_lv_id);
		listView.setAdapter(listAdapter = new ListAdapter(getBaseContext()));
	}

	class ListAdapter extends ContentAdapter {
		Context context;

		public ListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return listData.length;
		}

		@Override
		public Object getItem(int position) {
			return listData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHandle viewHandle;
			if (convertView == null) {
				convertView = ViewGroup.inflate(context, R.layout.choose_school_name_item, null);
				viewHandle = new ViewHandle();
				viewHandle.title_tv = (TextView) convertView.findViewById(R.id.title_tv_id);
				convertView.setTag(viewHandle);
			} else {
				viewHandle = (ViewHandle) convertView.getTag();
			}
			// Set on every bind, because a recycled row keeps its old holder.
			viewHandle.positionTag = position;
			viewHandle.title_tv.setText(listData[position]);
			// One listener serves all rows and reads the position from the row's tag.
			convertView.setOnClickListener(listener);
			return convertView;
		}

		class ViewHandle {
			int positionTag;
			TextView title_tv;
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the ViewHandle that getView attached.
			ListAdapter.ViewHandle tag = (ListAdapter.ViewHandle) v.getTag();
			int positionTag = tag.positionTag;
			// A missing extra counts as false and takes the upload path.
			boolean booleanExtra = getIntent().getBooleanExtra("result", false);
			if(booleanExtra){
				Intent intent = new Intent();
				intent.putExtra("name", listData[positionTag]);
				setResult(RESULT_OK, intent);
			}else{
				UploadStudentcardActivity.startupStudent(ChooseSchoolActivity.this, listData[positionTag]);
			}
			finish();
		}
	};

}
