/*
 * Shows one week of the timetable. On start it works out the current teaching week from the
 * configured term start date, then requests that week's courses and spreads the returned per-day
 * arrays over five day views. A popup list of all weeks lets the user pick another week, which
 * repeats the request. mCurrentWeek, mCurrentSelectedWeek and mXqSum are shared by the startup
 * code, the title and the popup adapter. Each request is preceded by showDialogCustom, and
 * taskFinished closes that dialog with removeDialogCustom.
 */
package com.module.service_module.timetable;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class CourseListActivity extends NavbarActivity
{
	//当前周
	int mCurrentWeek = 1;
	//当前查看周
	int mCurrentSelectedWeek = 1;
	//教学周总数
	int mXqSum = 21;

	ListView mListView;
	ContentAdapter mAdapter;
	/**
	 * Built on the first showPopup call and reused afterwards; mPopupView, mListView and mAdapter
	 * are created at the same time.
	 */
	PopupWindow mPopupWindow;
	View mPopupView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_courselist);
		
		getNavibar().findViewById(R.id.group_kcb).setVisibility(View.VISIBLE);
		
		JSONObject object = DataLoader.getInstance().getSettingConfig();
		
		if(object != null)
		{
			String xn = "xn";
			String xq = "xq";
			String start_time = "start_time";
			String xqsum = "xqsum";
						
			// School code from user info: "3" switches every config key to its z_ prefixed
			// variant, while "2" and any other value keep the default keys.
			String xxdm = DataLoader.getInstance().getUsetInfoKey("xxdm");
			
			if(xxdm.equalsIgnoreCase("2"))
			{
				
			}
			else if(xxdm.equalsIgnoreCase("3"))//中职
			{
				xqsum = "z_xqsum";
				start_time = "z_start_time";
				xn = "z_xn";
				xq = "z_xq";
			}
			
			// optInt yields 0 when the key is missing or not numeric, and that also leaves the
			// popup list with no rows.
			mXqSum = object.optInt(xqsum);
			
			try
			{
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// Today is passed in yyyy-MM-dd form so getDays compares whole days; the result is
				// then capped at the term length.
				mCurrentWeek = getDays(object.optString(start_time),simpleDateFormat.format(new Date()));
				
				if(mCurrentWeek>mXqSum)
					mCurrentWeek = mXqSum;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			setBottomXnXq(object.optString(xn),object.optString(xq));
		}
		
		// Covers a zero cap: with mXqSum 0, the clamp above sets the week to 0 and this raises it
		// to 1.
		if(mCurrentWeek == 0)
			mCurrentWeek = 1;
		
		setTitleWeek(mCurrentWeek);
		
		// The progress dialog shown here is removed in taskFinished, whatever the outcome.
		showDialogCustom(1001);
		
		getWeekData(mCurrentWeek);
	}
	
	private void setTitleWeek(int cw)
	{
		((TextView)findViewById(R.id.textview_kcbweektop)).setText(String.format(getResources().getString(R.string.kcb_djz), ""+cw));
	}
	
	
	private void setBottomXnXq(String xn,String xq)
	{
		String xxq = "";
		
		// Any xq other than "1", including an empty value, shows the second-term string.
		if(xq.equalsIgnoreCase("1"))
			xxq = getResources().getString(R.string.kcb_xq1);
		else
			xxq = getResources().getString(R.string.kcb_xq2);
		
		((TextView)findViewById(R.id.textview_xnxq)).setText(String.format(getResources().getString(R.string.kcb_xnxq), xn,xxq));
	}
	
	/**
	 * The requested week is recorded before the call so the title and the popup highlight follow
	 * the week being loaded; the result arrives in taskFinished because this activity is passed as
	 * the listener.
	 */
	private void getWeekData(int cw)
	{
		mCurrentSelectedWeek = cw;
		
		setTitleWeek(mCurrentSelectedWeek);
		
		HashMap<String,Object> map = new HashMap<>();
		
		map.put("qsz", cw);
		
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CourseListCourse, map, this);
	}
	
	public void onKcbWeekClick(View view)
	{		
		showPopup(view);
	}
	
	private void showPopup(View view)
	{
		// The popup, its list and its adapter are created only on the first call; later calls just
		// show it again.
		if(mPopupWindow == null)
		{
			mPopupView = View.inflate(this, R.layout.popupwin_kcbweek,null);
			
			mListView = (ListView) mPopupView.findViewById(R.id.listview);
			
			mAdapter = new ContentAdapter()
			{
				@Override
				public int getCount()
				{
					// One row per teaching week, read live so a changed mXqSum applies on the next
					// refresh.
					return mXqSum;
				}
				

				@Override
				public View getView(int position, View conview, ViewGroup parent)
				{
					if (conview == null)
					{
						// The 50dp row height is set only when a row is first inflated; recycled
						// rows keep it.
						conview = View.inflate(CourseListActivity.this, R.layout.listcell_kcbweek, null);
						AbsListView.LayoutParams pp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPixels(CourseListActivity.this, 50));
						conview.setLayoutParams(pp);
					}
					
					// Rows are 0-based and weeks 1-based, so row 0 is week 1.
					int tp = position + 1;
					
					// Colors are set in both branches because a recycled row may still carry the
					// highlight of an earlier week.
					if(tp == mCurrentSelectedWeek)
					{
						conview.setBackgroundColor(Color.parseColor("#de504f"));
						
						((TextView)conview.findViewById(R.id.textview_week)).setTextColor(Color.WHITE);
					}
					else
					{
						conview.setBackgroundColor(Color.TRANSPARENT);
						
						((TextView)conview.findViewById(R.id.textview_week)).setTextColor(Color.parseColor("#4c4c4c"));
					}
					
					// The current week's row gets an extra suffix string after the week label.
					if(tp == mCurrentWeek)
					{
						((TextView)conview.findViewById(R.id.textview_week)).setText(String.format(getResources().getString(R.string.kcb_djz), ""+tp)+getResources().getString(R.string.kcb_bz));
					}
					else
					{
						((TextView)conview.findViewById(R.id.textview_week)).setText(String.format(getResources().getString(R.string.kcb_djz), ""+tp));
					}

					return conview;
				}
			};
			
			mListView.setAdapter(mAdapter);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Dismissing first fires the listener that resets the arrow icon, then the
					// chosen week is loaded as position+1.
					mPopupWindow.dismiss();
					showDialogCustom(1001);
					getWeekData(position+1);
				}
			});
			
			mPopupWindow = new PopupWindow(mPopupView,Utils.dipToPixels(CourseListActivity.this, 150),Utils.dipToPixels(CourseListActivity.this, 300));
			
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.period_box));  

			
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					findViewById(R.id.view_arrow).setBackgroundResource(R.drawable.arrow_pack_up2);
				}
			});

		}

		// The offsets shift the popup 50dp left and 14dp up from the anchor.
		mPopupWindow.showAsDropDown(view,-Utils.dipToPixels(CourseListActivity.this, 50),-Utils.dipToPixels(CourseListActivity.this, 14));
		mPopupWindow.update();
		findViewById(R.id.view_arrow).setBackgroundResource(R.drawable.arrow_unfold2);
		
		// Rows are refreshed on every opening so the highlight matches mCurrentSelectedWeek after
		// a reload.
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 计算结束日期是从开始日期起的第几周（按周日计数）
	 * @param startDate 开始日期 yyyy-MM-dd
	 * @param enddate 结束日期 yyyy-MM-dd
	 * @return 周数，日期无法解析时为1
	 */
	 public static int getDays(String startDate,String enddate){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 
		 Calendar startday = Calendar.getInstance();
	     Calendar endday = Calendar.getInstance();
	     
	     Date ds = null;
	     Date de = null;
	     
	     int dayCount = 0;
	     
		 try
		 {
			 ds = sdf.parse(startDate);
			 de = sdf.parse(enddate);
		 }
		 catch (ParseException e)
		 {
			 e.printStackTrace();
		 }

	     // If either date fails to parse, the method falls through to return 1.
	     if(ds != null && de != null)
	     {
	    	 startday.setTime(ds);
		     endday.setTime(de);
		        
		     // Steps one day at a time from start to end inclusive; if end is before start, no day
		     // is visited and the result is 1.
		     while (startday.compareTo(endday) <= 0) 
		     {
				// DAY_OF_WEEK 1 is Calendar.SUNDAY, so each Sunday begins a new week: starting on
				// a Monday and ending the following Sunday counts one Sunday and gives week 2, and
				// a start that is itself a Sunday already gives week 2.
				if(startday.get(Calendar.DAY_OF_WEEK)==1)
				{
					dayCount ++;
				}
					
				// Calendar is lenient by default, so setting DATE past the end of the month rolls
				// over into the next month.
				startday.set(Calendar.DATE, startday.get(Calendar.DATE)+1);
			}
		        
		      return dayCount+1;
	     }
		        
	   return 1;
	 }
	 
	 @Override
	public void taskFinished(TaskType taskType, Object data, boolean result)
	{
		removeDialogCustom();

		// A null result only closes the dialog and leaves the day views as they were.
		if (data == null)
		{
			return;
		}

		// On an Error all five day views are cleared by passing null, and then the message is
		// shown.
		if (data instanceof Error)
		{
			((CourseListDayView)findViewById(R.id.day_1)).setDayData(CourseListActivity.this,null);
			((CourseListDayView)findViewById(R.id.day_2)).setDayData(CourseListActivity.this,null);
			((CourseListDayView)findViewById(R.id.day_3)).setDayData(CourseListActivity.this,null);
			((CourseListDayView)findViewById(R.id.day_4)).setDayData(CourseListActivity.this,null);
			((CourseListDayView)findViewById(R.id.day_5)).setDayData(CourseListActivity.this,null);
			

			try
			{
				Toast.makeText(this, ((Error) data).getMessage(), Toast.LENGTH_SHORT).show();
			}
			catch (Exception e)
			{
			}
			return;
		}

		switch (taskType)
		{
			case TaskOrMethod_CourseListCourse:
				
				// {"items":{"5":[{"kcmc":"毛泽东思想和中国特色
				// 社会主义理论体系概论","skdd":"113","rkls":"SDFHDSKLFH",
				// "ksj":"1-2","qsz":"10"}],
				// "1":[{"kcmc":"马克思主义基本原
				// 理概论","skdd":"113","rkls":"SDFHDSKLFH",
				// "ksj":"1-2","qsz":"10"}],
				// "4":[{"kcmc":"马克思主义基本原
				// 理概论","skdd":"114","rkls":"SDFHDSKLFH",
				// "ksj":"3-4","qsz":"10"}],
				// "2":[{"kcmc":"毛泽东思想和中国特色
				// 社会主义理论体系概论","skdd":"114","rkls":"SDFHDSKLFH",
				// "ksj":"3-4","qsz":"10"},{"kcmc":"毛泽东思想和中国特色
				// 社会主义理论体系概论","skdd":"114","rkls":"SDFHDSKLFH",
				// "ksj":"3-4","qsz":"10"}],"3":[]}}

				if(data instanceof JSONObject)
				{
					JSONObject jsonObject = (JSONObject) data;

					if (!jsonObject.has("items"))
						break;

					// Keys "1" to "5" map to day_1 to day_5; any other key is ignored, and a
					// missing key passes null just as the error path does.
					JSONObject result1 = jsonObject.optJSONObject("items");

					if (result1 == null)
						break;
					
					((CourseListDayView)findViewById(R.id.day_1)).setDayData(CourseListActivity.this, result1.optJSONArray("1"));
					((CourseListDayView)findViewById(R.id.day_2)).setDayData(CourseListActivity.this, result1.optJSONArray("2"));
					((CourseListDayView)findViewById(R.id.day_3)).setDayData(CourseListActivity.this, result1.optJSONArray("3"));
					((CourseListDayView)findViewById(R.id.day_4)).setDayData(CourseListActivity.this, result1.optJSONArray("4"));
					((CourseListDayView)findViewById(R.id.day_5)).setDayData(CourseListActivity.this, result1.optJSONArray("5"));
				}
				
				break;
		}
	}
}
