/*
 * Acts as one of two item delegates for hobby group posts and takes every post with fewer than
 * three images. The three-picture delegate takes three or more, so each post fits exactly one
 * layout. convert fills listcell_post with the first image and a count badge, a title that gets
 * the retract prefix when a sequence is set, a description, the date and the read and comment
 * counts.
 */
package com.module.campus_module.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.module.campus_module.entity.HobbyGroupListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * Description: 只有一张图片
 */
public class HobbyGuoupOnePicDelegate implements ItemViewDelegate<HobbyGroupListEntity.ItemsBean> {
    @Override
    public boolean isForViewType(HobbyGroupListEntity.ItemsBean item, int position) {
        // Covers 0, 1 or 2 images. For example, a post with 2 images shows only the first picture
        // and a badge reading "2".
        return item.getImages().size() < 3;
    }

    @Override
    public void convert(ViewHolder holder, HobbyGroupListEntity.ItemsBean itemsBean, int position) {

        List<HobbyGroupListEntity.ItemsBean.ImagesBean> imagesBeen = itemsBean.getImages();

        if (Utils.isNotEmpty(imagesBeen)) {
            holder.setVisible(R.id.textview_imagecount, true);
            holder.setText(R.id.textview_imagecount, String.valueOf(imagesBeen.size()));
            ImageLoad.displayDefaultImage(imagesBeen.get(0).getPath(), (ImageView) holder.getView(R.id.imageview));
        } else {
            holder.setVisible(R.id.textview_imagecount, false);
            ImageLoad.displayDefaultImage("", (ImageView) holder.getView(R.id.imageview));
        }

        // A non-empty sequence shows the red flag view and puts the retract string in front of the
        // name, for example retract text followed by "Title".
        if (TextUtils.isEmpty(itemsBean.getSequence())) {
            holder.setVisible(R.id.view_hongqi, false);
            holder.setText(R.id.textview_title, itemsBean.getName());
        } else {
            holder.setVisible(R.id.view_hongqi, true);
            holder.setText(R.id.textview_title, Utils.getContext().getResources().getString(R.string.retract) + itemsBean.getName());
        }
        ((EmojiTextView) holder.getView(R.id.textview_desc)).setEmojiText(EmojiUtils.convertToTag(TextUtils.isEmpty(itemsBean.getDigest()) ? itemsBean.getIntro() : itemsBean.getDigest()));
        // The description above falls back to intro when digest is empty. The date goes through
        // Utils.friendlyTime and both counts through Utils.getChangeCount for display.
        holder.setText(R.id.textview_date,Utils.friendlyTime(Utils.getContext(),itemsBean.getCreateDate()));
        holder.setText(R.id.textview_readcount, Utils.getChangeCount(itemsBean.getClickAmount()));
        holder.setText(R.id.textview_commentcount, Utils.getChangeCount(itemsBean.getDiscussionNum()));

    }

    @Override
    public int getItemViewLayoutId() {
        // Same row layout that MyPostAdapter uses for the user's own posts.
        return R.layout.listcell_post;
    }
}
