/*
 * Shows the user's honor points: a header with the total and title, and below it a paged list of
 * point entries from the server. Pull-to-refresh loads page 1 and load-more asks for the next
 * page. Both request 20 entries per page from the same task, and mIsReadmore tells taskFinished
 * whether to replace the list or append to it. After each response, entries whose points are not
 * positive are dropped before the list is redrawn. A link text opens the points explanation page
 * in a web view.
 */
package com.module.user_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.view.adapter.ContentAdapter;
import com.elmevia.WebViewActivity;
import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * [我的荣誉]
 */
public class MyHonorActivity extends NavbarActivity {
		private PullToRefreshListView mListView;
		private View mHeaderView;
		private ContentAdapter mAdapter;
		/**
		 * Entries currently listed. It is null until the first response, and removeMinus rebuilds
		 * it after every response.
		 */
		private JSONArray mDataArr;
		/**
		 * Set by load-more, and reset by refresh or by taskFinished once the page has been
		 * appended.
		 */
		private boolean mIsReadmore = false;
		/**
		 * Page last requested. Refresh resets it to 1 and load-more increments it before sending.
		 */
		private int mPageNo = 1;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				this.setContentView(R.layout.activity_myintegral);
				this.titleText(R.string.myhonor_title);
				
				this.findViewById(R.id.textview_jfsm).setVisibility(View.VISIBLE);
				((TextView)this.findViewById(R.id.textview_jfsm)).setText(R.string.myhonor_web);
				
				/*列表头部*/
				mHeaderView = View.inflate(this, R.layout.listcell_myintegral_header, null);
				
