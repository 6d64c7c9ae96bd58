/*
 * Home page item delegate for styleCode 3, using itemcell_information_img3. It has the same header
 * rules as the one-picture delegate: ownerResource 9 shows the time, comment and read groups, and
 * other values show a Definds-styled type badge. It always fills three image slots from the item's
 * logos.
 */
package com.module.campus_module.adapter;

import android.widget.ImageView;

import com.common.entity.HomePageEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.campus_module.mode.Definds;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 首页 三张图组件
 */
public class ItemcelThreePicDelegate implements ItemViewDelegate<HomePageEntity.ItemsBean> {
    @Override
    public boolean isForViewType(HomePageEntity.ItemsBean item, int position) {
        // Only styleCode 3 lands here. Codes 1 and 2 go to the normal and one-picture delegates.
        return item.getStyleCode() == 3;
    }

    @Override
    public void convert(ViewHolder holder, HomePageEntity.ItemsBean itemsBean, int position) {
        // ownerResource 9 switches the header from the type badge to the time, comment and read
        // groups.
        boolean isActivity = itemsBean.getOwnerResource() == 9;
        holder.setVisible(R.id.group_time, isActivity);
        holder.setVisible(R.id.group_comment, isActivity);
        holder.setVisible(R.id.group_type, !isActivity);
        holder.setVisible(R.id.tv_hot, false);
        holder.setVisible(R.id.group_read, isActivity);
        holder.setText(R.id.tv_read, String.valueOf(itemsBean.getPageView()));
        holder.setText(R.id.tv_time, Utils.friendlyTime(Utils.getContext(), itemsBean.getCreateDate()));
        holder.setText(R.id.tv_comment, String.valueOf(itemsBean.getDiscussionNum()));

        holder.setText(R.id.tv_title, itemsBean.getName());

        // Badge background, label and text colour all come from Definds, using the same
        // ownerResource and nativeCode pair.
        if (!isActivity) {
            holder.setBackgroundRes(R.id.view_type, Definds.getOwnerResourceId(itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setText(R.id.tv_type, Definds.getOwnerTypeName(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setTextColor(R.id.tv_type, Definds.getOwnerTypeTextColor(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
        }

        // Fills the logo list with empty strings until it has three entries, so get(0) to get(2)
        // below stay in range. A null list becomes three blanks, ["a"] becomes ["a","",""] and
        // ["a","b"] becomes ["a","b",""]. Three or more entries are left alone, and only the first
        // three are shown.
        List<String> imgLogos = itemsBean.getLogos();
        if (imgLogos == null || imgLogos.size() == 0) {//头条需要一个默认图
            if (imgLogos == null) {
                imgLogos = new ArrayList<>();
            }
            imgLogos.add("");
            imgLogos.add("");
            imgLogos.add("");
        } else {
            if (imgLogos.size() == 1) {
                imgLogos.add("");
                imgLogos.add("");
            } else if (imgLogos.size() == 2) {
                imgLogos.add("");
            }
        }
        // Every slot is rebound on each call, with blanks as empty paths, so a recycled row keeps
        // no images from an earlier item.
        ImageLoad.displayDefaultImage(imgLogos.get(0), (ImageView) holder.getView(R.id.img_1));
        ImageLoad.displayDefaultImage(imgLogos.get(1), (ImageView) holder.getView(R.id.img_2));
        ImageLoad.displayDefaultImage(imgLogos.get(2), (ImageView) holder.getView(R.id.img_3));

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_information_img3;
    }
}
