/*
 * Shows a header strip and three image tiles. The tiles open a store detail screen. The header
 * height is set from the screen width when the view is built. setModuleList fills tiles 1 to 3
 * from module entries 1 to 3, so entry 0 is never shown here. setGoodsTypeList only stores its
 * list. A tile tap needs both lists: the module entry with the tile's index supplies "nativeCode",
 * and the whole goods-type list is sent as JSON text to StoreDetailActivity.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreDetailActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeModuleView  extends FrameLayout {
    Context mContext;
    ViewGroup mGroupView;
    JSONArray mModuleList;
    JSONArray mGoodsTypeList;

    /**
     * Slot 0 holds 0 and is never read. Every loop here runs i from 1 to 3, so groupIds[i] and
     * moduleImgIds[i] belong to tile i, which pairs with module entry i.
     */
    public static final Integer groupIds[] = {
            0,R.id.group_1, R.id.group_2, R.id.group_3
    };
    public static final Integer moduleImgIds[] = {
            0,R.id.image_1, R.id.image_2, R.id.image_3
    };

    public LifeModuleView(Context context) {
        super(context);
        initView(context);
    }

    public LifeModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LifeModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context){
        this.mContext = context;
        mGroupView = (ViewGroup) inflate(context, R.layout.group_unlinkage_life_module, this);
        android.widget.FrameLayout.LayoutParams param =
                (android.widget.FrameLayout.LayoutParams) mGroupView.findViewById(R.id.group_0).getLayoutParams();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The height follows the screen width, so the header keeps its shape on every screen; for
        // example, a width of 1080 pixels gives 1080 / 2.450980392156863 = 440.64, which truncates
        // to 440.
        param.height = (int) (displayMetrics.widthPixels / 2.450980392156863);

        mGroupView.findViewById(R.id.group_0).setLayoutParams(param);

        // Every tile gets its own listener, and each one tells the tiles apart by view id in
        // onClick.
        for (int i = 1; i < 4; i ++) {
            mGroupView.findViewById(groupIds[i]).setOnClickListener(new OnItemClick());
        }
    }

    public void setGoodsTypeList(JSONArray goodsTypeList){
        mGoodsTypeList = goodsTypeList;
    }

    public void setModuleList(JSONArray moduleList){
        // A null or empty list is ignored, so the earlier mModuleList and the images already shown
        // stay as they were.
        if(moduleList != null && moduleList.length() != 0) {
            mModuleList = moduleList;
            for (int i = 1; i < 4; i++){
                // When the list is too short for tile i, its image is loaded from an empty path.
                // For example, with length 2, tile 1 shows entry 1 and tiles 2 and 3 get "".
                if(i > moduleList.length()-1){
                    ImageLoad.displayImage(mContext, "", (ImageView) mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
                    continue;
                }
                // Entries that are not JSON objects come back as null and also get the empty path.
                JSONObject obj = moduleList.optJSONObject(i);
                if(obj == null){
                    ImageLoad.displayImage(mContext, "", (ImageView) mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
                }
                else
                    ImageLoad.displayImage(mContext, obj.optString("image"), (ImageView) mGroupView.findViewById(moduleImgIds[i]), ImageLoad.Type.Normal);
            }
        }
    }

    class OnItemClick implements OnClickListener{

        @Override
        public void onClick(View view) {
            // Each tile reads the module entry with the same index. mModuleList is null until
            // setModuleList gets a non-empty list, so a tap before that does nothing.
            if (mModuleList == null) {
                return;
            }
            switch (view.getId()){
                case R.id.group_1:{
                    JSONObject obj = mModuleList.optJSONObject(1);
                    if(obj == null){
                        return;
                    }
                    // The goods-type list must be set and non-empty first. Without it the tap does
                    // nothing, even when the module entry exists.
                    if(mGoodsTypeList == null || mGoodsTypeList.length() <= 0){
                        return;
                    }
                    Intent intent = new Intent(mContext,StoreDetailActivity.class);
                    // optInt gives 0 when the entry has no "nativeCode".
                    intent.putExtra("nativeCode",obj.optInt("nativeCode"));
                    intent.putExtra("storeGoods",1);
                    intent.putExtra("Data",mGoodsTypeList.toString());
                    mContext.startActivity(intent);
                }break;
                case R.id.group_2:{
                    // This case and group_3 repeat group_1 with module entries 2 and 3.
                    JSONObject obj = mModuleList.optJSONObject(2);
                    if(obj == null){
                        return;
                    }
                    if(mGoodsTypeList == null || mGoodsTypeList.length() <= 0){
                        return;
                    }
                    Intent intent = new Intent(mContext,StoreDetailActivity.class);
                    intent.putExtra("nativeCode",obj.optInt("nativeCode"));
                    intent.putExtra("storeGoods",1);
                    intent.putExtra("Data",mGoodsTypeList.toString());
                    mContext.startActivity(intent);
                }break;
                case R.id.group_3:{
                    JSONObject obj = mModuleList.optJSONObject(3);
                    if(obj == null){
                        return;
                    }
                    if(mGoodsTypeList == null || mGoodsTypeList.length() <= 0){
                        return;
                    }
                    Intent intent = new Intent(mContext,StoreDetailActivity.class);
                    intent.putExtra("nativeCode",obj.optInt("nativeCode"));
                    intent.putExtra("storeGoods",1);
                    intent.putExtra("Data",mGoodsTypeList.toString());
                    mContext.startActivity(intent);
                }break;
                default:
                    break;
            }
        }
    }
}
