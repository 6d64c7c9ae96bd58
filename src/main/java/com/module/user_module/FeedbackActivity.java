/*
 * Runs a chat screen that pages through messages either with one other user or with the admin
 * feedback channel, and sends text or photo messages to it. Whether mFriendInfo is null picks the
 * mode: non-null means a one-to-one chat (resource "1", chat list), null means feedback (resource
 * "14", admin list). Every server call goes through DataLoader and comes back to taskFinished,
 * which dispatches on the task type. That method merges loaded pages into mDataArr and appends
 * each sent message locally. Picked photos are Base64-encoded on an io thread, then sent by
 * uploadPhoto, with mIsSendPhoto marking that pending send as a photo.
 */
package com.module.user_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Base64;
import com.common.util.Utils;
import com.common.view.PullToRefreshListView;
import com.common.widget.emoji.EmojiUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.user_module.adapter.ChatMsgViewAdapter;
import com.module.user_module.view.CustomCommentView;
import com.zc.hsxy.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends NavbarActivity {
    private Context mContext;
    /**
     * Messages the adapter shows. A page-1 response sets it to null before merging, later pages
     * are joined into it, and each sent message is appended with put.
     */
    private JSONArray mDataArr;
    private PullToRefreshListView mListView;
    private CustomCommentView mCustomCommentView;
    private ChatMsgViewAdapter mListAdapter;
    /**
     * Id of the other user, taken from the intent data or the public-info response. It stays 0 in
     * feedback mode, where it is never sent.
     */
    private long mFriendId;
    /**
     * Null selects feedback mode and non-null selects user chat. initView, the refresh listener
     * and onSendClick all branch on it.
     */
    private JSONObject mFriendInfo;

    private int mPageSize = 20;
    /**
     * Starts at 1 and only grows when a list response holds at least one item, so an empty page
     * leaves it as is and the next pull asks for the same page again.
     */
    private int mPageNo = 1;

    private Disposable mDisposable;

    /**
     * Set just before a photo is sent so the echoed message is tagged type "2". taskFinished
     * clears it on a null or Error response and on every outcome of the send branch.
     */
    boolean mIsSendPhoto = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Keeps the soft keyboard closed when the screen opens, even though the comment editor is
        // on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);

        // Push launches know only the sender's id, so this fetches their public info and returns
        // early. The comment view and list are not set up here; the UserGetPublicInfo branch of
        // taskFinished fills mFriendInfo and calls initView later.
        if (getIntent().hasExtra("isPush") && getIntent().getBooleanExtra("isPush", false)) {
            showDialogCustom(1001);
            HashMap<String, Object> queryMap = new HashMap<>();
            queryMap.put("otherUserId", getIntent().getStringExtra("id"));
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserGetPublicInfo, queryMap, this);
            return;
        }

        // Only feedback mode gets this fixed title; chat mode uses the other user's nickname
        // instead.
        if (getIntent().hasExtra("isFeedback") && getIntent().getBooleanExtra("isFeedback", false)) {
            titleText(getString(R.string.feedback_title));
        }

        // The "data" extra is either a message wrapping the sender in "fromUser" or a user object
        // itself. For example {"fromUser":{"nickName":"A","id":5}} gives the title A and a friend
        // id of 5.
        if (getIntent().hasExtra("data")) {
            try {
                mFriendInfo = new JSONObject(getIntent().getStringExtra("data"));
                if (mFriendInfo != null) {
                    if (mFriendInfo.has("fromUser")) {
                        JSONObject obj = mFriendInfo.optJSONObject("fromUser");
                        titleText(obj.optString("nickName"));
                        mFriendId = obj.optLong("id");
                    } else {
                        titleText(mFriendInfo.optString("nickName"));
                        mFriendId = mFriendInfo.optLong("id");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mCustomCommentView = findViewById(R.id.custom_commentview);
        // The comment view gets source 1 for feedback and 2 for everything else.
        int sourse = getIntent().getBooleanExtra("isFeedback", false) ? 1 : 2;
        mCustomCommentView.initView(this, sourse);
        // The photo button opens the PictureSelector dialog; the picked images come back through
        // onActivityResult, which only handles request code 188.
        mCustomCommentView.setOnPhotoViewListener((view) -> {
            PictureSelector.create(FeedbackActivity.this).openDialogInActivity(1, null, false,
                    false);
        });

        initView();
    }

    /**
     * Holds the Base64 strings of the picked photos. onActivityResult replaces the whole list on
     * each pick.
     */
    private ArrayList<String> uploadPhotoQueue = new ArrayList<>();

    /**
     * Sends only the last queued entry, as a type "2" message to resource "14". When the queue is
     * empty it just closes the loading dialog.
     */
    private void uploadPhoto() {
        if (uploadPhotoQueue.size() > 0) {
            String photoPath = uploadPhotoQueue.get(uploadPhotoQueue.size() - 1);
            HashMap<String, Object> queryMap = new HashMap<>();
            queryMap.put("toResource", "14");
            queryMap.put("content", photoPath);
            queryMap.put("type", "2");
            // Must be set before the request starts so that taskFinished knows the echoed message
            // is a photo.
            mIsSendPhoto = true;
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageSendMsg,
                    queryMap, this);
        } else {
            removeDialogCustom();
        }
    }

    /**
     * The current user's id and avatar for the adapter. They stay empty strings when no user info
     * is stored.
     */
    String fromId = "";
    String fromHeader = "";

    protected void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // Each pull asks for page mPageNo with mPageSize items. Chat mode filters by the friend's
        // id; feedback mode asks for admin messages of resource type "14".
        mListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mFriendInfo != null) {
                    HashMap<String, Object> queryMap = new HashMap<>();
                    queryMap.put("fromId", mFriendId);
                    queryMap.put("pageSize", mPageSize);
                    queryMap.put("pageNo", mPageNo);
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_MessageListChat, queryMap, FeedbackActivity.this);
                } else {
                    HashMap<String, Object> queryMap = new HashMap<>();
                    queryMap.put("pageSize", mPageSize);
                    queryMap.put("pageNo", mPageNo);
                    queryMap.put("resourceType", "14");
                    DataLoader.getInstance().startTaskForResult(
                            TaskType.TaskOrMethod_MessageListAdminMsgs, queryMap,
                            FeedbackActivity.this);

                }
            }
        });

        JSONObject user = DataLoader.getInstance().getUserInfoObj();
        if (user != null) {
            fromId = user.optString("id");
            fromHeader = user.optString("headImage");
        }
        mListAdapter = new ChatMsgViewAdapter(FeedbackActivity.this, fromId, fromHeader);

        // Adapter message type 0 is used for chat and 14 for feedback. The photo button is enabled
        // only in feedback mode, and only once the comment view has been found.
        if (mFriendInfo != null) {
            mListAdapter.setMsgType(0);
        } else {
            mListAdapter.setMsgType(14);
            if (mCustomCommentView != null) {
                mCustomCommentView.setPhotoView(true);
            }
        }

        mListView.setAdapter(mListAdapter);
        // Starts the first refresh, which loads page 1 through the listener above.
        mListView.startRefresh();
    }

    public void onSendClick(View v) {
        boolean isInternetAvaiable = Utils.isInternetAvaiable(FeedbackActivity.this);
        // Without a connection the send is refused with a toast before any dialog or request
        // starts.
        if (!isInternetAvaiable) {
            Toast.makeText(FeedbackActivity.this,
                    this.getResources().getString(R.string.internet_avaiable_false),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String content = mCustomCommentView.getEditView().getText().toString();
        // Text made only of spaces, such as "   ", counts as empty and is refused.
        if (content == null || content.length() == 0
                || content.replaceAll(" ", "").length() == 0) {
            Toast.makeText(this, getString(R.string.feedback_please_input), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        showDialogCustom(1001);
        HashMap<String, Object> queryMap = new HashMap<String, Object>();
        // Chat messages go to resource "1" with the friend's id. Feedback goes to resource "14"
        // with type "1" (text), matching the "2" that uploadPhoto uses for photos.
        if (mFriendInfo != null) {
            queryMap.put("toResource", "1");
            queryMap.put("toId", mFriendId);
        } else {
            queryMap.put("toResource", "14");
            queryMap.put("type", "1");
        }
        // Emoji in the text are turned into their unicode form before they go into the request.
        content = EmojiUtils.convertToUnicode(content);
        queryMap.put("content", content);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageSendMsg, queryMap,
                this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Works only on ACTION_DOWN. The event is always passed on to super, so hiding the
        // keyboard never swallows the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (v != null && imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns false only when the focused view is an EditText and the touch lies strictly inside
     * its parent's bounds in window coordinates. For example, with the parent at (0,1500) and
     * 1080x150 in size, a tap at y=1600 keeps the keyboard and a tap at y=1400 hides it.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            View parentView = (View) v.getParent();
            int[] leftTop = {0,0};
            parentView.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + parentView.getHeight();
            int right = left + parentView.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // A null or non-EditText focus also yields true, but dispatchTouchEvent still checks v for
        // null before hiding.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks are handled; a cancelled selection leaves the queue and the dialog
        // as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188: // 图片
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // fromArray gets the whole list as a single item, so the map runs once and
                        // encodes every compressed path. The encoding runs on Schedulers.io and
                        // the result comes back on the main thread. The Disposable is kept so
                        // onDestroy can cancel it.
                        mDisposable = Observable.fromArray(selectList).map(
                                new Function<List<LocalMedia>, List<String>>() {
                                    @Override
                                    public List<String> apply(List<LocalMedia> list)
                                            throws Exception {
                                        List<String> result = new ArrayList<>();
                                        for (int i = 0; i < list.size(); i++) {
                                            // Reads the compressed file path, not the original
                                            // one, for each picked item.
                                            String tempPath = Base64
                                                    .encodeBase64Photo(list.get(i).getCompressPath());
                                            result.add(tempPath);
                                        }
                                        return result;
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<String>>() {
                                    @Override
                                    public void accept(List<String> strings) throws Exception {
                                        // The old queue is dropped before the new photos are
                                        // added, so only this pick's images are sent.
                                        uploadPhotoQueue.clear();
                                        uploadPhotoQueue.addAll(strings);
                                        uploadPhoto();
                                    }
                                });
                    }
                    break;
            }
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object response, boolean isSucceeded) {
        // Every response, of any type, first ends the pull spinner and closes the loading dialog.
        super.taskFinished(taskType, response, isSucceeded);
        if (mListView != null) {
            mListView.onRefreshComplete();
        }
        removeDialogCustom();
        // Null and Error responses stop here after clearing the photo flag, so the next text send
        // is not tagged as a photo.
        if (response == null) {
            if (mIsSendPhoto)
                mIsSendPhoto = false;
            return;
        }
        if (response instanceof Error) {
            Toast.makeText(this, ((Error) response).getMessage(), Toast.LENGTH_SHORT).show();
            if (mIsSendPhoto)
                mIsSendPhoto = false;
            return;
        } else {
            switch (taskType) {
                // Finishes the push launch. Once mFriendInfo is set, initView runs in chat mode
                // and its refresh loads the conversation.
                case TaskOrMethod_UserGetPublicInfo:
                    if (response instanceof JSONObject) {
                        JSONObject mainObj = (JSONObject) response;
                        if (mainObj.has("item")) {
                            mFriendInfo = mainObj.optJSONObject("item");
                            titleText(mFriendInfo.optString("nickName"));
                            mFriendId = mFriendInfo.optLong("id");
                            initView();
                            mCustomCommentView = findViewById(R.id.custom_commentview);
                        }
                    }
                    break;
                case TaskOrMethod_MessageListChat:
                    if (response instanceof JSONObject) {
                        JSONObject mainObj = (JSONObject) response;
                        if (mainObj.has("items")) {
                            // A page-1 response drops the old list, so a new first page replaces
                            // it instead of adding to it.
                            if (mPageNo == 1)
                                mDataArr = null;
                            JSONArray array = mainObj.optJSONArray("items");
                            if (array != null) {
                                if (array.length() > 0) {
                                    EmojiUtils.replaceEmoji(array);
                                    int currentData = array.length();
                                    mDataArr =
                                            DataLoader.getInstance().joinJSONArray(array, mDataArr);
                                    mListAdapter.setData(mDataArr);
                                    mListAdapter.notifyDataSetChanged();
                                    // Page 1 scrolls to the last message. Later pages select index
                                    // currentData - 1; with 20 new items that is index 19.
                                    if (mPageNo == 1)
                                        mListView.setSelection(mDataArr.length() - 1);
                                    else
                                        mListView.setSelection(currentData - 1);
                                    // Advances the page only after a non-empty page has been
                                    // merged.
                                    mPageNo++;
                                }
                            }
                        }
                    }
                    break;
                // Same paging, merging and scrolling as the chat branch, but for admin feedback
                // messages.
                case TaskOrMethod_MessageListAdminMsgs:
                    if (response instanceof JSONObject) {
                        JSONObject mainObj = (JSONObject) response;
                        if (mainObj.has("items")) {
                            if (mPageNo == 1)
                                mDataArr = null;
                            JSONArray array = mainObj.optJSONArray("items");
                            if (array != null) {
                                if (array.length() > 0) {
                                    EmojiUtils.replaceEmoji(array);
                                    int currentData = array.length();
                                    mDataArr =
                                            DataLoader.getInstance().joinJSONArray(array, mDataArr);
                                    mListAdapter.setData(mDataArr);
                                    mListAdapter.notifyDataSetChanged();
                                    if (mPageNo == 1)
                                        mListView.setSelection(mDataArr.length() - 1);
                                    else
                                        mListView.setSelection(currentData - 1);
                                    mPageNo++;
                                }
                            }
                        }
                    }
                    break;
                // A successful send clears the editor and builds a local copy of the returned item
                // (id, createDate, content, type, fromUser). It appends that copy and scrolls to
                // the end instead of reloading the list.
                case TaskOrMethod_MessageSendMsg:
                    if (response instanceof JSONObject) {
                        JSONObject mainObj = (JSONObject) response;
                        if (mainObj.has("item")) {
                            if (mCustomCommentView != null) {
                                mCustomCommentView.resetCustomEditview(FeedbackActivity.this);
                            }
                            JSONObject response_obj = mainObj.optJSONObject("item");
                            if (response_obj != null) {
                                EmojiUtils.replaceEmoji(response_obj);
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("id", response_obj.optString("id"));
                                    obj.put("createDate", response_obj.optString("createDate"));
                                    String content = response_obj.optString("content");
                                    obj.put("content", content);
                                    // The photo flag picks type "2" over "1" and is reset here, so
                                    // only the one send it was set for gets the tag.
                                    if (mIsSendPhoto) {
                                        mIsSendPhoto = false;
                                        obj.put("type", "2");
                                    } else {
                                        obj.put("type", "1");
                                    }
                                    JSONObject user = DataLoader.getInstance().getUserInfoObj();
                                    String fromId = "";
                                    String fromHeader = "";
                                    if (user != null) {
                                        fromId = user.optString("id");
                                        fromHeader = user.optString("headImage");
                                    }
                                    JSONObject userObj = new JSONObject();
                                    userObj.put("id", fromId);
                                    userObj.put("nickName", fromHeader);
                                    obj.put("fromUser", userObj);
                                    // mDataArr is still null if nothing has loaded yet, for
                                    // example when the first page came back empty.
                                    if (mDataArr == null) {
                                        mDataArr = new JSONArray();
                                    }
                                    mDataArr.put(obj);
                                    mListAdapter.setData(mDataArr);
                                    mListAdapter.notifyDataSetChanged();
                                    mListView.setSelection(mDataArr.length() - 1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (mIsSendPhoto)
                                        mIsSendPhoto = false;
                                }
                            } else {
                                if (mIsSendPhoto)
                                    mIsSendPhoto = false;
                            }
                        } else {
                            if (mIsSendPhoto)
                                mIsSendPhoto = false;
                        }
                    } else {
                        if (mIsSendPhoto)
                            mIsSendPhoto = false;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a photo-encoding pipeline that is still running from delivering to this
        // destroyed activity.
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
