/*
 * Item delegate for home recommendation entries whose ownerResource is 2, shown as a community
 * card with logo, type label, name, member count and creation time. The multi-type adapter asks
 * isForViewType to pick this delegate, then calls convert with the same item type.
 */
package com.elmevia.delegate;

import android.widget.ImageView;

import com.common.entity.HomeListEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页：社群
 *
 */
public class OwnerResourceTypeCommnity implements ItemViewDelegate<HomeListEntity.ItemsBean> {

    @Override
    public boolean isForViewType(HomeListEntity.ItemsBean item, int position) {
        if (item == null) return false;

        // Only ownerResource 2 matches; null items are left to other delegates.
        return item.getOwnerResource() == 2;
    }

    @Override
    public void convert(ViewHolder holder, HomeListEntity.ItemsBean itemsBean, int position) {
        if (itemsBean == null) return;

        List<String> logos = itemsBean.getLogos();
        // A missing or empty logo list becomes a single empty URL so get(0) below cannot fail and
        // the default image is shown.
        if (logos == null || logos.size() == 0) {
            logos = new ArrayList<>();
            logos.add("");
        }

        ImageLoad.displayDefaultImage(logos.get(0), (ImageView) holder.getView(R.id.img));
        holder.setText(R.id.tv_type, Utils.getContext().getString(R.string.unlinkage_hometype_community));
        holder.setText(R.id.tv_name, itemsBean.getName());
        // The member number is written straight into tv_num through holder.setText.
        holder.setText(R.id.tv_num, itemsBean.getMemberNumber());
        // The creation date is first made relative, then inserted into the "created" template.
        holder.setText(R.id.tv_date, String.format(Utils.getContext().getString(R.string.unlinkage_createtime), Utils.friendlyTime(Utils.getContext(), itemsBean.getCreateDate())));
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_unlinkage_homepage_type_community;
    }

}
