/*
 * Builds the hall home page: a pull-to-refresh list whose content is a single header, with an
 * EmptyAdapter as the body. The header holds an auto-scrolling banner gallery, a hot service type
 * row and three hot item sections. A refresh requests the home page; taskFinished stores each JSON
 * array it finds, sets up the banner, and updataPageData pushes the arrays into the header views.
 * An event of type 2 starts a refresh and sets updataForce, which onResume consumes to push the
 * stored data again. The header stays hidden until the first home page response arrives.
 */
package com.elmevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.AutoGallery;
import com.common.view.PageGuide;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.common.widget.qrcode.QRcodeCaptureActivity;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.elmevia.delegate.EmptyAdapter;
import com.elmevia.model.EventMessage;
import com.elmevia.view.HallHeaderModelView;
import com.elmevia.view.HallHeaderTypeView;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentHall extends EventFragment {
    private SwipeRecyclerView mRefreshview;
    View mHeaderView;
    ContentAdapter mGalleryAdapter;
    AutoGallery mGallery;
    PageGuide mPageGuide;
    JSONObject mDataObj;
    /**
     * An array is replaced only when the response contains its key, so a missing key keeps the
     * value from an earlier response.
     */
    JSONArray mBannerList, mHotTypeList, mHotServerList, mHotWorkList, mHotCourseList;//自动轮播页面、热门服务分类、热门服务、热门作品、热门课程
    /**
     * Passed as the last argument to the matching section's setData; the course section gets an
     * empty string instead.
     */
    private String mHotService = "2";
    private String mHotWork = "3";
    HallHeaderTypeView mHallHeaderTypeView;
    HallHeaderModelView mHotServiceView, mHotWorkView, mHotCourseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_hall);
        initView();
        initListener();
    }

    private void initView() {
        mMainLayout.findViewById(R.id.campus_title).setVisibility(View.VISIBLE);
        mMainLayout.findViewById(R.id.view_logo).setVisibility(View.GONE);
        mRefreshview = (SwipeRecyclerView) mMainLayout.findViewById(R.id.refreshview);
        // Inflated without a parent and hidden until taskFinished makes it visible.
        mHeaderView = ViewGroup.inflate(mActivity, R.layout.header_newphase_fragment_hall, null);
        mHeaderView.setVisibility(View.GONE);
        initBannerView();
        mHallHeaderTypeView = (HallHeaderTypeView) mHeaderView.findViewById(R.id.view_hotservicetype);
        mHotServiceView = (HallHeaderModelView) mHeaderView.findViewById(R.id.view_hotservice);
        mHotWorkView = (HallHeaderModelView) mHeaderView.findViewById(R.id.view_hotwork);
        mHotCourseView = (HallHeaderModelView) mHeaderView.findViewById(R.id.view_hotcourse);
        mRefreshview.addHeaderView(mHeaderView);
        // The body adapter is empty, so all visible content lives in the header.
        mRefreshview.setAdapter(new EmptyAdapter(getContext()));
    }

    private void initListener() {
        mRefreshview.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh sends no parameters, and the result arrives in taskFinished. Load-more
                // does nothing because the whole page comes from this one request.
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusGetHomePage, null, FragmentHall.this);
            }

            @Override
            public void onLoadMore() {

            }
        });
        mRefreshview.setRefreshing(true);

        //扫一扫
        mMainLayout.findViewById(R.id.group_unlinkage_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, QRcodeCaptureActivity.class));
            }
        });
        //搜索
        mMainLayout.findViewById(R.id.group_unlinkage_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, SearchActivity.class));
            }
        });
    }

    /**
     * The refresh indicator starts at once, but the header views are filled again only on the next
     * onResume.
     */
    @Override
    protected void eventHandle(EventMessage event) {
        if (event.getType() == 2) {
            mRefreshview.setRefreshing(true);
            updataForce = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the update, so each event causes one update.
        if (updataForce) {
            updataForce = false;
            updataPageData();
        }
    }

    /**
     * 自动轮播图
     */
    private void initBannerView() {
        mPageGuide = (PageGuide) mHeaderView.findViewById(R.id.pageguide);
        mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);
        mGallery = (AutoGallery) mHeaderView.findViewById(R.id.gallery);
        mGallery.setAdapter(mGalleryAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                if (mBannerList == null || mBannerList.length() == 0)
                    return 0;
                return Integer.MAX_VALUE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = convertView;
                // A new cell gets its height from realUnlinkageBannerHeight; a recycled cell keeps
                // the size it already has.
                if (convertView == null) {
                    view = View.inflate(mActivity, R.layout.listcell_myschoolyard_headercell, null);
                    view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.realUnlinkageBannerHeight(mActivity)));
                }

                // With 5 banners, position 5000003 maps to 5000003 % 5 = 3.
                if (position >= mBannerList.length()) {
                    position = position % mBannerList.length();
                }
                JSONObject banner = mBannerList.optJSONObject(position);
                if (banner != null) {
                    ImageLoad.displayImage(mActivity, banner.optString("image"), (ImageView) view.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                }
                return view;
            }

        });
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mBannerList == null || mBannerList.length() == 0)
                    return;
                if (position >= mBannerList.length()) {
                    position = position % mBannerList.length();
                }
                if (mPageGuide != null)
                    mPageGuide.setSelect(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }
                if (position >= mBannerList.length()) {
                    position = position % mBannerList.length();
                }
                JSONObject banner = mBannerList.optJSONObject(position);
                if (banner == null)
                    return;
                // The banner's ownerResource value, or 0 when it is missing, is passed to
                // openResource together with the banner object.
                DataLoader.getInstance().openResource(mActivity, banner.optInt("ownerResource", 0), banner);
            }
        });
    }

    /**
     * 设置所有子view的显示状态
     */
    private void setViewStatus(ViewGroup layout, int visible) {
        // Sets the visibility of each direct child and then of the group itself; deeper
        // descendants are not touched.
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setVisibility(visible);
        }
        layout.setVisibility(visible);
    }

    @Override
    public void taskFinished(TaskType taskType, Object result, boolean isSuccess) {
        super.taskFinished(taskType, result, isSuccess);
        switch (taskType) {
            case TaskOrMethod_CampusGetHomePage:
                // The refresh indicator stops whatever the result is.
                mRefreshview.stopLoad();
                if (result instanceof JSONObject) {
                    mHeaderView.setVisibility(View.VISIBLE);
                    mDataObj = (JSONObject) result;
                    if (mDataObj.has("banner")) {
                        mBannerList = mDataObj.optJSONArray("banner");
                    }
                    if (mDataObj.has("hotServerType")) {
                        mHotTypeList = mDataObj.optJSONArray("hotServerType");
                    }
                    if (mDataObj.has("hotServer")) {
                        mHotServerList = mDataObj.optJSONArray("hotServer");
                    }
                    if (mDataObj.has("hotWork")) {
                        mHotWorkList = mDataObj.optJSONArray("hotWork");
                    }
                    if (mDataObj.has("hotVideo")) {
                        mHotCourseList = mDataObj.optJSONArray("hotVideo");
                    }
                    // A missing or empty banner list hides the whole banner group.
                    if (mBannerList == null || mBannerList.length() == 0) {
                        setViewStatus((ViewGroup) mHeaderView.findViewById(R.id.group_banner), View.GONE);
                    } else {
                        setViewStatus((ViewGroup) mHeaderView.findViewById(R.id.group_banner), View.VISIBLE);
                        // The page guide gets one dot per banner.
                        mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mActivity,
                                11), Utils.dipToPixels(mActivity, 3));
                        // Starting at length × 1000000 puts the gallery far from position 0, so it
                        // can move back as well as forward, and that position maps to banner 0.
                        // With 4 banners it is 4000000, and 4000000 % 4 = 0.
                        mGallery.setSelection(mBannerList.length() * 1000000);
                        mGallery.setLength(mBannerList.length());
                        mGallery.setDuration(4000);
                        mGallery.setAutoScroll();
                    }
                    // Runs after every home page response, so the header redraws from whatever
                    // arrays are stored now.
                    updataPageData();
                }
                break;
        }
    }

    /**
     * 更新页面数据
     */
    private void updataPageData() {
        // Also runs from onResume, where the fields hold whatever the last response stored. The
        // three sections get 0, 1 and 2 as their second argument.
        if (mGalleryAdapter != null)
            mGalleryAdapter.notifyDataSetChanged();
        mHallHeaderTypeView.setData(mHotTypeList);
        mHotServiceView.setData(mHotServerList, 0, mHotService);
        mHotWorkView.setData(mHotWorkList, 1, mHotWork);
        mHotCourseView.setData(mHotCourseList, 2, "");
    }
}
