/*
 * Binds favourite posts to a cell showing a title, an emoji-rendered summary, the first image with
 * an image count, read and comment counts, and a friendly creation time. As in the other favourite
 * cells, selection comes from isSelect, while isCompile drives the option area and a negative
 * right padding on the whole cell. A tap on the option area calls the DeleteIconListener, if one
 * was given, with the bound position and item.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.emoji.EmojiTextView;
import com.common.widget.emoji.EmojiUtils;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.FavoriteListEntity;
import com.module.user_module.interfaces.DeleteIconListener;
import com.zc.hsxy.R;

import java.util.List;

public class FavoritePostAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    private DeleteIconListener mDeleteIconListener;

    public FavoritePostAdapter(Context context, List<FavoriteListEntity.ItemsBean> list,DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_post, list);
        mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(final ViewHolder holder, final FavoriteListEntity.ItemsBean itemsBean, final int position) {

        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);
        holder.setBackgroundRes(R.id.ico_option, !itemsBean.isSelect() ? R.drawable.list_option_no : R.drawable.list_option_tick);
        // The count label is hidden first and shown again only when the item has images. This way
        // a reused holder never keeps the count from another post.
        holder.setVisible(R.id.textview_imagecount, false);
        if (Utils.isNotEmpty(itemsBean.getImages())) {
            holder.setVisible(R.id.textview_imagecount, true);
            // The label is the mypost_imagecount format string filled with the list size as text,
            // so three images pass "3". The thumbnail is the path of the first image in the list.
            holder.setText(R.id.textview_imagecount
                    , String.format(mContext.getString(R.string.mypost_imagecount), String.valueOf(itemsBean.getImages().size())));
            ImageLoad.displayDefaultImage(itemsBean.getImages().get(0).getPath(), (ImageView) holder.getView(R.id.imageview));
        } else
            ImageLoad.displayDefaultImage("", (ImageView) holder.getView(R.id.imageview));

        // A non-empty sequence shows the view_hongqi marker and prefixes the title with the
        // retract string. An empty or null sequence shows the plain name with the marker hidden.
        holder.setVisible(R.id.view_hongqi, !TextUtils.isEmpty(itemsBean.getSequence()));
        holder.setText(R.id.textview_title, TextUtils.isEmpty(itemsBean.getSequence()) ? itemsBean.getName() : mContext.getString(R.string.retract) + itemsBean.getName());
        ((EmojiTextView) holder.getView(R.id.textview_desc)).setEmojiText(EmojiUtils.convertToTag(TextUtils.isEmpty(itemsBean.getDigest()) ? itemsBean.getIntro() : itemsBean.getDigest()));
        holder.setText(R.id.textview_date, Utils.friendlyTime(mContext, itemsBean.getCreateDate()));
        holder.setBackgroundRes(R.id.ico_option, !itemsBean.isSelect() ? R.drawable.list_option_no : R.drawable.list_option_tick);
        // Read and comment counts are both formatted by Utils.getChangeCount before display.
        holder.setText(R.id.textview_readcount,Utils.getChangeCount(itemsBean.getClickAmount()));
        holder.setText(R.id.textview_commentcount,Utils.getChangeCount(itemsBean.getDiscussionNum()));
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteIconListener != null)
                    mDeleteIconListener.click(position, itemsBean);
            }
        });
    }


}
