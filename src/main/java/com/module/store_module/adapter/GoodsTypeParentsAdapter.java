/*
 * Shows each parent category as a row whose text and background mark whether it is selected. A
 * selected row has red text on the store_detail colour, and any other row has black text on white.
 */
package com.module.store_module.adapter;

import android.content.Context;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class GoodsTypeParentsAdapter extends CommonAdapter<GoodsTypeListEntity> {


    public GoodsTypeParentsAdapter(Context context, List<GoodsTypeListEntity> lists) {
        super(context, R.layout.store_detail_popupwindow_item, lists);
    }

    @Override
    protected void convert(ViewHolder holder, GoodsTypeListEntity goodsTypeListEntity, int position) {
        holder.setText(R.id.item_name_text,goodsTypeListEntity.getName());

        // Text and background colours are set on every bind in both states, so a recycled row
        // never keeps the highlight of the entity it showed before.
        holder.setTextColor(R.id.item_name_text,goodsTypeListEntity.isSelect() ?
                mContext.getResources().getColor(R.color.red) :
                mContext.getResources().getColor(R.color.black));

        holder.setBackgroundColor(R.id.root_item,goodsTypeListEntity.isSelect() ?
                mContext.getResources().getColor(R.color.store_detail) :
                mContext.getResources().getColor(R.color.white));
    }
}
