/*
 * Shows one circle post with its comments. onCreate requests the post by the Intent's "id" extra.
 * When taskFinished receives it, the post is stored in mHeaderObj and initListView builds the
 * header, a comment adapter and a footer, then requests the comment list unless commenting is
 * switched off. Sending, deleting, favoriting and the comment list all go through DataLoader tasks
 * and come back to taskFinished, which updates mCommentArr and the "discussionNum" field of
 * mHeaderObj and refreshes the list. Tapping a comment sets mCommentReplyUserId and
 * mCommentReplyId, which onSendClick reads; sending or resetting the input clears them. A Handler
 * registered with NewPhaseMessageManager refreshes the comment count, and onDestroy unregisters
 * it.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.ShareHander;
import com.common.helper.ShareItem;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.CommentFooterView;
import com.common.view.CommentSpecialView;
import com.common.view.ConsumeTextView;
import com.common.view.CustomWebView;
import com.common.view.PageGuide;
import com.common.view.TouchableSpan;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.EventManager;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.campus_module.view.ImageListGroup;
import com.module.campus_module.view.Mdialog;
import com.module.user_module.ContactListActivity;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子帖子详情
 * 
 * @ClassName PostDetailsActivity
 * 
 */
public class PostDetailsActivity extends NavbarActivity {
    /**
     * 头布局
     */
    private View mHeaderView;
    /**
     * 列表
     */
    private ListView mListView;
    /**
     * 帖子详情
     */
    private JSONObject mHeaderObj;
    /**
     * 插单页面webview
     */
    CustomWebView mCustomWebView;
    /**
     * Image grid in the header, filled from the post's "images" array. When the post is shown as
     * HTML it also receives the web view's online image list.
     */
    ImageListGroup mImageListGroup;
    /**
     * Set only when the post has an "images" key. The same array goes to both the web view and the
     * image grid.
     */
    private JSONArray mImagesPathList;// 图片集合
    /** 评论 **/
    private JSONArray mCommentArr;
    /** 评论输入控件 **/
    private CommentSpecialView mCommentSpecialView;
    /** 评论适配器 **/
    private ContentAdapter mListAdapter;
    /** 底部视图 **/
    private CommentFooterView mFooterView;
    /** 页码 **/
    private int mPageNo = 1;
    /** 评论回复userId **/
    private String mCommentReplyUserId = null;
    /** 评论回复id **/
    private String mCommentReplyId = null;
    /**删除回复记录位置**/
    private int mCommentDeleteIndex = 0;
    String mimeType = "text/html";
    String encoding = "UTF-8";
    /**分享处理对象**/
    private ShareHander shareHander;
    private AutoGallery mAutoGallery;
    private PageGuide mPageGuide;

