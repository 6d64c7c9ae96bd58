/*
 * Shows one information item as a swipeable gallery of zoomable images with a caption bar and a
 * comment box. onCreate starts a fetch by the "id" extra, and taskFinished stores the returned
 * "item" in mDataObj; setData then fills the pager and the bottom bars from it. Sending a comment,
 * adding a favourite and the handler from NewPhaseMessageManager all keep "discussionNum" in
 * mDataObj up to date and redraw the count. mImgList is read by the adapter, the page listener and
 * the share action, and may be null until data arrives.
 */
package com.elmevia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.CommentSpecialView;
import com.common.view.PageGuide;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photo.ImageLoaderConfigs;
import com.common.widget.photoview.PhotoView;
import com.common.widget.photoview.PhotoViewAttacher;
import com.common.widget.photoview.SaveImgDialog;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.user_module.ContactListActivity;
import com.zc.hsxy.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keys read from the starting Intent: "id" is the resource id, "resouceType" (default 4) the
 * resource type, and "remote" is passed through to the fetch.
 */
public class ImageTextActivity extends NavbarActivity {
	
	ViewPager mViewPager;
	SamplePagerAdapter mSamplePagerAdapter;
	JSONArray mImgList;
	PageGuide mPageGuide;
	/**
	 * Kept so onDestroy can unregister the same instance it registered with
	 * NewPhaseMessageManager.
	 */
	Handler mHandler;
	JSONObject mDataObj;
	/**
	 * Built on the first share tap and reused on later taps, so its share item reflects mDataObj
	 * at that first tap.
	 */
	private ShareHander shareHander;
	private CommentSpecialView mCommentSpecialView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagetext);
		
		getNavibar().setVisibility(View.GONE);
		
		initViewPager();
		
		// The progress dialog shown here is closed in taskFinished, which removes it for every
		// task type before anything else.
		showDialogCustom(1001);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("informationId", getIntent().getStringExtra("id"));
		params.put("remote",getIntent().getBooleanExtra("remote", false));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformation, params, this);
	}
	
	/**
	 * The adapter is attached while mImgList is still null, so the pager starts with zero pages
	 * until setData calls notifyDataSetChanged.
	 */
	private void initViewPager(){
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager_photoview);
		mViewPager.setPageMargin(Utils.dipToPixels(this, 5));
		mViewPager.setAdapter(mSamplePagerAdapter = new SamplePagerAdapter());
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The page listener can fire before data arrives or for a position with no JSON
				// object; either case leaves the caption unchanged.
				if (mImgList == null || mImgList.length()==0) {
					return;
				}
				
				JSONObject obj = mImgList.optJSONObject(position);
				if (obj == null) {
					return;
				}
				
				setPageIntroTag(position, obj.optString("intro"));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		
		// The handler is registered here and removed in onDestroy, so comment-count updates from
		// other screens reach this page while it exists.
		NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				Object[] objs = (Object[]) msg.obj;
				if (objs == null || objs.length == 0) {
					return;
				}

				// 2: 评论数变化
				if (msg.what == 2) {
					// Message 2 carries the new comment count as an Integer in objs[0]; it is
					// written back into mDataObj so later reads such as the comment-list Intent
					// see the same value.
					int discussNum = (Integer) objs[0];
					if(null != mDataObj){
						try {
							mDataObj.put("discussionNum", discussNum);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setCommentNum();
				}
			}
		});
	}
	
	/**
	 * Called only after the detail fetch, and it does nothing while mDataObj is null.
	 */
	private void setData(){
		
		if(mDataObj == null){
			return;
		}
		
		// 如果评论数为0不显示
		int discussnum = mDataObj.optInt("discussionNum", 0);
		// A count of 0 hides the badge; any other count is shown as plain digits.
		if(discussnum == 0){
			findViewById(R.id.tv_comment_count).setVisibility(View.GONE);
		}else{
			findViewById(R.id.tv_comment_count).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_comment_count)).setText(discussnum + "");
		}
		if(!mDataObj.optBoolean("allowComment",false)){
			findViewById(R.id.group_bottom).setVisibility(View.GONE);
		}else{
			findViewById(R.id.group_bottom).setVisibility(View.VISIBLE);
		}
		
		mImgList = mDataObj.optJSONArray("images");
		if (mSamplePagerAdapter != null) {
			mSamplePagerAdapter.notifyDataSetChanged();
		}
		
		// With no "images" array, or no object at index 0, the method returns here, so the
		// caption, the comment view and its listeners stay unset.
		JSONObject obj = mImgList == null ? null : mImgList.optJSONObject(0);
		if (obj == null) {
			return;
		}
		
		setPageIntroTag(0, obj.optString("intro"));
		mViewPager.setCurrentItem(0);
		
		// 初始化评论框
		mCommentSpecialView = (CommentSpecialView)findViewById(R.id.view_comment_special);
		
		//判断是否允许评论
		if (mDataObj != null && mDataObj.has("allowComment") && !mDataObj.optBoolean("allowComment")) {
			// Both comment groups are hidden only when "allowComment" is present and false; a
			// missing key leaves them visible.
			findViewById(R.id.group_comment_default).setVisibility(View.GONE);
			findViewById(R.id.group_comment_num).setVisibility(View.GONE);
		}else{
			findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
			findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
		}
		
		// Tapping the placeholder focuses the comment editor, which brings up the keyboard and,
		// through onGlobalChange, the full comment view.
		findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCommentSpecialView != null) {
					mCommentSpecialView.requestFouce();
				}
			}
		});
		
		mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSendClick(v);
			}
		});
	}
	/**
	 * Checks run in order (login, network, length), and each failure shows a dialog or toast and
	 * sends nothing.
	 */
	public void onSendClick(View v){
		if(!DataLoader.getInstance().isLogin()){
			DialogUtils.showLoginDialog(this);
			return;
		}
		
		if(!Utils.isInternetAvaiable(this)){
			Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
			return;
		}
		String senContent = mCommentSpecialView.getEditView().getText().toString();
		// The limit counts Java chars, so a 301-char draft is rejected and a 300-char draft is
		// sent.
		if(senContent.length() > 300){
			Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
			return;
		}
		
		showDialogCustom(1001);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("resourceType", getIntent().getIntExtra("resouceType", 4));
		params.put("resourceId", getIntent().getStringExtra("id"));
		// Emoji in the draft are converted before sending, and EmojiUtils.replaceEmoji is applied
		// to the "item" returned for it.
		params.put("content", EmojiUtils.convertToUnicode(senContent));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
	}

	/**
	 * Builds "current/total intro" for the caption and "current/total" for the page tag, with the
	 * total drawn at 10 dip.
	 */
	private void setPageIntroTag(int curpos , String intro){
		String curStr = (curpos+1)+"";
		String totalStr = mImgList.length()+"";
		
		SpannableStringBuilder tagStrBd = new SpannableStringBuilder(curStr+"/"+totalStr+" "+intro); 
		TextAppearanceSpan textApSpan = new TextAppearanceSpan(null, Typeface.NORMAL, Utils.dipToPixels(this, 10), null, null);
		// The span starts just after the slash and covers the total's digits; for position 2 of 10
		// images, curStr is "3" and the text is "3/10 …", so the span runs from index 2 to 4 and
		// covers "10".
		tagStrBd.setSpan(textApSpan, (curStr+" ").length(), (curStr+" ").length()+totalStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		((TextView)findViewById(R.id.tv_intro)).setText(tagStrBd);
		((TextView)findViewById(R.id.tv_pagetag)).setText(curStr+"/"+totalStr);
	}
	
	
	
	
	public void onNavBarClick(View v) {
		switch (v.getId()) {
		case R.id.group_left:
			finish();
			break;
			//分享
		case R.id.group_share:// 分享
			if (mDataObj == null) {
				break;
			}
			// The share card uses the first image's intro and path, and an empty JSONObject stands
			// in when there is none so optString yields empty strings.
			JSONObject obj = mImgList == null ? null : mImgList.optJSONObject(0);
			if (obj == null) {
				obj = new JSONObject();
			}
			if(shareHander == null){
				final ShareItem item = new ShareItem(ShareItem.ShareType.Share_Infomation, mDataObj.optString("name"),
						obj.optString("intro"),obj.optString("path"));
				item.setResource(getIntent().getIntExtra("resouceType", 4) + "",
						getIntent().getStringExtra("id"));
				shareHander = ShareHander.openShare(this,item, new ShareHander.ShareListener() {
					@Override
					public void onResult(ShareHander.CustomMedia customMedia) {
						if (customMedia == ShareHander.CustomMedia.FAVORITE) {
							String userId = DataLoader.getInstance()
									.getHeaderUsetId();
							if (null != userId && userId.length() > 0) {
								// A "favoriteStatus" of "0" marks the item as already favourited,
								// which taskFinished sets after a successful favourite request, so
								// a second tap only shows a toast.
								if (mDataObj.has("favoriteStatus")
										&& mDataObj.optString("favoriteStatus")
												.equalsIgnoreCase("0")) {
									Toast.makeText(
											ImageTextActivity.this,
											getResources().getString(
													R.string.favorite_already),
											Toast.LENGTH_SHORT).show();
									return;
								}
								showDialogCustom(1001);
								HashMap<String, Object> param = new HashMap<String, Object>();
								param.put(
										"resourceType",
										getIntent().getIntExtra("resouceType",
												4) + "");
								param.put("resourceIds",
										mDataObj.optString("id"));
								// The request always asks for status "0", the same value that
								// marks an item as favourited.
								param.put("statuses", "0");
								DataLoader
										.getInstance()
										.startTaskForResult(
												TaskType.TaskOrMethod_FavoriteApply,
												param, ImageTextActivity.this);
							} else {
								Toast.makeText(
										ImageTextActivity.this,
										getResources().getString(
												R.string.login_notify),
										Toast.LENGTH_SHORT).show();
								UIHelper.presentLoginActivity(ImageTextActivity.this);
								return;
							}
						}else if (customMedia == ShareHander.CustomMedia.FRIEND && logined()) {
							ContactListActivity.startupActivity(ImageTextActivity.this,
									getIntent().getIntExtra("resouceType", 4) + "",
									mDataObj.optString("id"));
						}
					}
				});
			}
			
			shareHander.openSharboard();
			
			break;
			//评论列表
		case R.id.group_comment_num:
			if(mDataObj == null){
				return;
			}
			// Passes the current count and the comment permission so the list screen can show them
			// without refetching.
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("id", getIntent().getStringExtra("id"));// 资源id
			intent.putExtra("discussionNum", mDataObj.optInt("discussionNum", 0));// 评论数
			intent.putExtra("resouceType", getIntent().getIntExtra("resouceType", 4));// 资源类型
			intent.putExtra("allowComment", mDataObj.optBoolean("allowComment",false));// 是否允许评论
			startActivity(intent);
			break;
		}
	}

	/**
	 * 保存网络图片
	 * @param context
	 * @param httpUrl 网络图片地址
	 * @return 是否保存成功
	 */
	public boolean saveHttpImgUrl(Context context, String httpUrl){
		
		// Copies the image loader's local cache file for the URL into the user save folder as
		// "<cache file name>.jpg", then asks the media scanner to index it; any exception during
		// the copy or broadcast gives false.
		boolean isSaveSuc = false;
		
		String imgLocalUrl = ImageLoaderConfigs.getImgLocPath(httpUrl);
		File locFile = new File(imgLocalUrl);
		
		try {
			
			File saveFile = new File(CacheHandler.getUserSaveImageCacheDir(context) + "/" + locFile.getName() + ".jpg");
			Utils.copyFile(locFile, saveFile);
			
			// The scan broadcast lets gallery apps list the new file without waiting for a full
			// media rescan.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(saveFile);
			intent.setData(uri);
			context.sendBroadcast(intent);
			
			isSaveSuc = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isSaveSuc;
	}
	
	/**
	 * Each page is a photoview_cell frame whose image comes from the "path" of the same index in
	 * mImgList.
	 */
	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Returns 0 until mImgList is set and non-empty, so the pager shows no pages before
			// the fetch completes.
			if (mImgList != null && mImgList.length() > 0) {
				return mImgList.length();
			}
			return 0;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {

			FrameLayout frameLayout = (FrameLayout) FrameLayout.inflate(
					ImageTextActivity.this, R.layout.photoview_cell, null);
			PhotoView photoView = (PhotoView) frameLayout
					.findViewById(R.id.photoview);

			if (mImgList != null && mImgList.length() > 0) {
				JSONObject jsonObject = mImgList.optJSONObject(position);
				if (jsonObject != null) {
					String url = jsonObject.optString("path");
					// A missing object at this position leaves the PhotoView empty, but the page
					// is still added.
					ImageLoad.displayImage(context, url, photoView, ImageLoad.Type.Normal);
				}
			}

			// Now just add PhotoView to ViewPager and return it
			container.addView(frameLayout, ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);

			// 设置显示与隐藏图文介绍
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					// A tap swaps between two states: caption and bottom bar shown with the page
					// tag hidden, or the reverse.
					if (findViewById(R.id.group_intro_bottom).getVisibility() == View.VISIBLE) {
						findViewById(R.id.group_intro_bottom).setVisibility(View.GONE);
						findViewById(R.id.group_bottom).setVisibility(View.GONE);
						findViewById(R.id.tv_pagetag).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.group_intro_bottom).setVisibility(View.VISIBLE);
						findViewById(R.id.group_bottom).setVisibility(View.VISIBLE);
						findViewById(R.id.tv_pagetag).setVisibility(View.GONE);
					}
				}
			});

			// 设置长按功能
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					final SaveImgDialog dialog = new SaveImgDialog(
							ImageTextActivity.this);
					// Whatever item index the dialog reports, the handler saves the image at this
					// page's position.
					dialog.setItemSelectListener(new SaveImgDialog.OnItemSelectListener() {

						@Override
						public void onItemClick(int index) {

							// The save runs on the UI thread inside showDialogCustom and
							// removeDialogCustom, and the toast reports success or failure.
							showDialogCustom(1001);
							boolean isSuc = false;
							if (mImgList != null && mImgList.length() > 0) {
								JSONObject jsonObject = mImgList
										.optJSONObject(position);
								if (jsonObject != null) {
									isSuc = saveHttpImgUrl(
											ImageTextActivity.this,
											jsonObject.optString("path"));
								}
							}

							removeDialogCustom();
							Toast.makeText(
									ImageTextActivity.this,
									isSuc ? R.string.save_success
											: R.string.save_fail,
									Toast.LENGTH_SHORT).show();
						}
					});

					dialog.show();
					return true;
				}
			});

			return frameLayout;
		}

		/**
		 * Removes the view returned by instantiateItem, which is used both as the page view and as
		 * its key.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
	/**
	 * Writes the raw "discussionNum" string into the badge, without the hide-at-zero rule used in
	 * setData.
	 */
	private void setCommentNum(){
		try {
			((TextView)findViewById(R.id.tv_comment_count)).setText(mDataObj.optString("discussionNum"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The comment view is shown whenever the keyboard opens; when it closes the view stays only if
	 * the emoji panel is open, so switching from the keyboard to emoji does not collapse it.
	 */
	@Override
	protected void onGlobalChange(boolean isSoftInputShow) {
		super.onGlobalChange(isSoftInputShow);
		//软件盘弹出状态
		if(isSoftInputShow){
			if(mCommentSpecialView == null)
				return;
			if(mCommentSpecialView.getVisibility() != View.VISIBLE){
				mCommentSpecialView.setVisibility(View.VISIBLE);
				findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
			}
		}else{
			// Before setData has found the comment view there is nothing to toggle.
			if(mCommentSpecialView == null)
				return;
			//隐藏状态判断是否为键盘隐藏
			if(mCommentSpecialView.isEmojiShow()){
				mCommentSpecialView.setVisibility(View.VISIBLE);
				findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
			}else{
				mCommentSpecialView.setVisibility(View.GONE);
				findViewById(R.id.view_nav_buffle).setVisibility(View.GONE);
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops NewPhaseMessageManager from delivering messages to this destroyed
		// activity.
		NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
		if(shareHander != null){
			shareHander.releaseHander();
		}
	}
	
	/**
	 * A null result, such as a failed request, returns right after the dialog is closed, so no
	 * state changes.
	 */
	@Override
	public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
		super.taskFinished(taskType, result, isSuccess);
		
		removeDialogCustom();
		if(result == null){
			return;
		}
		switch (taskType) {
			case TaskOrMethod_FavoriteApply:
				if(result instanceof JSONObject){
					if (mDataObj != null) {
						// Marks the item as favourited so the next FAVORITE share choice shows
						// "already" instead of sending again.
						try { mDataObj.put("favoriteStatus", "0"); }
						catch (Exception e) { }
					}
					removeDialogCustom();
					Toast.makeText(ImageTextActivity.this,
							getResources().getString(R.string.umeng_favorite_success),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case TaskOrMethod_DiscussSendDiscussion:
				if(result instanceof JSONObject){
					JSONObject jsonObject = (JSONObject) result;
					if(jsonObject.has("item")){
						JSONObject jsonObject2 = jsonObject.optJSONObject("item");
						EmojiUtils.replaceEmoji(jsonObject2);
						try {
							// The count is raised locally by one, from 5 to 6 for example, rather
							// than taken from the reply.
							mDataObj.put("discussionNum", mDataObj.optInt("discussionNum", 0)+1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						setCommentNum();
					}
				}
				//清空评论框
				if (mCommentSpecialView != null) {
					// The editor is reset after any result that reaches this branch, whether or
					// not the reply holds "item".
					mCommentSpecialView.resetCustomEditview(this);
				}
				break;
			//获取图文详情
			case TaskOrMethod_InformationGetInformation:
				if(result instanceof JSONObject){
					JSONObject object = (JSONObject) result;
					if (object.has("item")) {
						mDataObj = object.optJSONObject("item");
					}
				}
				// setData runs even when the reply has no "item", and then does nothing if
				// mDataObj is still null.
				setData();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share SDK activity results are passed on so the share flow started by ShareHander can
		// finish.
		if(shareHander != null){
			shareHander.shareResultWithActivity(requestCode, resultCode, data);
		}
	}
	
}
