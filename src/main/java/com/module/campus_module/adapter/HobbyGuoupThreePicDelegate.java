/*
 * Item delegate for hobby group posts with three or more images. It binds the first three images
 * to img_1 to img_3 in itemcell_new_postlis_3t, with the flag, title, date and counts, and any
 * images after the third are not shown.
 */
package com.module.campus_module.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.campus_module.entity.HobbyGroupListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * Description: 三张图片
 */
public class HobbyGuoupThreePicDelegate implements ItemViewDelegate<HobbyGroupListEntity.ItemsBean> {
    @Override
    public boolean isForViewType(HobbyGroupListEntity.ItemsBean item, int position) {
        // This is the complement of the one-picture delegate's "< 3" test. It also guarantees that
        // indices 0 to 2 used in convert exist.
        return item.getImages().size() >= 3;
    }

    @Override
    public void convert(ViewHolder holder, HobbyGroupListEntity.ItemsBean itemsBean, int position) {
        List<HobbyGroupListEntity.ItemsBean.ImagesBean> imagesBeen = itemsBean.getImages();
        ImageLoad.displayDefaultImage(imagesBeen.get(0).getPath(), (ImageView) holder.getView(R.id.img_1));
        ImageLoad.displayDefaultImage(imagesBeen.get(1).getPath(), (ImageView) holder.getView(R.id.img_2));
        ImageLoad.displayDefaultImage(imagesBeen.get(2).getPath(), (ImageView) holder.getView(R.id.img_3));
        // The flag shows when sequence is non-empty. Unlike the one-picture row, the title here
        // gets no retract prefix.
        holder.setVisible(R.id.view_hongqi, TextUtils.isEmpty(itemsBean.getSequence()) ? false : true);
        holder.setText(R.id.tv_title, itemsBean.getName());
        holder.setText(R.id.textview_date,Utils.friendlyTime(Utils.getContext(),itemsBean.getCreateDate()));
        holder.setText(R.id.textview_readcount, Utils.getChangeCount(itemsBean.getClickAmount()));
        // Read and comment counts are formatted by Utils.getChangeCount, the same as in the other
        // post rows.
        holder.setText(R.id.textview_commentcount, Utils.getChangeCount(itemsBean.getDiscussionNum()));
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.itemcell_new_postlis_3t;
    }
}
