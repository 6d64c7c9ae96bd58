/*
 * Binds each raw shop JSONObject to one listcell_store_shop row. Rows are recycled, so every field
 * is set again on each bind.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 店铺列表：图片、店名、地址，休息中(isBusiness 9)的店铺盖一层阴影。
 */
public class StoreShopListAdapter extends CommonAdapter<JSONObject> {

    public StoreShopListAdapter(Context context, List<JSONObject> lists) {
        super(context, R.layout.listcell_store_shop, lists);
    }

    @Override
    protected void convert(ViewHolder holder, JSONObject shop, int position) {
        ImageLoad.displayImage(mContext, shop.optString("image"), (ImageView) holder.getView(R.id.iv_store_shop), ImageLoad.Type.Normal);
        holder.setText(R.id.tv_store_shop_name, shop.optString("name"));
        holder.setText(R.id.tv_store_shop_address, shop.optString("address"));
        // Visibility is set both ways on every bind, so a recycled row does not keep the shadow of
        // a closed shop. A missing isBusiness value reads as 0 and shows no shadow.
        holder.setVisible(R.id.goods_img_shadow, shop.optInt("isBusiness") == 9);
    }
}
