/*
 * Shows each child category as a row with its name and its goods count.
 */
package com.module.store_module.adapter;

import android.content.Context;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.store_module.entity.GoodsTypeListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class GoodsTypeChildrenAdapter extends CommonAdapter<GoodsTypeListEntity.ChildrenBean> {
    public GoodsTypeChildrenAdapter(Context context, List<GoodsTypeListEntity.ChildrenBean> lists) {
        super(context, R.layout.store_popupwindow_item, lists);
    }

    @Override
    protected void convert(ViewHolder holder, GoodsTypeListEntity.ChildrenBean childrenBean, int position) {
        holder.setText(R.id.store_popupwindowItem,childrenBean.getName());
        // String.valueOf turns the int goods count into text before it is set, e.g. 12 becomes
        // "12".
        holder.setText(R.id.store_popupwindowItem_count,String.valueOf(childrenBean.getGoodsSum()));
    }
}
