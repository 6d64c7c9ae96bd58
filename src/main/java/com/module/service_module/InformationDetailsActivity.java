/*
 * Shows one information article with its header, a small preview of the newest comments and
 * actions to comment, reply, delete, favorite and share. Loading is staged: onCreate requests the
 * article, taskFinished stores it in mHeaderObj and calls initListView, which builds the header
 * and then requests the comment list. Every network result returns through taskFinished, which
 * updates the shared mCommentArr and mHeaderObj and then refreshes the adapter, footer and comment
 * count. Reply state lives in mCommentReplyUserId and mCommentReplyId, which are set by a comment
 * tap and cleared after a send or a reset of the input view.
 */
package com.module.service_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.umeng.UmengStatHandler;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.CustomWebView;
import com.common.view.PageGuide;
import com.common.view.PullToRefreshListView;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.common.widget.photoview.PhotoViewer;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.service_module.adapter.AppendixAdapter;
import com.module.user_module.ContactListActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailsActivity extends NavbarActivity
{
	/**
	 * Inflated list header holding the title, date, web content, image gallery, appendix list and
	 * comment count; null until initHeaderView runs.
	 */
	private View mHeaderView;
	
	private PullToRefreshListView mListView;
	private ContentAdapter mListAdapter;
	/**
	 * Comments from the discussion list call, with new comments put in front by insertStacktop;
	 * null until that call returns a result with "items".
	 */
	private JSONArray mCommentArr;
	/**
	 * The article object from the "item" key of the detail result; the comment handlers also
	 * update "discussionNum" and "favoriteStatus" in it locally so the screen matches without
	 * reloading.
	 */
	private JSONObject mHeaderObj;
	private int mPageNo = 1;
	/**
	 * Both reply fields are non-null only while the user is replying to a tapped comment, and
	 * onSendClick reads them to choose the send parameters.
	 */
	private String mCommentReplyUserId = null;
	private String mCommentReplyId = null;
	private CustomWebView mCustomWebView;

	private PageGuide mPageGuide;
	private AutoGallery mAutoGallery;
	/**
	 * Image objects from the article's "images" array; each entry's "path" is shown in the gallery
	 * and the whole array goes to the photo viewer.
	 */
	private JSONArray mImagesPathArr;
	
	/**
	 * Built on the first share tap and reused after that, so the share board and its listener are
	 * set up only once.
	 */
	private ShareHander shareHander;
	
	private String mimeType = "text/html";
	private String encoding = "UTF-8";
	/**
	 * Position of the comment the user asked to delete, saved before the confirm dialog so the
	 * delete result can remove that row from mCommentArr.
	 */
	private int mCommentDeleteIndex = 0;
	private CommentSpecialView mCommentSpecialView;// 自定义键盘

	/**
	 * Footer created once in addFooterView, and shown only while there are more comments than the
	 * preview shows.
	 */
	private CommentFooterView mFooterView;
	
	
	/**
	 * Records a visit for the article id, shows the share icon, registers a handler for
	 * comment-count pushes and starts the detail request. The list is built only after that
	 * request returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UmengStatHandler.getInstance().statEventVisit(this, "Information_", getIntent().getStringExtra("id"));
		setContentView(R.layout.activity_post_information_details);
		titleText(R.string.postdetails_title);
		mMainLayout.findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
		// The same handler is unregistered in onDestroy so the message manager stops calling into
		// a destroyed activity.
		NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Messages with no payload are dropped before the type is checked, so objValues[0]
				// below always exists.
				Object[] objValues = (Object[]) msg.obj;
				if (objValues == null || objValues.length == 0)
				{
					return;
				}
				// message type 2 carries an updated comment count
				if (msg.what == 2)
				{
					// The pushed count replaces the stored "discussionNum", e.g. a push of 12
					// makes the header read 12 no matter what it showed before.
					int commentNum = (Integer) (objValues[0]);
					if (mHeaderObj != null)
					{
						try
						{
							mHeaderObj.put("discussionNum", commentNum);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					setCommentNum();
				}
			}
		});
		// The activity id and "remote" flag come from the launching intent, so the same screen
		// serves any article it is given.
		startLoadData();
	}

	/**
	 * Shows the loading dialog and asks for the article detail; taskFinished hides the dialog
	 * again when the result arrives.
	 */
	private void startLoadData()
	{
		showDialogCustom(1001);
		HashMap<String, Object> requestDatas = new HashMap<String, Object>();
		requestDatas.put("informationId", getIntent().getStringExtra("id"));
		requestDatas.put("remote", getIntent().getBooleanExtra("remote", false));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformation, requestDatas, this);
	}
	
	/**
	 * Builds the header from mHeaderObj and wires the comment input. It must run after mListView
	 * is assigned, since the header is attached to that list. When the article failed to load, the
	 * header stays empty but the comment controls are still set up.
	 */
	private void initHeaderView() 
	{
		mHeaderView = View.inflate(this, R.layout.listcell_informationdetails_header, null);
		mListView.addHeaderView(mHeaderView);
		// Tapping the header outside its child views closes the comment input and drops any reply
		// target, so the next send posts a top-level comment.
		mHeaderView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mCommentSpecialView != null)
				{
					mCommentSpecialView.resetCustomEditview(InformationDetailsActivity.this);
					mCommentReplyUserId = null;
					mCommentReplyId = null;
				}
			}
		});
		
		if(mHeaderObj != null)
		{
			((TextView)mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
			((TextView)mHeaderView.findViewById(R.id.textview_date)).setText(Utils.getAlmostTime(this,mHeaderObj.optLong("createDate")));
			setAppendixRv();
			setCommentNum();
			mCustomWebView = (CustomWebView) mHeaderView.findViewById(R.id.webview);
			mCustomWebView.setVisibility(View.VISIBLE);
			// The full "content" is preferred; "intro" is the fallback only when the "content" key
			// is missing altogether.
			mCustomWebView.loadUrlHtml(this,mHeaderObj.has("content")?mHeaderObj.optString("content"):mHeaderObj.optString("intro"));
			if (mHeaderObj.has("images"))
			{
				mImagesPathArr = mHeaderObj.optJSONArray("images");
				mPageGuide = (PageGuide) mHeaderView.findViewById(R.id.pageguide);
				// One indicator dot per image, each sized 7 dp in both directions.
				mPageGuide.setParams(mImagesPathArr.length(), Utils.dipToPixels(this, 7), Utils.dipToPixels(this, 7));
				
				mAutoGallery = (AutoGallery) mHeaderView.findViewById(R.id.gallery);
				mAutoGallery.setAdapter(new ContentAdapter()
				{
					@Override
					public int getCount()
					{
						// A missing or empty image array makes the gallery empty instead of
						// failing in getView.
						if(mImagesPathArr==null || mImagesPathArr.length() <= 0)
						{
							return 0;
						}
						return mImagesPathArr.length();
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) 
					{
						if(convertView == null)
						{
							convertView = View.inflate(InformationDetailsActivity.this, R.layout.listcell_myschoolyard_headercell, null);
							convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Utils.realHeight(InformationDetailsActivity.this, 350)));
						}
						// The preview element of the shared cell layout is hidden because this
						// gallery only shows images.
						convertView.findViewById(R.id.preview).setVisibility(View.GONE);
						final JSONObject imageObj = mImagesPathArr.optJSONObject(position);
						if(imageObj != null)
						{
							ImageLoad.displayImage(context, imageObj.optString("path"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
						}
						return convertView;
					}
				});
				
				// Keeps the page indicator in step with the gallery, e.g. swiping to the third
				// image selects dot index 2.
				mAutoGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
					{
						mPageGuide.setSelect(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
					
				});
				
				// Tapping an image first closes the comment input, then opens the full-screen
				// viewer at that image with the whole array so the user can page through it.
				mAutoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						if (mCommentSpecialView != null)
						{
							mCommentSpecialView.resetCustomEditview(InformationDetailsActivity.this);
						}
						PhotoViewer previewDlg = new PhotoViewer(InformationDetailsActivity.this, position);
						previewDlg.setPathArr(mImagesPathArr);
						previewDlg.showPhotoViewer(view);
					}
				});
				
				mAutoGallery.setSelection(0);
			}
		}
		
		// Looked up from the activity layout, not from the header, so the input exists whether or
		// not the article loaded.
		mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
		// Comment controls are hidden only when "allowComment" is present and false; a missing key
		// counts as allowing comments.
		if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment"))
		{
			findViewById(R.id.group_comment_default).setVisibility(View.GONE);
			findViewById(R.id.group_comment_num).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
			findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mCommentSpecialView != null)
				{
					mCommentSpecialView.requestFouce();
				}
			}
		});
		// The input's send button goes through onSendClick, which applies the login, network and
		// length checks.
		mCommentSpecialView.setOnSendListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSendClick(v);
			}
		});
		// When the input resets itself, the reply target is cleared so a later send is not posted
		// as a reply by mistake.
		mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener()
		{
			@Override
			public void onResetView()
			{
				mCommentReplyUserId = null;
				mCommentReplyId = null;
			}
		});
	}

	/**
	 * Lists the article's attachments by name in a vertical RecyclerView; tapping one passes its
	 * name, suffix and url to the file preview.
	 */
	private void setAppendixRv() {
		if (mHeaderObj.has("appendix"))
		{
			try {
				final JSONArray appendix = mHeaderObj.optJSONArray("appendix");
				if (appendix.length() > 0){
					List<String> stringList = new ArrayList<>();
					// getJSONObject and getString throw when an entry or its "name" is missing,
					// and the catch below then skips the whole attachment list instead of showing
					// part of it.
					for (int i =0 ; i< appendix.length(); i++){
						JSONObject appendixJsonObject = appendix.getJSONObject(i);
						stringList.add(appendixJsonObject.getString("name"));
					}
					RecyclerView recyclerView = ((RecyclerView) mHeaderView.findViewById(R.id.rv_infomation_details));
					AppendixAdapter appendixAdapter = new AppendixAdapter(this,stringList);
					recyclerView.setAdapter(appendixAdapter);
					recyclerView.setLayoutManager(new LinearLayoutManager(this));
					appendixAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
							try {
								// The tapped position matches the appendix array because the
								// adapter was built from it in the same order.
								JSONObject appItem = appendix.getJSONObject(position);
								if(appItem == null){
									return;
								}
								String name = appItem.optString("name");
								String suffix = appItem.optString("suffix");
								String url = appItem.optString("url");
								DataLoader.previewFile(InformationDetailsActivity.this,  name,suffix, url);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
							return false;
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the comment list, its header and footer, then asks for the first page of comments
	 * unless the article forbids comments. Runs once per detail result, from taskFinished.
	 */
	private void initListView()
	{
		mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
		initHeaderView();
		mListView.setAdapter(mListAdapter = new ContentAdapter()
		{
			@Override
			public int getCount()
			{
				if (mCommentArr == null || mCommentArr.length() <= 0)
				{
					return 0;
				}
				else
				{
                    // Only a preview of the newest comments is shown: 5 stored comments give 3
                    // rows and 2 give 2 rows, and setFooterViewStatu shows the footer only in the
                    // first case.
                    final int commentsize=3;
                    if (mCommentArr.length() > commentsize)
                    {
                        return commentsize;
                    }
                    else
                    {
                        return mCommentArr.length();
                    }
				}
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				if (convertView == null)
				{
					convertView = View.inflate(InformationDetailsActivity.this,R.layout.listcell_postdetails, null);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				}
				// A comment without a "fromUser" object returns the cell without filling it, so
				// reused cells can keep the previous row's content.
				JSONObject obj = mCommentArr.optJSONObject(position);
				if (obj != null)
				{
					JSONObject userObj = null;
					String name = null;
					if (obj.has("fromUser"))
					{
						userObj = obj.optJSONObject("fromUser");
						name = userObj.optString("nickName");
					}
					if (userObj == null)
					{
						return convertView;
					}
					
					String replyNmane = null;
					JSONObject replyUserObj = null;
					if (obj.has("toUser"))
					{
						replyUserObj = obj.optJSONObject("toUser");
						replyNmane = replyUserObj.optString("nickName");
					}
					
					SpannableString contentText;
					// A comment with a "toUser" is drawn from the reply format with both
					// nicknames, and each name gets a touchable span that carries that user's id.
					if (replyUserObj != null)
					{
						String appstring = getResources().getString(R.string.comment_reply_more);
						appstring = String.format(appstring, name, replyNmane, obj.optString("content"));
						contentText = new SpannableString(EmojiUtils.getEmojiCharSequence(appstring));
						TouchableSpan fromName = new TouchableSpan(InformationDetailsActivity.this, 
								Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
						fromName.setPressString(name);
						fromName.setPressUserId(userObj.optString("id"));
						// The span starts at the first place the commenter's name appears in the
						// formatted text and ends at name.length().
						contentText.setSpan(fromName, appstring.toString().indexOf(name), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						TouchableSpan replyName = new TouchableSpan(InformationDetailsActivity.this, 
								Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
						replyName.setPressString(replyNmane);
						replyName.setPressUserId(replyUserObj.optString("id"));
						// The reply name is searched from offset name.length(), so when the
						// commenter's name comes first and both names are the same, the match
						// lands on the second name.
						contentText.setSpan(replyName, appstring.toString().indexOf(replyNmane, name.length()), appstring.toString().indexOf(replyNmane, name.length()) + replyNmane.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else
					{
						String appstring = getResources().getString(R.string.comment_reply);
						appstring = String.format(appstring, name, obj.optString("content"));
						contentText = new SpannableString(EmojiUtils.getEmojiCharSequence(appstring));
						TouchableSpan fromName = new TouchableSpan(InformationDetailsActivity.this, 
								Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
						fromName.setPressString(name);
						fromName.setPressUserId(userObj.optString("id"));
						contentText.setSpan(fromName, appstring.toString().indexOf(name), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					((ConsumeTextView) convertView.findViewById(R.id.textview_title)).setText(contentText, TextView.BufferType.SPANNABLE);
					((ConsumeTextView) convertView.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());
					
					((TextView) convertView.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(InformationDetailsActivity.this,obj.optLong("createDate")));
					
					// The avatar is loaded from the commenter's "headImage" as a circle.
					ImageLoad.displayCircleImage(true, context,userObj.optString("headImage"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Picture);
					final JSONObject jsonObject = obj;
					// Tapping the avatar asks a guest to log in; otherwise it opens the user's own
					// account page when the commenter is the logged-in user, or that person's page
					// with their id.
					convertView.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (!DataLoader.getInstance().isLogin())
							{
								Toast.makeText(InformationDetailsActivity.this, getResources().getString(R.string.login_notify), Toast.LENGTH_SHORT).show();
								UIHelper.presentLoginActivity(InformationDetailsActivity.this);
							}
							else
							{
								String fromUserId = null;
								try {
									// A missing "fromUser" throws inside the try and leaves
									// fromUserId null, so the tap then does nothing.
									fromUserId = jsonObject.optJSONObject("fromUser").optString("id");
								}catch (Exception ex){
								}
								if (fromUserId == null)
									return;
								Intent mIntent = null;
								// The comparison ignores case, so ids that differ only in letter
								// case still count as the logged-in user.
								if (fromUserId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId()))
								{
									mIntent = new Intent(InformationDetailsActivity.this, MyAccountActivity.class);
								}
								else
								{
									mIntent = new Intent(InformationDetailsActivity.this, PersonPageActivity.class);
									mIntent.putExtra("id", fromUserId);
								}
								startActivity(mIntent);
							}
						}
					});
					// Tapping the comment body passes the commenter object, the comment id and the
					// row, which together decide between reply and delete.
					convertView.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(userObj, obj.optString("id"),position));
				}
				return convertView;
			}
		});
		
		// Loading more by pulling up is turned off because the list shows at most three comments.
		mListView.setRemoreable(false);
		addFooterView();
		// With comments turned off, no comment request is made, so the loading dialog is closed
		// here.
		if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment"))
		{
			removeDialogCustom();
		}
		else
		{
			HashMap<String, Object> requestDatas = new HashMap<String, Object>();
			// Without a "resouceType" extra, resource type 4 is used, which is also the footer
			// type passed in addFooterView.
			requestDatas.put("resourceType", getIntent().getIntExtra("resouceType", 4));
			requestDatas.put("resourceId", getIntent().getStringExtra("id"));
			requestDatas.put("pageNo", mPageNo);
			requestDatas.put("pageSize", "20");
			DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, requestDatas, this);
		}
	}
	
	/**
	 * Does nothing until the article has loaded. The share item uses the article's name and image,
	 * and the board's friend and favorite choices need a login.
	 */
	public void onShareClick(View sender)
	{
		if (mHeaderObj == null)
		{
			return;
		}
		// Because the share handler is created once, its item keeps the name and image the article
		// had at the first tap.
		if (shareHander == null)
		{
			ShareItem personShareItem = new ShareItem(ShareItem.ShareType.Share_Infomation, mHeaderObj.optString("name"), null, mHeaderObj.optString("image"));
			personShareItem.setResource(getIntent().getIntExtra("resouceType", 4)+"", getIntent().getStringExtra("id"));
			shareHander = ShareHander.openShare(this,personShareItem,new ShareHander.ShareListener()
			{
				@Override
				public void onResult(ShareHander.CustomMedia media)
				{
					if (media == ShareHander.CustomMedia.FRIEND)
					{
						if (logined())
						{
							ContactListActivity.startupActivity(InformationDetailsActivity.this,"4",getIntent().getStringExtra("id"));
						}
					}
					else if (media == ShareHander.CustomMedia.FAVORITE)
					{
						if (logined())
						{
							// A "favoriteStatus" of "0" means already favorited: the user only
							// gets a toast and no request is sent. A successful favorite stores
							// that same value in taskFinished.
							if (mHeaderObj.has("favoriteStatus") &&mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0"))
							{
								Toast.makeText(InformationDetailsActivity.this, getResources().getString(R.string.favorite_already), Toast.LENGTH_SHORT).show();
								return ;
							}
							showDialogCustom(1001);
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put("resourceType",getIntent().getIntExtra("resouceType",4) + "");
							params.put("resourceIds", mHeaderObj.optString("id"));
							params.put("statuses", "0");
							DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, params, InformationDetailsActivity.this);
						}
					}
				}
			});
		}
		shareHander.openSharboard();
	}
	
	/**
	 * Sends the input text as a new comment or as a reply. It stops early, without a dialog, for a
	 * guest, an offline device or text longer than 300 characters.
	 */
	public void onSendClick(View sender)
	{
		if (!DataLoader.getInstance().isLogin())
		{
			DialogUtils.showLoginDialog(this);
			return ;
		}
		if (!Utils.isInternetAvaiable(this))
		{
			Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
			return;
		}
		String publishContent = mCommentSpecialView.getEditView().getText().toString();
		// The limit counts Java chars before emoji conversion, so exactly 300 chars passes and 301
		// is refused.
		if (publishContent.length() > 300)
		{
			Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
			return ;
		}
		showDialogCustom(1001);
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A reply targets the tapped comment: resource type "6" with the comment id as resourceId.
		// A top-level comment targets the article with its own resource type and id.
		if (mCommentReplyUserId != null)
		{
			params.put("toUserId", mCommentReplyUserId);
			params.put("resourceType", "6");
			params.put("resourceId", mCommentReplyId);
		}
		else
		{
			params.put("resourceType", getIntent().getIntExtra("resouceType", 4));
			params.put("resourceId", getIntent().getStringExtra("id"));
		}
		// Emoji in the text are converted to their unicode form before sending.
		params.put("content", EmojiUtils.convertToUnicode(publishContent));
		DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
	}

	/**
	 * Creates the footer once, hidden and not selectable, and on every call refreshes its data
	 * from mHeaderObj.
	 */
	private void addFooterView()
	{
		if (mFooterView == null)
		{
			mFooterView = new CommentFooterView(this);
			Utils.setViewStatus(mFooterView, View.GONE);
			if(mListView != null)
			{
				mListView.addFooterView(mFooterView, null, false);
			}
		}
		mFooterView.setData(mHeaderObj, 4);
	}

	/**
	 * Shows the footer only when more than 3 comments are stored, the same cut-off that getCount
	 * uses.
	 */
	private void setFooterViewStatu()
	{
		if (mFooterView == null)
		{
			return ;
		}
		if (mCommentArr != null && mCommentArr.length() > 3)
		{
			Utils.setViewStatus(mFooterView, View.VISIBLE);
		}
		else 
		{
			Utils.setViewStatus(mFooterView, View.GONE);
		}
	}

	/**
	 * Writes "discussionNum" (0 when missing) into the header's count text. Failures, such as the
	 * header not being built yet, are caught and printed.
	 */
	private void setCommentNum() 
	{
		try 
		{
			int commentNum = mHeaderObj.optInt("discussionNum", 0);
			((TextView)mHeaderView.findViewById(R.id.tv_comment_num)).setText(String.format(getResources().getString(R.string.unlinkage_info_comment_title), commentNum+""));
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Tapping the nav overlay closes the comment input and its panels.
	 */
	public void onNavBuffleClick(View sender)
	{
		if (mCommentSpecialView != null)
		{
			mCommentSpecialView.resetCustomEditview(this);
		}
	}

	/**
	 * When isScroll is true, the comment view and nav overlay are shown. When it is false, they
	 * stay visible if the emoji panel is open, and otherwise the input is reset and both are
	 * hidden.
	 */
	@Override
	protected void onGlobalChange(boolean isScroll)
	{
		super.onGlobalChange(isScroll);
		if (isScroll)
		{
			if (mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE)
			{
				mCommentSpecialView.setVisibility(View.VISIBLE);
				findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (mCommentSpecialView != null)
			{
				// The emoji panel keeps the input on screen even when isScroll is false, so an
				// open panel is not closed.
				if (mCommentSpecialView.isEmojiShow())
				{
					if (mCommentSpecialView.getVisibility() == View.GONE)
					{
						mCommentSpecialView.setVisibility(View.VISIBLE);
						findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (mCommentSpecialView.getVisibility() == View.VISIBLE)
					{
						try 
						{
							mCommentSpecialView.resetCustomEditview(this);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						mCommentSpecialView.setVisibility(View.GONE);
						findViewById(R.id.view_nav_buffle).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Click handler for a comment body. obj is the commenter's user object, postId the comment id
	 * and position its row. A guest is asked to log in; another user's comment starts a reply; the
	 * user's own comment asks to delete it.
	 */
	class OnListCommentClick implements View.OnClickListener
	{
		JSONObject obj;
		String postId;
		int position;
		public OnListCommentClick(JSONObject obj, String postId,int position)
		{
			this.obj = obj;
			this.postId = postId;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			if (obj == null)
			{
				return;
			}
			String headerUsetId = DataLoader.getInstance().getHeaderUsetId();
			if (headerUsetId == null || headerUsetId.length() == 0)
			{
				DialogUtils.showLoginDialog(InformationDetailsActivity.this);
				return;
			}
			// The commenter id is compared to the logged-in id ignoring case; a different id
			// enters reply mode with an empty input and a hint naming the user being answered.
			if (!obj.optString("id").equalsIgnoreCase(headerUsetId))
			{
				mCommentReplyUserId = obj.optString("id");
				mCommentReplyId = postId;
				if (mCommentSpecialView != null)
				{
					mCommentSpecialView.requestFouce();
					mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user),obj.optString("nickName")));
					mCommentSpecialView.setEditViewText("");
				}
			}
			else
			{
				// The row is saved before the dialog, since the delete result in taskFinished
				// removes mCommentArr at this index.
				mCommentDeleteIndex = position;
				DialogUtils.showCommonDialog(InformationDetailsActivity.this, getString(R.string.comment_detele),new OnDialogClickListener()
				{
					@Override
					public void confirm()
					{
						InformationDetailsActivity.this.showDialogCustom(1001);
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("discussionId", postId);
						DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, params, InformationDetailsActivity.this);
					}

					@Override
					public void cancel() 
					{
					}
				});
				if (mCommentSpecialView != null)
				{
					mCommentSpecialView.hideKeyBoard(InformationDetailsActivity.this);
				}
			}
		}
	}
	
	/**
	 * Hides the web view, removes it from the main layout and destroys it, then unregisters the
	 * message handler and releases the share handler.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mCustomWebView != null)
		{
			mCustomWebView.setVisibility(View.GONE);
			if (mMainLayout != null)
			{
				mMainLayout.removeView(mCustomWebView);
			}
			mCustomWebView.removeAllViews();
			mCustomWebView.destroy();
		}
		// Matches the registration in onCreate, so count pushes stop reaching this activity.
		NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
		if (shareHander != null)
		{
			shareHander.releaseHander();
		}
	}
	
	/**
	 * Forwards resume to the article web view once it exists.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (mCustomWebView != null)
		{
			mCustomWebView.onCusResume();
		}
	}

	/**
	 * Forwards pause to the article web view once it exists.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (mCustomWebView != null)
		{
			mCustomWebView.onCusPause(this);
		}
	}

	/**
	 * Handles every request this screen starts. It ends the list's refresh state first, then
	 * updates the shared JSON and views for each task type.
	 */
	@Override
	public void taskFinished(TaskType taskType, Object data, boolean isSuccess)
	{
		super.taskFinished(taskType, data, isSuccess);
		if (mListView != null) 
		{
			// Called for every task type, so the list never stays in its loading state whatever
			// request finished.
			mListView.complete();
		}
		switch(taskType)
		{
		case TaskOrMethod_InformationGetInformation://获取资讯详情接口调用完成
		{
			removeDialogCustom();
			if (data instanceof JSONObject)
			{
				JSONObject moduleJson = (JSONObject)data;
				if (moduleJson.has("item"))
				{
					// A result without "item" leaves mHeaderObj null, and initListView then builds
					// a list with an empty header.
					mHeaderObj = moduleJson.optJSONObject("item");
				}
			}
			// Builds the list and header only now, because both read from mHeaderObj.
			initListView();   //加载信息详情listview中的cell的相关信息
			break;
		}
		case TaskOrMethod_DiscussListDiscussions://获取资讯评论列表接口调用完成
		{
			removeDialogCustom();
			if (data instanceof JSONObject)
			{
				JSONObject moduleJson = (JSONObject) data;
				if (moduleJson.has("items"))
				{
					// A result without "items" keeps the previous comments instead of clearing
					// them.
					mCommentArr = moduleJson.optJSONArray("items");
					EmojiUtils.replaceEmoji(mCommentArr);
				}
			}
			setFooterViewStatu();
			if (mListAdapter != null)
			{
				mListAdapter.notifyDataSetChanged();
			}
			break;
		}
		case TaskOrMethod_DiscussSendDiscussion: //回复评论
		{
			// The reply target is cleared whether or not the send succeeded, so the next send is a
			// top-level comment unless the user taps a comment again.
			mCommentReplyUserId = null;
			mCommentReplyId = null;
			removeDialogCustom();
			if (data instanceof JSONObject)
			{
				JSONObject moduleJson = (JSONObject) data;
				if (moduleJson.has("item"))
				{
					JSONObject topObj = moduleJson.optJSONObject("item");
					EmojiUtils.replaceEmoji(topObj);
					// The new comment goes to the front, so it shows among the three visible rows
					// right away.
					mCommentArr = DataLoader.getInstance().insertStacktop(mCommentArr, topObj);
					try 
					{
						// The count rises by one locally, e.g. 7 becomes 8, without reloading the
						// article.
						mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) + 1);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
					setCommentNum();
				}
			}
			if (mCommentSpecialView != null)
			{
				mCommentSpecialView.resetCustomEditview(this);
			}
			setFooterViewStatu();
			if (mListAdapter != null)
			{
				mListAdapter.notifyDataSetChanged();
			}
			break;
		}
		case TaskOrMethod_DiscussDeleteDiscussion://删除评论接口调用完成
		{
			removeDialogCustom();
			if (data instanceof JSONObject)
			{
				if (mCommentArr != null && mCommentArr.length() > 0)
				{
					// Removes the row saved in OnListCommentClick and lowers the count by one,
					// e.g. 8 becomes 7.
					Utils.removeIndex(mCommentArr, mCommentDeleteIndex);
					try
					{
						mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) - 1);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					setCommentNum();
				}
				setFooterViewStatu();
				if (mListAdapter != null)
				{
					mListAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		case TaskOrMethod_FavoriteApply:
		{
			removeDialogCustom();
			if (data instanceof JSONObject)
			{
				if (mHeaderObj != null)
				{
					try
					{
						// Marks the article as favorited locally so a later favorite tap only
						// shows the "already" toast.
						mHeaderObj.put("favoriteStatus", "0");
					}
					catch (Exception e)
					{
					}
				}
				Toast.makeText(this, getResources().getString(R.string.umeng_favorite_success), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Passes activity results to the share handler so the share flow it started can finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (shareHander != null)
		{
			shareHander.shareResultWithActivity(requestCode, resultCode, data);
		}
	}
}