				/*积分列表*/
				mListView = (PullToRefreshListView)findViewById(R.id.pullto_listview);
				// The header holds the total and title that taskFinished fills in; its data is not
				// part of mDataArr.
				mListView.addHeaderView(mHeaderView);
				mAdapter = new ContentAdapter() {
						@Override
						public int getCount() {
								// Returns 0 until a response arrives, so getView is not asked for
								// rows while mDataArr is null.
								if(mDataArr!=null&&mDataArr.length()>0) return mDataArr.length();
								else return 0;
						}
				
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
								if(convertView==null) {
										convertView = View.inflate(MyHonorActivity.this, R.layout.listcell_myintegral, null);
								}
								JSONObject jsonItem = mDataArr.optJSONObject(position);
								if(jsonItem!=null) {
										// Positive points render red with a '+' sign, so 5 shows
										// '+5'. Zero or negative values render green with their
										// own sign, so -3 shows '-3'.
										int integer = jsonItem.optInt("integral");
										if(integer>0) {
												((TextView)convertView.findViewById(R.id.textview_count)).setTextColor(Color.argb(0xff,0xd7,0x51,0x48));
												((TextView)convertView.findViewById(R.id.textview_count)).setText("+"+integer);
										} else {
												((TextView)convertView.findViewById(R.id.textview_count)).setTextColor(Color.argb(0xff,0x48,0xd7,0x88));
												((TextView)convertView.findViewById(R.id.textview_count)).setText(""+integer);
										}
										((TextView)convertView.findViewById(R.id.textview_title)).setText(jsonItem.optString("optitle"));
										((TextView)convertView.findViewById(R.id.textview_date)).setText(Utils.getIntegralDate(MyHonorActivity.this,jsonItem.optLong("createDate",0)));
								}
								return convertView;
						}
				};
				mListView.setAdapter(mAdapter);
				mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
								// Pull-to-refresh always restarts at page 1 with 20 entries. The
								// response replaces mDataArr because mIsReadmore is reset to false here.
								mIsReadmore = false;
								mPageNo = 1;
								HashMap<String,Object> params = new HashMap<String,Object>();
								params.put("pageNo",mPageNo);
								params.put("pageSize",20);
								DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListIntegrals, params, MyHonorActivity.this);
						}
				});
				// Load-more stays off until a response returns a full page.
				mListView.setRemoreable(false);
				mListView.setOnRemoreListener(new PullToRefreshListView.OnRemoreListener() {
						@Override
						public void onRemore() {
								mIsReadmore = true;
								// The page number is advanced before the request is sent, and
								// taskFinished never rolls it back.
								mPageNo++;
								HashMap<String,Object> params = new HashMap<String,Object>();
								try {
										params.put("pageNo",mPageNo);
										params.put("pageSize",20);
								} catch(Exception e) {
										e.printStackTrace();
								}
								DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListIntegrals, params, MyHonorActivity.this);
						}
				});
				mListView.startRefresh();
		}
	
		/*积分说明*/
		public void onJfsmClick(View v) {
				Intent intent = new Intent(MyHonorActivity.this,WebViewActivity.class);
				// The explanation URL comes from the server settings held by DataLoader under
				// 'contributeUrl'.
				intent.putExtra("url",DataLoader.getInstance().getSettingKey("contributeUrl")); /*积分说明地址*/
				startActivity(intent);
		}
		
		/**
		 * Replaces mDataArr with a new array holding only entries whose integral is above 0. For
		 * example, [10, -5, 0, 3] becomes [10, 3]. A null or empty array is left unchanged.
		 */
		private void removeMinus() {
				if(mDataArr!=null&&mDataArr.length()!=0) {
						JSONArray jsonarray = new JSONArray();
						for(int i=0;i<mDataArr.length();i++) {
								JSONObject jsonobj = mDataArr.optJSONObject(i);
								if(jsonobj!=null&&jsonobj.optInt("integral")>0) {
										jsonarray.put(jsonobj);
								}
						}
						mDataArr = jsonarray;
				}
		}
	
		@Override
		public void taskFinished(TaskType taskType, Object obj, boolean success) {
				super.taskFinished(taskType, obj, success);
				// The refresh or load-more spinner is stopped before any early return, so it also
				// ends on a null or error result.
				if(mListView!=null) mListView.complete();
				if(obj==null)return;
				if(obj instanceof Error){
						Toast.makeText(this, ((Error) obj).getMessage(), Toast.LENGTH_SHORT).show();
						return;
				}
				switch(taskType) {
						case TaskOrMethod_UserListIntegrals:
								if(obj instanceof JSONObject) {
										/*积分*/
										if(mHeaderView!=null) {
												// optInt gives 0 when 'contribute' is missing, so
												// the header then shows 0. The cached user info
												// stores the value as a string.
												int contribute = ((JSONObject)obj).optInt("contribute");
												((TextView)mHeaderView.findViewById(R.id.textview_count)).setText(""+contribute);
												((TextView)mHeaderView.findViewById(R.id.textview_rightsmall)).setText(String.format(getResources().getString(R.string.myhonor_hint),((JSONObject)obj).optString("title")));
												DataLoader.getInstance().updateUsetInfoKey("contribute",((JSONObject)obj).optString("contribute"));
										}
										/*列表*/
										if(((JSONObject)obj).has("items")) {
												JSONArray dataArr = ((JSONObject)obj).optJSONArray("items");
												// Load-more is allowed only when the raw page had 20
												// or more entries, counted before removeMinus runs.
												// For example, a page of 20 entries with 5
												// non-positive ones still enables load-more while
												// adding only 15 rows.
												if(dataArr!=null&&dataArr.length()>19) {
														mListView.setRemoreable(true);
												} else {
														mListView.setRemoreable(false);
												}
												if(mIsReadmore) {
														mIsReadmore = false;
														// Appending joins the already filtered entries with
														// the new page, and removeMinus then filters the
														// combined array again.
														mDataArr = DataLoader.getInstance().joinJSONArray(mDataArr,dataArr);
												} else {
														mDataArr = dataArr;
												}
												removeMinus();
										} else {
												// A response without 'items' turns off load-more but
												// keeps the current list.
												mListView.setRemoreable(false);
										}
								}
								if(mAdapter!=null) mAdapter.notifyDataSetChanged();
						default:break;
				}
		}
}
