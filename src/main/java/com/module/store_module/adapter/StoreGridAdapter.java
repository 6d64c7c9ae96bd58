/*
 * Binds custom goods to grid cells showing the name, sold count, price and image. A shadow covers
 * the image when the shop status is "9".
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.CustomGoodsListEntity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.List;

public class StoreGridAdapter extends CommonAdapter<CustomGoodsListEntity.ItemBean> {
    public StoreGridAdapter(Context context, List<CustomGoodsListEntity.ItemBean> lists) {
        super(context,R.layout.store_grid_layout2, lists);
    }

    @Override
    protected void convert(ViewHolder holder, CustomGoodsListEntity.ItemBean itemBean, int position) {

        holder.setText(R.id.tv_details,itemBean.getGoodName());
        // The sold text is goods_already_sold, then the sales number, then goods_inventory2,
        // joined with no separator.
        holder.setText(R.id.tv_stock,mContext.getResources().getString(R.string.goods_already_sold)+itemBean.getSales()+mContext.getResources().getString(R.string.goods_inventory2));
        // The price always shows two decimals after the money sign, e.g. 5 becomes "5.00" and 3.5
        // becomes "3.50".
        holder.setText(R.id.tv_price,mContext.getResources().getString(R.string.money_sigh)+new DecimalFormat("0.00").format(itemBean.getPrice()));

        ImageLoad.displayDefaultImage(itemBean.getImage(),(ImageView) holder.getView(R.id.good_image));
        // TextUtils.equals returns false for a null status, so the shadow stays hidden in that
        // case.
        holder.setVisible(R.id.goods_img_shadow, TextUtils.equals("9", itemBean.getShopStatus()));
    }
}
