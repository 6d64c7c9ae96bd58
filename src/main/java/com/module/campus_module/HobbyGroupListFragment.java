/*
 * Shows one hobby group's posts in a paged, pull-to-refresh list, and for tab 0 adds a group
 * header card plus a bottom publish button. Tab 0 first fetches the group details; when that task
 * finishes it fills the header and then starts a list refresh. Refresh and load-more call
 * loadData, which picks a post query from mTabType and mPageNo. Every network reply comes back
 * through taskFinished. setTabType and setGetDataObj must be called before onCreate, because
 * onCreate and initView read mTabType and the group JSON at creation time. An EventManager handler
 * patches discussion counts in place until onDestroy unregisters it.
 */
package com.module.campus_module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.helper.UIHelper;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.DialogUtils;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.refreshview.ListEmptyView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.HobbyGuoupOnePicDelegate;
import com.module.campus_module.adapter.HobbyGuoupThreePicDelegate;
import com.module.campus_module.entity.HobbyGroupListEntity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HobbyGroupListFragment extends EventFragment {

    SwipeRecyclerView srvHobbygrouplist;
    private Handler mHandler;

    /**
     * When true, the next group-details reply only redraws the header and skips the list refresh.
     * It is set after a successful favorite toggle.
     */
    private boolean mIsChangeLogin = false;

    RelativeLayout bottom;

    /**
     * Selects the query. 0 lists the group's posts, 1 lists posts by the current user, 2 lists
     * posts the current user replied to, and 3 lists replied posts with no user filter.
     */
    private int mTabType = 0;//兴趣圈类型

    /**
     * 1-based page index. Refresh resets it to 1 and load-more increments it. taskFinished clears
     * the list only when it is 1.
     */
    private int mPageNo = 1;
    private List<HobbyGroupListEntity.ItemsBean> mItemsBeans = new ArrayList<>();
    private RelativeLayout mHeaderView;
    /**
     * Group JSON, first given by setGetDataObj and then replaced by the "item" object of each
     * group-details reply. Its "id" is the hobbyGroupId sent by most requests.
     */
    private JSONObject mHeaderObj;

    /**
     * Makes initData run its first load only once.
     */
    private boolean isInit = true;

    MultiItemTypeAdapter mTypeAdapter;
    @Override
    protected void eventHandle(EventMessage msg) {
        if (msg.getType() == 2) {
            showDialogCustom();
            HashMap<String, Object> map = new HashMap<>();
            map.put("hobbyGroupId", mHeaderObj.optString("id"));
            DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupGetHobbyGroup, map, this);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMainLayout = (ViewGroup) LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_hobbygrouplist, null);
        initView();
        initListener();
        // Only tab 0 loads here. The other tabs wait for a caller to invoke initData.
        if (mTabType == 0) {
            initData();
        }
    }

    private void initView() {

        srvHobbygrouplist = (SwipeRecyclerView) mMainLayout.findViewById(R.id.srv_hobbygrouplist);
        bottom = (RelativeLayout) mMainLayout.findViewById(R.id.bottom);
        mTypeAdapter = new MultiItemTypeAdapter(getContext(), mItemsBeans);
        mTypeAdapter.addItemViewDelegate(new HobbyGuoupOnePicDelegate());
        mTypeAdapter.addItemViewDelegate(new HobbyGuoupThreePicDelegate());
        srvHobbygrouplist.setAdapter(mTypeAdapter);

        // The header and the publish button exist only for tab 0. Because of the header, adapter
        // positions on this tab are one higher than list indexes.
        if (mTabType == 0) {
            initHeaderView();
            srvHobbygrouplist.addHeaderView(mHeaderView);
            bottom.setVisibility(View.VISIBLE);
        }

        srvHobbygrouplist.addLoadMoreView();

        srvHobbygrouplist.setEmptyView(new ListEmptyView(mActivity));
    }

    private void initListener() {


        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 12 carries a post id as a String in objects[0] and its new discussion
                // count as an Integer in objects[1]. Every item whose id matches, ignoring case,
                // is updated, then the whole list is redrawn.
                Object[] objects = (Object[]) msg.obj;
                if (objects == null) {
                    return;
                }
                switch (msg.what) {
                    case 12:
                        if (!Utils.isNotEmpty(mItemsBeans)) {
                            return;
                        }

                        for (int i = 0; i < mItemsBeans.size(); i++) {
                            HobbyGroupListEntity.ItemsBean bean = mItemsBeans.get(i);
                            if (bean != null && bean.getId().equalsIgnoreCase((String) objects[0])) {
                                bean.setDiscussionNum((Integer) objects[1]);
                            }
                        }
                        mTypeAdapter.notifyDataSetChanged();
                        break;
                }

            }
        };

        EventManager.getInstance().setHandlerListenner(mHandler);


        srvHobbygrouplist.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the reply replace the list instead of appending to
                // it.
                mPageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                mPageNo++;
                loadData();
            }
        });

        mTypeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Subtracts the header row on tab 0. For example, adapter position 3 maps to
                // mItemsBeans index 2. notifyItemChanged below still uses the raw adapter
                // position.
                HobbyGroupListEntity.ItemsBean bean = mItemsBeans.get(mTabType == 0 ? position - 1 : position);
                if (bean == null) {
                    return;
                }
                Intent intent = new Intent(mActivity, PostDetailsActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("resouceType", 9);
                startActivity(intent);
                // Increments the click count locally so the row shows the visit without reloading.
                bean.setClickAmount(bean.getClickAmount() + 1);
                mTypeAdapter.notifyItemChanged(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UIHelper.checkLogin(mActivity)){
                    return;
                }
                // A user-info flag "hobbyGroup" equal to "1" goes straight to the publish screen
                // (request 10013). Any other value first shows the protocol screen (request
                // 10015), and onActivityResult continues to publishing from there.
                if (DataLoader.getInstance().getUsetInfoKey("hobbyGroup").equalsIgnoreCase("1")) {
                    Intent intent = new Intent(mActivity, PublishActivity.class);
                    intent.putExtra("hobbyGroupId", mHeaderObj.optString("id"));
                    intent.putExtra("resouceType", 9);
                    startActivityForResult(intent, 10013);
                } else {
                    Intent intent = new Intent(mActivity, PublishProtocolActivity.class);
                    intent.putExtra("protocol", 112);
                    startActivityForResult(intent, 10015);
                }
            }
        });
    }

    /**
     * Tab 0 shows a dialog and fetches the group details first, and the list refresh follows in
     * taskFinished. Other tabs start the refresh indicator directly.
     */
    public void initData() {
        if (isInit) {
            if(mTabType != 0){
                srvHobbygrouplist.setRefreshing(true);
            } else {
                showDialogCustom();
                getRepliedPostsList(new HashMap<String, Object>(), TaskType.TaskOrMethod_HobbygroupGetHobbyGroup);
            }
            isInit = false;
        }
    }

    private void loadData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", mPageNo);
        // The page size 20 is also passed to Utils.isNotMoreData in taskFinished, so the two must
        // stay equal.
        map.put("pageSize", 20);
        switch (mTabType) {
            case 0:
                getRepliedPostsList(map, TaskType.TaskOrMethod_HobbygroupListPosts);
                break;
            case 1:
                // checkLogin returns true when the user is not logged in. These user-specific tabs
                // then abort without sending a request.
                if (checkLogin()) {
                    return;
                }
                // Uses the logged-in user's id from DataLoader as the author filter.
                map.put("fromId", DataLoader.getInstance().getHeaderUsetId());
                getRepliedPostsList(map, TaskType.TaskOrMethod_HobbygroupListPosts);
                break;
            case 2:
                if (checkLogin()) {
                    return;
                }
                map.put("replierId", DataLoader.getInstance().getHeaderUsetId());
                getRepliedPostsList(map, TaskType.TaskOrMethod_HobbygroupRepliedPosts);
                break;
            case 3:
                getRepliedPostsList(map, TaskType.TaskOrMethod_HobbygroupRepliedPosts);
                break;
        }
    }

    private void getRepliedPostsList(HashMap<String, Object> map, TaskType task) {
        // Before any group JSON is set, the group id comes from the host activity's "id" intent
        // extra.
        if (mHeaderObj == null) {
            map.put("hobbyGroupId", mActivity.getIntent().getStringExtra("id"));
        } else {
            map.put("hobbyGroupId", mHeaderObj.optString("id"));
        }
        DataLoader.getInstance().startTaskForResult(task, map, this);
    }

    private boolean checkLogin() {
        if (!DataLoader.getInstance().isLogin()) {
            // Stops the refresh/load spinner after a 500 ms delay, because no request will arrive
            // to stop it. The login dialog is shown and true is returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    srvHobbygrouplist.stopLoad();
                }
            }, 500);

            DialogUtils.showLoginDialog(mActivity);

            return true;
        }
        return false;
    }

    public void setTabType(int type) {
        mTabType = type;
    }

    public void setGetDataObj(JSONObject obj) {
        mHeaderObj = obj;
    }

    private void initHeaderView() {
        mHeaderView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.fragment_hobbygrouplist_header, null);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Kept INVISIBLE, so it still takes its layout space, until setHeaderData receives group
        // JSON.
        setHeaderVisible(View.INVISIBLE);
    }

    private void setHeaderVisible(int visible) {
        if (mHeaderView == null) {
            return;
        }
        mHeaderView.setVisibility(visible);
    }

    private void setHeaderData() {
        // Does nothing until both the group JSON and the header view exist, which is only the case
        // on tab 0.
        if (mHeaderObj == null || mHeaderView == null) {
            return;
        }
        setHeaderVisible(View.VISIBLE);
        ImageLoad.displayCircleImage(true, mActivity, mHeaderObj.optString("image"),
                ((ImageView) mHeaderView.findViewById(R.id.imageview)), ImageLoad.Type.Picture);


        ((TextView) mHeaderView.findViewById(R.id.textview_name)).setText(mHeaderObj.optString("name"));
        // Sets the activity title only when the host is a HobbyGroupListActivity. With any other
        // host the cast fails and the exception is ignored.
        try {
            ((HobbyGroupListActivity) mActivity).setTopTitle(mHeaderObj.optString("name"));
        } catch (Exception E) {

        }

        try {
            ((TextView) mHeaderView.findViewById(R.id.textview_count)).setText(String.format(mActivity.getResources().getString(R.string.hobbygroup_count), mHeaderObj.optString("applicants")));
        } catch (Exception E) {

        }
        try {
            // A favoriteStatus of "0" shows the hobbygroup_attention_cancle label. A missing
            // status or any other value shows hobbygroup_attention.
            if (mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
                ((TextView) mHeaderView.findViewById(R.id.textview_attention)).setText(mActivity.getResources().getString(R.string.hobbygroup_attention_cancle));
            } else {
                ((TextView) mHeaderView.findViewById(R.id.textview_attention)).setText(mActivity.getResources().getString(R.string.hobbygroup_attention));
            }
        } catch (Exception E) {

        }

        mHeaderView.findViewById(R.id.textview_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIHelper.checkLogin(mActivity)) {
                    favoriteApply();
                }
            }
        });
    }

    /**
     * Sends the flipped favorite status for resource type "8". A current status of "0" sends
     * statuses 1, and anything else sends 0. A successful reply triggers a silent group refetch
     * that updates the header.
     */
    private void favoriteApply() {
        showDialogCustom();
        HashMap<String, Object> map = new HashMap<>();
        map.put("resourceType", "8");
        map.put("resourceIds", mHeaderObj.optString("id"));
        if (mHeaderObj.has("favoriteStatus") && mHeaderObj.optString("favoriteStatus").equalsIgnoreCase("0")) {
            map.put("statuses", 1);
        } else {
            map.put("statuses", 0);
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_FavoriteApply, map, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Cancelled results are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case 10013:
                    srvHobbygrouplist.setRefreshing(true);
                    break;
                // The protocol was accepted, so the user continues to the publish screen. Its
                // result comes back as 10013.
                case 10015:
                    Intent intent = new Intent(mActivity, PublishActivity.class);
                    intent.putExtra("hobbyGroupId", mHeaderObj.optString("id"));
                    intent.putExtra("resouceType", 9);
                    startActivityForResult(intent, 10013);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler that initListener registered, so EventManager no longer holds
        // this fragment after it is destroyed.
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isSuccess) {
        super.taskFinished(taskType, data, isSuccess);
        switch (taskType) {
            case TaskOrMethod_FavoriteApply:
                if (data instanceof JSONObject) {
                    // Marks the refetch below as header-only, so toggling the favorite does not
                    // reload the post list.
                    mIsChangeLogin = true;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("hobbyGroupId", mHeaderObj.optString("id"));
                    DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HobbygroupGetHobbyGroup, map, this);
                }

                break;
            case TaskOrMethod_HobbygroupGetHobbyGroup:
                removeDialogCustom();
                if (data instanceof JSONObject) {
                    JSONObject obj = (JSONObject) data;
                    if (obj.has("item")) {
                        // If "item" is missing, the old group JSON is kept but the header is still
                        // redrawn.
                        mHeaderObj = obj.optJSONObject("item");
                    }
                    setHeaderData();
                    if (mIsChangeLogin) {
                        mIsChangeLogin = false;

                    } else {
                        srvHobbygrouplist.setRefreshing(true);
                    }
                }
                break;
            case TaskOrMethod_HobbygroupRepliedPosts:
            case TaskOrMethod_HobbygroupListPosts:
                // Stops the spinner before parsing, so it also stops when the reply is not JSON or
                // cannot be parsed.
                srvHobbygrouplist.stopLoad();
                if (data instanceof JSONObject) {
                    HobbyGroupListEntity entity = JsonUtil.GsonToBean(data.toString(), HobbyGroupListEntity.class);
                    if (entity == null) {
                        return;
                    }
                    // Page 1 replaces the list and later pages append to it.
                    if (mPageNo == 1) {
                        mItemsBeans.clear();
                    }

                    List<HobbyGroupListEntity.ItemsBean> items = entity.getItems();

                    if (Utils.isNotMoreData(items, 20)) {
                        srvHobbygrouplist.noMoreData();
                    }

                    if (Utils.isNotEmpty(items)) {
                        mItemsBeans.addAll(items);
                    }

                    mTypeAdapter.notifyDataSetChanged();
                } else {
                    // A reply that is not JSON stops paging.
                    srvHobbygrouplist.noMoreData();
                }
                break;
        }
    }
}
