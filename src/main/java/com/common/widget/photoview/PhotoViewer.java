/*
 * Shows images in a full-screen popup where the user swipes between pages, from whichever one of
 * several image sources the caller has set. The caller sets the sources and options through the
 * setters and then calls showPhotoViewer, which builds the layout, the pager adapter and the
 * PopupWindow. The inner adapter reads the source fields directly each time, so those fields are
 * shared state between the builder and the adapter. Tapping an image closes the popup. A long
 * press saves the image into the user image cache directory. An optional per-page mark map is
 * toggled in the popup and handed to the listener and EventManager when the popup closes.
 */
package com.common.widget.photoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.util.Utils;
import com.common.view.PageGuide;
import com.common.widget.photo.EditImageEntity;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photo.ImageLoad.Type;
import com.common.widget.photoview.PhotoViewAttacher.OnViewTapListener;
import com.common.widget.photoview.SaveImgDialog.OnItemSelectListener;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.EventManager;
import com.luck.picture.lib.dialog.PictureDialog;
import com.zc.hsxy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoViewer {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private FrameLayout mPopupLayout;
	private ViewPager mViewPager;
	/**
	 * Zero-based index of the page on screen. It starts as the constructor tag, onPageSelected
	 * updates it, and getPathId and the mark toggle read it.
	 */
	private int mPageTag;
	/**
	 * Page count, used only for the "n/m" label. initViewContainer sets it from the first
	 * non-empty source, and notifyDataChange sets it from mPathArr.
	 */
	private int mPageMax;
	private PageGuide mPageGuide;
	private SamplePagerAdapter mSamplePagerAdapter;
	private JSONArray mPathArr;
	private ArrayList<Object> mMixtureObj;//混合的数据
	private PictureDialog mDialog;
	ArrayList<String> mLocalFilePathList;//本地路径集合

    ArrayList<String> mOnLineImgList;//在线url集合
	private String mSinglePicUrl;
	private String[] mNewfeedPicArr;
	private String mBase64Str;
	private PhotoViewerListener listener;
	private ArrayList<EditImageEntity> operationPhotos;
	/**
	 * Per-page marks keyed by zero-based page index. When it is null or empty, the mark control is
	 * hidden and no dismissal callback fires. Every page index needs a key, because the stored
	 * Boolean is unboxed directly.
	 */
	private HashMap<Integer,Boolean> mMap = null;
	
	/**
	 * Read only while the layout is built, so it must be set before showPhotoViewer.
	 */
	private boolean mIsDeleteOp = false;
	
	/**
	 * The tag is the zero-based starting page. A tag of 2 makes the label start at "3/…".
	 */
	public PhotoViewer(Context context, int tag){
		mContext = context;
		mPageTag = tag;
	}

	public void setmIsDeleteOp(boolean isDeleteOp){
		mIsDeleteOp = isDeleteOp;
	}
	/**
	 * 
	 * @param map	以页码为 key 的标记状态
	 */
	public void setInvertSelectionMap(HashMap<Integer,Boolean> map){
		// The map is kept by reference, so toggling marks in the popup writes straight into the
		// caller's map.
		mMap = map;
	}

	public void setOperationPhotos(ArrayList<EditImageEntity> photos){
		operationPhotos = photos;
	}
	
	public void setListener(PhotoViewerListener listener){
		this.listener = listener;
	}

	public void setNewfeedPicArr(String[] newFeedPicArr){
		mNewfeedPicArr = newFeedPicArr;
	}

	public void setSinglePicUrl(String singlePicUrl){
		mSinglePicUrl = singlePicUrl;
	}
	
	public void setBase64Url(String base64Str){
		mBase64Str = base64Str;
	}

	public void setLocalFilePathList(ArrayList<String> localFilePathList) {
		this.mLocalFilePathList = localFilePathList;
	}

	public void setOnlineImgList(ArrayList<String> onLineImgList) {
		this.mOnLineImgList = onLineImgList;
	}

	public void setMixtureObj(ArrayList<Object> obj){
		mMixtureObj = obj;
	}

	public void setPathArr(JSONArray path){
		mPathArr = path;
	}

	/**
	 * Reacts only to mPathArr and uses views built by showPhotoViewer, so it must run after the
	 * viewer is shown. An empty array closes the popup. Otherwise a fresh adapter is installed so
	 * every page is rebuilt from the current array.
	 */
	public void notifyDataChange(){
		if(mPathArr != null && mPathArr.length() == 0){
			dismiss();
		}else{
			mPageMax = mPathArr.length();
			
			// Keeps the current page in range after items are removed. With tag 4 and an array
			// that shrinks to 4 entries, the tag becomes 3 and the label reads "4/4".
			if(mPageTag > mPageMax - 1){
				mPageTag = mPageMax - 1;
			}
			
			mSamplePagerAdapter = new SamplePagerAdapter();
			
			mViewPager.setAdapter(mSamplePagerAdapter);

			TextView tv = (TextView)mPopupLayout.findViewById(R.id.textview_pageguide);
			tv.setText(mPageTag + 1 + "/" + mPageMax);
			
			mViewPager.setCurrentItem(mPageTag);
		}
	}
	
	/**
	 * Returns the "id" of the current page's JSON entry. It returns null when the array is null or
	 * empty, or when the entry has no "id".
	 */
	public String getPathId(){
		if(mPathArr != null && mPathArr.length() > 0){
			JSONObject curPathObj = mPathArr.optJSONObject(mPageTag);
			if(curPathObj != null && curPathObj.has("id")){
				return curPathObj.optString("id");
			}
		}
		
		return null;
	}
	
	public Integer getCurrentPage(){
		return mPageTag;
	}
	

	/**
	 * Inflates a new popup layout each time it runs and wires the pager, page label, mark control
	 * and back button. All source fields must already be set.
	 */
	private void initViewContainer(Context context){
		mPopupLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.popupwin_photoviewer, null);
		
		if(mIsDeleteOp){//可选图片区分预览图片
			mPopupLayout.findViewById(R.id.navbar_base).setVisibility(View.VISIBLE);
			mPopupLayout.findViewById(R.id.ico_postedit).setVisibility(View.VISIBLE);
			mPopupLayout.findViewById(R.id.ico).setVisibility(View.VISIBLE);
		}
		
		mPageGuide = (PageGuide) mPopupLayout.findViewById(R.id.photoview_pageguide);
		mPageGuide.setRes(R.drawable.pageguid_p, R.drawable.pageguid_white);
		// Sources are checked in a fixed order and the first non-empty one sets the page count. If
		// none matches, mPageMax keeps its previous value, which is 0 on first use.
		if(mPathArr != null && mPathArr.length() > 0){
			mPageMax = mPathArr.length();
			mPageGuide.setParams(mPathArr.length(), Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 8));
		}else if(mSinglePicUrl != null && mSinglePicUrl.length() > 0){
			mPageMax = 1;
			mPageGuide.setParams(1, Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 8));
		}else if(mBase64Str != null && mBase64Str.length() > 0){
			mPageMax = 1;
			mPageGuide.setParams(1, Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 8));
		}else if(mLocalFilePathList != null && mLocalFilePathList.size() > 0){
			mPageMax = mLocalFilePathList.size();
			mPageGuide.setParams(mLocalFilePathList.size(), Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 8));
		}else if(mOnLineImgList != null && mOnLineImgList.size() > 0){
			mPageMax = mOnLineImgList.size();
			mPageGuide.setParams(mOnLineImgList.size(), Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 8));
		}else if(mNewfeedPicArr != null && mNewfeedPicArr.length > 0){
			mPageMax = mNewfeedPicArr.length;
			mPageGuide.setParams(mNewfeedPicArr.length, Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 8));
		}else if(mMixtureObj != null && mMixtureObj.size() >0 ){
			mPageMax = mMixtureObj.size();
			mPageGuide.setParams(mMixtureObj.size(), Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 8));
		}else if(operationPhotos != null && operationPhotos.size() > 0){
			mPageMax = operationPhotos.size();
			mPageGuide.setParams(operationPhotos.size(), Utils.dipToPixels(context, 8), Utils.dipToPixels(context, 8));
		}
		
		// The dot guide is configured but hidden; the text label below shows the position instead.
		mPageGuide.setVisibility(View.GONE);
		
		TextView tv = (TextView)mPopupLayout.findViewById(R.id.textview_pageguide);
		// The label is one-based. With tag 0 and five pages it reads "1/5".
		tv.setText(mPageTag + 1 + "/" + mPageMax);
		
		mViewPager = (ViewPager) mPopupLayout.findViewById(R.id.photoview_viewpager);
		mViewPager.setPageMargin(Utils.dipToPixels(context, 5));
		mSamplePagerAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(mSamplePagerAdapter);
		mViewPager.addOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				mPageTag = position;
				
				TextView tv = (TextView)mPopupLayout.findViewById(R.id.textview_pageguide);
				tv.setText(mPageTag + 1 + "/" + mPageMax);
				if (mMap != null && mMap.size() > 0){
					// A true mark shows the list_option_no drawable and a false mark shows
					// list_option_tick. The click handler below keeps the same mapping.
					if (mMap.get(mPageTag)){
						mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_no);
					}else{
						mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_tick);
					}

				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
		});
		

		if (mMap != null && mMap.size() > 0 ){
			mPopupLayout.findViewById(R.id.photoview_colorview).setVisibility(View.VISIBLE);
		}else {
			mPopupLayout.findViewById(R.id.photoview_colorview).setVisibility(View.GONE);
		}
		
		// Gives the starting page its mark drawable before any swipe happens.
		if (mMap != null && mMap.size() > 0 ){
			if (mMap.get(mPageTag)){
				mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_no);
			}else {
				mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_tick);
			}
		}
		
		mPopupLayout.findViewById(R.id.photoview_colorview).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mMap == null || mMap.size() == 0){
					return;
				}
				
				// Flips the mark for the current page and swaps the drawable to match.
				if (mMap.get(mPageTag)){
					mMap.put(mPageTag, false);
					mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_tick);
				}else {
					mMap.put(mPageTag, true);
					mPopupLayout.findViewById(R.id.photoview_colorview).setBackgroundResource(R.drawable.list_option_no);
				}
			}
		});
		
		// Runs after the adapter is set so that the starting page exists when it is selected.
		mViewPager.setCurrentItem(mPageTag);
		
		mPopupLayout.findViewById(R.id.back_button_id).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Builds the layout and wraps it in a full-screen PopupWindow with an opaque black background.
	 * Each call creates a new layout and a new window.
	 */
	private void hasPermissions(View v){
		Context context = mContext;
		initViewContainer(context);
		
		mPopupWindow = new PopupWindow(mPopupLayout, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable lets the popup take input focus away from the window underneath, and
		// setOutsideTouchable lets outside touches reach it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.FadeShowAnimation);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0))); 
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		mPopupWindow.update();
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Marks are reported only when a non-empty map was supplied. The listener is
				// called first, then the same map is posted through EventManager.
				if(mMap != null && mMap.size() > 0){
					if (listener != null){
						listener.photoViewerDismiss(mMap);
					}
					EventManager.getInstance().sendMessage(3, mMap);
				}
				
			}
		});
	}

	/**
	 * The view serves only as the anchor for showAtLocation; the popup is always centered.
	 */
	public void showPhotoViewer(View v){
		hasPermissions(v);
	}
	
	/**
	 * Does nothing when the popup was never built or is already closed.
	 */
	private void dismiss(){
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	
	/**
	 * Closes any earlier progress dialog before creating a new one, so mDialog only ever refers to
	 * the latest dialog.
	 */
	public void showDialogCustom(){
		removeDialogCustom();
		mDialog = new PictureDialog(mContext);
		mDialog.show();
	}
	
	/**
	 * Any exception while closing is printed and swallowed.
	 */
	public void removeDialogCustom(){
		try{
			if(mDialog != null && mDialog.isShowing()){
				mDialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();	
		}
	}
	
	
	/**
	 * getCount checks sources in this order: path array, single URL, base64, local paths, online
	 * list, string array, mixed list, edit entities. The first non-empty source wins, and 0 pages
	 * are returned when none is set.
	 */
	class SamplePagerAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			if(mPathArr != null && mPathArr.length() > 0){
				return mPathArr.length();
			}else if(mSinglePicUrl != null && mSinglePicUrl.length() > 0){
				return 1;
			}else if(mBase64Str != null && mBase64Str.length() > 0){
				return 1;
			}else if(mLocalFilePathList != null && mLocalFilePathList.size() > 0){
				return mLocalFilePathList.size();
			}else if(mOnLineImgList != null && mOnLineImgList.size() > 0){
				return mOnLineImgList.size();
			}else if(mNewfeedPicArr != null && mNewfeedPicArr.length > 0){
				return mNewfeedPicArr.length;
			}else if(mMixtureObj != null && mMixtureObj.size() > 0){
				return mMixtureObj.size();
			}else if(operationPhotos != null && operationPhotos.size() > 0){
				return operationPhotos.size();
			}
			
			return 0;
		}
		
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			final PhotoView photoView;
			FrameLayout fl = (FrameLayout)ViewGroup.inflate(mContext, R.layout.photoview_cell, null);
			photoView = (PhotoView)fl.findViewById(R.id.photoview);
			if(mPathArr != null && mPathArr.length() > 0){
				JSONObject curPathObj = mPathArr.optJSONObject(position);
				if(curPathObj != null){
					ImageLoad.displayImage(mContext, curPathObj.optString("path"), photoView, Type.Normal);
				}
			}else if(mNewfeedPicArr != null && mNewfeedPicArr.length > 0){
				ImageLoad.displayImage(mContext, mNewfeedPicArr[position], photoView, Type.Normal);
			}else if(mOnLineImgList != null && mOnLineImgList.size() > 0){
				ImageLoad.displayImage(mContext, mOnLineImgList.get(position), photoView, Type.Normal);
			}else if(mMixtureObj != null && mMixtureObj.size() > 0){
				// An ArrayList element shows its first item as a Bitmap. A String starting with
				// "http" loads through ImageLoad, and any other String is parsed as a URI. Other
				// element types leave the view empty.
				if(mMixtureObj.get(position) instanceof ArrayList){
					photoView.setImageBitmap((Bitmap)(((ArrayList) mMixtureObj.get(position)).get(0)));
				}else if(mMixtureObj.get(position) instanceof String){
					if((mMixtureObj.get(position) + "").startsWith("http"))
						ImageLoad.displayImage(mContext, mMixtureObj.get(position) + "", photoView, Type.Normal);
					else{
						try {
							photoView.setImageURI(Uri.parse(mMixtureObj.get(position) + ""));
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
			}else if(mLocalFilePathList != null && mLocalFilePathList.size() > 0){
				// GIF local files play in the gif group and return early. Because of this, these
				// pages get none of the tap or long-press listeners attached further down.
				if(mLocalFilePathList.get(position).endsWith(".gif")){
					fl.findViewById(R.id.group_gif).setVisibility(View.VISIBLE);
					CustomGifView customGif = (CustomGifView) fl.findViewById(R.id.group_gif).findViewById(R.id.gif);
					customGif.setRes(mLocalFilePathList.get(position));
					customGif.startGif();
					customGif.setLayoutParamsGif(mContext, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER));
					customGif.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
					fl.findViewById(R.id.group_gif).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});

					customGif.setOnTouchListener(new OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {
							// Treats a touch as a tap when the finger moves less than 5 dp on both
							// axes, then closes the popup and consumes the event. Example: a down
							// at (100,100) and an up at (102,103) move 2 and 3 px, which counts as
							// a tap when 5 dp is more than 3 px.
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									mWebTouchX = event.getX();
									mWebTouchY = event.getY();
									break;
								case MotionEvent.ACTION_UP:
									float offsetWebX = Math.abs(mWebTouchX - event.getX());
									float offsetWebY = Math.abs(mWebTouchY - event.getY());
									if (offsetWebX < Utils.dipPx(mContext, 5) && offsetWebY < Utils.dipPx(mContext, 5)) {
										dismiss();
										return true;
									}
									break;
							}
							return false;
						}
					});


					container.addView(fl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					return fl;
				}else{
					fl.findViewById(R.id.group_gif).setVisibility(View.GONE);
					photoView.setImageURI(Uri.parse(mLocalFilePathList.get(position)));
				}
			}else if(mSinglePicUrl != null && mSinglePicUrl.length() > 0){
				ImageLoad.displayImage(mContext, mSinglePicUrl, photoView, Type.Normal);
			}else if(operationPhotos != null && operationPhotos.size() > 0){
				EditImageEntity entity = operationPhotos.get(position);
				// Entities with an http path load from the network; all other entities show the
				// bitmap they already hold.
				if (entity.getPath().startsWith("http"))
					ImageLoad.displayImage(mContext, entity.getPath(), photoView, Type.Normal);
				else 
					photoView.setImageBitmap(entity.getImageBit());
			}else if(mBase64Str != null && mBase64Str.length() > 0){
				if(mBase64Str.startsWith("http")){
					ImageLoad.displayImage(mContext, mBase64Str, photoView, Type.Normal);
				}else{
					photoView.setImageBitmap(Utils.getBitMapByBase64(mBase64Str));
				}
			}

			// The returned cell is the key object that isViewFromObject and destroyItem compare
			// against.
			container.addView(fl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			photoView.setOnViewTapListener(new OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					dismiss();
				}
			});
			photoView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// When the mark control is visible, the long press is consumed without
					// offering to save.
					if(mPopupLayout != null && mPopupLayout.findViewById(R.id.photoview_colorview).getVisibility() == View.VISIBLE) return true;
					SaveImgDialog saveImgDialog = new SaveImgDialog(mContext);
					saveImgDialog.setItemSelectListener(new OnItemSelectListener() {
						
						@Override
						public void onItemClick(int which) {
							// The selected item index is ignored; any choice triggers a save. The
							// sources are checked in the same order as for display.
							boolean isSave = false;
							
							showDialogCustom();

							if(mPathArr != null && mPathArr.length() > 0){
								JSONObject curPathObj = mPathArr.optJSONObject(position);
								if(curPathObj != null){
									isSave = saveHttpImgUrl(mContext, curPathObj.optString("path"));
								}
							}else if(mNewfeedPicArr != null && mNewfeedPicArr.length > 0){
								isSave = saveHttpImgUrl(mContext, mNewfeedPicArr[position]);
							}else if(mOnLineImgList != null && mOnLineImgList.size() > 0){
								isSave = saveHttpImgUrl(mContext, mOnLineImgList.get(position));
							}else if(mMixtureObj != null && mMixtureObj.size() > 0){
								if(mMixtureObj.get(position) instanceof ArrayList){
									// The Bitmap is written as a new timestamp-named JPEG.
									isSave = saveCroppedImage(mContext, (Bitmap)(((ArrayList) mMixtureObj.get(position)).get(0)));
								}else if(mMixtureObj.get(position) instanceof String){
									if((mMixtureObj.get(position) + "").startsWith("http")){
										isSave = saveHttpImgUrl(mContext, mMixtureObj.get(position) + "");
									}else{
										// A non-http String is treated as a plain file path and
										// copied.
										isSave = copySaveImgFile(mContext, new File(mMixtureObj.get(position) + ""));
									}
								}
							}else if(mLocalFilePathList != null && mLocalFilePathList.size() > 0){
								System.out.println("==3455=== "+ mLocalFilePathList.get(position));
								String path = mLocalFilePathList.get(position);
								if (path.contains("file://///")){
									path = path.replace("file:////","");
								}else if(path.contains("file:///")){
									path = path.replace("file://","");
								} else 	if (path.contains("file:/")){
									path = path.replace("file:","");
								}
								isSave = copySaveImgFile(mContext, new File(path));
							}else if(mSinglePicUrl != null && mSinglePicUrl.length() > 0){
								isSave = saveHttpImgUrl(mContext, mSinglePicUrl);
							}else if(mBase64Str != null && mBase64Str.length() > 0){
								if(mBase64Str.startsWith("http")){
									isSave = saveHttpImgUrl(mContext, mBase64Str);
								}else{
									isSave = decoderBase64File(mContext, mBase64Str);
								}
							}

							// saveHttpImgUrl returns before its download finishes, so for URL
							// sources the dialog closes and the toast appears before the file is
							// written.
							removeDialogCustom();
							
							Toast.makeText(mContext, isSave ? R.string.save_success : R.string.save_fail, Toast.LENGTH_SHORT).show();
						}
					});
					saveImgDialog.show();
					
					return true;
				}
			});
			return fl;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page views are their own keys, because instantiateItem returns the cell it added.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	
	
	/**
	 * Coordinates of the last ACTION_DOWN on a GIF view. They are shared by every GIF page.
	 */
	float mWebTouchX = 0;
	float mWebTouchY = 0;
	
	
	/**
	 * Writes the bitmap as a quality-100 JPEG named by the current time in milliseconds, then asks
	 * the media scanner to index it. It returns false on any exception.
	 */
	public boolean saveCroppedImage(Context context, Bitmap cropResultBitmap)  {
        File tempDirectory = CacheHandler.getUserSaveImageCacheDir(context);
        File outputTempFile = new File(tempDirectory, new Date().getTime() + ".jpg");

        try {
			outputTempFile.createNewFile();
            OutputStream bufferedOutputStream = new FileOutputStream(outputTempFile);
            cropResultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            // Update the media scanner with the saved picture
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(outputTempFile);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);
        } catch (Exception fnfe) {
            fnfe.printStackTrace();
            return false;
        } 
       
        return true;
	}
	
	/**
	 * Copies a file into the save directory under the same name and asks the media scanner to
	 * index the copy. If the source does not exist, an empty file is created at the source path
	 * first.
	 */
	public boolean copySaveImgFile(Context context, File imgFile){
		try {

			if (!imgFile.exists())
				imgFile.createNewFile();

			File tempDirectory = CacheHandler.getUserSaveImageCacheDir(context);
			File outputTempFile = new File(tempDirectory, imgFile.getName());

			// A file with the same name already in the save directory counts as saved, and nothing
			// is copied.
			if (outputTempFile.exists()) return true;
			
			//新建文件
			outputTempFile.createNewFile();
			//复制数据
			Utils.copyFile(imgFile, outputTempFile);

			// Update the media scanner with the saved picture
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(outputTempFile);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("====56777===="+e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Writes a downloaded drawable as a JPEG named after the URL's last path segment. Its result
	 * is not used, because it is only called from the Glide callback.
	 */
	private boolean saveIamge(Context context, Drawable netDrawable, String imgUrl){
		
		File tempDirectory = CacheHandler.getUserSaveImageCacheDir(context);
		// For example, ".../img/b.png" produces the name "b.png", even though the content is JPEG.
		String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		File outputTempFile = new File(tempDirectory.toString() + "/" + fileName);
		try {
			// Drawables that are not BitmapDrawable throw here, and the method returns false.
			BitmapDrawable bd = (BitmapDrawable) netDrawable;
			
	        OutputStream bufferedOutputStream = new FileOutputStream(outputTempFile);
	        bd.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
	        bufferedOutputStream.close();
	        
	        // Update the media scanner with the saved picture
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(outputTempFile);
			mediaScanIntent.setData(contentUri);
			context.sendBroadcast(mediaScanIntent);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Starts an asynchronous Glide load and returns true at once. The file is written later in
	 * onResourceReady, and a failed load writes nothing.
	 */
	private boolean saveHttpImgUrl(final Context context, final String imgUrl){
		// 图片加载完成后异步保存
		Glide.with(context).load(imgUrl).into(new SimpleTarget<Drawable>() {

			@Override
			public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
				saveIamge(context,drawable,imgUrl);
			}
		});
		return true;
	}

	/**
	 * Decodes the string and writes the raw bytes as a ".jpg" file. Unlike the other savers, it
	 * sends no media scan broadcast. Any decoding or write exception returns false.
	 */
	public boolean decoderBase64File(Context context, String base64Code) {
		byte[] buffer = null;
		try {
			buffer = Base64.decode(base64Code, Base64.DEFAULT);
			// The name comes from Date.getTime(), the current time in milliseconds.
			FileOutputStream out = new FileOutputStream(CacheHandler.getUserSaveImageCacheDir(context) + "/" + new Date().getTime() + ".jpg");
			out.write(buffer);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * 图片预览监听
	 */
	public interface PhotoViewerListener{
		/**
		 * 预览图片退出时回调
		 * @param map
		 * 以页码为 key 的标记状态 [OFF(false)/ON(true)]
		 */
		public void photoViewerDismiss(HashMap<Integer,Boolean> map);
	}

	
}
