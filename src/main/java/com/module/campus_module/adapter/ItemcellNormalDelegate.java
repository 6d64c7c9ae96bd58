/*
 * Home page item delegate for styleCode 1, using itemcell_information_normal. It applies the same
 * header and tag rules as the one-picture delegate and shows one image from the first logo. It
 * adds a body that depends on ownerResource: items marked as activities show address and start
 * time, and all others show their digest.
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
 * Description:首页 无图组件
 */
public class ItemcellNormalDelegate implements ItemViewDelegate<HomePageEntity.ItemsBean> {
    @Override
    public boolean isForViewType(HomePageEntity.ItemsBean item, int position) {
        // styleCode 1 is the no-picture style according to the class description, yet one image
        // slot is still bound below.
        return item.getStyleCode() == 1;
    }

    @Override
    public void convert(ViewHolder holder, HomePageEntity.ItemsBean itemsBean, int position) {

        // The header depends on ownerResource 9, while the body below depends on ownerResource 3.
        // These are two separate checks on the same field.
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

        if (!isActivity) {
            holder.setBackgroundRes(R.id.view_type, Definds.getOwnerResourceId(itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setText(R.id.tv_type, Definds.getOwnerTypeName(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
            holder.setTextColor(R.id.tv_type, Definds.getOwnerTypeTextColor(Utils.getContext(), itemsBean.getOwnerResource(), itemsBean.getNativeCode()));
        }
        // The tag appears only when activityStatus is 1. Its visibility is set every time so
        // reused rows do not keep an old tag.
        holder.setVisible(R.id.tv_tag, itemsBean.getActivityStatus() == 1);
        if (itemsBean.getActivityStatus() == 1) {
            holder.setText(R.id.tv_tag, Utils.getContext().getString(R.string.activity_going));
        }

        // For example, ownerResource 3 hides the digest and shows the address together with
        // Utils.getAlmostTime of startDate. Any other value, such as 1, shows the digest and hides
        // the address and time group.
        if (itemsBean.getOwnerResource() == 3) {
            // 活动
            holder.setVisible(R.id.tv_digest, false);
            holder.setVisible(R.id.group_addresstime, true);
            holder.setText(R.id.tv_address, itemsBean.getAddress());
            holder.setText(R.id.tv_time_avtivity, Utils.getAlmostTime(Utils.getContext(), itemsBean.getStartDate()));
        } else {
            //头条，公告
            holder.setVisible(R.id.tv_digest, true);
            holder.setVisible(R.id.group_addresstime, false);
            holder.setText(R.id.tv_digest, itemsBean.getDigest());
        }

        List<String> imgLogo = itemsBean.getLogos();
        // A null or empty logo list becomes a single empty entry, so get(0) is always in range and
        // the image slot is rebound with an empty path.
        if (imgLogo == null || imgLogo.size() == 0) {//头条需要一个默认图
            imgLogo = new ArrayList<>();
            imgLogo.add("");
        }
        ImageLoad.displayDefaultImage(imgLogo.get(0), (ImageView) holder.getView(R.id.img));


    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_information_normal;
    }
}
