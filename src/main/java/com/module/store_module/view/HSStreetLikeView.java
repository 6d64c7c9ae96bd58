/*
 * Shows a grid of goods, each cell with an image, name and price taken from the "goods" object of
 * one entry in a JSONArray. A tap on a cell opens StoreGoodsMoreDetailsActivity for that goods id.
 * setGoodsList stores the array and refreshes the adapter, while the adapter and the click
 * listener both read mGoodsList directly.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreGoodsMoreDetailsActivity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class HSStreetLikeView extends FrameLayout {
    View mGroupView;
    Context mContext;
    StaticGridView mGridView;
    JSONArray mGoodsList;
    ContentAdapter mGridAdapter;


    /**
     * This constructor does not call initView, so no grid is built and mGridAdapter stays null.
     */
    public HSStreetLikeView(Context context) {
        super(context);
    }

    public HSStreetLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mGroupView = ViewGroup.inflate(context, R.layout.group_newphase_hsstreet_like, null);
        addView(mGroupView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mGridView = (StaticGridView) mGroupView.findViewById(R.id.gridview);
        mGridView.setAdapter(mGridAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                if (mGoodsList != null && mGoodsList.length() > 0) {
                    return mGoodsList.length();
                }
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View rootView;
                // The image height is set only when a cell is first inflated; recycled cells keep
                // that height.
                if (convertView == null) {
                    rootView = ViewGroup.inflate(mContext, R.layout.itemcell_newphase_hsstreet_like, null);
                    View imgView = rootView.findViewById(R.id.group_img);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (mContext.getResources().getDisplayMetrics().widthPixels - Utils.dipToPixels(mContext, 30.0F)) / 2);
                    imgView.setLayoutParams(param);
                } else {
                    rootView = convertView;
                }
                JSONObject item = mGoodsList.optJSONObject(position);
                // An entry with no "goods" object returns the cell without rebinding it.
                if (item == null || !item.has("goods")) return rootView;
                JSONObject object = item.optJSONObject("goods");
                if (object == null) return rootView;
                ImageLoad.displayImage(mContext, object.optString("image"), (ImageView) rootView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                ((TextView) rootView.findViewById(R.id.tv_name)).setText(object.optString("name"));
                ((TextView) rootView.findViewById(R.id.tv_prices)).setText("¥" + (object.has("price") ? new DecimalFormat("0.00").format(object.optDouble("price")) : new DecimalFormat("0.00").format(object.optDouble("money"))));
                return rootView;
            }

        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Guards against a tap arriving before any list has been set.
                if (mGoodsList == null || mGoodsList.length() == 0) return;
                JSONObject item = mGoodsList.optJSONObject(position);
                if (item == null) return;
                JSONObject object = item.optJSONObject("goods");
                if (object == null) return;
                mContext.startActivity(new Intent(mContext, StoreGoodsMoreDetailsActivity.class)
                        .putExtra("shopId", object.optString("id")));
            }
        });
    }

    public void setGoodsList(JSONArray list) {
        // A null or empty array is ignored, so the previously shown list stays on screen.
        if (null == list || 0 == list.length()) return;
        mGoodsList = list;
        if (mGridAdapter != null) {
            mGridAdapter.notifyDataSetChanged();
        }
    }

}
