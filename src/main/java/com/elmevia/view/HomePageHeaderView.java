/*
 * Header shown above the home list: a banner sized in code and a services grid. The grid lists
 * every entry of mServiceList and, when mCampusMore is set, one more cell for it at the end.
 * getServiceItem maps a grid position to one of the two, and both getView and the click listener
 * go through it. Data gets in only through setServiceList and setBannerList, and the grid stays
 * empty until setServiceList runs.
 */
package com.elmevia.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.view.BannerView;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.ServicesListActivity2;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页列表头部：轮播图 + 校园服务宫格（最后一格为"全部服务"）
 */
public class HomePageHeaderView extends FrameLayout {
    Context mContext;
    BannerView mBannerView;
    StaticGridView mServiceView;
    ContentAdapter mGridAdapter;
    JSONArray mServiceList;
    JSONObject mCampusMore;

    public HomePageHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflate(context, R.layout.view_homepage_header, this);
        mBannerView = (BannerView) findViewById(R.id.banner);
        mBannerView.setType(BannerView.Type_HomePage);
        // The cast requires the banner's parent in view_homepage_header to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        layoutParams.height = Utils.realUnlinkageBannerHeight(context);
        mBannerView.setLayoutParams(layoutParams);

        mServiceView = (StaticGridView) findViewById(R.id.gridview);
        mServiceView.setAdapter(mGridAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                int count = mServiceList == null ? 0 : mServiceList.length();
                // E.g. 7 services plus a "more" entry give 8 cells; with campusMore null there are
                // only the 7 services.
                return mCampusMore != null ? count + 1 : count;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflate(mContext, R.layout.item_service_icon, null);
                }
                JSONObject item = getServiceItem(position);
                String name = item != null ? item.optString("name") : "";
                // The "more" cell is told apart by identity, and only it falls back to the string
                // resource when its name is empty.
                if (item == mCampusMore && Utils.isTextEmpty(name)) {
                    name = mContext.getString(R.string.unlinkage_homeservice_all);
                }
                ImageLoad.displayImage(mContext, item != null ? item.optString("image") : "",
                        (ImageView) convertView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
                // A missing key or a null item gives 0, which hides the badge.
                int waitDealNum = item != null ? item.optInt("waitDealNum") : 0;
                TextView unread = (TextView) convertView.findViewById(R.id.unread_tv);
                unread.setVisibility(waitDealNum > 0 ? VISIBLE : GONE);
                unread.setText(String.valueOf(waitDealNum));
                return convertView;
            }
        });
        mServiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = getServiceItem(position);
                // Null for a non-object entry in mServiceList; such a tap is ignored.
                if (item == null) {
                    return;
                }
                if (item == mCampusMore) {
                    // 全部服务
                    Intent intent = new Intent(mContext, ServicesListActivity2.class);
                    intent.putExtra("title", item.optString("name"));
                    mContext.startActivity(intent);
                } else {
                    DataLoader.getInstance().openServer(mContext, item, false);
                }
            }
        });
    }

    private JSONObject getServiceItem(int position) {
        int count = mServiceList == null ? 0 : mServiceList.length();
        // E.g. with 7 services, positions 0 to 6 return services and position 7 returns
        // mCampusMore; with no list at all, position 0 is mCampusMore.
        return position < count ? mServiceList.optJSONObject(position) : mCampusMore;
    }

    public void setBannerList(JSONArray bannerList) {
        // A null or empty list hides the banner instead of showing it empty.
        if (bannerList == null || bannerList.length() == 0) {
            mBannerView.setVisibility(GONE);
        } else {
            mBannerView.setVisibility(VISIBLE);
            mBannerView.setData(bannerList);
        }
    }

    public void setServiceList(JSONArray campusServer, JSONObject campusMore) {
        mServiceList = campusServer;
        mCampusMore = campusMore;
        // getCount reads the new fields directly, so the grid is hidden before the adapter refresh
        // when there are no services and no "more" entry.
        mServiceView.setVisibility(mGridAdapter.getCount() == 0 ? GONE : VISIBLE);
        mGridAdapter.notifyDataSetChanged();
    }
}
