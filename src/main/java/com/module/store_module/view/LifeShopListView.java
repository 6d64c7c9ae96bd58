/*
 * Shows up to three shops from a JSON list, plus a "more" tile that opens the store category
 * screen. setData uses the list length to set the two divider colours and to show or hide slots 2
 * and 3. It then fills each slot's image, name and shadow overlay from the entry's "shop" object.
 * Taps read the same stored list when they happen, so they always follow the latest setData call.
 * A tapped shop's "id" is passed to StorePersonActivity.
 */
package com.module.store_module.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.StoreCategoryActivity;
import com.module.store_module.StorePersonActivity;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class LifeShopListView extends FrameLayout {

    Context mContext;
    ViewGroup mGroupView;
    JSONArray mShopList;

    public LifeShopListView(Context context) {
        super(context);
        initView(context);
    }

    public LifeShopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.mContext = context;
        mGroupView = (ViewGroup) inflate(context, R.layout.unlinkage_life_shoplist, this);
        // The cast requires group_shoplist's parent in the layout to be a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams param =
                (LinearLayout.LayoutParams) mGroupView.findViewById(R.id.group_shoplist).getLayoutParams();

        param.height = Utils.realUnlinkageShopListHeight(mContext);

        mGroupView.findViewById(R.id.group_shoplist).setLayoutParams(param);
        // Each listener's position is the list index it reads, so group_1 to group_3 map to
        // entries 0 to 2.
        mGroupView.findViewById(R.id.group_1).setOnClickListener(new OnShopClick(0));
        mGroupView.findViewById(R.id.group_2).setOnClickListener(new OnShopClick(1));
        mGroupView.findViewById(R.id.group_3).setOnClickListener(new OnShopClick(2));
        // The "more" tile works before any data is set, because it reads nothing from mShopList.
        mGroupView.findViewById(R.id.group_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StoreCategoryActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * shopList must not be null, since its length is read at once.
     */
    public void setData(JSONArray shopList){
        mShopList = shopList;
        // Length 1 hides slots 2 and 3, and length 2 hides slot 3. Any other length, including 0,
        // takes the default branch, which shows both slots and colours both dividers.
        switch (shopList.length()){
            case 1:{
                mGroupView.findViewById(R.id.line_a).setBackgroundColor(getResources().getColor(R.color.white));
                mGroupView.findViewById(R.id.line_b).setBackgroundColor(getResources().getColor(R.color.white));

                mGroupView.findViewById(R.id.img2).setVisibility(View.INVISIBLE);
                ((TextView) mGroupView.findViewById(R.id.tv_name2)).setText("");
                mGroupView.findViewById(R.id.img3).setVisibility(View.INVISIBLE);
                ((TextView) mGroupView.findViewById(R.id.tv_name3)).setText("");

            }break;
            case 2:{
                mGroupView.findViewById(R.id.line_a).setBackgroundColor(getResources().getColor(R.color.store_detail));
                mGroupView.findViewById(R.id.line_b).setBackgroundColor(getResources().getColor(R.color.white));

                mGroupView.findViewById(R.id.img2).setVisibility(View.VISIBLE);
                mGroupView.findViewById(R.id.img3).setVisibility(View.INVISIBLE);
                ((TextView) mGroupView.findViewById(R.id.tv_name3)).setText("");
            }break;
            default:{
                mGroupView.findViewById(R.id.line_a).setBackgroundColor(getResources().getColor(R.color.store_detail));
                mGroupView.findViewById(R.id.line_b).setBackgroundColor(getResources().getColor(R.color.store_detail));

                mGroupView.findViewById(R.id.img2).setVisibility(View.VISIBLE);
                mGroupView.findViewById(R.id.img3).setVisibility(View.VISIBLE);
            }break;
        }
        // Entries that are null or have no "shop" object are skipped. Their slot keeps whatever it
        // showed before.
        for(int i=0;i<shopList.length();i++){
            //Item Data
            JSONObject obj = shopList.optJSONObject(i);
            if(obj == null){
                continue;
            }
            if(!obj.has("shop")){
                continue;
            }
            JSONObject shopObj = obj.optJSONObject("shop");
            if(shopObj == null){
                continue;
            }
            switch (i){
                case 0:{
                    ImageLoad.displayImage(mContext, shopObj.optString("image"), (ImageView) mGroupView.findViewById(R.id.img1), ImageLoad.Type.Normal);
                    ((TextView) mGroupView.findViewById(R.id.tv_name1)).setText(shopObj.optString("name"));
                    // Any value other than 9 hides the overlay with GONE, including a missing key,
                    // for which optInt gives 0.
                    if(shopObj.optInt("isBusiness") == 9){ //是否营业 9.打烊
                        mGroupView.findViewById(R.id.goods_img_shadow_img1).setVisibility(View.VISIBLE);
                    }else{
                        mGroupView.findViewById(R.id.goods_img_shadow_img1).setVisibility(View.GONE);
                    }

                }break;
                case 1:{
                    ImageLoad.displayImage(mContext, shopObj.optString("image"), (ImageView) mGroupView.findViewById(R.id.img2), ImageLoad.Type.Normal);
                    ((TextView) mGroupView.findViewById(R.id.tv_name2)).setText(shopObj.optString("name"));
                    if(shopObj.optInt("isBusiness") == 9){ //是否营业 9.打烊
                        mGroupView.findViewById(R.id.goods_img_shadow_img2).setVisibility(View.VISIBLE);
                    }else{
                        mGroupView.findViewById(R.id.goods_img_shadow_img2).setVisibility(View.GONE);
                    }
                }break;
                case 2:{
                    ImageLoad.displayImage(mContext, shopObj.optString("image"), (ImageView) mGroupView.findViewById(R.id.img3), ImageLoad.Type.Normal);
                    ((TextView) mGroupView.findViewById(R.id.tv_name3)).setText(shopObj.optString("name"));
                    if(shopObj.optInt("isBusiness") == 9){ //是否营业 9.打烊
                        mGroupView.findViewById(R.id.goods_img_shadow_img3).setVisibility(View.VISIBLE);
                    }else{
                        mGroupView.findViewById(R.id.goods_img_shadow_img3).setVisibility(View.GONE);
                    }
                }break;
                default:{
                    break;
                }
            }
            // The loop stops after index 2, so at most three shops are drawn; for example, a list
            // of 5 entries fills slots from entries 0, 1 and 2 only.
            if(i == 2){
                break;
            }
        }
    }

    /**
     * The position is fixed when the listener is built. The entry is read from mShopList only at
     * tap time.
     */
    class OnShopClick implements OnClickListener{
        int position = 0;
        public OnShopClick(int position){
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            if(mShopList == null || mShopList.length() == 0){
                return;
            }
            // optJSONObject returns null when the position is past the end of the list, so tapping
            // slot 3 with a two-shop list does nothing.
            JSONObject shopObj = mShopList.optJSONObject(position);
            if(shopObj == null){
                return;
            }
            JSONObject obj = shopObj.optJSONObject("shop");
            if(obj == null){
                return;
            }
            Intent intent = new Intent(mContext, StorePersonActivity.class);
            // optString gives "" when the shop has no "id".
            intent.putExtra("shopId",obj.optString("id"));
            mContext.startActivity(intent);
        }
    }

}
