/*
 * Shows two tabs, a friend list and MyFriendsChatFragment, with a title-bar button that opens the
 * friend validation screen. A Handler registered with EventManager keeps the screen current:
 * events 6 and 31 reload the friend list, and event 14 rebuilds the tab titles. The chat tab title
 * gets a dot appended whenever DefineHandler reports unread friend messages, and that flag is
 * checked again only when event 14 arrives.
 */
package com.module.user_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.base.PullRefreshFragment;
import com.common.base.TabActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.elmevia.model.DefineHandler;
import com.elmevia.model.EventManager;
import com.module.user_module.entity.UserListFriendsEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的好友：好友列表、好友聊天，右上角进入好友验证
 */
public class MyFriendsActivity extends TabActivity {

    /**
     * Kept so the handler can reload this tab; the chat fragment needs no reference.
     */
    private FriendListFragment mFriendListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFriendListFragment = new FriendListFragment();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mFriendListFragment);
        fragments.add(new MyFriendsChatFragment());
        loadView(getTabTitles(), fragments);

        TextView rightText = getRightText();
        rightText.setText(R.string.verification_friends_title);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyFriendsActivity.this, FriendsValidationActivity.class));
            }
        });

        // 6 好友验证已处理、31 删除好友：刷新好友列表；14 聊天已读：更新标签
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 6:
                    case 31:
                        mFriendListFragment.refresh();
                        break;
                    case 14:
                        // Titles are rebuilt from scratch so the dot can be removed as well as
                        // added.
                        setTabTitle(getTabTitles());
                        break;
                }
            }
        };
        EventManager.getInstance().setHandlerListenner(mHandler);
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.myfriends_title);
    }

    private List<String> getTabTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.myfriends_tab_friends));
        // 有未读聊天时标签带红点
        titles.add(getString(R.string.myfriends_tab_chat) + (DefineHandler.isMsgMyfriendVisible(this) ? "●" : ""));
        return titles;
    }

    /**
     * 好友列表
     */
    public static class FriendListFragment extends PullRefreshFragment {

        private List<UserListFriendsEntity.ItemsBean> mFriendsList = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startRefresh();
        }

        /**
         * Skipped until the list view exists, because onCreate already starts the first load.
         */
        void refresh() {
            if (swipeRecyclerView != null) {
                startRefresh();
            }
        }

        @Override
        protected void loadData(HashMap<String, Object> map) {
            // The base class's map is ignored, so no paging values are sent and every load fetches
            // the whole list at once.
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", 4);//4 已是好友
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_UserListFriends, params, this);
        }

        @Override
        protected MultiItemTypeAdapter getAdapter() {
            return new CommonAdapter<UserListFriendsEntity.ItemsBean>(mActivity, R.layout.listcell_my_friend, mFriendsList) {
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
            // No bounds check here, unlike the favourites list; a position past mFriendsList would
            // throw.
            Intent intent = new Intent(mActivity, PersonPageActivity.class);
            // The entity's id is sent as a string extra.
            intent.putExtra("id", String.valueOf(mFriendsList.get(position).getId()));
            startActivity(intent);
        }

        @Override
        public void taskFinished(TaskType taskType, Object result, boolean isUseCache) {
            super.taskFinished(taskType, result, isUseCache);
            if (taskType == TaskType.TaskOrMethod_UserListFriends) {
                stopLoad();
                if (result instanceof JSONObject) {
                    UserListFriendsEntity entity = JsonUtil.GsonToBean(result.toString(), UserListFriendsEntity.class);
                    if (entity == null) return;
                    // Every result replaces the whole list, matching the unpaged request above.
                    mFriendsList.clear();
                    if (Utils.isNotEmpty(entity.getItems())) {
                        mFriendsList.addAll(entity.getItems());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
