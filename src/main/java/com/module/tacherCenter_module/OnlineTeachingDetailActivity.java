/*
 * Shows one online-teaching item with its like count, a short comment list, a comment box and a
 * download/play control. onCreate requests the item by the "id" intent extra, and taskFinished
 * stores the reply's "item" in mHeaderObj, then builds the header, adapter and footer and requests
 * the discussions. Sending, replying, deleting and liking each start a DataLoader task whose
 * result comes back to taskFinished, which updates mHeaderObj or mCommentArr and refreshes the
 * views. Downloads are keyed by the url's hashCode, both when looking up an existing task and when
 * creating one.
 */
package com.module.tacherCenter_module;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.domain.DownloadInfo;

import com.common.base.BaseActivity;
import com.common.entity.DialogEntity;
import com.common.helper.PermissionsHelper;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.ToastUtils;
import com.common.util.Utils;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.PullToRefreshListView;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.CacheHandler;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.tacherCenter_module.utils.VideoCacheUtil;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OnlineTeachingDetailActivity - 在线教学详情
 */
public class OnlineTeachingDetailActivity extends BaseActivity {
    private PullToRefreshListView mListView;
    private ContentAdapter mListAdapter;
    /**
     * The "item" object from the info reply. Its "discussionNum", "likes" and "likesStatus" values
     * are overwritten locally after sends, deletes, likes and handler messages, so the header
     * reads from this object rather than refetching.
     */
    private JSONObject mHeaderObj;
    /**
     * Discussions from the list reply, replaced as a whole on each list result. Sends and deletes
     * edit it in place.
     */
    private JSONArray mCommentArr;
    private View mHeaderView;
    /**
     * Stays 1 in this code; it is only passed as the "pageNo" request value.
     */
    private int mPageNo = 1;
    private CommentSpecialView mCommentSpecialView;
    private CommentFooterView mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_teaching_details);
        getNavibar().setVisibility(View.GONE);
        initView();

        // Registered with NewPhaseMessageManager below. A message with what 2 and an int in obj[0]
        // sets discussionNum to that int and redraws the comment count label.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Object[] obj = (Object[]) msg.obj;
                // Messages with a null or empty obj array are ignored whatever their code.
                if (obj != null && obj.length != 0) {
                    if (msg.what == 2) {
                        int mUnreadNewMessageCount = (int) obj[0];

                        if (mHeaderObj != null) {
                            try {
                                mHeaderObj.put("discussionNum", mUnreadNewMessageCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        setCommentNum();
                    }
                }
            }
        };
        // Paired with removeHandlerListenner in onDestroy, so the manager stops delivering to this
        // activity once it is gone.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler);



        //获取信息
        if (getIntent() != null) {
            // The loading dialog stays up until taskFinished handles TaskOrMethod_OnlineTechInfo,
            // which is also where the list is built. Nothing but the bare list view exists before
            // that.
            showDialogCustom(1001);
            DataLoader.getInstance().
                    startTaskForResult(TaskType.TaskOrMethod_OnlineTechInfo,
                            DataLoader.getInstance().getEnrolGetEnrolParams(getIntent().getStringExtra("id")), OnlineTeachingDetailActivity.this);
        }
        // Must be set here, before taskFinished calls initHeaderView, because initHeaderView and
        // createDownload both query this manager.
        mDownloadManager = DownloadService.getDownloadManager(getApplicationContext());
        // Set up front so the caller receives RESULT_OK however this screen is closed.
        setResult(RESULT_OK);
    }

    //初始化view
    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.pullto_listview);
    }

    private Drawable drawable;
    /**
     * Drawable.setAlpha takes 0 to 255, so START_ALPHA makes the top bar background fully
     * transparent and END_ALPHA fully opaque.
     */
    private final static int END_ALPHA = 255;
    private final static int START_ALPHA = 0;
    private int fadingHeight = 300;

    /**
     * Inflates the list header and fills it from mHeaderObj. It also wires the comment box
     * listeners and decides whether the comment and download rows show. It runs once, from
     * initListView.
     */
    private void initHeaderView() {
        mHeaderView = View.inflate(OnlineTeachingDetailActivity.this, R.layout.listcell_onlineteachingdetails_header, null);

        drawable = mHeaderView.findViewById(R.id.online_teaching_top_bar_layout).getBackground();
        // mutate() gives this view its own drawable state, so the zero alpha does not spread to
        // other views that share the same background resource.
        drawable.mutate().setAlpha(START_ALPHA);

        mListView.addHeaderView(mHeaderView);

        // Tapping the header resets the comment box and drops any reply target, so the next send
        // posts a top-level comment on the item.
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(OnlineTeachingDetailActivity.this);
                    mCommentReplyUserId = null;
                    mCommentReplyId = null;
                }
            }
        });
        if (mHeaderObj != null) {
            ImageLoad.displayImage(context, mHeaderObj.optString("cover"),
                    (ImageView) mHeaderView.findViewById(R.id.bg_iv), ImageLoad.Type.Normal);

            ((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("title"));
            ((TextView) mHeaderView.findViewById(R.id.tv_introduce)).setText(mHeaderObj.optString("introduce"));
            ((TextView) mHeaderView.findViewById(R.id.tv_praise_num)).setText("" + mHeaderObj.optInt("likes"));
            // The filled like icon is used only when "likesStatus" exists and equals 1. A missing
            // key shows the empty icon.
            mHeaderView.findViewById(R.id.tv_praise).setBackgroundResource(mHeaderObj.has("likesStatus") && mHeaderObj.optInt("likesStatus") == 1 ? R.drawable.dicon_dianzan_per : R.drawable.dicon_dianzan);
            setCommentNum();
        }

        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);

        // Comment rows are hidden only when "allowComment" is present and false. A missing key
        // counts as allowed.
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment")) {
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
            findViewById(R.id.group_comment_num).setVisibility(View.GONE);
        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
            findViewById(R.id.group_comment_num).setVisibility(View.VISIBLE);
        }

        // Uses the same id scheme as createDownload, the url's String.hashCode. Any earlier
        // download of the same url is therefore found here, and its info is kept for onPlayClick.
        mDownloadInfo = mDownloadManager.getDownloadById(mHeaderObj.optString("url").hashCode());
        // The download row shows only when "allowDownLoad" is non-zero, the url is non-empty and
        // no task exists yet for that url. For example, a url downloaded on an earlier visit hides
        // the row.
        if (mHeaderObj != null && mHeaderObj.has("allowDownLoad") &&
                mHeaderObj.optInt("allowDownLoad") != 0 &&
                mHeaderObj.optString("url").length() != 0&&
                mDownloadInfo==null){
            findViewById(R.id.download_layout).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.download_layout).setVisibility(View.GONE);
        }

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

        // When the comment box resets itself, the reply target is cleared too, keeping the box and
        // the send parameters in step.
        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
            @Override
            public void onResetView() {
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });
    }

    /**
     * Called once, after the item arrives. It builds the header, installs the adapter and footer,
     * then requests discussions unless comments are disabled.
     */
    private void initListView() {
        initHeaderView();
        mListView.setAdapter(mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // At most three comments are shown. With 5 comments getCount returns 3, and
                // setFooterViewStatu shows the footer because the array holds more than 3.
                if (mCommentArr == null || mCommentArr.length() <= 0) {
                    return 0;
                } else if (mCommentArr.length() > 3) {
                    return 3;
                }

                return mCommentArr.length();
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Recycled rows are reused, and only freshly inflated ones get
                // MATCH_PARENT/WRAP_CONTENT list layout params.
                if (view == null) {
                    view = View.inflate(OnlineTeachingDetailActivity.this, R.layout.listcell_postdetails, null);
                    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            AbsListView.LayoutParams.WRAP_CONTENT));
                }

                JSONObject object = mCommentArr.optJSONObject(i);
                if (object != null) {
                    JSONObject fromUserObj = null, toUserObj = null;
                    String strFromUserName = null, strToUserName = null;

                    if (object.has("fromUser")) {
                        fromUserObj = object.optJSONObject("fromUser");
                        strFromUserName = fromUserObj.optString("nickName");
                    }
                    // Comments without a "fromUser" object are returned without any new data bound
                    // to the row.
                    if (fromUserObj == null)
                        return view;
                    if (object.has("toUser")) {
                        toUserObj = object.optJSONObject("toUser");
                        strToUserName = toUserObj.optString("nickName");
                    }

                    SpannableString text = null;
                    // A comment with "toUser" is a reply. It uses the comment_reply_more format
                    // with sender, receiver and content, and both names get clickable spans
                    // carrying the user ids. Otherwise comment_reply is used with only a sender
                    // span.
                    if (toUserObj != null) {
                        String textStr = String.format(getResources().
                                        getString(R.string.comment_reply_more)
                                , strFromUserName, strToUserName, object.optString("content"));
                        // Emoji are converted before the SpannableString is built, so span offsets
                        // are taken from textStr while applied to the converted text.
                        text = new SpannableString(EmojiUtils.getEmojiCharSequence(textStr));
                        TouchableSpan touchableSpannFrom = new TouchableSpan(OnlineTeachingDetailActivity.this,
                                Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146),
                                Color.argb(90, 0, 0, 0));
                        touchableSpannFrom.setPressString(strFromUserName);
                        touchableSpannFrom.setPressUserId(fromUserObj.optString("id"));
                        text.setSpan(touchableSpannFrom,
                                textStr.toString().indexOf(strFromUserName),
                                strFromUserName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        TouchableSpan touchableSpannTo = new TouchableSpan(OnlineTeachingDetailActivity.this,
                                Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146),
                                Color.argb(90, 0, 0, 0));
                        touchableSpannTo.setPressString(strToUserName);
                        touchableSpannTo.setPressUserId(toUserObj.optString("id"));
                        // The search for the receiver name starts at the sender name's length.
                        // When the sender leads the text and both names are equal, the receiver
                        // span then lands on the later occurrence, not on the sender.
                        text.setSpan(touchableSpannTo,
                                textStr.toString().indexOf(strToUserName, strFromUserName.length()),
                                textStr.toString().indexOf(strToUserName, strFromUserName.length()) + strToUserName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        String textStr = String.format(getResources().
                                        getString(R.string.comment_reply)
                                , strFromUserName, object.optString("content"));
                        text = new SpannableString(EmojiUtils.getEmojiCharSequence(textStr));
                        TouchableSpan touchableSpannFrom = new TouchableSpan(OnlineTeachingDetailActivity.this,
                                Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146),
                                Color.argb(90, 0, 0, 0));
                        touchableSpannFrom.setPressString(strFromUserName);
                        touchableSpannFrom.setPressUserId(fromUserObj.optString("id"));
                        text.setSpan(touchableSpannFrom,
                                textStr.toString().indexOf(strFromUserName),
                                strFromUserName.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    ((ConsumeTextView) view.findViewById(R.id.textview_title)).setText(text, TextView.BufferType.SPANNABLE);
                    ((ConsumeTextView) view.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());
                    ((TextView) view.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(OnlineTeachingDetailActivity.this, object.optLong("createDate")));
                    ImageLoad.displayCircleImage(true, context, fromUserObj.optString("headImage"),
                            (ImageView) view.findViewById(R.id.imageview), ImageLoad.Type.Picture);

                    // Final copy so the avatar click listener below can read this row's comment.
                    final JSONObject commentRef = object;

                    view.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            // Viewing a profile requires login. Otherwise a toast is shown and the
                            // login screen opened.
                            if (!DataLoader.getInstance().isLogin()) {
                                Toast.makeText(OnlineTeachingDetailActivity.this, getResources().getString(R.string.login_notify), Toast.LENGTH_SHORT).show();
                                UIHelper.presentLoginActivity(OnlineTeachingDetailActivity.this);
                                return;
                            }

                            String toString = null;
                            // Any failure reading fromUser.id leaves toString null, and the click
                            // does nothing.
                            try {
                                toString = commentRef.optJSONObject("fromUser").optString("id");
                            } catch (Exception e) {
                            }

                            if (toString == null) return;
                            Intent intent = null;
                            // The logged-in user's own avatar opens MyAccountActivity. Anyone
                            // else's opens PersonPageActivity with their id as the "id" extra.
                            if (toString.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
                                intent = new Intent(OnlineTeachingDetailActivity.this, MyAccountActivity.class);
                            } else {
                                intent = new Intent(OnlineTeachingDetailActivity.this, PersonPageActivity.class);
                                intent.putExtra("id", toString);
                            }
                            startActivity(intent);
                        }
                    });

                    // The row body passes the sender object, the comment's own id and the adapter
                    // position to OnListCommentClick. That position is also the index into
                    // mCommentArr.
                    view.findViewById(R.id.group_content).
                            setOnClickListener(new OnListCommentClick(fromUserObj, object.optString("id"), i));
                }
                return view;
            }
        });
        mListView.setRemoreable(false);

        // The footer is added even when comments are disabled, and setData is fed the item and its
        // resourceType.
        addFooterView();
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && !mHeaderObj.optBoolean("allowComment")) {
            removeDialogCustom();
        } else {
            // Requests page mPageNo with a page size of 20 for this item's resourceType and the
            // intent's id. Only the first three results reach the screen.
            HashMap<String, Object> mEnrolGetEnrolParams = new HashMap<String, Object>();
            mEnrolGetEnrolParams.put("resourceType", mHeaderObj.optString("resourceType"));
            mEnrolGetEnrolParams.put("resourceId", getIntent().getStringExtra("id"));
            mEnrolGetEnrolParams.put("pageNo", mPageNo);
            mEnrolGetEnrolParams.put("pageSize", "20");
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, mEnrolGetEnrolParams, OnlineTeachingDetailActivity.this);
        }
    }


    DownloadInfo mDownloadInfo;
    DownloadManager mDownloadManager;

    /**
     * Starts a download of the item's url into the online-teaching cache directory, unless a task
     * for that url already exists. It also records the item's metadata for the cache list.
     */
    private void createDownload() {
        boolean isAddCache = false;

        String cacheDir = String.valueOf(CacheHandler.getOnlineTeachingCacheDir(this));
        // The file is named by the title. If that path does not resolve inside the cache
        // directory, the url's hashCode is used instead. For example, a title such as "../x"
        // resolves outside and falls back to the hash name.
        String mPath = cacheDir + "/" + mHeaderObj.optString("title");
        if (!isInsideDir(cacheDir, mPath)) {
            mPath = cacheDir + "/" + mHeaderObj.optString("url").hashCode();
        }

        // Same hashCode key as in initHeaderView. An existing task leaves isAddCache false, so
        // nothing is saved or started again.
        DownloadInfo downloadInfo = mDownloadManager.getDownloadById(mHeaderObj.optString("url").hashCode());
        if (downloadInfo == null) {
            isAddCache = true;
            downloadInfo = new DownloadInfo.Builder().setUrl(mHeaderObj.optString("url")).
                    setPath(mPath).build();

            JSONObject mCacheObj = new JSONObject();
            try {
                // The id, "logoLmg" and "uploadDate" come from intent extras, while the url and
                // title come from the item. A failure while saving is only printed, and the
                // download still starts.
                mCacheObj.put("id", getIntent().getStringExtra("id"));
                mCacheObj.put("logoLmg", getIntent().getStringExtra("logoLmg"));
                mCacheObj.put("uploadDate", getIntent().getStringExtra("uploadDate"));
                mCacheObj.put("videoUrl", mHeaderObj.optString("url"));
                mCacheObj.put("title", mHeaderObj.optString("title"));
                VideoCacheUtil.saveVideoCacheJsonArray(this, mCacheObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isAddCache) {
            mDownloadManager.download(downloadInfo);
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. A trailing separator is forced onto the base. With base /c/cache and target
     * /c/cache2/a, the prefix "/c/cache/" does not match, giving false. An IOException also gives
     * false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void sendDownloadMsg() {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Requires login, then asks for the external storage permission. On grant it creates the
     * download and hides the download row. On denial it shows a toast and changes nothing.
     */
    public void onDownloadClick(View view) {
        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(this);
            return;
        }

        PermissionsHelper.externalPermission(this, new PermissionsHelper.PermissionsListener() {
            @Override
            public void verifyResult(boolean allowed, boolean alwaysDenied) {
                if (allowed) {
                    createDownload();
                    findViewById(R.id.download_layout).setVisibility(View.GONE);
                    sendDownloadMsg();
                } else {
                    ToastUtils.showShort(R.string.permission_phone_tip6);
                }
            }
        });

    }

    /**
     * When the looked-up download's status equals 5, the file at its local path is played. In
     * every other case, including no task, the url is streamed.
     */
    public void onPlayClick(View view) {
        if (mDownloadInfo != null && mDownloadInfo.getStatus() == 5) {
            VideoPlayActivity.startLocalTargetActivity(this, mDownloadInfo.getPath());
        }else{
            VideoPlayActivity.startTargetActivity(this, mHeaderObj.optString("url"));
        }
    }

    /**
     * Requests the opposite of the current like state: 0 if "likesStatus" is 1, otherwise 1. The
     * local state and icon change only when the ChangeLikes result arrives.
     */
    public void onPraiseClick(View view) {
        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(this);
            return;
        }

        int mStatus = 1;
        if (mHeaderObj.optInt("likesStatus") == 1) {
            mStatus = 0;
        }

        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_OnlineTeach_ChangeLikes,
                DataLoader.getInstance().teachingOnlinePraise(getIntent().getStringExtra("id"), mStatus), this);

    }

    /**
     * The reply target, set by OnListCommentClick and cleared by resets and send results. When
     * null, a send posts a top-level comment on the item.
     */
    private String mCommentReplyUserId = null;
    private String mCommentReplyId = null;
    public void onSendClick(View view) {
        if (!DataLoader.getInstance().isLogin()) {
            DialogUtils.showLoginDialog(this);
        } else {
            if (!Utils.isInternetAvaiable(this)) {
                Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
                return;
            }

            String text = mCommentSpecialView.getEditView().getText().toString();
            // Texts longer than 300 characters are rejected before any dialog or request. Exactly
            // 300 is accepted.
            if (text.length() > 300) {
                Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
                return;
            }
            showDialogCustom(1001);

            HashMap<String, Object> mSendDiscussionParams = new HashMap<String, Object>();
            // A reply is posted with resourceType "6", the replied comment's id as resourceId and
            // the author as toUserId. A top-level comment uses the item's resourceType and the
            // intent's id.
            if (mCommentReplyUserId != null) {
                mSendDiscussionParams.put("toUserId", mCommentReplyUserId);
                mSendDiscussionParams.put("resourceType", "6");
                mSendDiscussionParams.put("resourceId", mCommentReplyId);
            } else {
                mSendDiscussionParams.put("resourceType", mHeaderObj.optString("resourceType"));
                mSendDiscussionParams.put("resourceId", getIntent().getStringExtra("id"));
            }
            // Emoji in the text are converted with EmojiUtils.convertToUnicode before sending.
            mSendDiscussionParams.put("content", EmojiUtils.convertToUnicode(text));
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, mSendDiscussionParams, OnlineTeachingDetailActivity.this);
        }
    }

    /**
     * The footer is created and added to the list only once, hidden and not selectable, while
     * setData runs on every call. Integer.parseInt throws NumberFormatException when
     * "resourceType" is missing (optString gives "") or not numeric.
     */
    private void addFooterView() {
        if (mFooterView == null) {
            mFooterView = new CommentFooterView(this);
            Utils.setViewStatus(mFooterView, View.GONE);
            if (mListView != null) {
                mListView.addFooterView(mFooterView, null, false);
            }
        }
        mFooterView.setData(mHeaderObj, Integer.parseInt(mHeaderObj.optString("resourceType")));
    }

    /**
     * Matches the three-row cap in getCount. For example, 4 comments show the footer, and 3 or
     * fewer hide it.
     */
    private void setFooterViewStatu() {
        if (mFooterView == null) return;

        if (mCommentArr != null && mCommentArr.length() > 3) {
            Utils.setViewStatus(mFooterView, View.VISIBLE);
        } else {
            Utils.setViewStatus(mFooterView, View.GONE);
        }
    }

    /**
     * The header label shows "discussionNum", with 0 when missing. The catch also absorbs the
     * NullPointerException when a handler message arrives before the header or item exists.
     */
    private void setCommentNum() {
        try {
            ((TextView) mHeaderView.findViewById(R.id.tv_comment_num)).setText(
                    String.format(getResources().getString(R.string.unlinkage_info_comment_title)
                            , "" + mHeaderObj.optInt("discussionNum", 0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for a comment body. The comment's own author gets a delete prompt, and anyone
     * else's comment becomes the reply target.
     */
    class OnListCommentClick implements View.OnClickListener {
        JSONObject obj = null;
        String postId = null;
        int position = 0;

        public OnListCommentClick(JSONObject obj, String postId, int position) {
            this.obj = obj;
            this.postId = postId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (obj == null) return;

            // An empty or null logged-in id counts as logged out, and the login dialog is shown
            // instead.
            String mHeaderId = DataLoader.getInstance().getHeaderUsetId();
            if (mHeaderId == null || mHeaderId.length() == 0) {
                DialogUtils.showLoginDialog(OnlineTeachingDetailActivity.this);
                return;
            }

            if (obj.optString("id").equalsIgnoreCase(mHeaderId)) {
                // The position is kept in the activity field so the delete result can remove the
                // same index from mCommentArr.
                mCommentDeleteIndex = position;
                showDeleteCommentDialog();
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.hideKeyBoard(OnlineTeachingDetailActivity.this);
                }
            } else {
                // Storing the author and comment id makes the next onSendClick post a reply. The
                // hint names the author, and the box is emptied.
                mCommentReplyUserId = obj.optString("id");
                mCommentReplyId = postId;
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                    mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user)
                            , obj.optString("nickName")));
                    mCommentSpecialView.setEditViewText("");
                }
            }
        }

        /**
         * On confirm, the comment id goes out as "discussionId". Cancel does nothing, so
         * mCommentDeleteIndex keeps its value until the next own-comment click.
         */
        private void showDeleteCommentDialog() {
            DialogUtils.show(new DialogEntity.Builder(OnlineTeachingDetailActivity.this).message(getString(R.string.comment_detele))
                    .confirmStr(getString(R.string.delete))
                    .mOnDialogClickListener(new OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            showDialogCustom(1001);
                            HashMap<String, Object> mDeleteParams = new HashMap<String, Object>();
                            mDeleteParams.put("discussionId", postId);
                            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion,
                                    mDeleteParams, OnlineTeachingDetailActivity.this);
                        }

                        @Override
                        public void cancel() {
                        }
                    }).build());
        }
    }

    /**
     * Written by OnListCommentClick and read by the delete result. It assumes the list has not
     * shifted between the two.
     */
    private int mCommentDeleteIndex = 0;

    /**
     * Single callback for every task this screen starts. Each case dismisses the loading dialog
     * where one was shown, then updates state and views from the result.
     */
    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);

        switch (taskType) {
            case TaskOrMethod_OnlineTechInfo:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    // Without an "item" key nothing is built, and the screen stays an empty list.
                    if (object.has("item")) {
                        mHeaderObj = object.optJSONObject("item");
                        initListView();
                    }
                }
                break;
            case TaskOrMethod_DiscussListDiscussions:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    if (object.has("items")) {
                        // Replaces the array and converts its emoji. Whatever happens to the
                        // result, the footer and adapter are refreshed afterwards.
                        mCommentArr = object.optJSONArray("items");
                        //替换emoji表情
                        EmojiUtils.replaceEmoji(mCommentArr);
                    }
                }
                setFooterViewStatu();
                if (mListAdapter != null)
                    mListAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_DiscussSendDiscussion:
                // The reply target is cleared whether or not the send succeeded, so a failed reply
                // is not retried against the same comment.
                mCommentReplyUserId = null;
                mCommentReplyId = null;
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    JSONObject object = (JSONObject) result;
                    if (object.has("item")) {
                        JSONObject infoObj = object.optJSONObject("item");
                        //替换emoji表情
                        EmojiUtils.replaceEmoji(infoObj);
                        // mCommentArr becomes DataLoader's insertStacktop result with the new
                        // comment, and the local count goes up by one. For example, 7 becomes 8.
                        mCommentArr = DataLoader.getInstance().insertStacktop(mCommentArr, infoObj);

                        try {
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCommentNum();
                    }
                }

                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(this);
                }

                setFooterViewStatu();
                if (mListAdapter != null)
                    mListAdapter.notifyDataSetChanged();
                break;
            case TaskOrMethod_DiscussDeleteDiscussion:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // Deletes the stored index and lowers the count by one, for example 8 to 7,
                    // only when the array has entries. The list is refreshed only for a JSONObject
                    // result.
                    if (mCommentArr != null && mCommentArr.length() > 0) {
                        Utils.removeIndex(mCommentArr, mCommentDeleteIndex);
                        try {
                            mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setCommentNum();
                    }

                    setFooterViewStatu();
                    if (mListAdapter != null)
                        mListAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_OnlineTeach_ChangeLikes:
                if (result instanceof JSONObject && mHeaderObj != null) {
                    try {
                        // The local like state is flipped. The count is then taken from the
                        // server's "likesNum", with negative values clamped to 0, rather than
                        // computed locally.
                        if (mHeaderObj.optInt("likesStatus") == 1) {
                            mHeaderObj.put("likesStatus", 0);
                        } else {
                            mHeaderObj.put("likesStatus", 1);
                        }
                        int likesNum = ((JSONObject) result).optInt("likesNum");
                        if (likesNum < 0) likesNum = 0;
                        mHeaderObj.put("likes", likesNum);

                        mHeaderView.findViewById(R.id.tv_praise).setBackgroundResource(mHeaderObj.optInt("likesStatus") == 1 ? R.drawable.dicon_dianzan_per : R.drawable.dicon_dianzan);
                        ((TextView) mHeaderView.findViewById(R.id.tv_praise_num)).setText("" + likesNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onGlobalChange(boolean visibility) {
        super.onGlobalChange(visibility);
        if (visibility) {
            if (mCommentSpecialView != null && mCommentSpecialView.getVisibility() != View.VISIBLE) {
                mCommentSpecialView.setVisibility(View.VISIBLE);
                findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
            }
        } else {
            if (mCommentSpecialView != null) {
                if (mCommentSpecialView.isEmojiShow()) {
                    if (mCommentSpecialView.getVisibility() == View.GONE) {
                        mCommentSpecialView.setVisibility(View.VISIBLE);
                        findViewById(R.id.view_nav_buffle).setVisibility(View.VISIBLE);
                    }
                } else {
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
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in onCreate so the manager no longer holds this activity's
        // handler.
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
    }

}
