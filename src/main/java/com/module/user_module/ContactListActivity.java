/*
 * Follows the PullRefreshActivity flow: loadData requests the friends, getAdapter binds
 * mFriendsList, and taskFinished refills that list. Tapping a friend asks for confirmation, then
 * sends a message carrying the resourceType and id extras given to startupActivity. The page
 * closes once the send succeeds.
 */
package com.module.user_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.UserListFriendsEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 分享给好友：选择好友，把资源(资源类型、资源id)以消息发给他
 */
public class ContactListActivity extends PullRefreshActivity {

    /**
     * The adapter is built over this same list instance, so the list is only cleared and refilled.
     * A new list object would leave the adapter showing the old one.
     */
    private List<UserListFriendsEntity.ItemsBean> mFriendsList = new ArrayList<>();

    /**
     * Both extras are read later, when the user confirms a share, so callers must pass them here.
     */
    public static void startupActivity(Activity activity, String resourceType, String id) {
        Intent intent = new Intent(activity, ContactListActivity.class);
        intent.putExtra("resourceType", resourceType);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.contact_list_title);
    }

    @Override
    protected void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", 4);//4 已是好友
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListFriends, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new CommonAdapter<UserListFriendsEntity.ItemsBean>(this, R.layout.listcell_my_friend, mFriendsList) {
            @Override
            protected void convert(ViewHolder holder, UserListFriendsEntity.ItemsBean itemsBean, int position) {
                holder.setText(R.id.textview_name, itemsBean.getNickName());
                ImageLoad.displayCircleImage(true, mContext, itemsBean.getHeadImage(),
                        (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Picture);
            }
        };
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Ignores taps whose position has no friend in the list.
        if (position >= mFriendsList.size()) {
            return;
        }
        final UserListFriendsEntity.ItemsBean itemsBean = mFriendsList.get(position);
        // The friend's nickname goes into the confirmation text; nothing is sent until confirm
        // runs.
        DialogUtils.showCommonDialog(this, String.format(getString(R.string.contact_list_share_to), itemsBean.getNickName()),
                new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // The dialog is removed when the send task finishes.
                        showDialogCustom(1001);
                        HashMap<String, Object> params = new HashMap<>();
                        // The fixed codes "1" for toResource and type go with the friend id as the
                        // target; the shared resource comes from the intent extras.
                        params.put("toResource", "1");
                        params.put("toId", itemsBean.getId());
                        params.put("type", "1");
                        params.put("content", getString(R.string.contact_list_share_content));
                        params.put("resourceType", getIntent().getStringExtra("resourceType"));
                        params.put("resourceId", getIntent().getStringExtra("id"));
                        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageSendMsg, params, ContactListActivity.this);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isUseCache) {
        super.taskFinished(taskType, result, isUseCache);
        switch (taskType) {
            case TaskOrMethod_UserListFriends:
                // Stops the pull indicator whether or not the result parses.
                stopLoad();
                if (result instanceof JSONObject) {
                    UserListFriendsEntity entity = JsonUtil.GsonToBean(result.toString(), UserListFriendsEntity.class);
                    // An unparseable response leaves the previous list on screen.
                    if (entity == null) return;
                    mFriendsList.clear();
                    // An empty items list still clears the old friends, so the page then shows
                    // none.
                    if (Utils.isNotEmpty(entity.getItems())) {
                        mFriendsList.addAll(entity.getItems());
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_MessageSendMsg:
                removeDialogCustom();
                // Only a JSON result counts as sent. Otherwise the dialog closes and the page
                // stays open for another try.
                if (result instanceof JSONObject) {
                    toast(getString(R.string.contact_list_share_success));
                    finish();
                }
                break;
        }
    }
}
