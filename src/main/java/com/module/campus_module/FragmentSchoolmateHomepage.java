/*
 * Shows a paged feed of home-page items beneath an auto-scrolling banner header, both filled from
 * one server task. Pull-to-refresh resets mPageNo to 1 and load-more advances it. Both paths call
 * getHomePageList, which records in mIsReadMore whether the reply should replace or extend
 * homePageList. taskFinished parses the reply: the "banner" array drives the gallery and page
 * guide, and the items go through Gson into the shared list. An event of type 2 only shows the
 * refresh spinner and sets updataForce; the adapters are re-notified at the next onResume.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.common.entity.HomePageEntity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.PageGuide;
import com.common.view.adapter.ContentAdapter;
import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.EventFragment;
import com.elmevia.model.EventMessage;
import com.module.campus_module.adapter.ItemcelOnePicDelegate;
import com.module.campus_module.adapter.ItemcelThreePicDelegate;
import com.module.campus_module.adapter.ItemcellNormalDelegate;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSchoolmateHomepage extends EventFragment {


    int mPageNo=1;//默认从第一页开始
    AutoGallery mGallery;
    JSONArray mBannerList;
    JSONObject mDataObj;
    JSONArray mDataList;
    PageGuide mPageGuide;
    ViewGroup mHeaderView;
    ContentAdapter mGalleryAdapter;
    private MultiItemTypeAdapter mAdapter;
    private List<HomePageEntity.ItemsBean> homePageList = new ArrayList<>();
    private SwipeRecyclerView mRecyclerView;

    @Override
    protected void eventHandle(EventMessage eventMessage) {
        // Only event type 2 is handled. The adapters are not notified here but at the next
        // onResume, through the updataForce flag.
        if (eventMessage.getType() == 2) {
            mRecyclerView.setRefreshing(true);
            updataForce = true;
        }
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because initView looks up the recycler
        // view inside mMainLayout.
        setContentView(R.layout.layout_swiperecyclerview);
        initView();
    }

    private void initView() {
        mRecyclerView = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview);
        // createAdapter and getHeaderView both use mRecyclerView, so it has to be found first.
        createAdapter();
        getHeaderView();
        mRecyclerView.addLoadMoreView();
        mRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                mPageNo = 1;
                // 重置页码
                getHomePageList(false);

            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request and is not rolled back if the
                // request fails.
                mPageNo++;
                getHomePageList(true);
            }
        });
        mRecyclerView.setRefreshing(true);
    }

    private void getHomePageList(boolean isReadMore) {
        // One shared flag tells taskFinished whether to append or replace. A later call overwrites
        // it before an earlier reply arrives.
        mIsReadMore = isReadMore;
        DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_StumessageGetHomePage, DataLoader.getInstance().getStumessageParams(mPageNo), this);
    }

    private void createAdapter() {
        mAdapter = new MultiItemTypeAdapter<HomePageEntity.ItemsBean>(getContext(), homePageList);
        mAdapter.addItemViewDelegate(new ItemcellNormalDelegate());
        mAdapter.addItemViewDelegate(new ItemcelOnePicDelegate());
        mAdapter.addItemViewDelegate(new ItemcelThreePicDelegate());
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (homePageList == null || homePageList.size() == 0) {
                    return;
                }
                // One is subtracted because the header view added in getHeaderView sits ahead of
                // the items. For example, adapter position 1 reads homePageList index 0.
                HomePageEntity.ItemsBean bean = homePageList.get(position - 1);
                if (bean == null) {
                    return;
                }
                // The view count is raised locally and only this row is redrawn before the
                // resource is opened.
                bean.setPageView(bean.getPageView() + 1);
                mAdapter.notifyItemChanged(position);
                try {
                    // The bean is serialised to JSON with JsonUtil and passed along with its owner
                    // resource.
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
        mRecyclerView.setAdapter(mAdapter);
    }

    public void getHeaderView() {
        mHeaderView = (ViewGroup) ViewGroup.inflate(mActivity, R.layout.headerview_newphase_headline, null);
        mPageGuide = (PageGuide) mHeaderView.findViewById(R.id.pageguide);
        mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);
        mGallery = (AutoGallery) mHeaderView.findViewById(R.id.gallery);
        mGallery.setAdapter(mGalleryAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                // With no banners the gallery reports zero items, so getView never indexes an
                // empty array.
                if (mBannerList == null || mBannerList.length() == 0)
                    return 0;
                // A huge virtual count lets the gallery scroll without end. Each position is
                // folded back onto the real banners below.
                return Integer.MAX_VALUE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (null == convertView) {
                    convertView = View.inflate(mActivity, R.layout.listcell_myschoolyard_headercell, null);
                    convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.realUnlinkageBannerHeight(mActivity)));
                }

                // For example, with 3 banners, virtual position 7 shows banner 7 % 3 = 1.
                if (position >= mBannerList.length())
                    position %= mBannerList.length();

                JSONObject object = mBannerList.optJSONObject(position);
                if (null != object) {
                    ImageLoad.displayImage(mActivity, object.optString("image"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                }

                return convertView;
            }

        });

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                if (null == mBannerList || mBannerList.length() == 0)
                    return;

                // The same folding keeps the page-guide dot in step with the banner that is
                // actually shown.
                if (index >= mBannerList.length())
                    index %= mBannerList.length();

                if (null != mPageGuide) {
                    mPageGuide.setSelect(index);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (null == mBannerList || mBannerList.length() == 0)
                    return;
                if (position >= mBannerList.length())
                    position %= mBannerList.length();
                JSONObject object = mBannerList.optJSONObject(position);
                // When "ownerResource" is missing, 0 is passed as the resource type.
                if (null != object)
                    DataLoader.getInstance().openResource(mActivity, object.optInt("ownerResource", 0), object);
            }
        });
        mRecyclerView.addHeaderView(mHeaderView);
    }

    @Override
    public void taskFinished(TaskType taskType, Object data, boolean isSuccess) {
        super.taskFinished(taskType, data, isSuccess);

        switch (taskType) {
            case TaskOrMethod_StumessageGetHomePage:
                // The loading indicator is stopped whatever the outcome of the request.
                mRecyclerView.stopLoad();
                if (data instanceof JSONObject) {
                    mDataObj = (JSONObject) data;

                    // When the reply has no "banner" key, the previous banners and header
                    // visibility are kept.
                    if (mDataObj.has("banner")) {
                        mBannerList = mDataObj.optJSONArray("banner");

                        if (null != mBannerList && mBannerList.length() != 0) {
                            // 把轮播的view设置成显示状态
                            Definds.setViewStatus(mHeaderView, View.VISIBLE);
                            mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mActivity, 11.0F), Utils.dipToPixels(mActivity, 3.0F));
                            // Starting deep in the virtual range lets the user scroll backwards as
                            // well. A multiple of the length lands on banner 0; for example, 3
                            // banners gives 3000000, and 3000000 % 3 = 0.
                            mGallery.setSelection(mBannerList.length() * 1000000);
                            mGallery.setLength(mBannerList.length());
                            mGallery.setDuration(4000);
                            mGallery.setAutoScroll();
                        } else {
                            // 如果没有图片就不显示轮播的头布局
                            Definds.setViewStatus(mHeaderView, View.GONE);
                        }
                    }


                    // The whole reply is parsed a second time with Gson to get the typed item
                    // list.
                    HomePageEntity homePageEntity = JsonUtil.GsonToBean(data.toString(), HomePageEntity.class);
                    if (homePageEntity != null) {
                        List<HomePageEntity.ItemsBean> items = homePageEntity.getItems();
                        // A page with fewer than 20 items, or none, is treated as the last one.
                        if (items == null || items.size() < 20) {
                            mRecyclerView.noMoreData();
                        }
                        // A refresh clears the old items, but only after the reply has parsed. A
                        // null parse result leaves the list untouched.
                        if (!mIsReadMore) {
                            homePageList.clear();
                        }
                        if (items != null && items.size() > 0) {
                            homePageList.addAll(items);
                        }
                    }
                } else {
                    // A reply that is not a JSONObject also stops further load-more.
                    mRecyclerView.noMoreData();
                }


                // Both adapters are re-notified on success and on failure.
                updataPageData();

                break;
            default:
                break;
        }
    }

    private void updataPageData() {
        if (mGalleryAdapter != null)
            mGalleryAdapter.notifyDataSetChanged();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
