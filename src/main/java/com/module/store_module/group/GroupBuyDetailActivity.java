/*
 * Shows the detail screen of a group-buy item and lets a logged-in user pick a combo and move on
 * to ordering it. onCreate shows a loading dialog, requests the goods info by the "id" extra and
 * wires the scroll fade and empty label/combo lists. When the reply arrives, taskFinished fills
 * the texts, prices, banner, labels, combos, first review and HTML notice, and starts the
 * countdown. The countdown moves the buy button between its not-started, active and ended states.
 * itemObject and detaillObj (the chosen combo) are shared state: the buy button needs both and
 * sends them as JSON strings to SubmitOrderActivity, and screenWidth is set in initGallery before
 * the review thumbnails are sized from it.
 */
package com.module.store_module.group;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.BaseActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.CustomWebView;
import com.common.view.PageGuide;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.module.store_module.StickyScrollView;
import com.module.store_module.view.ListViewForScrollView;
import com.module.store_module.view.RatingBarView;
import com.module.user_module.ContactListActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each callback runs on the UI thread and reads or writes the fields below, so they are null or
 * empty until taskFinished handles the goods-info reply.
 */
public class GroupBuyDetailActivity extends BaseActivity{

	private AutoGallery mAutoGallery;
	/**
	 * Banner images taken from the item's "imageList", each read through its "path" key.
	 */
	private JSONArray imageList;
	private PageGuide mPageGuide;
	private int screenWidth;
	/**
	 * Alpha range for the top bar background, from fully transparent to fully opaque.
	 */
	private static final int END_ALPHA = 255, START_ALPHA = 0;
	/**
	 * The "item" object of the server reply; stays null until it loads, and the share, dial and
	 * buy actions all read it.
	 */
	private JSONObject itemObject;
	/**
	 * Combo options from the item's "detailList"; each entry carries "name", "digest", "money"
	 * (old price) and "price".
	 */
	private JSONArray detaillList;
	private ContentAdapter lableAdapter;
	private StaticGridView lableGridView;
	private ListViewForScrollView mListView;
	private ContentAdapter mCombomAdapter;
	private CustomWebView mCustomWebView;
	/**
	 * Length of the whole sale window in ms (endTime minus startTime), used to reload the
	 * countdown when the pre-sale wait ends.
	 */
	private long rushbuyTime;
	private RushBuyCountDownTimerView countDownView;
	private TextView rushBuy;
	private JSONArray labelList;
	/**
	 * The chosen combo, or null when none is chosen; the buy button opens the order screen only
	 * when this is set.
	 */
	private JSONObject detaillObj;
	private Drawable drawable;
	/**
	 * Scroll distance in pixels over which the top bar goes from transparent to opaque.
	 */
	private int fadingHeight = 300;
	private StateListDrawable listDrawable;
	private TextView detail_title;
	private JSONArray evaluateList;
	private View mBottomline;
	/**
	 * Index of the combo row clicked last; it starts at 0, so the first combo is preselected when
	 * the data loads.
	 */
	private int mPricePosition = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_group_buy_detail);
		mCustomWebView = (CustomWebView) mMainLayout.findViewById(R.id.content_webview);
		// Loading dialog; taskFinished removes it whether or not the request succeeded.
		showDialogCustom(1001);
		// Falls back to 0 when the caller passed no "id" extra.
		long id = getIntent().getLongExtra("id", 0);
		// The reply comes back through taskFinished under the same task type.
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_GroupBuyingGetGoodsInfo,
				                                    DataLoader.getInstance().getGroupBuyingGoodsInfo(id),
				                                    this);
		lableGridView = (StaticGridView) findViewById(R.id.labelGridview);
		// Reports a count of 0 until taskFinished sets labelList and calls notifyDataSetChanged.
		lableAdapter =new ContentAdapter() {

			@Override
			public int getCount() {
				if(labelList != null && labelList.length() > 0)
				return labelList.length();
				else
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = View.inflate(GroupBuyDetailActivity.this,R.layout.item_groupbuying_info_lable, null);
				}
				
				((TextView)convertView.findViewById(R.id.lableText)).setText(labelList.optString(position));
				
				return convertView;
			}
		};
		lableGridView.setAdapter(lableAdapter);
		// Sets up the scroll fade and combo list before any data exists; the combo adapter shows
		// no rows until detaillList is set.
		initComboData();
	}

	/**
	 * 初始化秒杀时间
	 */
	private void initCountDownTimer(){
		 // Uses the server's "nowTime" as the clock, not the device clock, so both offsets are
		 // relative to the server. Example: nowTime 1000, startTime 61000, endTime 3661000 gives
		 // startTime offset 60000 > 0, so it counts 60 s down to the start.
		 countDownView = (RushBuyCountDownTimerView) findViewById(R.id.countDownContainer);
		try{
		    // The times are strings in ms; a missing key or bad number throws, the catch below
		    // logs it, and the button stays as the layout defines it.
		    long serviceTime = Long.parseLong(itemObject.optString("nowTime"));
			long endTime = Long.parseLong(itemObject.optString("endTime"))-serviceTime;
			long startTime = Long.parseLong(itemObject.optString("startTime"))-serviceTime;
			rushbuyTime = Long.parseLong(itemObject.optString("endTime"))-
					      Long.parseLong(itemObject.optString("startTime"));
			rushBuy = (TextView)findViewById(R.id.nowGoShopping);
			// An end time at or before server now means the sale is over: the timer is marked out
			// of date and the button shows the ended text.
			if(endTime <=0){
				countDownView.outOfDate();
				rushBuy.setText(getString(R.string.status_end));
			}else{
				rushBuy.setText(getString(R.string.rushbuy_rightnow));
				
				countDownView.setServiceNowTime(serviceTime);
				// Not started yet: the timer counts to the start, the button is disabled, and
				// isGoingRushBuy false tells timeEnd to switch into the active phase.
				if(startTime> 0){
					
					countDownView.coutDownTextChange(getResources().getString(R.string.start_times));
					countDownView.setStartTime(Long.parseLong(itemObject.optString("startTime")));
				        countDownView.isGoingRushBuy =false;
					setOnGoingShoppingButton(false);
					onCountDowning((startTime));
				}else{
					countDownView.coutDownTextChange(getResources().getString(R.string.count_down_text));
					countDownView.setStartTime(Long.parseLong(itemObject.optString("endTime")));
				        countDownView.isGoingRushBuy=true;
					setOnGoingShoppingButton(true);
					onCountDowning(endTime);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 秒杀时间的处理
	 * @param times
	 */
	private void onCountDowning(long times){
		// Splits ms into days, hours, minutes and seconds. Example: 90061000 ms is 90061 s, which
		// gives 1 day, then 3661 s is 1 h, 61 s is 1 min, and 1 s remains.
		int date = 0, hour = 0, minute = 0, second = 0;
		second = (int) (times/1000);
		date = second/86400;
		hour = (second-date*86400)/3600;
		minute = (second-date*86400-hour*3600)/60;
		second = second-date*86400-hour*3600-minute*60;
		System.out.println(date+"天"+hour+"时"+minute+"分"+second+"秒");
		countDownView.setTime(date, hour, minute, second);//设置时间
		countDownView.start();
		// One listener serves both phases; isGoingRushBuy on the view tells which phase has just
		// ended.
		countDownView.setClockListener(new RushBuyCountDownTimerView.ClockListener() {
			
			@Override
			public void timeEnd() {
				
				// The pre-sale wait ended: the button turns active and the timer reloads with the
				// full sale window from rushbuyTime, split the same way as in onCountDowning.
				if(!countDownView.isGoingRushBuy){
					countDownView.isGoingRushBuy = true;
					rushBuy.setText(getString(R.string.rushbuy_rightnow));
					setOnGoingShoppingButton(true);
					
					countDownView.restart = true;
					int totalSecond =  (int) (rushbuyTime/1000);
				    int date_t = totalSecond/86400;
					int hour_t =(totalSecond-date_t*86400)/3600;
					int minute_t = (totalSecond-date_t*86400-hour_t*3600)/60;
					int second_t =totalSecond-date_t*86400-hour_t*3600-minute_t*60;
					System.out.println(date_t+"天"+hour_t+"时"+minute_t+"分"+second_t+"秒");
					countDownView.setTime(date_t, hour_t, minute_t, second_t);//设置秒杀时间
					countDownView.coutDownTextChange(getResources().getString(R.string.count_down_text));
				}else{
					countDownView.isGoingRushBuy= false;
					rushBuy.setText(getString(R.string.status_end));
					setOnGoingShoppingButton(false);
				}
			}
			
			@Override
			public void remainFiveMinutes() {
				if(!countDownView.isGoingRushBuy){
					Toast.makeText(GroupBuyDetailActivity.this, getString(R.string.remain_start),Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(GroupBuyDetailActivity.this, getString(R.string.remain_end),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 边框颜色
	 * @param isGoingShopping
	 */
	@SuppressWarnings("deprecation")
	public void setOnGoingShoppingButton(boolean isGoingShopping){
		// A new state drawable is built on each call: the red_shape background when not pressed
		// and red_shape2 when pressed.
		listDrawable = new StateListDrawable(); 
		//普通状态下图片
		if(isGoingShopping){
		Drawable  drawable = getResources().getDrawable(R.drawable.red_shape);
		listDrawable.addState(new int[]{-android.R.attr.state_pressed}, drawable);
		//设置按下/点击状态下的图片
		drawable = getResources().getDrawable(R.drawable.red_shape2);
		listDrawable.addState(new int[]{android.R.attr.state_pressed},drawable);
		rushBuy.setClickable(true);
		rushBuy.setTextColor(Color.WHITE);
		// setBackground is used on API 17 and up; older versions use the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= 17) {
			rushBuy.setTextColor(getResources().getColor(R.color.white));
			 rushBuy.setBackground(listDrawable);
		}else{
			 rushBuy.setBackgroundDrawable(listDrawable);
		}
		// Each active call replaces the click listener. Guests are sent to login; logged-in users
		// need a chosen combo, or they get the choose-combo toast.
		rushBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!DataLoader.getInstance().isLogin()){
					UIHelper.presentLoginActivity(GroupBuyDetailActivity.this);
				}else{
						if(detaillObj != null){
							startActivity(new Intent(GroupBuyDetailActivity.this, SubmitOrderActivity.class).
									putExtra("itemObject",itemObject.toString()).
									putExtra("detaillObj",detaillObj.toString()));
						}else{
							Toast.makeText(GroupBuyDetailActivity.this, getString(R.string.choose_combo), Toast.LENGTH_SHORT).show();
						}
				}
			}
		});
		}else{
			// Inactive: gray background, normal text color, not clickable.
			rushBuy.setClickable(false);
			rushBuy.setTextColor(getResources().getColor(R.color.text));
			rushBuy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_p));
		}
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	private void initComboData(){
		// Starts at the top so the fade below begins fully transparent.
		StickyScrollView mScrollView = ((StickyScrollView) findViewById(R.id.groupbuy_scrollview));
		mScrollView.smoothScrollTo(0, 0);
		// mutate() gives this view its own drawable state, so changing the alpha does not change
		// other users of the same background resource.
		drawable =  findViewById(R.id.groupbuying_top_layout).getBackground();
		mBottomline = (View) findViewById(R.id.view_nav_line);
		drawable.mutate().setAlpha(START_ALPHA);
		mScrollView.setOnScrollListener(new StickyScrollView.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(int x, int y, int oldX, int oldY) {
				// Clamps y into 0..fadingHeight before the alpha is computed. Example: y 150 gives
				// 150*255/300 = 127; the bottom line shows only once y reaches 300.
				if (y > fadingHeight) {
					y = fadingHeight;
				} else if (y < 0) {
					y = 0;
				}
				if(y>= fadingHeight){
					mBottomline.setVisibility(View.VISIBLE);
				}else{
					mBottomline.setVisibility(View.GONE);
				}
				drawable.mutate().setAlpha(START_ALPHA + (y * (END_ALPHA - START_ALPHA) / fadingHeight));
			}
		});
		
		mListView = (ListViewForScrollView) findViewById(R.id.listviewCombo);
		
		// Combo rows show name and digest, the old price struck through, and the current price
		// with a ¥ prefix.
		mCombomAdapter =new ContentAdapter() {

			@Override
			public int getCount() {
				if(detaillList != null && detaillList.length() >0)
				return detaillList.length();
				else
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = LayoutInflater.from(GroupBuyDetailActivity.this).inflate(R.layout.item_combo_groupbuying, null);
				}
				JSONObject mJsonObject = detaillList.optJSONObject(position);
				((TextView)convertView.findViewById(R.id.roomSpe)).setText(mJsonObject.optString("name"));
				((TextView)convertView.findViewById(R.id.personNum)).setText(mJsonObject.optString("digest"));
				((TextView)convertView.findViewById(R.id.originalCost)).setText(String.format(getString(R.string.price_old),
						 new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(mJsonObject.optDouble("money"))));
				((TextView)convertView.findViewById(R.id.originalCost)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				((TextView)convertView.findViewById(R.id.realCost)).setText("¥ "+
						new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(mJsonObject.optDouble("price")));
			
				CheckBox mCheckBox = (CheckBox)convertView.findViewById(R.id.selectCcheckBox);
				
				// Only the row of the selected combo is drawn as checked.
				if(detaillObj != null && position == mPricePosition){
					mCheckBox.setChecked(true);
				}else{
					mCheckBox.setChecked(false);
				}
				
				mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						
					}
				});
				
				
				return convertView;
			}
		};
		mListView.setAdapter(mCombomAdapter);
		// Tapping a row toggles its selection. The header prices follow the chosen combo, or
		// return to the first combo's prices when the row is unchecked.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				CheckBox mCheckBox = (CheckBox)view.findViewById(R.id.selectCcheckBox);
				// Set before the toggle so getView's check draws only this row as selected.
				mPricePosition =position;
				if(mCheckBox.isChecked()){
					mCheckBox.setChecked(false);
					// Clearing the selection means the buy button will ask for a combo again.
					detaillObj=null;
					((TextView)findViewById(R.id.goodPrice)).setText(new DecimalFormat(getString(R.string.pay_commodity_details_format))
							 				.format(detaillList.optJSONObject(0).optDouble("price")));
					((TextView)findViewById(R.id.goodPriceOld)).setText(String.format(getString(R.string.price_old),
											new DecimalFormat(getString(R.string.pay_commodity_details_format))
													.format(detaillList.optJSONObject(0).optDouble("money"))));
				}else{
					mCheckBox.setChecked(true);
					detaillObj=detaillList.optJSONObject(position);
					
					((TextView)findViewById(R.id.goodPrice)).setText(new DecimalFormat(getString(R.string.pay_commodity_details_format))
						.format(detaillObj.optDouble("price")));
					((TextView)findViewById(R.id.goodPriceOld)).setText(String.format(getString(R.string.price_old),
							new DecimalFormat(getString(R.string.pay_commodity_details_format)).format(detaillObj.optDouble("money"))));
					// Unchecks every other row, looked up as child i of the list, so child index i
					// is taken as list position i.
					if(detaillList != null)
					for(int i = 0; i< detaillList.length(); i++){
						if(i != position){
						CheckBox box =(CheckBox) parent.getChildAt(i).findViewById(R.id.selectCcheckBox);	
						box.setChecked(false);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Shows only the first review; the caller checks that evaluateList has at least one entry.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initStoreEvaluation(){
		((TextView)findViewById(R.id.userName)).setText(evaluateList.optJSONObject(0).optString("nickName"));
		((RatingBarView)findViewById(R.id.startNums)).setStar(evaluateList.optJSONObject(0).optInt("evaluate"), true);
		// Each star child is disabled, so the rating can be seen but not changed.
		for(int i = 0; i < ((RatingBarView)findViewById(R.id.startNums)).getChildCount(); i++){
			((RatingBarView)findViewById(R.id.startNums)).getChildAt(i).setEnabled(false);
		}
		// "createDate" is read as epoch ms and shown as yyyy-MM-dd in the device's default time
		// zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(evaluateList.optJSONObject(0).optLong("createDate"));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		((TextView)findViewById(R.id.startTimes)).setText(formatter.format(calendar.getTime()));
		((TextView)findViewById(R.id.evaluateContent)).setText(evaluateList.optJSONObject(0).optString("content"));

		ImageLoad.displayCircleImage(true,context,
				                     evaluateList.optJSONObject(0).optString("image"), 
				                     (ImageView)findViewById(R.id.avator), 
				                     ImageLoad.Type.Picture);

		// Three thumbnails per row: screen width less 90dp of margins, split in three. Example:
		// 1080 px at density 3 gives (1080-270)/3 = 270 px; this reads screenWidth, which
		// initGallery sets.
		final int widthImg = (screenWidth-Utils.dipPx(this, 90))/3;
		final JSONArray images = evaluateList.optJSONObject(0).optJSONArray("images");
		StaticGridView mGridView = ((StaticGridView) findViewById(R.id.staticGridview));
		mGridView.setAdapter(new ContentAdapter() {
			
			@Override
			public View getView(int arg0, View v, ViewGroup arg2) {
				if(v==null){
					v = View.inflate(GroupBuyDetailActivity.this, R.layout.item_staticgridview_image, null);
					View ivContainer = v.findViewById(R.id.container_img);
					// The square size is set only when a cell is inflated; recycled cells keep it.
					ivContainer.setLayoutParams(new AbsListView.LayoutParams(widthImg,widthImg));
				}
					ImageLoad.displayImage(context, 
										   images.optJSONObject(arg0).optString("path"),
										   (ImageView)v.findViewById(R.id.goodsImg), 
										   ImageLoad.Type.Normal);
				return v;
			}
			
			@Override
			public int getCount() {
				if(images != null && images.length()>0)
					return images.length();
					else
					return 0;
			}
		});
		// Opens the viewer at the tapped thumbnail over all of the review's images.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				PhotoViewer mViewer = new PhotoViewer(GroupBuyDetailActivity.this, position);
				mViewer.setPathArr(images);
				mViewer.showPhotoViewer(mMainLayout);
				
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The web view gets the activity's resume and pause calls so it can resume and pause with
		// the screen.
		if(mCustomWebView != null){
			mCustomWebView.onCusResume(); 
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mCustomWebView != null){
			mCustomWebView.onCusPause(this); 
		}
	}
	
	private void initGallery(){
		// Also sets screenWidth, which initStoreEvaluation later reads.
		screenWidth = com.module.store_module.Utils.getScreenWidth(this);
		// Banner height is half the screen width and the countdown bar is 13% of it. Example: at
		// 1080 px these are 540 and 140.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.
                                                                                LayoutParams.MATCH_PARENT, 
                                                                                (int)(0.5f * screenWidth));
		findViewById(R.id.fremelayout_container).setLayoutParams(mLayoutParams);
		
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(android.view.ViewGroup.
                                                                          LayoutParams.MATCH_PARENT, 
                                                                          (int)(0.13f * screenWidth));
		findViewById(R.id.count_down_layout).setLayoutParams(mParams);
		
		mAutoGallery = (AutoGallery) findViewById(R.id.gallery);
		// Starts at a large multiple of the image count, so the user can swipe both ways and the
		// position still maps to image 0. Example: 4 images gives 4000000, and 4000000 % 4 = 0.
		mAutoGallery.setSelection(imageList.length() * 1000000);
		mAutoGallery.setLength(imageList.length());
		mAutoGallery.setDuration(4000);
		mAutoGallery.setAutoScroll();
		mPageGuide =(PageGuide) findViewById(R.id.pageguide);
		mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);
		mPageGuide.setParams(imageList.length(), 
				             Utils.dipToPixels(this, 
				             11),
				             Utils.dipToPixels(this, 
				             3));
		mAutoGallery.setAdapter(new ContentAdapter() {

			@Override
			public int getCount() {
				// With images present the count is Integer.MAX_VALUE, which makes the banner
				// endless; positions map back to images by modulo.
				if(imageList == null || imageList.length() ==0)
					return 0;
				else
					return Integer.MAX_VALUE;
			}

			@Override
			public View getView(int position, View arg1, ViewGroup parent) {
				int index =position;
				// The modulo wraps a large position onto an image index; positions below the count
				// are used as they are.
				if (index >= imageList.length()) {
					index = index % imageList.length();
				}
				if(arg1 == null){
					arg1 = LayoutInflater.from(GroupBuyDetailActivity.this).inflate(R.layout.store_page_item, null);
					// Item height is half the screen width, set only when the view is inflated.
					arg1.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,Utils.getScreenWidth(GroupBuyDetailActivity.this)/2));
				}
				
				JSONObject mItem = imageList.optJSONObject(index);
				ImageLoad.displayImage(context, mItem.optString("path"), ((ImageView)arg1.findViewById(R.id.images)), ImageLoad.Type.Normal);
				return arg1;
			}
		});
		
		mAutoGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				int index = position;
				if (index >= imageList.length()) {
					index = index % imageList.length();
				}
				
				// Keeps the page dots in step with the wrapped index.
				mPageGuide.setSelect(index);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
		mAutoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				// Ignores taps when there are no images, so the modulo never divides by zero.
				if (imageList == null || imageList.length() == 0) {
					return;
				}
				int index = position;
				if (index >= imageList.length()) {
					index = index % imageList.length();
				}
				PhotoViewer mViewer = new PhotoViewer(GroupBuyDetailActivity.this, index);
				mViewer.setPathArr(imageList);
				// Anchored to the tapped banner view, while review images anchor to the main
				// layout.
				mViewer.showPhotoViewer(view);
			}
		});
	}
	private ShareHander shareHander;
	/**
	 * 分享
	 */
	private void onSharedOnclick(){
		// Shows the share button. The share handler is built on the first click and reused after
		// that.
		findViewById(R.id.groupbuying_info_share).setVisibility(View.VISIBLE);
		findViewById(R.id.groupbuying_info_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(shareHander == null){
					ShareItem share = new ShareItem(ShareItem.ShareType.Share_GroupBuying,
							itemObject.optString("name"),
							itemObject.optString("digest"),
							itemObject.optString("image"));
					// The same "28" value and item id go to ContactListActivity when sharing to a
					// friend.
					share.setResource("28", itemObject.optString("id"));
					shareHander = ShareHander.openShare(GroupBuyDetailActivity.this, share, new ShareHander.ShareListener() {
						
						@Override
						public void onResult(ShareHander.CustomMedia type) {
							// Friend sharing opens the contact list only for a logged-in user.
							if (type == ShareHander.CustomMedia.FRIEND && logined()) {
								ContactListActivity.startupActivity(GroupBuyDetailActivity.this,"28",itemObject.optString("id"));
							}
						}
					});
				}
				shareHander.openSharboard();
				
			}
			
		});
	}
	
	
	@Override
	public void taskFinished(TaskType id, Object Result, boolean isSuccess) {
		super.taskFinished(id, Result, isSuccess);
		// Runs for every finished task, success or not.
		removeDialogCustom();
		switch (id) {
		case TaskOrMethod_GroupBuyingGetGoodsInfo:
			// The content and buy bar appear even when the result is not a JSONObject.
			findViewById(R.id.scroll_container).setVisibility(View.VISIBLE);
			findViewById(R.id.goshoppingLayout).setVisibility(View.VISIBLE);
			if(Result instanceof JSONObject){
				JSONObject mJsonObject = (JSONObject) Result;
			
				if(mJsonObject.has("item")){
					itemObject = mJsonObject.optJSONObject("item");
					// The countdown starts before the rest of the page is filled; it reads
					// "nowTime", "startTime" and "endTime" from itemObject.
					initCountDownTimer();
					((TextView)findViewById(R.id.shopName)).setText(itemObject.optString("name"));
					((TextView)findViewById(R.id.shopSalesInfo)).setText(itemObject.optString("digest"));
					((TextView)findViewById(R.id.shopSalesInfo)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					// A present "totalEvaluate" is shown as its int value, otherwise the count
					// reads "0".
					if(!Utils.isTextEmpty(itemObject.optString("totalEvaluate"))){
						((TextView)findViewById(R.id.evaluateNums)).setText(String.format(getString(R.string.evaluate_number),
								String.valueOf(itemObject.optInt("totalEvaluate"))));
					}
					else
						((TextView)findViewById(R.id.evaluateNums)).setText(String.format(getString(R.string.evaluate_number),"0"));
					// With more than one detail the lowest price uses the price_pattern3 format,
					// otherwise a plain ¥ prefix, both with one decimal place.
					if(itemObject.optInt("detailNumber")>1){
						((TextView)findViewById(R.id.lowestPrice)).setText(String.format(getString(R.string.price_pattern3),
								com.module.store_module.Utils.doubleTransOne(itemObject.optDouble("minPrice"))));
					}else{
						((TextView)findViewById(R.id.lowestPrice)).setText("¥ "+com.module.store_module.Utils.
								doubleTransOne(itemObject.optDouble("minPrice")));
					}
					
					((TextView)findViewById(R.id.shopNameInfo)).setText(itemObject.optString("companyName"));
					((TextView)findViewById(R.id.shopAddressInfo)).setText(String.format(getString(R.string.groupbuy_address), itemObject.optString("address")));
					// initGallery runs only when "imageList" exists; it is also where screenWidth
					// gets set for the review thumbnails further down.
					if(itemObject.has("imageList")){
						 imageList = itemObject.optJSONArray("imageList");
						initGallery();
					}
					if(itemObject.has("labelList")){
						labelList = itemObject.optJSONArray("labelList");
						// An empty or missing label array hides the whole label section.
						if(labelList == null || labelList.length() == 0){
							this.findViewById(R.id.lablelLayout).setVisibility(View.GONE);
						}else if(lableAdapter != null){
							lableAdapter.notifyDataSetChanged();
						}
					}
					
					if(itemObject.has("detailList")){
						detaillList = itemObject.optJSONArray("detailList");
						// The header shows the first combo's prices, and the combo at
						// mPricePosition is preselected, so buying works without tapping a row.
						if(detaillList != null && detaillList.length() > 0){
							if(detaillList.optJSONObject(0).has("price"))
							((TextView)findViewById(R.id.goodPrice)).setText(new DecimalFormat(getString(R.string.pay_commodity_details_format))
									  .format(detaillList.optJSONObject(0).optDouble("price")));
							if(detaillList.optJSONObject(0).has("money"))
							((TextView)findViewById(R.id.goodPriceOld)).setText(String.format(getString(R.string.price_old),
										new DecimalFormat(getString(R.string.pay_commodity_details_format))
												              .format(detaillList.optJSONObject(0).optDouble("money"))));
							((TextView)findViewById(R.id.goodPriceOld)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							detaillObj = detaillList.optJSONObject(mPricePosition);
							if(mCombomAdapter != null){
							mCombomAdapter.notifyDataSetChanged();
							}
						}
					}
					
					// With no reviews, both the review item and the all-reviews entry are hidden.
					if(itemObject.has("evaluateList") && itemObject.optJSONArray("evaluateList") != null
							&& itemObject.optJSONArray("evaluateList").length() > 0){
						evaluateList =itemObject.optJSONArray("evaluateList");
						initStoreEvaluation();
					}else{
						findViewById(R.id.evaluation_item).setVisibility(View.GONE);
						findViewById(R.id.allEvaluation).setVisibility(View.GONE);
					}
					
					// A non-empty "content" string is loaded as HTML into the web view; otherwise
					// the notice section is hidden.
					if(itemObject.has("content")){
						if(!Utils.isTextEmpty(itemObject.optString("content")) && itemObject.optString("content").length()>0){
							mCustomWebView.loadUrlHtml(this, itemObject.optString("content"));
						}else{
							
							findViewById(R.id.rushbuy_notice).setVisibility(View.GONE);
						}
					}else{
						
						findViewById(R.id.rushbuy_notice).setVisibility(View.GONE);
					}
				}
			}
			break;

		default:
			break;
		}
		// Runs for every finished task; the share button is set up only once the item has loaded,
		// since the share click reads itemObject.
		if(itemObject != null)
		onSharedOnclick();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks no longer run.
		if(countDownView!=null){
			countDownView.stop();
		}

		// The web view is hidden and detached from the layout before destroy() is called.
		if (mCustomWebView != null) {
			mCustomWebView.setVisibility(View.GONE);
			if (mMainLayout != null) {
				mMainLayout.removeView(mCustomWebView);
			}
			mCustomWebView.removeAllViews();
			mCustomWebView.destroy();
		}
		// Releases the share handler if one was ever created.
		if(shareHander != null)
		shareHander.releaseHander();
	}
	
	public void dialPhoneNumbers(View view){
		// Does nothing until the item has loaded. ACTION_DIAL only fills in the number in the
		// dialer, it does not place the call.
		if(itemObject == null ) return;
		startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+itemObject.optString("telephone"))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
	
	/**
	 * 查看所有评价
	 * @param view
	 */
	public void lookAtAllEvaluation(View view){
		// Works only once reviews have loaded; it passes the item id as an int.
		if(evaluateList==null) return ;
		startActivity(new Intent(this, UserEvaluationActivity.class).putExtra("id", itemObject.optInt("id")));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results so that share flows started from here can finish.
		if(shareHander != null)
			shareHander.shareResultWithActivity(requestCode, resultCode, data);
	}
	
	
}
