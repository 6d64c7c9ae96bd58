/*
 * Shows a pull-to-refresh list of information items, filtered by typeId and, when both are set, by
 * name and websideId. Each load goes through DataLoader, and the reply arrives in taskFinished,
 * which replaces the list on page 1 and appends on later pages. onCreate registers with EventBus
 * and with EventManager's handler list, and onDestroy removes both. An EventMessage of type 2
 * starts a refresh, and handler messages 10 or 15 mark matching items as favorited. setTypeId and
 * setData only store filters, which loadData reads each time it builds a request.
 */
package com.module.service_module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.common.base.PullRefreshFragment;
import com.common.entity.HomeListEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.elmevia.delegate.OwnerResourceTypeCommnity;
import com.elmevia.delegate.OwnerResourceTypeOnePicBig;
import com.elmevia.delegate.OwnerResourceTypeOnePicSmall;
import com.elmevia.delegate.OwnerResourceTypeThreePic;
import com.elmevia.model.EventManager;
import com.elmevia.model.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationFragment extends PullRefreshFragment {
    private String typeId = null;
    private HomeListEntity mHomeListEntity;
    private List<HomeListEntity.ItemsBean> itemList = new ArrayList<>();
    //按照用户名字和网站id（websideId）查找信息
    private String name =null;
    private String websideId =null;

    private Handler mHandler;

    /**
     * Only type 2 triggers a reload; every other type is ignored.
     */
    protected void eventHandle(EventMessage message) {
        if (message.getType() == 2) {
            startRefresh();
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setHandlerListener();
        addLoadMoreView();
        startRefresh();
    }

    private void setHandlerListener() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                // 收藏消息：把对应资源标记为已收藏
                if (what == 10 || what == 15) {
                    for (int i = 0; i < itemList.size(); i++) {
                        HomeListEntity.ItemsBean itemsBean = itemList.get(i);
                        if (String.valueOf(itemsBean.getId()).equalsIgnoreCase((String) ((Object[]) msg.obj)[0])) {
                            itemsBean.setFavoriteStatus("6");
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        };
        // EventManager keeps this handler until onDestroy removes the same instance.
        EventManager.getInstance().setHandlerListenner(mHandler);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage message) {
        eventHandle(message);
    }

    @Override
    protected MultiItemTypeAdapter getAdapter() {
        // The adapter is built on itemList itself, so taskFinished changes the shown rows by
        // mutating that list and then notifying.
        mAdapter = new MultiItemTypeAdapter<>(getContext(), itemList);
        mAdapter.addItemViewDelegate(new OwnerResourceTypeCommnity());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicSmall());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicBig());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeThreePic());
        return mAdapter;
    }

    @Override
    protected void setLayoutManager() {
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void loadData(HashMap<String, Object> hashMap) {
        // typeId is always sent, even when it is still null.
        hashMap.put("typeId", typeId);
        // Both values must be non-empty to be sent. If only one is set, neither is added and the
        // request is filtered by typeId alone.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(websideId)){
            hashMap.put("name", name);
            hashMap.put("websideId", websideId);
        }
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_InformationGetInformationList, hashMap, this);
    }

    @Override
    protected void itemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Guards the get below against an empty list.
        if (!Utils.isNotEmpty(itemList)) return;
        HomeListEntity.ItemsBean resource = itemList.get(position);
        if (resource == null) return;
        //这里其实才是打开了自己的页面啊   依赖倒置，这里根据自己的资源进行分类
        resource.setPageView(resource.getPageView() + 1);
        mAdapter.notifyItemChanged(position);
        try {
            // The whole item is serialized with JsonUtil and re-parsed into a JSONObject for
            // openResource. A JSONException is only printed.
            DataLoader.getInstance().openResource(mActivity, resource.getOwnerResource(), new JSONObject(JsonUtil.toJson(resource)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EventManager.getInstance().removeHandlerListenner(mHandler);
    }

    @Override
    public void taskStarted(TaskType taskType) {
        super.taskStarted(taskType);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_InformationGetInformationList:
                // stopLoad runs before parsing, so the loading state ends even when the result is
                // not a JSONObject or fails to parse.
                stopLoad();
                if (result instanceof  JSONObject){
                    mHomeListEntity = JsonUtil.GsonToBean(result.toString(), HomeListEntity.class);
                    if (mHomeListEntity == null){
                        return;
                    }
                    // Page 1 replaces the list. For example, page 1 with 20 items shows those 20,
                    // and page 2 adds its items after them.
                    if (mPageNo == 1){
                        itemList.clear();
                    }
                    List<HomeListEntity.ItemsBean> items = mHomeListEntity.getItems();
                    // The page's items are checked against 20 to decide whether to call
                    // noMoreData. Items from this page are still appended below.
                    if (Utils.isNotMoreData(items, 20)){
                        noMoreData();
                    }
                    if (Utils.isNotEmpty(items)){
                        itemList.addAll(items);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void taskIsCanceled(TaskType taskType) {
        super.taskIsCanceled(taskType);
    }
    /**
     * Returns the value just stored.
     */
    public String  setTypeId(String type_id) {
        typeId = type_id;
        return typeId;
    }
    //设置按照name和网站id搜索
    public void setData(String name,String websideId){
        this.name = name;
        this.websideId = websideId;
    }

}
