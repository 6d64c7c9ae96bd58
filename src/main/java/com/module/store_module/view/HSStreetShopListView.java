/*
 * Renders a grid of shop cells from a JSON array and opens a shop's page when its cell is tapped,
 * plus a fixed link to the category screen. The grid adapter and the item-click listener both read
 * mShopList. Each expects an entry to be an object holding a "shop" object that carries image,
 * name and id. Entries without that shape are skipped quietly in both places rather than failing.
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
import android.widget.TextView;

import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreCategoryActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HSStreetShopListView extends FrameLayout {

    Context mContext;

    View mGroupView;
    StaticGridView mGridView;
    JSONArray mShopList;
    JSONArray mGoodsTypeList;

    ContentAdapter mGridAdapter;

    public HSStreetShopListView(Context context) {
        super(context);
        initView(context);
    }

    public HSStreetShopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflated without a parent and then added at full width with wrapped height, so the
        // frame's height follows the inflated content.
        mGroupView = ViewGroup.inflate(context, R.layout.group_newphase_hsstreet_shoplist, null);
        addView(mGroupView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mGridView = mGroupView.findViewById(R.id.gridview);
        mGridView.setAdapter(mGridAdapter = new ContentAdapter() {
            @Override
            public int getCount() {
                // A null or empty list reports zero cells, so the grid does not ask getView to
                // read mShopList while it is null.
                return (mShopList != null && mShopList.length() > 0) ? mShopList.length() : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A cell is inflated only when no view is offered for reuse, and each call then
                // sets the image and name from the entry at this position.
                if (convertView == null) {
                    convertView = ViewGroup.inflate(mContext, R.layout.itemcell_newphase_hsstreet_shoplist, null);
                }

                JSONObject itemObject = mShopList.optJSONObject(position);
                // An entry without a usable shop object returns the cell as it came, without
                // setting its image or name.
                if (itemObject == null || !itemObject.has("shop")) {
                    return convertView;
                }

                JSONObject shopObject = itemObject.optJSONObject("shop");
                if (shopObject == null) {
                    return convertView;
                }

                ImageLoad.displayImage(mContext, shopObject.optString("image"), (ImageView) convertView.findViewById(R.id.imageview), ImageLoad.Type.Normal);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(shopObject.optString("name"));

                return convertView;
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is checked again here, and optJSONObject returns null for a position
                // outside the array, so a tap that no longer matches an entry ends without opening
                // anything.
                if (mShopList == null || mShopList.length() == 0) {
                    return;
                }

                JSONObject itemObject = mShopList.optJSONObject(position);
                if (itemObject == null) {
                    return;
                }

                JSONObject shopObject = itemObject.optJSONObject("shop");
                if (shopObject == null) {
                    return;
                }

                Intent intent = new Intent(mContext, StorePersonActivity.class);
                // The shop id is sent as a string; optString yields an empty string when the key
                // is absent, and the activity is still started.
                intent.putExtra("shopId", shopObject.optString("id"));
                mContext.startActivity(intent);
            }
        });

        mGroupView.findViewById(R.id.group_service_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, StoreCategoryActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

}
