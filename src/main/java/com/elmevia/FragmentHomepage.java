/*
 * Shows the home page: a header with banners and service entries above a list of items of several
 * layouts, loaded page by page through DataLoader. Pull-to-refresh sets the page to 1 and requests
 * it, and load-more requests the current page. taskFinished parses each response, moves the page
 * on when a full page of 20 arrives, and on a refresh clears the list and replaces the header
 * data. updataPageData then pushes the header data, and the list cut to its first 10 entries, into
 * the views. An event of type 2 sets updataForce, so the next onResume pushes the data again.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.entity.HomeListEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.common.widget.refreshview.LoadMoreView;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.OwnerResourceTypeCommnity;
import com.elmevia.delegate.OwnerResourceTypeOnePicBig;
import com.elmevia.delegate.OwnerResourceTypeOnePicSmall;
import com.elmevia.delegate.OwnerResourceTypeThreePic;
import com.elmevia.model.EventMessage;
import com.elmevia.view.HomePageHeaderView;
import com.module.service_module.InformationActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 首页
 */
public class FragmentHomepage extends EventFragment {

    /**
     * Latest response parsed into a bean; only its item list is read here.
     */
    private HomeListEntity mHomeListEntity;

    /**
     * Backing list shared with the adapter: it is passed in at construction and again through
     * setDatas, and items are read from it by click position.
     */
    private List<HomeListEntity.ItemsBean> itemList = new ArrayList<>();

    private MultiItemTypeAdapter mAdapter;//总的adapter
    
    SwipeRecyclerView refreshviewHomepage;

    HomePageHeaderView mHeaderView;

    /**
     * Raw JSON of the latest response; the header sections are read from it only on a refresh.
     */
    JSONObject mDataObj;

    /**
     * Both arrays are kept across load-more pages, since they are replaced only when a refresh
     * response carries the matching key.
     */
    JSONArray mCampusServerList, mBannerList;

