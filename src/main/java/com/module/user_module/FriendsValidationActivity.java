/*
 * Lists incoming friend requests and lets the user accept or reject each one. loadData requests
 * TaskOrMethod_UserListFriends, and taskFinished parses the JSON reply into UserListFriendsEntity
 * and refills friendsList, the list the adapter shows. The accept and reject buttons call
 * userApprove with status 4 or 5, which shows dialog 1001. When that task returns JSON,
 * EventManager message 6 is sent with 1 and startRefresh reloads the list. Tapping a row opens
 * PersonPageActivity with the requester's id as a string.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.EventManager;
import com.module.user_module.adapter.FriendsValidationAdapter;
import com.module.user_module.entity.UserListFriendsEntity;
import com.module.user_module.interfaces.FriendsValidationListener;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 好友验证界面
 */
public class FriendsValidationActivity extends PullRefreshActivity {

    /**
     * The adapter is built over this same list object, so the list is cleared and refilled in
     * place rather than replaced.
     */
    private List<UserListFriendsEntity.ItemsBean> friendsList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText(R.string.verification_friends_title);
    }

    @Override
    protected void loadData() {
        //通过判断type=2
        //可以获取好友的验证消息列表数据
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", 2);
        params.put("type", 2);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListFriends, params, this);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        FriendsValidationAdapter adapter = new FriendsValidationAdapter(this, friendsList);
        // Both callbacks use only the item's id, and the click position is ignored.
        adapter.setOnFriendValidationListener(new FriendsValidationListener() {
            @Override
            public void onButtonClickListener(int clickPosition, UserListFriendsEntity.ItemsBean itemsBean) {
                //等于同意
                userApprove(itemsBean.getId(), 4);
            }

            @Override
            public void onDisagreeClickListener(int clickPosition, UserListFriendsEntity.ItemsBean itemsBean) {
                //等于不同意
                userApprove(itemsBean.getId(), 5);
            }
        });
        return adapter;
    }



    /**
     * toUserIds（必选 ）被加用户id
     * status（必选）   4.同意 5.不同意
     * 用户同意拒绝好友申请
     * @param id
     * @param status
     */
    private void userApprove(int id, int status) {

        // The dialog is removed in taskFinished as soon as the approve task reports back, whether
        // or not the result is JSON.
        showDialogCustom(1001);
        HashMap<String, Object> params = new HashMap<>();
        params.put("toUserIds", id);
        params.put("status", status);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserApprove, params, this);
    }

    /**
     * 每个条目点击事件
     *
     * @param itemView
     * @param holder
     * @param position
     */
    @Override
    protected void itemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
        UserListFriendsEntity.ItemsBean itemsBean = friendsList.get(position);
        // A null entry is ignored instead of opening an empty profile.
        if (null == itemsBean) {
            return;
        }
        //通过id获取到用户信息
        Intent intent = new Intent(this, PersonPageActivity.class);
        //传入该用户id
        intent.putExtra("id", String.valueOf(itemsBean.getId()));
        startActivity(intent);
    }

    /**
     * 接收服务端json
     *
     * @param method
     * @param object
     * @param append
     */
    @Override
    public void taskFinished(TaskType method, Object object, boolean append) {
        super.taskFinished(method, object, append);
        switch (method) {
            case TaskOrMethod_UserListFriends:
                // The refresh indicator is stopped before the type check, so it ends even when the
                // result is not a JSONObject.
                stopLoad();
                //拿到JSON数据
                if (object instanceof JSONObject) {
                    UserListFriendsEntity entity = JsonUtil.GsonToBean(object.toString(), UserListFriendsEntity.class);
                    if (entity == null) {
                        // If parsing yields null, the method returns and the previous list stays
                        // on screen.
                        return;
                    }
                    // The list is cleared before items are checked, so a reply with no items
                    // empties the screen.
                    friendsList.clear();
                    List<UserListFriendsEntity.ItemsBean> items = entity.getItems();
                    if (Utils.isNotEmpty(items)) {
                        friendsList.addAll(items);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case TaskOrMethod_UserApprove:
                removeDialogCustom();
                // Only a JSONObject result sends the notice and reloads the list. Any other result
                // just closes the dialog.
                if (object instanceof JSONObject) {
                    //发送一个消息通知，说明该好友验证已经处理
                    EventManager.getInstance().sendMessage(6, 1);
                    //刷新页面
                    startRefresh();
                }
                break;
        }
    }

}