    /**
     * Only the layout, title, share icon and the post request are set up here. mListView,
     * mHeaderView and the comment input stay null until taskFinished gets the post and calls
     * initListView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_postdetails);
        titleText(R.string.postdetails_title);
        mMainLayout.findViewById(R.id.ico_share).setVisibility(View.VISIBLE);
        // Progress dialog 1001 stays up until removeDialogCustom runs. That happens when the
        // comment list returns, or in initListView when comments are disabled.
        showDialogCustom(1001);
        HashMap<String, Object> param = new HashMap<String, Object>();
        // The same "id" extra later serves as resourceId for the comment list, direct comments,
        // sharing and reporting.
        param.put("postId", getIntent().getStringExtra("id"));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_hobbygroupGetPost, param, PostDetailsActivity.this);
        // The handler is kept in mHandler so that onDestroy can pass the same instance to
        // removeHandlerListenner.
        NewPhaseMessageManager.getInstance().setHandlerListenner(mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj must be an Object array. A null or empty array is ignored before any
                // case reads pram[0].
                Object[] pram = (Object[]) msg.obj;
                if (pram == null || pram.length == 0) {
                    return;
                }
                switch (msg.what) {
                    case 2:// 评论数量
                        // Message what 2 carries the new discussion count as an Integer. It is
                        // written into mHeaderObj first because setCommentNum reads the count from
                        // there. Before the post loads, mHeaderView is null and setCommentNum's
                        // catch absorbs the failure.
                        int discountNum = (Integer) pram[0];
                        if (mHeaderObj != null) {
                            try {
                                mHeaderObj.put("discussionNum", discountNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // 设置评论数量
                        setCommentNum();
                        break;
                }
            }
        });
    }

    /**
     * 初始化头部
     * 
     * @Description
     * @return void
     */
    private void initHeaderView() {
        // Holds the post text, taken from "content" when that key exists and otherwise from
        // "intro".
        String body = "";
        // Inflated without a parent and added as a non-selectable header, so tapping it does not
        // count as an item click.
        mHeaderView = View.inflate(this, R.layout.listcell_postdetails_header, null);
        mHeaderView.setFocusable(true);
        mHeaderView.requestFocus();
        mListView.addHeaderView(mHeaderView, null, false);
        // Tapping the header closes the input panel and drops any pending reply target, so the
        // next send becomes a direct comment on the post.
        mHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(PostDetailsActivity.this);
                    mCommentReplyUserId = null;
                    mCommentReplyId = null;
                }
            }
        });
        // 赋值
        if (mHeaderObj != null) {
            String ownerNickName = "";// 用户昵称
            String ownerHeadImg = "";// 用头像
            // 用户信息
            if (mHeaderObj.has("user")) {
                JSONObject naObj = mHeaderObj.optJSONObject("user");
                if (naObj != null) {
                    ownerNickName = naObj.optString("nickName");
                    ownerHeadImg = naObj.optString("headImage");
                }
            }
            // Nicknames longer than ten characters are cut. For example, a 12-character name shows
            // its first 10 characters followed by "...".
            if (Utils.isTextEmpty(ownerNickName) == false && ownerNickName.length() > 10) {
                ownerNickName = ownerNickName.substring(0, 10) + "...";
            }
            // 栏目用户名
            ((TextView) mHeaderView.findViewById(R.id.textview_owner)).setText(ownerNickName);
            // 发布时间
            ((TextView) mHeaderView.findViewById(R.id.textview_ownerdate)).setText(Utils.getAlmostTime(this, mHeaderObj.optLong("createDate")));
            // 设置评论数量
            setCommentNum();
            // 用户头像
            try {
                // Both Exception and Error, such as an out-of-memory failure while decoding the
                // avatar, are swallowed so the rest of the header still fills in.
                ImageLoad.displayCircleImage(true, context, ownerHeadImg, (ImageView) mHeaderView.findViewById(R.id.imageview), ImageLoad.Type.Picture);
            } catch (Exception e) {
            } catch (Error error) {
            }
            // A missing "type" counts as 2. Every type except 1 shows a native title and emoji
            // text, while type 1 renders the body as HTML in the CustomWebView.
            if (mHeaderObj.optInt("type", 2) != 1) {
                mHeaderView.findViewById(R.id.webview).setVisibility(View.GONE);
                mHeaderView.findViewById(R.id.group_details_type2).setVisibility(View.VISIBLE);
                ((TextView) mHeaderView.findViewById(R.id.textview_title)).setText(mHeaderObj.optString("name"));
                if (mHeaderObj.has("content")) {
                    body = mHeaderObj.optString("content");
                } else {
                    body = mHeaderObj.optString("intro");
                }
                ((EmojiTextView) mHeaderView.findViewById(R.id.textview_content)).setEmojiText(EmojiUtils.convertToTag(body));
            } else {
                mHeaderView.findViewById(R.id.webview).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.group_details_type2).setVisibility(View.GONE);
                // mCustomWebView is assigned only in this branch. For non-HTML posts it stays
                // null, and the image, onResume, onPause and onDestroy code all check for that.
                mCustomWebView = (CustomWebView) mHeaderView.findViewById(R.id.webview);
                mCustomWebView.setVisibility(View.VISIBLE);
                if (mHeaderObj.has("content")) {
                    body = mHeaderObj.optString("content");
                } else {
                    body = mHeaderObj.optString("intro");
                }
            }
            // For HTML posts, the web view gets the image list before the body loads, and the
            // grid's local list is then read back from the web view. The grid receives setData in
            // both layouts.
            if (mHeaderObj.has("images")) {
                mImagesPathList = mHeaderObj.optJSONArray("images");
                // 初始化图片列表组控件
                mImageListGroup = (ImageListGroup) mHeaderView.findViewById(R.id.group_imglist);
                if (mCustomWebView != null) {
                    mCustomWebView.setOnlineImgList(mImagesPathList);
                    mCustomWebView.loadUrlHtml(PostDetailsActivity.this, body);
                    mImageListGroup.setLocalImgList(mCustomWebView.getOnLineImgList());
                }
                // 设置图片列表
                mImageListGroup.setData(this, mImagesPathList);

            } else {
                // Without images, an HTML post still loads its body. A native post needs nothing
                // more because its text was already set.
                if (mCustomWebView != null)
                    mCustomWebView.loadUrlHtml(PostDetailsActivity.this, body);
            }
        }
        // The comment input lives in the activity layout, not in the header, so it is found with
        // the activity's findViewById.
        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
        // 禁止评论
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && mHeaderObj.optBoolean("allowComment") == false) {
            mHeaderView.findViewById(R.id.group_comment).setVisibility(View.GONE);
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
            mHeaderView.findViewById(R.id.group_comment).setVisibility(View.VISIBLE);
        }
        // The bottom comment bar only moves focus into the input panel. Sending is wired
        // separately below.
        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCommentSpecialView != null)
                    mCommentSpecialView.requestFouce();
            }
        });
        /**
         * 监听点击发送评论
         */
        mCommentSpecialView.setOnSendListener(new View.OnClickListener() {
            // The send button routes to onSendClick, which decides from mCommentReplyUserId
            // whether to post a reply or a direct comment.
            @Override
            public void onClick(View v) {
                // 发表评论
                onSendClick(v);
            }
        });
        /**重置自定义输入框*/
        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
            // Whenever the input resets, the reply target is dropped, so a later send goes to the
            // post itself.
            @Override
            public void onResetView() {
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });
    }

    /**
     * 初始化listview
     * 
     * @Description
     * @return void
     */
    private void initListView() {
        // The header is added before setAdapter because older Android versions reject
        // addHeaderView once an adapter is set.
        mListView = (ListView) findViewById(R.id.pullto_listview);
        // 初始化列表头
        initHeaderView();
        mListView.setAdapter(mListAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // At most three comments are shown. For example, with six loaded comments getCount
                // returns 3, and setFooterViewStatu shows the footer for the rest.
                if (mCommentArr == null || mCommentArr.length() <= 0)
                    return 0;
                else if (mCommentArr.length() > 3)
                    return 3;
                else
                    return mCommentArr.length();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View resultView = null;
                // Rows are recycled through convertView, so every field of a reused row must be
                // overwritten below.
                if (convertView == null) {
                    resultView = View.inflate(PostDetailsActivity.this, R.layout.listcell_postdetails, null);
                    resultView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                } else {
                    resultView = convertView;
                }
                // 评论信息
                final JSONObject obj = mCommentArr.optJSONObject(position);
                if (obj != null) {
                    String fromUserName = null;
                    String toUserName = null;
                    JSONObject fromUser = null;
                    JSONObject toUser = null;
                    if (obj.has("fromUser")) {
                        fromUser = obj.optJSONObject("fromUser");
                        fromUserName = fromUser.optString("nickName");
                    }
                    // A comment without a "fromUser" object returns the row without filling it.
                    if (null == fromUser) {
                        return resultView;
                    }
                    if (obj.has("toUser")) {
                        toUser = obj.optJSONObject("toUser");
                        toUserName = toUser.optString("nickName");
                    }
                    SpannableString spannable = null;
                    // A reply uses the comment_reply_more template with sender, receiver and
                    // content. A plain comment uses comment_reply with sender and content.
                    if (toUser != null) {
                        String resoutString = String.format(getResources().getString(R.string.comment_reply_more), fromUserName, toUserName, obj.optString("content"));
                        spannable = new SpannableString(EmojiUtils.getEmojiCharSequence(resoutString));
                        // 为用户名字添加链接
                        TouchableSpan clickAction = new TouchableSpan(PostDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(
                                90, 0, 0, 0));
                        clickAction.setPressString(fromUserName);
                        clickAction.setPressUserId(fromUser.optString("id"));
                        // The first occurrence of the sender's name in the formatted text gets a
                        // TouchableSpan carrying that user's id.
                        spannable.setSpan(clickAction, resoutString.toString().indexOf(fromUserName), fromUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 为回复用户名字添加链接
                        clickAction = new TouchableSpan(PostDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(90, 0, 0, 0));
                        clickAction.setPressString(toUserName);
                        clickAction.setPressUserId(toUser.optString("id"));
                        // The receiver's name is searched from index fromUserName.length() onward,
                        // so it is not matched inside the sender's name. For example, with sender
                        // "Ann" and receiver "An", the search starts at index 3.
                        spannable.setSpan(clickAction, resoutString.toString().indexOf(toUserName, fromUserName.length()),
                                resoutString.toString().indexOf(toUserName, fromUserName.length()) + toUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Without a receiver, only the sender's name becomes a tappable span.
                        String resoutString = String.format(getResources().getString(R.string.comment_reply), fromUserName, obj.optString("content"));
                        spannable = new SpannableString(EmojiUtils.getEmojiCharSequence(resoutString));
                        // 为用户名字添加链接
                        TouchableSpan clickAction = new TouchableSpan(PostDetailsActivity.this, Color.argb(255, 82, 107, 146), Color.argb(255, 82, 107, 146), Color.argb(
                                90, 0, 0, 0));
                        clickAction.setPressString(fromUserName);
                        clickAction.setPressUserId(fromUser.optString("id"));
                        spannable.setSpan(clickAction, resoutString.toString().indexOf(fromUserName), fromUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // 评论者与回复者
                    ((ConsumeTextView) resultView.findViewById(R.id.textview_title)).setText(spannable, TextView.BufferType.SPANNABLE);
                    ((ConsumeTextView) resultView.findViewById(R.id.textview_title)).setMovementMethod(ConsumeTextView.LocalLinkMovementMethod.getInstance());
                    // 评论时间
                    ((TextView) resultView.findViewById(R.id.textview_date)).setText(Utils.friendlyTime(PostDetailsActivity.this, obj.optLong("createDate")));
                    // 用户头像
                    ImageLoad.displayCircleImage(true, PostDetailsActivity.this.context, fromUser.optString("headImage"), (ImageView) resultView.findViewById(R.id.imageview),
                            ImageLoad.Type.Picture);
                    // The avatar tap requires login. The user's own id opens MyAccountActivity,
                    // and any other id opens PersonPageActivity with that id.
                    resultView.findViewById(R.id.group_imageview).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            onHeaderImgClick(v);
                        }

                        /**
                         * 头像查看点击
                         * 
                         * @Description
                         * @param v
                         * @return void
                         */
                        public void onHeaderImgClick(View v) {
                            if (!DataLoader.getInstance().isLogin()) {
                                Toast.makeText(PostDetailsActivity.this, getResources().getString(R.string.login_notify), Toast.LENGTH_SHORT).show();
                                UIHelper.presentLoginActivity(PostDetailsActivity.this);
                                return;
                            }
                            String headerUsetId = null;
                            try {
                                // If "fromUser" is missing, the exception is swallowed, the id
                                // stays null, and the tap is ignored.
                                headerUsetId = obj.optJSONObject("fromUser").optString("id");
                            } catch (Exception e) {
                            }
                            if (headerUsetId == null)
                                return;
                            Intent intent;
                            // The id is compared case-insensitively with the logged-in user's id
                            // from DataLoader.
                            if (headerUsetId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
                                intent = new Intent(PostDetailsActivity.this, MyAccountActivity.class);
                            } else {
                                intent = new Intent(PostDetailsActivity.this, PersonPageActivity.class);
                                intent.putExtra("id", headerUsetId);
                            }
                            startActivity(intent);
                        }
                    });
                    // A tap on the comment body carries the sender object, the comment's own id
                    // and the row position, which a delete needs later.
                    resultView.findViewById(R.id.group_content).setOnClickListener(new OnListCommentClick(fromUser, obj.optString("id"), position));
                }
                return resultView;
            }
        });
        // The footer is added after the adapter and stays hidden until more than three comments
        // exist. With comments disabled, no list is requested, so the progress dialog is closed
        // here instead.
        addFooterView();// 底部视图
        // 禁止评论
        if (mHeaderObj != null && mHeaderObj.has("allowComment") && mHeaderObj.optBoolean("allowComment") == false)
            removeDialogCustom();
        else // 获取评论列表
            startGetDiscussList();
    }

    /**
     * 添加底部视图
     * 
     * @Description
     * @return void
     */
    private void addFooterView() {
        // The footer is created and attached only once, but setData runs on every call with the
        // current post and resource type 9.
        if (mFooterView == null) {
            mFooterView = new CommentFooterView(this);
            Utils.setViewStatus(mFooterView, View.GONE);
            if (mListView != null)
                mListView.addFooterView(mFooterView, null, false);
        }
        mFooterView.setData(mHeaderObj, 9);// 设置底部内容
    }

    /**
     * 根据评论数量显示或隐藏底部视图
     * 
     * @Description
     * @return void
     */
    private void setFooterViewStatu() {
        // This matches the adapter's three-row cap. The footer shows only when more than three
        // comments are loaded.
        if (mFooterView == null) {
            return;
        }
        if (mCommentArr != null && mCommentArr.length() > 3) {
            Utils.setViewStatus(mFooterView, View.VISIBLE);
        } else {
            Utils.setViewStatus(mFooterView, View.GONE);
        }
    }

    /**
     * 获取评论
     * 
     * @Description
     * @return void
     */
    private void startGetDiscussList() {
        // resourceType comes from the "resouceType" extra, defaulting to 9. mPageNo is not changed
        // anywhere in this class, and the page size is sent as the string "6".
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("resourceType",getIntent().getIntExtra("resouceType", 9));
        param.put("resourceId", getIntent().getStringExtra("id"));
        param.put("pageNo", mPageNo);
        param.put("pageSize", "6");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, param, PostDetailsActivity.this);
    }

    /**分享点击****/
    public void onShareClick(View v) {
        // Sharing does nothing until the post has loaded.
        if (mHeaderObj == null) {
            return;
        }

        // The share handler is built once and reused, so later taps only reopen the board with the
        // first post data.
        if (shareHander == null) {
            // 分享图片集合处理
            ShareItem newItem;
            // The share image is the post's "image" field, replaced by the "path" of the first
            // entry in "images" when that array is non-empty.
            String sharePath = mHeaderObj.optString("image");
            JSONArray imgLisArr = mHeaderObj.optJSONArray("images");
            if (imgLisArr != null && imgLisArr.length() > 0) {
                JSONObject imgPathObj = imgLisArr.optJSONObject(0);
                sharePath = imgPathObj.optString("path");
            }
            newItem = new ShareItem(ShareItem.ShareType.Share_Post, mHeaderObj.optString("name"), mHeaderObj.optString("description"), sharePath);
            newItem.setResource(getIntent().getIntExtra("resouceType", 9)+"", getIntent().getStringExtra("id"));
            shareHander = ShareHander.openShare(this, newItem, new ShareHander.ShareListener() {

                @Override
                public void onResult(ShareHander.CustomMedia media) {
                    switch (media) {
                        case FRIEND://分享到好友
                            // Both sharing to friends and reporting require logined() to pass.
                            if (logined()) {
                                ContactListActivity.startupActivity(PostDetailsActivity.this, getIntent().getIntExtra("resouceType", 9)+"", getIntent().getStringExtra("id"));
                            }
                            break;
                        case REPORT:// 举报帖子
                            if (logined()) {
                                // The report dialog gets the current mCommentReplyUserId, which is
                                // null unless a reply is pending, plus the post id.
                                Mdialog mideal = new Mdialog(PostDetailsActivity.this, mCommentReplyUserId, getIntent().getStringExtra("id"));
                                mideal.setCancelable(true);
                                mideal.show();
                            }
                            break;
                        case FAVORITE://收藏操作
                            if (logined()) {
                                // A favoriteStatus of "0" means the post is already favorited, so
                                // only a toast appears. The request sends statuses "0", and on
                                // success taskFinished writes "0" back, so a second tap hits this
                                // branch.
                                if (mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
                                    Toast.makeText(PostDetailsActivity.this, getResources().getString(R.string.favorite_already), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                showDialogCustom(1001);// 执行收藏
                                HashMap<String, Object> param = new HashMap<String, Object>();
                                param.put("resourceType", getIntent().getIntExtra("resouceType", 9)+"");
                                param.put("resourceIds", mHeaderObj.optString("id"));
                                param.put("statuses", "0");
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, param, PostDetailsActivity.this);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Runs on every tap, whether the handler was just created or reused.
        shareHander.openSharboard();
    }

    /**
     * 发表评论
     * @param v
     */
    public void onSendClick(View v) {
        //未登录时弹出登录框
        if (!DataLoader.getInstance().isLogin()) {
            // Not being logged in stops the send before any network or length check.
            DialogUtils.showLoginDialog(this);
            return;
        }

        // With no connection, a toast appears and no request is made.
        if (!Utils.isInternetAvaiable(this)) {
            Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
            return;
        }
        String content = mCommentSpecialView.getEditView().getText().toString();
        // More than 300 characters is rejected, while exactly 300 passes. Empty text is not
        // checked here.
        if (content.length() > 300) {
            Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is closed in taskFinished's send case.
        showDialogCustom(1001);
        HashMap<String, Object> param = new HashMap<String, Object>();
        // 回复评论和对帖子直接评论判断
        if (mCommentReplyUserId != null) {
            // In reply mode, resourceType is "6" and resourceId is the replied-to comment's id.
            // Otherwise the post id and the Intent's resource type are used.
            param.put("toUserId", mCommentReplyUserId);
            // 6为回复评论
            param.put("resourceType", "6");
            param.put("resourceId", mCommentReplyId);
        } else {
            param.put("resourceType", getIntent().getIntExtra("resouceType", 9));
            param.put("resourceId", getIntent().getStringExtra("id"));
        }
        // Emoji are converted to Unicode before upload. Results coming back are passed through
        // replaceEmoji.
        param.put("content", EmojiUtils.convertToUnicode(content));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, param, PostDetailsActivity.this);
    }

    /**
     * Opens the post author's page under the same login and own-account rules as a comment avatar.
     * Nothing happens before the post loads or when it has no "user".
     */
    public void onHeaderImgClick(View v) {
        // 右上角头像
        if (!DataLoader.getInstance().isLogin()) {
            Toast.makeText(PostDetailsActivity.this, getResources().getString(R.string.login_notify), Toast.LENGTH_SHORT).show();
            UIHelper.presentLoginActivity(PostDetailsActivity.this);
            return;
        }
        if (mHeaderObj == null || !mHeaderObj.has("user")) {
            return;
        }

        Intent intent;
        // Assumes "user" holds an object, because has only confirms the key exists.
        String headerUsetId = mHeaderObj.optJSONObject("user").optString("id");
        if (headerUsetId.equalsIgnoreCase(DataLoader.getInstance().getHeaderUsetId())) {
            intent = new Intent(PostDetailsActivity.this, MyAccountActivity.class);
        } else {
            intent = new Intent(PostDetailsActivity.this, PersonPageActivity.class);
            intent.putExtra("id", headerUsetId);
        }
        startActivity(intent);
    }

    /**
     * 设置评论数量
     * 
     * @Description
     * @return void
     */
    private void setCommentNum() {
        // Shows discussionNum, or 0 when it is missing, through the unlinkage_info_comment_title
        // format. Any exception, such as the header not existing yet, is caught and logged.
        try {
            ((TextView) mHeaderView.findViewById(R.id.tv_comment_num)).setText(String.format(getResources().getString(R.string.unlinkage_info_comment_title), mHeaderObj.optInt("discussionNum", 0) + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 下方透明界面点击
     * 
     * @Description
     * @param view
     * @return void
     */
    public void onNavBuffleClick(View view) {
        // 点击再导航栏，表情控件则隐藏
        if (mCommentSpecialView != null)
            mCommentSpecialView.resetCustomEditview(PostDetailsActivity.this);
    }

    /**
     * When the keyboard appears, the input panel and the overlay behind it are shown. When it
     * hides, both stay up while the emoji picker is open; otherwise the input resets and both are
     * hidden.
     */
    @Override
    protected void onGlobalChange(boolean softInputVisible) {
        super.onGlobalChange(softInputVisible);
        if (softInputVisible) {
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
                            mCommentSpecialView.resetCustomEditview(PostDetailsActivity.this);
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

    /**
     * The web view is hidden, detached from mMainLayout, emptied and destroyed. The message
     * handler is unregistered and the share handler released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCustomWebView != null) {
            mCustomWebView.setVisibility(View.GONE);
            if (mMainLayout != null)
                mMainLayout.removeView(mCustomWebView);
            mCustomWebView.removeAllViews();
            mCustomWebView.destroy();
        }
        NewPhaseMessageManager.getInstance().removeHandlerListenner(mHandler);
        if (shareHander != null)
            shareHander.releaseHander();
    }

    /**
     * Forwards the lifecycle to the web view's own resume hook, only for HTML posts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCustomWebView != null)
            mCustomWebView.onCusResume();
    }

    /**
     * Forwards the pause to the web view's own hook, only for HTML posts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCustomWebView != null)
            mCustomWebView.onCusPause(this);
    }

    /**
     * A null result closes the progress dialog and returns, whatever the task type.
     */
    @Override
    public void taskFinished(TaskType taskType_, Object result_, boolean fromNet) {
        super.taskFinished(taskType_, result_, fromNet);
        if (result_ == null) {
            removeDialogCustom();
            return;
        }
        switch (taskType_) {
	        case TaskOrMethod_hobbygroupGetPost:
	            if (result_ instanceof JSONObject) {
	                JSONObject json = (JSONObject) result_;
	                if (json.has("item")) {
	                    // The list UI is built only once a post result with "item" arrives.
	                    // Without "item", nothing is built.
	                    mHeaderObj = json.optJSONObject("item");
	                    initListView();// 初始化这只列表
	                }
	            }
	            break;
	        case TaskOrMethod_DiscussListDiscussions:// 获取主题帖子评论列表
	
	            // The comment list result replaces mCommentArr completely rather than appending to
	            // it.
	            removeDialogCustom();
	            if (result_ instanceof JSONObject) {
	                JSONObject json = (JSONObject) result_;
	                if (json.has("items")) {
	                    mCommentArr = json.optJSONArray("items");
	                    EmojiUtils.replaceEmoji(mCommentArr);
	                }
	            }
	            setFooterViewStatu();
	            // 刷新界面
	            if (mListAdapter != null)
	                mListAdapter.notifyDataSetChanged();
	            break;
	        case TaskOrMethod_DiscussSendDiscussion:// 评论
	            // 评论成功要将footerView 的隐藏和显示等状态保持
	
	            // 发送评论成功的时候,要先判断是不是回复评论的步骤,如果是请求结束后要压后回复评论标识符
	            mCommentReplyUserId = null;
	            mCommentReplyId = null;
	
	            // The reply target was cleared just above, before the result is checked, so even a
	            // failed send leaves the next comment aimed at the post.
	            removeDialogCustom();
	            if (result_ instanceof JSONObject) {
	                JSONObject json = (JSONObject) result_;
	                if (json.has("item")) {
	                    JSONObject newObj = json.optJSONObject("item");
	                    EmojiUtils.replaceEmoji(newObj);
	                    // The new comment goes into mCommentArr through insertStacktop. Event 12
	                    // then broadcasts the post id and the number of loaded comments.
	                    mCommentArr = DataLoader.getInstance().insertStacktop(mCommentArr, newObj);
	                    // 评论数量增加一
	                    EventManager.getInstance().sendMessage(12, getIntent().getStringExtra("id"), mCommentArr.length());
	                    try {
	                        // The count is raised locally by one rather than reloaded. For
	                        // example, a discussionNum of 4 becomes 5.
	                        mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) + 1);// 评论数量增1
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    // 设置评论数量
	                    setCommentNum();
	                }
	            }
	            // Clears the typed text and closes the input panel after a send.
	            if (mCommentSpecialView != null) {
	                // 清空之前自定义评论框
	                mCommentSpecialView.resetCustomEditview(PostDetailsActivity.this);
	            }
	
	            setFooterViewStatu();
	            // 刷新界面
	            if (mListAdapter != null)
	                mListAdapter.notifyDataSetChanged();
	            break;
	        case TaskOrMethod_DiscussDeleteDiscussion:// 删除评论
	            // The row removed is the position stored when the delete dialog opened, and
	            // discussionNum drops by one.
	            removeDialogCustom();
	            if (result_ instanceof JSONObject) {
	                if (mCommentArr != null) {
	                    Utils.removeIndex(mCommentArr, mCommentDeleteIndex);
	                    try {
	                        mHeaderObj.put("discussionNum", mHeaderObj.optInt("discussionNum", 0) - 1);// 去掉删除的评论数量
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                    // 设置评论数量
	                    setCommentNum();
	                }
	                setFooterViewStatu();
	                // 刷新界面
	                if (mListAdapter != null)
	                    mListAdapter.notifyDataSetChanged();
	            }
	            break;
	        case TaskOrMethod_FavoriteApply:// 执行帖子收藏操作
	            // On success, the post is marked as favorited locally so the share board's
	            // favorite option will not send the request again.
	            if (result_ instanceof JSONObject) {
	                if (mHeaderObj != null) {
	                    try {
	                        mHeaderObj.put("favoriteStatus", "0");
	                    } catch (Exception e) {
	                    }
	                }
	                removeDialogCustom();
	                Toast.makeText(PostDetailsActivity.this, getResources().getString(R.string.umeng_favorite_success), Toast.LENGTH_SHORT).show();
	            }
	            break;
	        default:
	            break;
	    }
    }

    /**
     * 评论
     * 
     */
    class OnListCommentClick implements View.OnClickListener {
        /**
         * obj is the comment's sender, postId holds the comment's own id as passed from getView,
         * and position is the row index.
         */
        JSONObject obj;
        String postId;
        int position;

        public OnListCommentClick(JSONObject obj, String postId, int position) {
            this.obj = obj;
            this.postId = postId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A tap on a comment with no sender does nothing.
            if (obj == null) {
                return;
            }
            // Login is judged by a non-empty current user id, with a login dialog shown otherwise.
            String headerUsetId = DataLoader.getInstance().getHeaderUsetId();
            if (headerUsetId == null || headerUsetId.length() == 0) {
                // 用户未登录,不可评论
                DialogUtils.showLoginDialog(PostDetailsActivity.this);
                return;
            }
            // A tap on your own comment asks to delete it. The row position is stored now, but the
            // request is sent only on confirm.
            if (obj.optString("id").equalsIgnoreCase(headerUsetId)) {
                // 自己评论弹出删除对话框
                mCommentDeleteIndex = position;
                DialogUtils.show(new DialogEntity.Builder(PostDetailsActivity.this).message(getString(R.string.comment_detele)).confirmStr(getString(R.string.delete))
                        .mOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void confirm() {
                                showDialogCustom(1001);
                                HashMap<String, Object> param = new HashMap<String, Object>();
                                // The delete request sends the comment id as discussionId.
                                param.put("discussionId", postId);
                                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, param, PostDetailsActivity.this);
                            }

                            @Override
                            public void cancel() {
                            }
                        }).build());
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.resetCustomEditview(PostDetailsActivity.this);// 清空之前自定义评论
                }
            } else {
                // 设置评论用户和ID
                mCommentReplyUserId = obj.optString("id");
                // A tap on someone else's comment enters reply mode: the sender and comment id are
                // stored, and the input is focused with the sender's name as hint and its text
                // cleared.
                mCommentReplyId = postId;
                if (mCommentSpecialView != null) {
                    mCommentSpecialView.requestFouce();
                    // 给评论框设置hint
                    mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user), obj.optString("nickName")));
                    // 清空之前输入内容
                    mCommentSpecialView.setEditViewText("");
                }
            }
        }
    }
    /**
     * Forwards activity results to the share handler, if one was created.
     */
    @Override
    protected void onActivityResult(int reqeustCode, int resultCode, Intent data) {
        super.onActivityResult(reqeustCode, resultCode, data);
        if (shareHander != null) {
            shareHander.shareResultWithActivity(reqeustCode, resultCode, data);
        }
    }

}