    JSONObject mCampusMore;
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_unlinkage_homepage);

        initRefreshview();
        initListener();
    }

    private void initListener(){
        mMainLayout.findViewById(R.id.view_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // The target page comes from the "operate" setting key.
                intent.putExtra("url", DataLoader.getInstance().getSettingKey("operate"));
                startActivity(intent);
            }
        });

        mMainLayout.findViewById(R.id.group_unlinkage_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*二维码界面*/
                startActivity(new Intent(mActivity, QRcodeCaptureActivity.class));
            }
        });

        mMainLayout.findViewById(R.id.group_unlinkage_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchActivity.class));
            }
        });
    }

    private void initRefreshview() {
        refreshviewHomepage = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview_homepage);

        // Must run before setAdapter below, which needs mAdapter to exist.
        createAdapter();

        mHeaderView = new HomePageHeaderView(mActivity);

        refreshviewHomepage.setAdapter(mAdapter);
        // The header sits ahead of the items, so the click handler subtracts one from the adapter
        // position to index itemList.
        refreshviewHomepage.addHeaderView(mHeaderView);

        refreshviewHomepage.addLoadMoreView();
        refreshviewHomepage.setStyle(1);
        // Hidden until the first refresh response succeeds and makes it visible in taskFinished.
        mHeaderView.setVisibility(View.GONE);

        refreshviewHomepage.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh always requests page 1; getHomeList sends mPageNo with the request.
                mPageNo = 1;
                getHomeList(false);
            }

            @Override
            public void onLoadMore() {
                // Keeps mPageNo as is, because taskFinished already advanced it after the last
                // full page.
                getHomeList(true);
            }
        });

        refreshviewHomepage.setMoreListener(new LoadMoreView.onMoreClickListener() {
            @Override
            public void click() {
                // The "more" link opens the news and notice list with type 3 and typeId "1".
                Intent intent = new Intent(getActivity(), InformationActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("typeId", "1");
                intent.putExtra("name", "新闻公告");
                startActivity(intent);
            }
        });

        refreshviewHomepage.setRefreshing(true);
    }

    private void getHomeList(boolean isLoadMore) {
        // One shared flag tells taskFinished whether to clear the list. If a refresh and a
        // load-more overlap, the later call decides it.
        mIsReadMore = isLoadMore;
        // The result comes back through taskFinished on this fragment.
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_HomepageGethomelist, DataLoader.getInstance().getStumessageParams(mPageNo), FragmentHomepage.this);
    }

    /**
     * 创建主页列表适配器
     */
    private void createAdapter() {
        // 初始化adapter
        mAdapter = new MultiItemTypeAdapter(getContext(), itemList);
        // The adapter chooses one of these four delegates for each item to pick its row layout.
        mAdapter.addItemViewDelegate(new OwnerResourceTypeCommnity());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicSmall());
        mAdapter.addItemViewDelegate(new OwnerResourceTypeOnePicBig());                // 一图大信息
        mAdapter.addItemViewDelegate(new OwnerResourceTypeThreePic());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (itemList == null || itemList.size() == 0)
                    return;
                // 扣掉空的itemview，相当于0
                HomeListEntity.ItemsBean entity = itemList.get(position - 1);
                if (entity == null) {
                    return;
                }

                // Raises the view count locally and redraws that row. notifyItemChanged takes the
                // adapter position, which includes the header.
                entity.setPageView(Utils.addPageViewNum(entity.getId(), entity.getPageView()));
                mAdapter.notifyItemChanged(position);

                try {
                    // The bean is turned into JSON text and parsed back into a JSONObject for
                    // openResource. On a JSONException the trace is printed and nothing opens.
                    DataLoader.getInstance().openResource(mActivity, entity.getOwnerResource(),new JSONObject(JsonUtil.toJson(entity)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }


    @Override
    protected void eventHandle(EventMessage messageEM) {
        // Only type 2 events act here. The reload of the views waits for onResume.
        if (messageEM.getType() == 2) {
            refreshviewHomepage.setRefreshing(true);
            updataForce = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before use, so one event causes one forced update.
        if (updataForce) {
            updataForce = false;
            updataPageData();
        }
    }

    @Override
    public void taskFinished(final TaskType taskType, final Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_HomepageGethomelist:
                // The loading indicator stops first, whatever the result.
                refreshviewHomepage.stopLoad();

                // A result that is not a JSONObject is treated as the end of the data, but
                // updataPageData still runs below with the data already held.
                if ((result instanceof JSONObject)) {
                    mHomeListEntity = JsonUtil.GsonToBean(result.toString(), HomeListEntity.class);

                    mDataObj = (JSONObject) result;

                    List<HomeListEntity.ItemsBean> items = mHomeListEntity.getItems();
                    // Example: 20 items move the page from 1 to 2. Seven items mark no more data
                    // and leave the page unchanged.
                    if (items != null && items.size() >= 20) {
                        mPageNo++;
                    } else {
                        refreshviewHomepage.noMoreData();
                    }

                    if (!mIsReadMore) {
                        itemList.clear();

                        // Keys that are absent leave the earlier arrays in place, so a response
                        // without "banner" keeps the old banners.
                        if (mDataObj.has("banner"))
                            mBannerList = mDataObj.optJSONArray("banner");

                        if (mDataObj.has("campusServer"))
                            mCampusServerList = mDataObj.optJSONArray("campusServer");

                        if (mDataObj.has("campusMore"))
                            mCampusMore = mDataObj.optJSONObject("campusMore");

                        mHeaderView.setVisibility(View.VISIBLE);
                    }

                    // On a refresh the items replace the cleared list. On load-more they are
                    // appended.
                    if (items != null && items.size() > 0)
                        itemList.addAll(items);
                }else{
                    refreshviewHomepage.noMoreData();
                }

                // Runs for both branches, so the header and list are pushed after every response.
                updataPageData();
                break;
        }
    }

    private void updataPageData(){
        // The arrays may still be null here if no refresh response has arrived yet.
        mHeaderView.setBannerList(mBannerList);

        mHeaderView.setServiceList(mCampusServerList, mCampusMore);

        if(mAdapter != null) {
            // Example: with 25 items, indices 24 down to 10 are removed, leaving 10. Removing from
            // the end means no element has to shift.
            if (itemList.size() > 10) {
                for (int i = itemList.size() - 1; i >= 10; i--)//只加载10条
                    itemList.remove(i);
            }
            mAdapter.setDatas(itemList);
        }
    }
}
