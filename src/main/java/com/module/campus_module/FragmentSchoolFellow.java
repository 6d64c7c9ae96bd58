/*
 * Shows a paged feed of home-list items in a swipe-refresh list, drawing each row through one of
 * four item view delegates. Pull-to-refresh resets pageNo to 1 and load-more advances it, and both
 * then call loadData to request that page. taskFinished parses the JSON reply into HomeListEntity,
 * replaces or extends items, and redraws the adapter. A type-2 event reloads the list and sets
 * updataForce, so the next onResume redraws it again. Tapping a row raises its view count locally
 * and passes the item, turned into JSON, to DataLoader.openResource.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.entity.HomeListEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.delegate.OwnerResourceTypeCommnity;
import com.elmevia.delegate.OwnerResourceTypeOnePicBig;
import com.elmevia.delegate.OwnerResourceTypeOnePicSmall;
import com.elmevia.delegate.OwnerResourceTypeThreePic;
import com.elmevia.model.EventMessage;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSchoolFellow extends EventFragment {

    private SwipeRecyclerView refreshView;
    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place and never reassigned,
     * so the adapter always sees the same instance.
     */
    private List<HomeListEntity.ItemsBean> items = new ArrayList<>();
    private MultiItemTypeAdapter mAdapter;
    /**
     * 1-based page index sent with each request, with pageSize rows asked for per page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private HomeListEntity mHomeListEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_schoolfellow);
        refreshView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refresh_view_id);
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Starting over at page 1 makes taskFinished clear items before adding the reply.
                pageNo = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request, so after pages 1 and 2 have loaded, load-more asks
                // for pageNo 3.
                pageNo++;
                loadData();
            }
        });
        addAdapter();
        refreshView.addLoadMoreView();
        refreshView.setRefreshing(true);
    }

    private void addAdapter() {
        mAdapter = new MultiItemTypeAdapter(getContext(), items);
        mAdapter.addItemViewDelegate(new OwnerResourceTypeCommnity());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicSmall());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicBig());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeThreePic());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores a click that arrives while the list is empty, such as just after a
                // refresh cleared it.
                if (items == null || items.size() == 0) return;
                HomeListEntity.ItemsBean bean = items.get(position);
                if (bean == null) return;
                int pageViews = bean.getPageView();
                // The view count is raised only in memory and just that row is redrawn, so the
                // shown count changes at once, e.g. 41 becomes 42.
                bean.setPageView(pageViews + 1);
                mAdapter.notifyItemChanged(position);
                try {
                    // Gson serializes the bean and the string is parsed again into a JSONObject
                    // for openResource; if parsing fails, the error is only logged and nothing is
                    // opened.
                    DataLoader.getInstance().openResource(mActivity, bean.getOwnerResource(), new JSONObject(JsonUtil.toJson(bean)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        refreshView.setAdapter(mAdapter);
    }

    @Override
    protected void eventHandle(EventMessage msg) {
        if (msg.getType() == 2) {
            // Reloads from page 1, and updataForce makes the next onResume redraw the adapter as
            // well.
            refreshView.onRefresh();
            updataForce = true;
        }
    }

    private void loadData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("pageNo", pageNo);
        hashMap.put("pageSize", pageSize);
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_stumessageGetInformations, hashMap, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (updataForce) {
            updataForce = false;
            updataPageData();
        }
    }

    @Override
    public void taskFinished(TaskType taskType, Object object, boolean isFooter) {
        super.taskFinished(taskType, object, isFooter);
        switch (taskType) {
            case TaskOrMethod_stumessageGetInformations:
                refreshView.stopLoad();
                if (object instanceof JSONObject) {
                    // The whole reply is kept in mHomeListEntity, but only its items are read
                    // here.
                    mHomeListEntity = JsonUtil.GsonToBean(object.toString(), HomeListEntity.class);
                    List<HomeListEntity.ItemsBean> tempList = mHomeListEntity.getItems();
                    // Page 1 replaces the list and later pages append to it, so a refresh never
                    // leaves stale rows behind.
                    if (pageNo == 1) items.clear();
                    if (Utils.isNotEmpty(tempList)) items.addAll(tempList);
                    // Utils.isNotMoreData judges the returned page and decides whether load-more
                    // stops being offered.
                    if (Utils.isNotMoreData(tempList)) refreshView.noMoreData();
                } else {
                    // A reply that is not a JSONObject ends paging but keeps the rows already
                    // shown.
                    refreshView.noMoreData();
                }
                updataPageData();
                break;
        }
    }

    /**
     * Redraws the whole list and does nothing while mAdapter is still null.
     */
    private void updataPageData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
