/*
 * Binds goods to either a list or a grid layout, chosen once at construction. Each row shows the
 * name, sold count, price and image, plus an optional struck-through second price, a shadow and an
 * optional creation time. The layout flag also decides whether the second price can appear.
 * showTime toggles the time line for rows bound after it is called.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.DateFormatUtil;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.entity.GoodsListEntity;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.List;

public class StoreListAdapter extends CommonAdapter<GoodsListEntity.ItemsBean> {


    /**
     * True for the list layout, which is the only layout that can show the second price.
     */
    private boolean mLinearLay;
    private boolean mShowTime;

    public StoreListAdapter(Context context, List<GoodsListEntity.ItemsBean> lists,boolean linearLay) {
        super(context, linearLay ?
                R.layout.view_item_store_list :
                R.layout.view_item_store_list_grid_style, lists);
        mLinearLay = linearLay;
    }

    /**
     * Takes effect the next time rows are bound, because this method does not refresh rows already
     * shown.
     */
    public void showTime(boolean show) {
        this.mShowTime = show;
    }

    @Override
    protected void convert(ViewHolder holder, GoodsListEntity.ItemsBean dbCartGoods, int position) {
        holder.setText(R.id.tv_details,dbCartGoods.getName());
        holder.setText( R.id.tv_stock,mContext.getResources().getString(R.string.goods_already_sold)+dbCartGoods.getSales()+mContext.getResources().getString(R.string.goods_inventory2));

        holder.setText( R.id.tv_price,mContext.getResources().getString(R.string.money_sigh)+new DecimalFormat("0.00").format(dbCartGoods.getPrice()));
        // In the list layout, when price differs from money, money is shown struck through beside
        // price. For example, price 8 and money 10 show "8.00" and a crossed-out "10.00". Every
        // other case hides the view explicitly, so a recycled row cannot keep it.
        if(mLinearLay && dbCartGoods.getPrice() != dbCartGoods.getMoney()){
            holder.setVisible(R.id.tv_mark_price,true);
            holder.setText(R.id.tv_mark_price,mContext.getResources().getString(R.string.money_sigh)+new DecimalFormat("0.00").format(dbCartGoods.getMoney()));
            ((TextView)holder.getView(R.id.tv_mark_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.setVisible(R.id.tv_mark_price,false);
        }

        ImageLoad.displayDefaultImage(dbCartGoods.getImage(), (ImageView) holder.getView(R.id.good_image));
        GoodsListEntity.ItemsBean.ShopBean shop = dbCartGoods.getShop();
        // A missing shop hides the shadow. Otherwise the shadow shows only when isBusiness equals
        // "9".
        if (shop != null) {
            holder.setVisible(R.id.goods_img_shadow, TextUtils.equals("9", shop.getIsBusiness()));
        } else {
            holder.setVisible(R.id.goods_img_shadow, false);
        }
        holder.setVisible(R.id.tv_time, mShowTime);
        // The time text is filled in even when its view is hidden.
        holder.setText(R.id.tv_time, DateFormatUtil.getDateTimeToyMdHm(dbCartGoods.getCreateDate()));
    }
}
