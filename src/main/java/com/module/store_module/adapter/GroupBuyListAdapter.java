/*
 * Binds group-buying goods to rows showing the image, name, digest and minimum price, with the
 * space and bottom-line views hidden.
 */
package com.module.store_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.store_module.Utils;
import com.module.store_module.entity.GroupBuyingGoodsListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class GroupBuyListAdapter extends CommonAdapter<GroupBuyingGoodsListEntity.ItemsBean> {

    public GroupBuyListAdapter(Context context, List<GroupBuyingGoodsListEntity.ItemsBean> lists) {

        super(context, R.layout.item_group_buy_list, lists);
    }

    @Override
    protected void convert(ViewHolder holder, GroupBuyingGoodsListEntity.ItemsBean groupBuyingEntity, int position) {
        ImageView imageView = holder.getView(R.id.image_iv);
        ImageLoad.displayDefaultImage(groupBuyingEntity.getImage(), imageView);

        holder.setText(R.id.titlebar_tv ,groupBuyingEntity.getName());
        holder.setText(R.id.infor_tv ,groupBuyingEntity.getDigest());
        // A detail number above 1 selects the price_pattern string, and 1 or less selects
        // price_pattern2. Both patterns are filled with the minimum price after it passes through
        // the store module's doubleTransOne.
        if (groupBuyingEntity.getDetailNumber() > 1) {
            holder.setText(R.id.price_tv ,String.format(mContext.getString(R.string.price_pattern),
                    Utils.doubleTransOne(groupBuyingEntity.getMinPrice())));
        } else {
            holder.setText(R.id.price_tv ,String.format(mContext.getString(R.string.price_pattern2),
                    Utils.doubleTransOne(groupBuyingEntity.getMinPrice())));
        }
        // These two views are hidden on every row of this list.
        holder.setVisible(R.id.space,false);
        holder.setVisible(R.id.bottomline,false);
    }
}
