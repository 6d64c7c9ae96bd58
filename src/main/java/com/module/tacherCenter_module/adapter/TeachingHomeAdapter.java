/*
 * Lists teaching entries from a JSONArray as cells one third of the screen wide. Each cell shows
 * the first image from "logos" and the "name" text, and binds the type bar to the whole entry
 * object. Row views are inflated once and reused through a holder stored as the view's tag.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.elmevia.view.HomePageTypeBar;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachingHomeAdapter extends ContentAdapter {
    Context mContext;

    /**
     * Starts as an empty array so getCount works before setData is called; setData must not be
     * given null, because getCount calls length() on it directly.
     */
    JSONArray mDataList = new JSONArray();

    public TeachingHomeAdapter(Context context) {
        mContext = context;
    }

    public void setData(JSONArray dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderCommunity viewHolderCommunity;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.itemcell_unlinkage_homepage_type_onepic_small, null);
            viewHolderCommunity = new ViewHolderCommunity();
            viewHolderCommunity.group_fl = convertView.findViewById(R.id.group_img);
            viewHolderCommunity.pic_iv = convertView.findViewById(R.id.img);
            viewHolderCommunity.name_tv = convertView.findViewById(R.id.tv_name);
            viewHolderCommunity.homePageTypeBar_fl = convertView.findViewById(R.id.view_typebar);
            convertView.setTag(viewHolderCommunity);
        } else {
            viewHolderCommunity = (ViewHolderCommunity) convertView.getTag();
        }

        // optJSONObject returns null for a missing or non-object entry, and such a row is returned
        // without being bound.
        JSONObject data = mDataList.optJSONObject(position);
        if (data != null) {
            JSONArray picArray = data.optJSONArray("logos");
            RelativeLayout.LayoutParams groupFLParams = (RelativeLayout.LayoutParams) viewHolderCommunity.group_fl.getLayoutParams();
            // The screen width less 30 dp of gaps, split three ways: 1080 px at density 3 gives
            // (1080 - 90) / 3 = 330 px.
            float itemWidth = mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 10 * 3);//分别计算item左，中，右间隔大小
            groupFLParams.width = (int) (itemWidth / 3);//九宫格分3列，所以除以3
            viewHolderCommunity.group_fl.setLayoutParams(groupFLParams);
            // Only the first logo is shown, and only when the array has at least one entry; image
            // loading errors are printed and the text is still bound.
            if (picArray != null && picArray.length() > 0)
                try {
                    ImageLoad.displayImage(mContext, picArray.optString(0), viewHolderCommunity.pic_iv, ImageLoad.Type.Normal);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            viewHolderCommunity.name_tv.setText(data.optString("name"));

            viewHolderCommunity.homePageTypeBar_fl.setData(data);
        }
        return convertView;
    }

    class ViewHolderCommunity {
        FrameLayout group_fl;
        ImageView pic_iv;
        TextView name_tv;
        HomePageTypeBar homePageTypeBar_fl;
    }
}
