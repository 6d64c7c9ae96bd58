/*
 * Shows the paged comment list for one resource, whose type and id come from the launching intent,
 * and lets the signed-in user post a comment, reply to someone else's comment or delete their own.
 * Each server call goes through DataLoader, and its result comes back in taskFinished, which edits
 * the shared list the adapter displays. Tapping another user's comment fills the reply target
 * fields, and onSendClick reads them, so a send posts a reply only while they are set. A
 * successful send or delete changes the count in the title and broadcasts the new count through
 * NewPhaseMessageManager.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.common.base.NavbarActivity;
import com.common.entity.DialogEntity;
import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.CommentSpecialView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.DiscussListDiscussionsAdapter;
import com.elmevia.entity.DiscussListDiscussionsEntity;
import com.elmevia.interfaces.OnDiscussClickListener;
import com.elmevia.model.NewPhaseMessageManager;
import com.module.user_module.MyAccountActivity;
import com.module.user_module.PersonPageActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentListActivity extends NavbarActivity {

    private SwipeRecyclerView mSrvCommentList;
    private DiscussListDiscussionsAdapter mDiscussionsAdapter;
    CommentSpecialView mCommentSpecialView;
    /**
     * Both stay null for a top-level comment. A tap on another user's comment sets them, and a
     * reset of the input view or any send response clears them again.
     */
    String mCommentReplyUserId = null;
    String mCommentReplyId = null;
    /**
     * The page being requested. A refresh sets it back to 1 and a load-more increments it before
     * the request, so taskFinished can tell a first page from one to append.
     */
    int mPageNo = 1;
    /**
     * Set when the delete dialog opens and read only when the delete response arrives, to choose
     * which list entry to remove.
     */
    int mCommentDeleteIndex = 0;//删除角标
    /**
     * The adapter receives this same list, so taskFinished changes it in place and then notifies
     * the adapter.
     */
    private List<DiscussListDiscussionsEntity.ItemsBean> discussList = new ArrayList<>();
    /**
     * Starts from the intent's discussionNum extra, or 0 if it is absent, and moves by one on each
     * successful send or delete. The title is rebuilt from it each time.
     */
    private int mDiscussionNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newphase_commentlist);
        mDiscussionNum = getIntent().getIntExtra("discussionNum", 0);
        titleText(String.format(getResources().getString(R.string.unlinkage_info_commentlist_title), String.valueOf(mDiscussionNum)));
        initCommentView();
        initSwipeRecyclerView();
    }

    /**
     * 初始化评论列表
     */
    private void initSwipeRecyclerView() {
        mSrvCommentList = (SwipeRecyclerView) findViewById(R.id.srv_commentlist);
        mDiscussionsAdapter = new DiscussListDiscussionsAdapter(this, discussList);
        mSrvCommentList.setAdapter(mDiscussionsAdapter);
        mSrvCommentList.setEmptyView(new ListEmptyView(this));
        mSrvCommentList.addLoadMoreView();

        mDiscussionsAdapter.setOnDiscussClickListener(new OnDiscussClickListener() {

            @Override
            public void OnHeaderClickListener(DiscussListDiscussionsEntity.ItemsBean item, int index) {
                showPersonDetails(item);
            }

            // A tap on a comment needs a signed-in user. If the tapped comment is the user's own,
            // the delete dialog opens and the keyboard hides. Otherwise the input becomes a reply
            // to that comment's author. A comment with no sender does nothing.
            @Override
            public void OnCommentClickListener(DiscussListDiscussionsEntity.ItemsBean item, int index) {
                String userId = DataLoader.getInstance().getHeaderUsetId();
                if (TextUtils.isEmpty(DataLoader.getInstance().getHeaderUsetId())) {
                    DialogUtils.showLoginDialog(CommentListActivity.this);
                } else if (item.getFromUser() != null) {
                    String discussionId = item.getId();
                    if (item.getFromUser().getId().equalsIgnoreCase(userId)) {//删除评论
                        // The delete branch of taskFinished removes the entry at this index once
                        // the server answers.
                        mCommentDeleteIndex = index;
                        showDeleteDiscussDialog(discussionId);
                        if (mCommentSpecialView != null)
                            mCommentSpecialView.hideKeyBoard(CommentListActivity.this);
                    } else {//评论回复

                        mCommentReplyUserId = item.getFromUser().getId();
                        mCommentReplyId = discussionId;
                        if (mCommentSpecialView != null) {
                            mCommentSpecialView.requestFouce();
                            mCommentSpecialView.setEditViewHint(String.format(getResources().getString(R.string.custom_reply_user), item.getFromUser().getNickName()));
                            // The input is emptied so the reply starts from blank text under the
                            // new hint.
                            mCommentSpecialView.setEditViewText("");
                        }
                    }
                }
            }
        });
        mSrvCommentList.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes taskFinished clear the list before adding the
                // response.
                mPageNo = 1;
                getDiscussList();
            }

            @Override
            public void onLoadMore() {
                mPageNo++;
                getDiscussList();
            }
        });
        mSrvCommentList.setRefreshing(true);
    }

    /**
     * 删除评论弹框
     */
    private void showDeleteDiscussDialog(final String discussionId) {
        // Only the confirm button sends anything: it shows the progress dialog and asks the server
        // to delete by discussion id. The delete branch of taskFinished handles the answer.
        DialogEntity entity = new DialogEntity.Builder(this)
                .message(getString(R.string.comment_detele))
                .confirmStr(getString(R.string.delete))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        showDialogCustom(1001);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("discussionId", discussionId);
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussDeleteDiscussion, params, CommentListActivity.this);
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .build();
        DialogUtils.show(entity);
    }

    /**
     * 查看用户信息
     */
    private void showPersonDetails(DiscussListDiscussionsEntity.ItemsBean item) {
        // Anonymous users are sent to login. For a signed-in user, their own id opens
        // MyAccountActivity and any other id opens PersonPageActivity with that id. A comment with
        // no sender or an empty sender id opens nothing.
        if (!DataLoader.getInstance().isLogin()) {
            UIHelper.presentLoginActivity(this);
        } else {
            String id = item.getFromUser() == null ? null : item.getFromUser().getId();
            if (!TextUtils.isEmpty(id)) {
                Intent intent;
                if (id.equalsIgnoreCase(DataLoader.getInstance()
                        .getHeaderUsetId())) {
                    intent = new Intent(this, MyAccountActivity.class);
                } else {
                    intent = new Intent(this, PersonPageActivity.class);
                    intent.putExtra("id", id);
                }
                startActivity(intent);
            }
        }
    }

    private void initCommentView() {
        mCommentSpecialView = (CommentSpecialView) findViewById(R.id.view_comment_special);
        // The default comment bar shows only when the caller passed allowComment as true; if the
        // extra is absent it stays hidden.
        if (getIntent().getBooleanExtra("allowComment", false)) {
            findViewById(R.id.group_comment_default).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.group_comment_default).setVisibility(View.GONE);
        }

        // Each reset of the input drops the reply target, so the next send is a top-level comment.
        mCommentSpecialView.setOnResetViewListener(new CommentSpecialView.OnResetViewListener() {
            @Override
            public void onResetView() {
                mCommentReplyUserId = null;
                mCommentReplyId = null;
            }
        });
        findViewById(R.id.group_comment_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCommentSpecialView != null)
                    mCommentSpecialView.requestFouce();
            }
        });
    }

    /**
     * 获取资讯评论列表
     */
    private void getDiscussList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Reads the intent key resouceType with a default of 4. A top-level send in onSendClick
        // reads the same key but defaults to 9.
        params.put("resourceType", getIntent().getIntExtra("resouceType", 4));
        params.put("resourceId", getIntent().getStringExtra("id"));
        params.put("pageNo", mPageNo);
        // The page size of 20 matches the threshold taskFinished passes to isNotMoreData.
        params.put("pageSize", "20");
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussListDiscussions, params, this);
    }

    /**
     * The checks run in order: login, then network, then a limit of 300 characters, so 301 is
     * rejected. Each failed check stops with a dialog or toast before any request is made.
     */
    public void onSendClick(View view) {
        if (!DataLoader.getInstance().isLogin()) {
            DialogUtils.showLoginDialog(this);
            return;
        }
        if (!Utils.isInternetAvaiable(this)) {
            Toast.makeText(this, getResources().getString(R.string.internet_avaiable_false), Toast.LENGTH_SHORT).show();
            return;
        }
        String content = mCommentSpecialView.getEditView().getText().toString();
        if (content.length() > 300) {
            Toast.makeText(this, getResources().getString(R.string.publish_content_up), Toast.LENGTH_SHORT).show();
            return;
        }
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A reply is posted against the comment itself, with resource type "6" and the comment id,
        // and is addressed to that comment's author. A top-level comment is posted against the
        // resource named by the intent.
        if (mCommentReplyUserId != null) {//回复
            params.put("toUserId", mCommentReplyUserId);
            params.put("resourceType", "6");
            params.put("resourceId", mCommentReplyId);
        } else {//评论
            params.put("resourceType", getIntent().getIntExtra("resouceType", 9));
            params.put("resourceId", getIntent().getStringExtra("id"));
        }
        // Emoji in the text are converted with EmojiUtils before the content is sent.
        params.put("content", EmojiUtils.convertToUnicode(content));
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_DiscussSendDiscussion, params, this);
    }

    /**
     * Click handler for view_nav_buffle, which onGlobalChange shows and hides together with the
     * input panel. A click resets the input.
     */
    public void onNavBuffleClick(View view) {
        if (mCommentSpecialView != null)
            mCommentSpecialView.resetCustomEditview(this);
    }

    /**
     * When show is true, the input panel and view_nav_buffle are made visible if the panel was not
     * already. When show is false, they stay up while the emoji panel is open. Otherwise the input
     * is reset and both views are hidden. The reset sits inside a try, so the views still hide if
     * it throws.
     */
    @Override
    protected void onGlobalChange(boolean show) {
        super.onGlobalChange(show);
        if (show) {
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
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_DiscussListDiscussions://评论列表
                // The loading indicator stops before parsing, so it ends even when the result is
                // not a JSONObject or fails to parse.
                mSrvCommentList.stopLoad();
                if (result instanceof JSONObject) {
                    DiscussListDiscussionsEntity entity = JsonUtil.GsonToBean(((JSONObject) result).toString(), DiscussListDiscussionsEntity.class);
                    if (entity == null)
                        return;
                    // Page 1 replaces the list and later pages append to it. For example, 20 rows
                    // from page 1 followed by 20 from page 2 gives 40 shown.
                    if (mPageNo == 1)
                        discussList.clear();
                    List<DiscussListDiscussionsEntity.ItemsBean> items = entity.getItems();
                    if (Utils.isNotMoreData(items, 20)) {//判断数据是否全部加载完毕
                        mSrvCommentList.noMoreData();
                    }
                    if (Utils.isNotEmpty(items)) {
                        discussList.addAll(items);
                    }
                    mDiscussionsAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_DiscussSendDiscussion://发评论、回复
                // The reply target is cleared before the result is checked, so it resets on every
                // send response.
                mCommentReplyUserId = null;
                mCommentReplyId = null;
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    DiscussListDiscussionsEntity entity = JsonUtil.GsonToBean(((JSONObject) result).toString(), DiscussListDiscussionsEntity.class);
                    if (entity == null)
                        return;
                    DiscussListDiscussionsEntity.ItemsBean item = entity.getItem();
                    if (item != null) {
                        // The new comment goes in at position 0, the top of the list.
                        discussList.add(0, item);
                    }
                    mDiscussionsAdapter.notifyDataSetChanged();
                    mDiscussionNum++;
                    //发送刷新评论数量
                    NewPhaseMessageManager.getInstance().sendMessage(2, mDiscussionNum);
                    titleText(String.format(getString(R.string.unlinkage_info_commentlist_title), String.valueOf(mDiscussionNum)));
                }
                // This reset is skipped only when parsing yields null and the branch returns
                // early.
                if (mCommentSpecialView != null)
                    mCommentSpecialView.resetCustomEditview(this);
                break;
            case TaskOrMethod_DiscussDeleteDiscussion:
                removeDialogCustom();
                if (result instanceof JSONObject) {
                    // Removes the entry by the index saved when the dialog opened, not by id. It
                    // then lowers the count, broadcasts it and rebuilds the title.
                    discussList.remove(mCommentDeleteIndex);
                    mDiscussionsAdapter.notifyDataSetChanged();
                    mDiscussionNum--;
                    NewPhaseMessageManager.getInstance().sendMessage(2, mDiscussionNum);
                    titleText(String.format(getString(R.string.unlinkage_info_commentlist_title), String.valueOf(mDiscussionNum)));
                }
                break;
        }
    }
}
