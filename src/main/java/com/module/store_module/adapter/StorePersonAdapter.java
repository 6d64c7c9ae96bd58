package com.module.store_module.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.entity.ShopDataEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Goods list for a shop page, reusing the linear goods row layout.
 */
public class StorePersonAdapter extends CommonAdapter<ShopDataEntity.GoodsBean> {

    public StorePersonAdapter(Context context, List lists) {
        super(context, R.layout.view_item_store_list, lists);
    }

    @Override
    protected void convert(ViewHolder holder, ShopDataEntity.GoodsBean dbCartGoods, int position) {
        ImageLoad.displayImage(mContext, dbCartGoods.getImage(), (ImageView) holder.getView(R.id.good_image), ImageLoad.Type.Normal);

        holder.setText(R.id.tv_details,dbCartGoods.getName());
        holder.setText(R.id.tv_stock,Utils.getContext().getString(R.string.goods_already_sold) + dbCartGoods.getSales() + Utils.getContext().getString(R.string.goods_inventory2));
        // The main price with two decimals; set from price below when the two differ.
        holder.setText(R.id.tv_price, Utils.getContext().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(dbCartGoods.getMoney()));
        // The mark-price view is visible only when price and money differ.
        holder.setVisible(R.id.tv_mark_price, dbCartGoods.getPrice() != dbCartGoods.getMoney());

        // When they differ the current price (price) is the main price and the original price
        // (money) is struck through.
        if (dbCartGoods.getPrice() != dbCartGoods.getMoney()) {
            holder.setText(R.id.tv_mark_price,Utils.getContext().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(dbCartGoods.getMoney()));
            holder.setText(R.id.tv_price,Utils.getContext().getString(R.string.money_sigh) + new DecimalFormat("0.00").format(dbCartGoods.getPrice()));

            ((TextView)holder.getView(R.id.tv_mark_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // An isBusiness value of 9 shows the shadow overlay.
        holder.setVisible(R.id.goods_img_shadow, dbCartGoods.getIsBusiness() == 9);

    }
}
