/*
 * Shows four image tiles in a frame of fixed height and turns taps on them into store screens. The
 * constructors inflate one layout, size it from the screen width and give each tile group a click
 * handler. setModuleList fills the tile images from a JSON array, and setGoodsTypeList stores a
 * second array. Both arrays are read again only when a tile is tapped, so the two setters can be
 * called in either order. The first tile opens its screen whatever the data is, while the other
 * three need both arrays.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreDetailActivity;
import com.module.store_module.StoreTodaySpecialActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HSStreetModuleView extends FrameLayout {

    /**
     * Group ids and image ids are parallel: index i of each belongs to the same tile, and the
     * loops below hard-code 4 to match their length.
     */
    public static final Integer[] groupIds = {
            R.id.group_1,
            R.id.group_2,
            R.id.group_3,
            R.id.group_4,
    };

    public static final Integer[] moduleImgIds = {
            R.id.image_1,
            R.id.image_2,
            R.id.image_3,
            R.id.image_4,
    };

    View mGroupView;
    Context mContext;
    JSONArray mModuleList;
    JSONArray mGoodsTypeList;

    public HSStreetModuleView(Context context) {
        super(context);
        initView(context);
    }

    public HSStreetModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        // Inflated without a parent so that addView below can give it explicit layout params.
        mGroupView = ViewGroup.inflate(context, R.layout.group_newphase_hsstreet_module, null);

        // Total height is derived from the screen width: a base row plus two thirds of it
        double height = context.getResources().getDisplayMetrics().widthPixels * 0.625 / 2.0;
        // For a screen 1080 pixels wide, the base is 1080 * 0.625 / 2 = 337.5 and this step adds
        // 225, giving 562.5. The cast below cuts that to 562 before the 11 dp margin is added.
        height = height + (500.0 / 750.0) * height;

        addView(mGroupView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height + Utils.dipToPixels(context, 11), Gravity.CENTER));

        // Each tile group gets its own listener instance, and onClick tells them apart by view id.
        for(int i = 0; i < 4; i++) {
            mGroupView.findViewById(groupIds[i]).setOnClickListener(new OnItemClick());
        }
    }

    public void setGoodsTypeList(JSONArray list) {
        this.mGoodsTypeList = list;
    }


    public void setModuleList(JSONArray list) {
        // A null or empty list returns before touching anything, so the list stored last and the
        // images already shown stay in place.
        if (list == null || list.length() == 0) {
            return;
        }
        this.mModuleList = list;

        for (int i = 0; i < 4; i++) {
            // When the list has fewer than four entries, the remaining tiles still get a display
            // call, with an empty image string; a two-entry list reaches this branch for i = 2 and
            // 3.
            if(i > list.length()-1) {
                ImageLoad.displayImage(mContext, "", (ImageView) mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
                continue;
            }

            JSONObject jsonObject = list.optJSONObject(i);
            if(jsonObject == null) {
                ImageLoad.displayImage(mContext, "", (ImageView) mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
                continue;
            }

            // optString returns an empty string when the entry has no image key, so such a tile
            // takes the same path as the missing cases above.
            ImageLoad.displayImage(mContext, jsonObject.optString("image"), (ImageView) mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
        }
    }


    /**
     * Tiles 2 to 4 read mModuleList at their own index, so a click before setModuleList has stored
     * a list does nothing.
     */
    class OnItemClick implements OnClickListener {

        /**
         * Tile 1 ignores both arrays, and tiles 2, 3 and 4 use module entries 1, 2 and 3, so entry
         * 0 only supplies the first tile's image.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.group_1: {
                    mContext.startActivity(new Intent(mContext, StoreTodaySpecialActivity.class));
                    break;
                }

                case R.id.group_2: {
                    JSONObject jsonObject = mModuleList == null ? null : mModuleList.optJSONObject(1);
                    if (jsonObject == null) {
                        break;
                    }

                    // Nothing opens while the goods type list is unset or empty, even when the
                    // module entry exists. Otherwise the list goes on as JSON text under Data,
                    // nativeCode comes from the entry (0 when the key is missing) and storeGoods
                    // is fixed at 1.
                    if (mGoodsTypeList != null && mGoodsTypeList.length() > 0) {
                        Intent intent = new Intent(mContext, StoreDetailActivity.class);
                        intent.putExtra("nativeCode", jsonObject.optInt("nativeCode"));
                        intent.putExtra("storeGoods", 1);
                        intent.putExtra("Data", mGoodsTypeList.toString());
                        mContext.startActivity(intent);
                    }
                    break;
                }

                case R.id.group_3: {
                    JSONObject jsonObject = mModuleList == null ? null : mModuleList.optJSONObject(2);
                    if (jsonObject == null) {
                        break;
                    }

                    if (mGoodsTypeList != null && mGoodsTypeList.length() > 0) {
                        Intent intent = new Intent(mContext, StoreDetailActivity.class);
                        intent.putExtra("nativeCode", jsonObject.optInt("nativeCode"));
                        intent.putExtra("storeGoods", 1);
                        intent.putExtra("Data", mGoodsTypeList.toString());
                        mContext.startActivity(intent);
                    }
                    break;
                }

                case R.id.group_4: {
                    JSONObject jsonObject = mModuleList == null ? null : mModuleList.optJSONObject(3);
                    if (jsonObject == null) {
                        break;
                    }

                    if (mGoodsTypeList != null && mGoodsTypeList.length() > 0) {
                        Intent intent = new Intent(mContext, StoreDetailActivity.class);
                        intent.putExtra("nativeCode", jsonObject.optInt("nativeCode"));
                        intent.putExtra("storeGoods", 1);
                        intent.putExtra("Data", mGoodsTypeList.toString());
                        mContext.startActivity(intent);
                    }
                    break;
                }

                default: {
                    break;
                }
            }
        }
    }
}
