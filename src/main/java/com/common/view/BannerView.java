/*
 * Shows an image carousel that scrolls by itself, built on AutoGallery with a PageGuide dot
 * indicator. setData stores a JSON array, sizes the indicator, picks a start position and starts
 * auto-scrolling. When there is more than one banner, the adapter reports a near-infinite count
 * and every listener maps gallery positions back with a modulo, so the carousel seems to loop.
 * mType sets the cell height when a cell is inflated. It also sets what a tap opens: a DataLoader
 * resource, or an Activity chosen by the banner's "type" field.
 */
package com.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.WebViewActivity;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerView extends FrameLayout {

    // 首页
    public static final int Type_HomePage = 0;
    // 生活圈
    public static final int Type_Life = 1;
    // 校友圈
    public static final int Type_Schoolmate = 2;
    Context mContext;
    ViewGroup mGroupView;
    PageGuide mPageGuide;
    AutoGallery mGallery;
    ContentAdapter mGalleryAdapter;

    /**
     * Read when cells are inflated and on each click. Call setType before setData so that new
     * cells get the matching height.
     */
    int mType = Type_HomePage;

    /**
     * Shared by the adapter and both listeners. It stays null until setData is called, and every
     * path checks it before use.
     */
    JSONArray mBannerList;
    /**
     * Forwarded only as a JSON string extra to StoreDetailActivity for life-type banners of type
     * 0.
     */
    private JSONArray mMoreType;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mGroupView = (ViewGroup) inflate(context, R.layout.headerview_newphase_headline, this);
        initBannerView();
    }

    public void setType(int type) {
        this.mType = type;
    }

    private void initBannerView() {
        mPageGuide = (PageGuide) mGroupView.findViewById(R.id.pageguide);
        mPageGuide.setRes(R.drawable.bg_newphase_banner_pageguide_p, R.drawable.bg_newphase_banner_pageguide_n);
        mGallery = (AutoGallery) mGroupView.findViewById(R.id.gallery);
        mGalleryAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // With no data the count is 0, and a single banner gives 1, so there is no
                // looping. Two or more banners report Integer.MAX_VALUE, so the gallery can keep
                // scrolling in either direction.
                if (mBannerList == null || mBannerList.length() == 0) {
                    return 0;
                } else if (mBannerList.length() == 1) {
                    return 1;
                } else {
                    return Integer.MAX_VALUE;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Layout params are set only when a cell is first inflated. A recycled convertView
                // keeps the height chosen for the type that was active then.
                if (convertView == null) {
                    convertView = inflate(mContext, R.layout.listcell_myschoolyard_headercell, null);
                    switch (mType) {
                        case Type_HomePage:
                        case Type_Schoolmate:
                            convertView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, Utils
                                    .realUnlinkageBannerHeight(mContext)));
                            break;
                        case Type_Life:
                            convertView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, Utils
                                    .realUnlinkageLifeBannerHeight(mContext)));
                            break;

                        default:
                            break;
                    }

                }
                // Example with 3 banners: position 3000001 gives 3000001 % 3 = 1, so the second
                // banner is shown. Positions below the length are used as they are.
                int data_position = position;
                if (mBannerList.length() > 1 && position >= mBannerList.length()) {
                    data_position = position % mBannerList.length();
                }
                JSONObject bannerJson = mBannerList.optJSONObject(data_position);
                if (bannerJson != null) {
                    ImageLoad
                            .displayDefaultImage(bannerJson.optString("image"),
                                    (ImageView) convertView.findViewById(R.id.imageview));
                }
                return convertView;
            }
        };
        mGallery.setAdapter(mGalleryAdapter);
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Keeps the indicator in step with the gallery, using the same modulo mapping as
            // getView.
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }
                int temPosition = position;
                if (mBannerList.length() > 1 && position >= mBannerList.length()) {
                    temPosition = position % mBannerList.length();
                }
                if (mPageGuide != null) {
                    mPageGuide.setSelect(temPosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                if (mBannerList == null || mBannerList.length() == 0) {
                    return;
                }
                // Maps the tapped position with the same modulo, then routes on mType. A type with
                // no case, such as an unknown value, does nothing.
                int temPosition = position;
                if (mBannerList.length() > 1 && position >= mBannerList.length()) {
                    temPosition = position % mBannerList.length();
                }
                JSONObject bannerJson = mBannerList.optJSONObject(temPosition);
                if (bannerJson == null) {
                    return;
                }
                switch (mType) {
                    case Type_HomePage:
                    case Type_Schoolmate:
                        // ownerResource defaults to 0 when missing, and the whole banner object is
                        // handed to openResource.
                        DataLoader.getInstance().openResource(mContext, bannerJson.optInt("ownerResource", 0), bannerJson);
                        break;
                    case Type_Life:
                        Intent intent = null;
                        // optInt returns 0 when "type" is missing, so such a banner opens
                        // StoreDetailActivity.
                        int type = bannerJson.optInt("type");
                        switch (type) {
                            case 0:
                                intent = new Intent(mContext, StoreDetailActivity.class);
                                intent.putExtra("nativeCode", bannerJson.optInt("nativeCode"));
                                intent.putExtra("storeGoods",1);
                                // mMoreType is set only by the two-argument setData; through the
                                // one-argument form it stays null and the extra is left out.
                                if (mMoreType != null) {
                                    intent.putExtra("Data",mMoreType.toString());
                                }
                                break;
                            case 1:
                                intent = new Intent(mContext, StorePersonActivity.class);
                                intent.putExtra("shopId", bannerJson.optString("nativeCode"));
                                break;
                            case 2:
                                intent = new Intent(mContext, StoreGoodsMoreDetailsActivity.class);
                                intent.putExtra("shopId", bannerJson.optString("nativeCode"));
                                break;
                            case 3: // 链接跳转
                                intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("url", bannerJson.optString("targetUrl"));
                                break;

                            // An unknown type leaves intent null, so nothing is started.
                            default:
                                break;
                        }
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Example with 5 banners: the selection starts at 5000000. Since 5000000 % 5 = 0, the first
     * banner shows, and there are millions of positions on each side to scroll through. A single
     * banner starts at 0.
     */
    public void setData(JSONArray data) {
        mBannerList = data;
        if (mBannerList != null && mBannerList.length() > 0) {
            mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mContext, 11), Utils.dipToPixels(mContext, 3));
            if (mBannerList.length() == 1) {
                mGallery.setSelection(0);
            } else {
                mGallery.setSelection(mBannerList.length() * 1000000);
            }
            mGallery.setLength(mBannerList.length());
            // Passes 4000 milliseconds to the gallery as its auto-scroll duration.
            mGallery.setDuration(4 * 1000);
            mGallery.setAutoScroll();
        }
        // Runs even for null or empty data, so the adapter reports a count of 0 and the gallery
        // redraws with nothing.
        onNotify();
    }

    /**
     * Does the same as the one-argument form but also replaces mMoreType. The one-argument form
     * leaves any earlier mMoreType in place.
     */
    public void setData(JSONArray data, JSONArray moreType) {
        mBannerList = data;
        mMoreType = moreType;
        if (mBannerList != null && mBannerList.length() > 0) {
            mPageGuide.setParams(mBannerList.length(), Utils.dipToPixels(mContext, 11), Utils.dipToPixels(mContext, 3));
            if (mBannerList.length() == 1) {
                mGallery.setSelection(0);
            } else {
                mGallery.setSelection(mBannerList.length() * 1000000);
            }
            mGallery.setLength(mBannerList.length());
            mGallery.setDuration(4 * 1000);
            mGallery.setAutoScroll();
        }
        onNotify();
    }

    /**
     * Makes the gallery ask the adapter again for its count and cell views after mBannerList
     * changes.
     */
    public void onNotify() {
        if (mGalleryAdapter != null) {
            mGalleryAdapter.notifyDataSetChanged();
        }
    }
}
