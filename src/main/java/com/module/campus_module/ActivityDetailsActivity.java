/*
 * Shows one campus activity's details with a short comment preview, and lets the user join,
 * favorite, share and comment on it. onCreate requests the activity by the intent's "id".
 * taskFinished routes each server reply by task type; the first activity reply builds the list and
 * header, then fetches comments unless commenting is disabled. mHeaderObj holds the activity JSON
 * and mCommentListArr the comments; both are edited locally after sends, deletes and favorites, so
 * the count and the three-row preview refresh without a reload. Join and favorite share one
 * request type, so mIsJoin or mIsFavorite is set before the request to tell taskFinished which
 * reply arrives.
 */
package com.module.campus_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.CustomWebView;
import com.common.view.PullToRefreshListView;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.campus_module.view.ActivityJoinDialog;
import com.module.user_module.ContactListActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDetailsActivity extends NavbarActivity {
	
	PullToRefreshListView mListView;
	private CommentFooterView mFooterView;
	View mHeaderView;
	ContentAdapter mListAdapter;
	
	CustomWebView mCustomWebView;

	String mimeType = "text/html";
	String encoding = "UTF-8";
	
	JSONObject mHeaderObj;
	JSONArray mCommentListArr;
	
	/**
	 * Reply target: when mCommentReplyUserId is non-null, onSendClick posts a reply to comment
	 * mCommentReplyId instead of a top-level comment on the activity; cleared after a send and
	 * whenever the comment bar is reset.
	 */
	String mCommentReplyUserId = null, mCommentReplyId = null;
	/**
	 * Row index saved when a delete is confirmed and read back in taskFinished once the delete
	 * succeeds, so only one pending delete can be tracked at a time.
	 */
	int mCommentDeleteIndex = 0;
	int mPageNo = 1;
	boolean mIsReadMore = false;
	
	/**
	 * mIsJoin and mIsFavorite tell taskFinished what a FavoriteApply or ActivityGetActivity reply
	 * belongs to, because joining and favoriting use the same request type.
	 */
	boolean mIsJoin = false, mIsFavorite = false,mIsNotifyToFriends = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitydetails);
		
		titleText(R.string.activitydetails_title);
		
		mMainLayout.findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
		
		// This loading dialog stays up until the activity reply arrives and, unless comments are
		// disabled, until the comment list arrives too.
		showDialogCustom(1001);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("activityId", getIntent().getStringExtra("id"));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivityGetActivity, params, ActivityDetailsActivity.this);
		
		// Handler registered with the message manager and kept in mHandler so onDestroy can
		// unregister it; without that the manager would keep posting to a finished activity.
		NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Object[] datas = (Object[]) msg.obj;
				if(datas == null || datas.length == 0){
					return;
				}
				// message 2 carries the updated comment count
				if (msg.what == 2) {
					int discussionNum = (Integer) datas[0];

					// The count can arrive before the activity has loaded; setCommentNum then
					// throws inside its own try and the update is dropped.
					if(mHeaderObj != null){
						try {
							mHeaderObj.put("discussionNum", discussionNum);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setCommentNum();
				}
			}
		});
	}
	
	private void initHeaderView(){
		// The header is added before setAdapter in initListView, so it scrolls as the list's first
		// row above the comments.
		mHeaderView = View.inflate(ActivityDetailsActivity.this, R.layout.listcell_activitydetails_header, null);
		mListView.addHeaderView(mHeaderView);
		
		mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
		// Clearing the reply target when the comment bar resets makes the next send a plain
		// comment on the activity again.
		mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
			@Override
			public void onResetView() {
				mCommentReplyUserId = null;
				mCommentReplyId = null;
			}
		});
	}
	
	private void setHeaderData(){
		// Also called after every activity reload, so each view state below is rewritten rather
		// than assumed fresh.
		if(mHeaderObj == null){
			return;
		}
		// startTime and endTime are epoch milliseconds; a missing field falls back to 0 and shows
		// the epoch date rather than failing.
		SimpleDateFormat sm = new SimpleDateFormat(getResources().getString(R.string.time_format1));
		
		((TextView)mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
		((TextView)mHeaderView.findViewById(R.id.textview_count)).setText(String.format(getString(R.string.activity_apply_number),mHeaderObj.optString("applicants")));
		((TextView)mHeaderView.findViewById(R.id.textview_date)).setText(String.format(getResources().getString(R.string.activitydetails_addresstimeend),
				mHeaderObj.optString("address"),
				sm.format(new Date(mHeaderObj.optLong("startTime",0))),
				sm.format(new Date(mHeaderObj.optLong("endTime",0)))
				));
		setCommentNum();
		
		((TextView)mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
		mCustomWebView = (CustomWebView)mHeaderView.findViewById(R.id.webview);
		mCustomWebView.loadUrlHtml(ActivityDetailsActivity.this,mHeaderObj.optString("introduction"));
		
		// Re-enabled first because a reload after a join may move the button from a disabled state
		// back to an active one.
		mHeaderView.findViewById(R.id.textview_join).setEnabled(true);
		// startStatus 0 is the only value that offers joining; 1, 2 and 8 disable the button with
		// going, finished or aborted labels; any other value leaves the button enabled with its
		// last styling.
		switch (mHeaderObj.optInt("startStatus",0)) {
		case 0:
			mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.btn_red_button_selector);
			((TextView)mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 240, 240, 240));
			((TextView)mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_join));
			
			// Inside the joinable case, applyStatus 4, 5 and 6 disable the button with their own
			// labels, 2 only swaps the text to the auditing label and keeps it clickable, and 3
			// keeps the plain join look.
			if(mHeaderObj.has("applyStatus")){
				switch (mHeaderObj.optInt("applyStatus",0)) {
				case 6:
					mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
					((TextView)mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
					((TextView)mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_join_partin));
					mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
					break;
				case 5:
					mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
					((TextView)mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
					((TextView)mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_refuse));
					mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
					break;
				case 4:
					mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
					((TextView)mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
					((TextView)mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_join_already));
					mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
					break;
				case 2:
					((TextView)mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitydetails_auditing));
					break;
				case 3:
					break;
				}
			}
			break;
		case 1:
			mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
			mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_going);
			((TextView)mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 233, 78, 81));
			((TextView)mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitylist_going));
			break;
		case 2:
			mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
			mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
			((TextView)mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
			((TextView)mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitylist_finish));
			break;
		case 8:
			mHeaderView.findViewById(R.id.textview_join).setEnabled(false);
			mHeaderView.findViewById(R.id.textview_join).setBackgroundResource(R.drawable.bg_activity_statu_finish);
			((TextView)mHeaderView.findViewById(R.id.textview_join)).setTextColor(Color.argb(255, 190, 190, 190));
			((TextView)mHeaderView.findViewById(R.id.textview_join)).setText(getResources().getString(R.string.activitylist_aborted));
			break;
		}

		// Comments are hidden only when "allowComment" is present and false; a missing key leaves
		// the comment entry visible.
		if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment")) {
			findViewById(R.id.group_comment_default).setVisibility(View.GONE);
		}else {
			findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mCommentSpecialView != null) {
					mCommentSpecialView.requestFouce();
				}
			}
		});

		// Tapping the header dismisses any half-typed reply and returns the comment bar to
		// commenting on the activity.
		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mCommentSpecialView != null) {
					mCommentSpecialView.resetCustomEditview(ActivityDetailsActivity.this);
					mCommentReplyUserId = null;
					mCommentReplyId = null;
				}
			}
		});
	}
	
	/**
	 * Runs once, on the first activity reply; later reloads skip it because mIsJoin is set, which
	 * avoids adding the header and footer twice.
	 */
	private void initListView(){
		mListView = (PullToRefreshListView)findViewById(R.id.pullto_listview);

		initHeaderView();

		mListView.setAdapter(mListAdapter = new ContentAdapter(){
			@Override
			public int getCount() {
				// The preview shows at most three comments, for example six loaded items give
				// three rows; setFooterViewStatu shows the footer only when more than three exist.
				if(mCommentListArr == null || mCommentListArr.length()<=0){
					return 0;
				}
				if (mCommentListArr.length() > 3) {
					return 3;
				}
				return mCommentListArr.length();
			}

			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				View cell = arg1;
				if(cell == null){
					cell = View.inflate(ActivityDetailsActivity.this, R.layout.listcell_postdetails, null);
					cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
				
				final JSONObject obj = mCommentListArr.optJSONObject(arg0);
				
				if(obj == null){
					return cell;
				}
				JSONObject fromUser = null;
				String fromNickName = null;
				// A comment without "fromUser" leaves the cell unfilled, since every label and
				// click below needs the author.
				if(obj.has("fromUser")){
					fromUser = obj.optJSONObject("fromUser");
					fromNickName = fromUser.optString("nickName");
				}
				if(fromUser == null){
					return cell;
				}
				JSONObject toUser = null;
				String toNickName = null;
				if(obj.has("toUser")){
					toUser = obj.optJSONObject("toUser");
					toNickName = toUser.optString("nickName");
				}
				SpannableString styledText;
				// With a "toUser" the text names both the author and the replied-to user, each as
				// a tappable span carrying that user's id; otherwise only the author is tappable.
				if(toUser != null){
					String reponseText = String.format(getResources().getString(R.string.comment_reply_more), fromNickName,toNickName,obj.optString("content"));
					styledText = new SpannableString(EmojiUtils.getEmojiCharSequence(reponseText));
					TouchableSpan tDot = new TouchableSpan(ActivityDetailsActivity.this,Color.argb(255, 82, 107, 146),Color.argb(255, 82, 107, 146),Color.argb(90, 0, 0, 0));
					tDot.setPressString(fromNickName);
					tDot.setPressUserId(fromUser.optString("id"));
					styledText.setSpan(tDot, reponseText.toString().indexOf(fromNickName), fromNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					TouchableSpan tFromDot = new TouchableSpan(ActivityDetailsActivity.this,Color.argb(255, 82, 107, 146),Color.argb(255, 82, 107, 146),Color.argb(90, 0, 0, 0));
					tFromDot.setPressString(toNickName);
					tFromDot.setPressUserId(toUser.optString("id"));
					// Searching for toNickName from index fromNickName.length() onward keeps the
					// span off the author's name at the start when the two nicknames match or
					// overlap.
					styledText.setSpan(tFromDot, reponseText.toString().indexOf(toNickName, fromNickName.length()), reponseText.toString().indexOf(toNickName, fromNickName.length())+toNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					String reponseText = String.format(getResources().getString(R.string.comment_reply), fromNickName, obj.optString("content"));
					styledText = new SpannableString(EmojiUtils.getEmojiCharSequence(reponseText));
					TouchableSpan tToDot = new TouchableSpan(ActivityDetailsActivity.this,Color.argb(255, 82, 107, 146),Color.argb(255, 82, 107, 146),Color.argb(90, 0, 0, 0));
					tToDot.setPressString(fromNickName);
					tToDot.setPressUserId(fromUser.optString("id"));
					styledText.setSpan(tToDot, reponseText.toString().indexOf(fromNickName), fromNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				((ConsumeTextView)cell.findViewById(R.id.textview_title)).setText(styledText, TextView.BufferType.SPANNABLE);
				((ConsumeTextView)cell.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());
				((TextView)cell.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(ActivityDetailsActivity.this, obj.optLong("createDate")));
				
				ImageLoad.displayCircleImage(true,context, fromUser.optString("headImage"), ((ImageView)cell.findViewById(R.id.imageview)), ImageLoad.Type.Picture);
				
				final JSONObject commenObj = obj;
				// Avatar tap: requires login, then opens the user's own account page when the
				// author is the current user, otherwise that author's person page with their id.
				cell.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (logined()) {
							String headerUserId = null;
							// optJSONObject can return null here, so the chained call may throw;
							// the catch leaves headerUserId null and the tap is ignored.
							try {
								headerUserId = commenObj.optJSONObject("fromUser").optString("id");
							} catch (Exception e) {
							}
							if (headerUserId == null) {
								return;
							}
							Intent intent;
							if (headerUserId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
								intent = new Intent(ActivityDetailsActivity.this, MyAccountActivity.class);
							} else {
								intent = new Intent(ActivityDetailsActivity.this, PersonPageActivity.class);
								intent.putExtra("id", headerUserId);
							}
							startActivity(intent);
						}
					}
				});
				
				// The listener gets the author object, the comment's own id and the row position,
				// which it needs to reply to or delete this comment.
				cell.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(fromUser,obj.optString("id"),arg0));
				
				return cell;
			}
		});

		addFooterView();
		// Comments are fetched as a single page of 20 with no load-more; only the first three are
		// shown in the preview.
		mListView.setRemoreable(false);

		// When comments are disabled the comment request is skipped, so the loading dialog from
		// onCreate must be dismissed here.
		if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment")) {
			removeDialogCustom();
		}else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Resource type "3" is also used for the activity in sharing, favoriting and top-level
			// comments.
			params.put("resourceType", "3");
			params.put("resourceId", getIntent().getStringExtra("id"));
			params.put("pageNo", 1);
			params.put("pageSize", "20");
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, params, ActivityDetailsActivity.this);
		}
	}
	
	private ShareHander shareHander;
	public void onShareClick(View view){
		if(mHeaderObj == null) return;
		// The share handler is built once and reused, so its title, description and image come
		// from mHeaderObj as it was on the first tap.
		if(shareHander == null){
			ShareItem item = new ShareItem(ShareItem.ShareType.Share_Infomation,mHeaderObj.optString("name"), mHeaderObj.optString("description"), mHeaderObj.optString("image"));
			item.setResource("3", getIntent().getStringExtra("id"));

			shareHander = ShareHander.openShare(this, item, new ShareHander.ShareListener() {
				@Override
				public void onResult(ShareHander.CustomMedia customMedia) {
					if (customMedia == ShareHander.CustomMedia.FAVORITE) {
						if (!logined()) {
							return;
						}
						// A favoriteStatus of "0" means already favorited here, since a successful
						// favorite request writes "0" into mHeaderObj.
						if (mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
							Toast.makeText(ActivityDetailsActivity.this, getResources().getString(R.string.favorite_already), Toast.LENGTH_SHORT).show();
							return;
						} else {
							// Set before the request so taskFinished treats the FavoriteApply
							// reply as a favorite and not as a join.
							mIsFavorite = true;
						}

						showDialogCustom(1001);
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("resourceType", "3");
						params.put("resourceIds", mHeaderObj.optString("id"));
						params.put("statuses", "0");
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, ActivityDetailsActivity.this);
					} else if (customMedia == ShareHander.CustomMedia.FRIEND) {
						if (logined()) {
                            ContactListActivity.startupActivity(ActivityDetailsActivity.this, "3", mHeaderObj.optString("id"));
                        }
					}
				}
			});
		}
		shareHander.openSharboard();
	}
	
	public void onJoinClick(final View v){
		if(!logined()){
			return;
		}
		if(mHeaderObj == null)return;
		// Full capacity is checked with maxNumber defaulting to 1000 when absent, for example 1000
		// applicants with no maxNumber blocks joining; users whose applyStatus is "2" skip this
		// check.
		if(mHeaderObj.optInt("applicants",0) >= mHeaderObj.optInt("maxNumber",1000)
				&& !mHeaderObj.optString("applyStatus").equalsIgnoreCase("2")){
			Toast.makeText(this, String.format(getResources().getString(R.string.activitydetails_joincount_max),mHeaderObj.optString("maxNumber")), Toast.LENGTH_SHORT).show();
			return;
		}

		// With applyStatus "2" the request is sent straight away with statuses "3" and no dialog;
		// the button is disabled at once and re-enabled after 20 ms.
		if (mHeaderObj.has("applyStatus") && mHeaderObj.optString("applyStatus").equalsIgnoreCase("2")) {
			v.setEnabled(false);
			mIsJoin = true;
			showDialogCustom(1001);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("resourceType", "3");
			params.put("resourceIds", mHeaderObj.optString("id"));
			if (mHeaderObj.has("applyStatus") && mHeaderObj.optString("applyStatus").equalsIgnoreCase("2")) {
				params.put("statuses", "3");
			} else {
				params.put("statuses", "2");
			}
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, ActivityDetailsActivity.this);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, 20);
			return;
		}

		// Otherwise the join dialog asks for confirmation; only the confirm button sends statuses
		// "2", together with the dialog's checkbox value as "isInform".
		final ActivityJoinDialog dialog = new ActivityJoinDialog(this,mHeaderObj.optString("name"));
		dialog.setOnCheckListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() != R.id.btn_confirm) {
					return;
				}
				// mIsJoin makes taskFinished reload the activity after the join reply, and then
				// skip initListView when that reload arrives.
				mIsJoin = true;
				showDialogCustom(1001);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("resourceType", "3");
				params.put("resourceIds", mHeaderObj.optString("id"));
				params.put("statuses", "2");
				params.put("isInform", dialog.getIsCheck());
				DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, ActivityDetailsActivity.this);
			}
		});
		dialog.show();
		
	}
	
	CommentSpecialView mCommentSpecialView;
	
	public void onSendClick(View view){
		// Unlike the other actions this checks login directly and shows the login dialog instead
		// of calling logined().
		if(!DataLoader.getInstance().isLogin()){
			DialogUtils.showLoginDialog(this);
			return;
		}
		if(!Utils.isInternetAvaiable(this)){
			Toast.makeText(ActivityDetailsActivity.this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String content = mCommentSpecialView.getEditView().getText().toString();
		// The 300-character limit is checked on the raw edit text, before emoji are converted to
		// Unicode for sending.
		if(content.length()>300){
			Toast.makeText(ActivityDetailsActivity.this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
			return;
		}
		
		showDialogCustom(1001);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A reply is sent as resource type "6" against the target comment's id, with the
		// replied-to user in "toUserId"; a plain comment targets the activity with type "3".
		if(mCommentReplyUserId != null){
			params.put("toUserId", mCommentReplyUserId);
			params.put("resourceType", "6");
			params.put("resourceId", mCommentReplyId);
		}else{
			params.put("resourceType", "3");
			params.put("resourceId", getIntent().getStringExtra("id"));
		}
		params.put("content",EmojiUtils.convertToUnicode(content));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, ActivityDetailsActivity.this);
	}

	private void addFooterView() {
		// The footer is created and added only once and starts hidden; later calls only pass it
		// the current activity JSON and the preview size of 3.
		if (mFooterView == null) {
			mFooterView = new CommentFooterView(this);
			Utils.setViewStatus(mFooterView, View.GONE);
			if (mListView != null) {
				mListView.addFooterView(mFooterView, null, false);
			}
		}
		mFooterView.setData(mHeaderObj, 3);
	}

	private void setFooterViewStatu() {
		if (mFooterView == null) {
			return;
		}
		if (mCommentListArr != null && mCommentListArr.length() > 3) {
			Utils.setViewStatus(mFooterView, View.VISIBLE);
		} else {
			Utils.setViewStatus(mFooterView, View.GONE);
		}
	}

	private void setCommentNum() {
		// The catch covers calls made before the header view or activity JSON exists, for example
		// a count message arriving early.
		try {
			((TextView)mHeaderView.findViewById(R.id.tv_comment_num)).setText(
					String.format(getResources().getString(R.string.unlinkage_info_comment_title),
							"" + mHeaderObj.optInt("discussionNum", 0))
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tapping the overlay outside the comment bar resets the edit view.
	 */
	public void onNavBuffleClick(View v) {
		if (mCommentSpecialView != null) {
			mCommentSpecialView.resetCustomEditview(this);
		}
	}

	@Override
	protected void onGlobalChange(boolean softKey) {
		super.onGlobalChange(softKey);
		// When softKey is true the comment bar and its overlay are shown; when false they stay up
		// only while the emoji panel is open, otherwise the bar is reset and both are hidden.
		if (softKey) {
			if (mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE) {
				mCommentSpecialView.setVisibility(View.VISIBLE);
				findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
			}
		} else if (mCommentSpecialView != null) {
			if (mCommentSpecialView.isEmojiShow()) {
				if (mCommentSpecialView.getVisibility() == View.GONE) {
					mCommentSpecialView.setVisibility(View.VISIBLE);
					findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
				}
				return;
			}
			if (mCommentSpecialView.getVisibility() == View.VISIBLE) {
				try {
					mCommentSpecialView.resetCustomEditview(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mCommentSpecialView.setVisibility(View.GONE);
				findViewById(R.id.view_nav_buffle).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The web view is hidden, detached and destroyed here, after super.onDestroy.
		if(mCustomWebView != null){
			mCustomWebView.setVisibility(View.GONE);
			if(mMainLayout != null){
				mMainLayout.removeView(mCustomWebView);
			}
			mCustomWebView.removeAllViews();
			mCustomWebView.destroy();
		}
		
		NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
		
		if(shareHander != null){
			shareHander.releaseHander();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mCustomWebView != null){
			mCustomWebView.onCusResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mCustomWebView != null){
			mCustomWebView.onCusPause(ActivityDetailsActivity.this);
		}
	}
	
	/**
	 * Click handler for a comment row; obj is the comment's author, postId the comment's id and
	 * position its row index.
	 */
	class OnListCommentClick implements View.OnClickListener{
		JSONObject obj;
		String postId;
		int position;
		public OnListCommentClick(JSONObject obj,String postId,int position){
			this.obj = obj;
			this.postId = postId;
			this.position = position;
		}
		
		@Override
		public void onClick(View arg0) {
			if(this.obj == null){
				return;
			}
			String headerUserId = DataLoader.getInstance().getHeaderUsetId();
			if (headerUserId == null || headerUserId.length() == 0) {
				DialogUtils.showLoginDialog(ActivityDetailsActivity.this);
				return;
			}
			// The author's id is compared with the logged-in user; the user's own comment opens a
			// delete confirmation, anyone else's turns the comment bar into a reply to them.
			if(this.obj.optString("id").equalsIgnoreCase(headerUserId)){
				// Stored now so taskFinished can remove this row once the server confirms the
				// delete.
				mCommentDeleteIndex = position;
				DialogUtils.show(new DialogEntity.Builder(ActivityDetailsActivity.this)
								.message(getString(R.string.comment_detele))
								.confirmStr(getString(R.string.delete))
								.mOnDialogClickListener(new OnDialogClickListener() {
									@Override
									public void confirm() {
										showDialogCustom(1001);
										HashMap<String, Object> params = new HashMap<String, Object>();
										params.put("discussionId", OnListCommentClick.this.postId);
										DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, params, ActivityDetailsActivity.this);
									}

									@Override
									public void cancel() {
									}
								}).build());
				if (mCommentSpecialView != null) {
					mCommentSpecialView.hideKeyBoard(ActivityDetailsActivity.this);
				}
				return;
			}
			// Setting the reply target, then focusing the bar with a reply hint and empty text,
			// makes the next onSendClick post a reply to this comment.
			mCommentReplyUserId = this.obj.optString("id");
			mCommentReplyId = this.postId;

			if (mCommentSpecialView != null) {
				mCommentSpecialView.requestFouce();
				mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user), this.obj.optString("nickName")));
				mCommentSpecialView.setEditViewText("");
			}
		}
	}
	
	@Override
	public void taskFinished(TaskType taskType, Object data, boolean isSuccess) {
		super.taskFinished(taskType, data, isSuccess);
		if(mListView != null){
			// Stops the pull-to-refresh indicator for every finished task, whether it succeeded or
			// not.
			mListView.complete();
		}
		
		// A null reply or an Error or Exception object ends the task: the favorite flag is
		// cleared, the loading dialog is dismissed and any error message is shown as a toast.
		if(data == null){
			mIsFavorite = false;
			removeDialogCustom();
			return;
		}
		if (data instanceof Error || data instanceof Exception) {
			mIsFavorite = false;
			removeDialogCustom();
			if (data instanceof Error) {
				Toast.makeText(ActivityDetailsActivity.this, ((Error) data).getMessage(), Toast.LENGTH_SHORT).show();
			} else if (data instanceof Exception) {
				Toast.makeText(ActivityDetailsActivity.this, ((Exception) data).getMessage(), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		
		switch (taskType) {
		case TaskOrMethod_ActivityGetActivity:
			if(data instanceof JSONObject){
				JSONObject jsonObject = (JSONObject) data;
				if(jsonObject.has("item")){
					mHeaderObj = jsonObject.optJSONObject("item");
				}
			}
			
			// A reload caused by a join only needs the dialog dismissed and the header refreshed;
			// the first load builds the list and fetches comments instead.
			if (mIsJoin) {
				mIsJoin = false;
				removeDialogCustom();
			} else {
				initListView();
			}
			setHeaderData();
			break;
		case TaskOrMethod_FavoriteApply:
			// The flag was set in the share callback, so this reply is a favorite: mark the
			// activity as favorited locally and confirm, without reloading.
			if (mIsFavorite) {
				mIsFavorite = false;
				if (mHeaderObj != null) {
					try {
						mHeaderObj.put("favoriteStatus", "0");
					} catch (Exception e){
					}
				}
				removeDialogCustom();
				Toast.makeText(ActivityDetailsActivity.this, getResources().getString(R.string.umeng_favorite_success), Toast.LENGTH_SHORT).show();
				break;
			}
			// Any other FavoriteApply reply is a join, so the activity is fetched again to pick up
			// the new applyStatus and applicant count.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("activityId", getIntent().getStringExtra("id"));
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_ActivityGetActivity, params, ActivityDetailsActivity.this);
			break;
		case TaskOrMethod_DiscussListDiscussions:
			removeDialogCustom();
			if(data instanceof JSONObject){
				JSONObject objs = (JSONObject) data;
				if(objs.has("items")){
					// Emoji codes in each comment are replaced once here, so getView can show the
					// stored text directly.
					mCommentListArr = objs.optJSONArray("items");
					EmojiUtils.replaceEmoji(mCommentListArr);
				}
			}
			setFooterViewStatu();
			if(mListAdapter != null){
				mListAdapter.notifyDataSetChanged();
			}
			break;
		case TaskOrMethod_DiscussDeleteDiscussion:
			removeDialogCustom();
			if(mCommentListArr != null){
				// Removes the row chosen in OnListCommentClick and lowers the header count by one,
				// for example 5 becomes 4.
				Utils.removeIndex(mCommentListArr, mCommentDeleteIndex);
				try {
					mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum",0) - 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				setCommentNum();
			}
			setFooterViewStatu();
			if(mListAdapter != null){
				mListAdapter.notifyDataSetChanged();
			}
			break;
		case TaskOrMethod_DiscussSendDiscussion:
			// The reply target is cleared before the result is checked, so a later send is a plain
			// comment even if this reply held no item.
			mCommentReplyUserId = null;
			mCommentReplyId = null;

			removeDialogCustom();
			if (data instanceof JSONObject) {
				JSONObject item = (JSONObject) data;
				if (item.has("item")) {
					JSONObject commentInfo = item.optJSONObject("item");
					EmojiUtils.replaceEmoji(commentInfo);
					// The new comment is put at the top of the array, so it appears as the first
					// preview row, and the count rises by one.
					mCommentListArr = DataLoader.getInstance().insertStacktop(mCommentListArr, commentInfo);
					try {
						mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					setCommentNum();
				}
			}
			setFooterViewStatu();
			if (mCommentSpecialView != null) {
				mCommentSpecialView.resetCustomEditview(this);
			}
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results from activities opened by the share board to the share handler.
		if (shareHander != null) {
			shareHander.shareResultWithActivity(requestCode, resultCode, data);
		}
	}
	
}
