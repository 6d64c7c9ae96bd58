/*
 * Builds the header of the teaching home screen: a banner whose height comes from Utils and a grid
 * of service entries. Both are filled from JSON arrays that the owner hands in through
 * setBannerList and setGridViewList. The grid adapter reads mDataList directly, so new entries
 * appear when that reference is replaced and the adapter is notified. Tapping an entry passes its
 * JSON object to DataLoader.openServer.
 */
package com.module.tacherCenter_module.view;

import android.content.Context;
import android.util.AttributeSet;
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
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教学中心首页头部
 */
public class TeachingHomeHeaderView extends FrameLayout {

    Context mContext;
    View mGroupView;
    BannerView mBannerView;
    StaticGridView mServiceView;

    JSONArray mDataList;
    ContentAdapter mGridAdapter;

    public TeachingHomeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public TeachingHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this view as root attaches the layout to it, and the returned view is
        // this view itself.
        mGroupView = View.inflate(context, R.layout.activity_alumnus_home_headerview, this);
        mBannerView = (BannerView) mGroupView.findViewById(R.id.banner);
        mBannerView.setType(0);
        //设置Banner高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        layoutParams.height = Utils.realUnlinkageBannerHeight(context);
        mBannerView.setLayoutParams(layoutParams);

        mServiceView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
        mServiceView.setAdapter(mGridAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Null or empty data gives a count of 0, so no grid cells are drawn.
                return (mDataList == null || mDataList.length() <= 0 ? 0 : mDataList.length());
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused with only the image and name set again, so a position
                // whose entry is not an object keeps its old contents.
                if (convertView == null) {
                    convertView = inflate(mContext, R.layout.itemcell_newphase_service_type, null);
                }

                JSONObject iJson = mDataList.optJSONObject(position);
                if (iJson != null) {
                    ImageLoad.displayImage(mContext, iJson.optString("image"), (ImageView) convertView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);
                    ((TextView) convertView.findViewById(R.id.tv_name)).setText(iJson.optString("name"));
                }
                return convertView;
            }
        });
        mServiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks that arrive while the list is empty or when the entry is not a
                // JSON object.
                if (mDataList == null || mDataList.length() == 0) return;
                JSONObject iJson = mDataList.optJSONObject(position);
                if (iJson == null) return;
                DataLoader.getInstance().openServer(mContext, iJson, false);
            }
        });
    }

    public void setBannerList(JSONArray dataList) {
        if (mBannerView != null) {
            mBannerView.setData(dataList);
            // The banner still receives the data, but it is hidden when the data is null or empty
            // and shown otherwise.
            if (dataList == null || dataList.length() == 0) {
                Utils.setViewStatus(mBannerView, View.GONE);
            } else {
                Utils.setViewStatus(mBannerView, View.VISIBLE);
            }
        }
    }

    public void setGridViewList(JSONArray dataList) {
        // The array is kept by reference, and the adapter reads it again on each redraw.
        mDataList = dataList;
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

    public BannerView getBannerView() {
        return mBannerView;
    }

    public StaticGridView getServiceView() {
        return mServiceView;
    }
}
