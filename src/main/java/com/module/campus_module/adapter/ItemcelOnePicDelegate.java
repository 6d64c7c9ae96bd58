/*
 * Home page item delegate for styleCode 2, using itemcell_information_img1. Items whose
 * ownerResource is 9 (held in isActivity) show the time, comment and read groups. All other items
 * show a type badge instead, with background, label and colour from Definds keyed by ownerResource
 * and nativeCode. One image comes from the first logo, with an empty path when there are none.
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
 * Description: 首页 1张图组件
 */
public class ItemcelOnePicDelegate implements ItemViewDelegate<HomePageEntity.ItemsBean> {
    @Override
    public boolean isForViewType(HomePageEntity.ItemsBean item, int position) {
        // Chosen by styleCode alone. The normal and three-picture delegates take codes 1 and 3.
        return item.getStyleCode() == 2;
    }

    @Override
    public void convert(ViewHolder holder, HomePageEntity.ItemsBean itemsBean, int position) {
        // This single flag controls all four group visibilities below, so the type badge and the
        // time, comment and read groups never show together.
        boolean isActivity = itemsBean.getOwnerResource() == 9;
        holder.setVisible(R.id.group_time, isActivity);
        holder.setVisible(R.id.group_comment, isActivity);
        holder.setVisible(R.id.group_type, !isActivity);
        // The hot label is always hidden in this layout.
        holder.setVisible(R.id.tv_hot, false);
        holder.setVisible(R.id.group_read, isActivity);
        // Texts are filled even for hidden groups, so a row is complete whichever groups are
        // visible.
        holder.setText(R.id.tv_read, String.valueOf(itemsBean.getPageView()));
        holder.setText(R.id.tv_time, Utils.friendlyTime(Utils.getContext(), itemsBean.getCreateDate()));
        holder.setText(R.id.tv_comment, String.valueOf(itemsBean.getDiscussionNum()));
        holder.setText(R.id.tv_title, itemsBean.getName());

        if (!isActivity) {
            // The badge is only restyled when it is visible. Rows with ownerResource 9 keep
            // whatever the recycled view last had, which stays hidden.
            holder.setBackgroundRes(R.id.view_type, Definds.getOwnerResourceId(itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setText(R.id.tv_type, Definds.getOwnerTypeName(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setTextColor(R.id.tv_type, Definds.getOwnerTypeTextColor(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
        }
        // The tag shows only when activityStatus is 1, and then with the activity_going text.
        // Visibility is set for every status so reused rows are reset.
        holder.setVisible(R.id.tv_tag, itemsBean.getActivityStatus() == 1);
        if (itemsBean.getActivityStatus() == 1) {
            holder.setText(R.id.tv_tag, Utils.getContext().getString(R.string.activity_going));
        }

        List<String> imgLogo = itemsBean.getLogos();
        // A null or empty logo list is replaced by one empty entry, so get(0) stays in range and
        // the image view is still rebound.
        if (imgLogo == null || imgLogo.size() == 0) {//头条需要一个默认图
            imgLogo = new ArrayList<>();
            imgLogo.add("");
        }
        ImageLoad.displayDefaultImage(imgLogo.get(0), (ImageView) holder.getView(R.id.img));

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_information_img1;
    }
}
