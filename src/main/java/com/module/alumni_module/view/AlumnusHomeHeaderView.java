/*
 * Builds a header panel for the alumni home screen: a banner carousel on top and a grid of service
 * entries below, both inflated from one layout into this frame. Callers feed data through
 * setBannerList and setGridViewList, and each of these hides its view when given null or an empty
 * array. The grid adapter and the grid's click handler both read the shared mDataList field, so
 * the array last passed to setGridViewList decides both what is drawn and what a tap opens.
 */
package com.module.alumni_module.view;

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
import com.common.http.TaskType;
import com.common.util.Utils;
import com.common.view.BannerView;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校友中心首页头部控件
 */

public class AlumnusHomeHeaderView extends FrameLayout {

    Context mContext;
    View mGroupView;
    StaticGridView mServiceView;
    ContentAdapter mGridAdapter;
    BannerView mBannerView;//轮播图控件
    private AlumnusCenterHomeServiceListener serviceListener;

    /**
     * Stays null until setGridViewList is called; the adapter and click listener read it on every
     * call instead of keeping their own copy.
     */
    JSONArray mDataList;

    public AlumnusHomeHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public AlumnusHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    /**
     * 初始化界面
     *
     * @param context
     */
    private void initView(Context context) {
        this.mContext = context;
        // With this frame as the root, the layout is attached to the frame and the frame itself is
        // returned, so the lookups below search the attached layout.
        mGroupView = View.inflate(context, R.layout.activity_alumnus_home_headerview, this);
        mBannerView = (BannerView) mGroupView.findViewById(R.id.banner);
        mBannerView.setType(0);
        // The cast requires the banner's parent in the layout to be a LinearLayout; a different
        // parent type would throw ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        layoutParams.height = Utils.realUnlinkageBannerHeight(context);//设置轮播图高度
        mBannerView.setLayoutParams(layoutParams);

        mServiceView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
        mGridAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // Reports 0 for a null or empty array, so the grid draws nothing before data
                // arrives.
                return mDataList != null && mDataList.length() > 0 ? mDataList.length() : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a new cell only when the grid offers no recycled one; a recycled cell
                // is refilled below.
                if (convertView == null) {
                    convertView = ViewGroup.inflate(mContext, R.layout.itemcell_newphase_service_type, null);
                }
                JSONObject itemObject = mDataList.optJSONObject(position);
                // optJSONObject gives null for entries that are not JSON objects, and such cells
                // are not filled.
                if (itemObject != null) {
                    String url = itemObject.optString("image");
                    ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview_icon);
                    ImageLoad.displayImage(mContext, url, imageview, ImageLoad.Type.Server);
                    ((TextView) convertView.findViewById(R.id.tv_name)).setText(itemObject.optString("name"));
                }
                return convertView;
            }
        };
        mServiceView.setAdapter(mGridAdapter);

        mServiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps arriving while the list is null or empty.
                if (mDataList == null || mDataList.length() == 0) return;
                JSONObject jsonObject = mDataList.optJSONObject(position);
                if (jsonObject == null) {
                    return;
                } else {
                    // Hands the whole tapped item object to DataLoader.openServer.
                    DataLoader.getInstance().openServer(mContext, jsonObject, false);
                }
            }
        });
    }

    public void setBannerList(JSONArray array) {
        if (mBannerView != null) {
            // A null or empty array hides the banner instead of passing it an empty list.
            if (array != null && array.length() != 0) {
                Utils.setViewStatus(mBannerView, View.VISIBLE);
                mBannerView.setData(array);
            } else {
                Utils.setViewStatus(mBannerView, View.GONE);
            }
        }
    }

    public void setGridViewList(JSONArray array) {
        // Only the reference is stored, so changes the caller later makes to the same array show
        // up on the next redraw.
        mDataList = array;
        if (mDataList == null || mDataList.length() == 0) {
            mServiceView.setVisibility(View.GONE);
        } else {
            mServiceView.setVisibility(View.VISIBLE);
            // The adapter is notified only on the visible branch; when the grid is hidden,
            // getCount already reports 0 for the empty array.
            if (mGridAdapter != null) {
                mGridAdapter.notifyDataSetChanged();
            }
        }
    }

    public BannerView getBannerView() {
        return mBannerView;
    }

    public StaticGridView getServiceView() {
        return mServiceView;
    }

    public void setAlumnusCenterHomeServiceListener(AlumnusCenterHomeServiceListener listener) {
        this.serviceListener = listener;
    }

    public interface AlumnusCenterHomeServiceListener {
        public void serviceClick(TaskType type);
    }
}
