/*
 * Shows the user's friend-chat conversations in a pull-to-refresh list and opens a chat screen
 * when one is tapped. Each load asks the server for resource type "1" with a page size of 1000,
 * and the response replaces the whole list rather than appending to it. A Handler registered with
 * EventManager in onCreate reruns the refresh when event 31 arrives, and it is unregistered in
 * onDestroy. Tapping an item clears its unread count locally. Once no item has unread messages,
 * the chat red dot is updated and event 14 is sent.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.base.PullRefreshFragment;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.user_module.adapter.MyFriendsChatAdapter;
import com.module.user_module.entity.MyFriendsChatEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的好友聊天-fragment
 */

public class MyFriendsChatFragment extends PullRefreshFragment {

    /**
     * Registered with EventManager in initEventHandler and passed to removeHandlerListenner in
     * onDestroy, so the same instance must be used both times.
     */
    private Handler mHandler = null;
    /**
     * Shared by reference with the adapter built in getAdapter, so it is cleared and refilled in
     * place rather than reassigned.
     */
    private List<MyFriendsChatEntity.ItemsBean> mItemsBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initEventHandler();
        startRefresh();
    }

    /**
     * 实现发送消息接口 刷新数据
     */
    private void initEventHandler() {
        // Only event code 31 is acted on; any other code is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 31:
                        startRefresh();
                        break;
                }
            }
        };
        EventManager.getInstance().setHandlerListenner(mHandler);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        return new MyFriendsChatAdapter(mActivity, mItemsBeanList);
    }

    @Override
    protected void loadData(HashMap<String, Object> params) {
        // The params from the base class are ignored. A fresh map asks for all friend-chat items
        // at once, so this screen never loads a second page.
        HashMap<String, Object> params1 = new HashMap<>();
        params1.put("resourceType", "1");  //1 好友聊天
        params1.put("pageSize", 1000);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_MessageClassifiedMsgs,
                params1, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The unread badge is hidden directly on the clicked row's view, without an adapter
        // rebind.
        view.findViewById(R.id.chat_msg_num).setVisibility(View.GONE);

        MyFriendsChatEntity.ItemsBean itemsBean = mItemsBeanList.get(position);
        if (itemsBean == null) return;
        // 消除消息数
        if(itemsBean.getUnreadNum()>0) {
            itemsBean.setUnreadNum(0);
            isRedPointTag();
        }
        // 聊天
        Intent intent = new Intent(mActivity, FeedbackActivity.class);
        intent.putExtra("data", JsonUtil.toJson(itemsBean));
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    /**
     * Scans the list for any remaining unread count. For example, counts [0, 2] keep the dot,
     * while [0, 0] clear it and send event 14. An empty list also counts as having no unread
     * messages, but taskFinished calls this only when items were returned.
     */
    private void isRedPointTag() {
        // 判断是否还有未读消息,没有则更新红点提示
        boolean hasMsg = false;
        for(int i = 0;i<mItemsBeanList.size();i++){
            if(mItemsBeanList.get(i).getUnreadNum()>0)
            {
                hasMsg = true;
                break;
            }
        }
        if (hasMsg == false) {
            DefineHandler.updateMsgNotify(mActivity,"chat");
            EventManager.getInstance().sendMessage(
                    14, new Object());
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isReForm) {
        super.taskFinished(taskType, result, isReForm);
        switch (taskType) {
            case TaskOrMethod_MessageClassifiedMsgs:
                stopLoad();
                if (result instanceof JSONObject) {
                    // A null parse result returns after stopLoad and leaves the old list on
                    // screen.
                    MyFriendsChatEntity friendsChatEntity = JsonUtil.GsonToBean(result.toString(), MyFriendsChatEntity.class);
                    if (friendsChatEntity == null) return;
                    List<MyFriendsChatEntity.ItemsBean> itemsBeans = friendsChatEntity.getItems();
                    // The list is cleared even when the response has no items, so an empty
                    // response empties the screen.
                    mItemsBeanList.clear();
                    if (Utils.isNotEmpty(itemsBeans)) {
                        mItemsBeanList.addAll(itemsBeans);
                        isRedPointTag();
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
