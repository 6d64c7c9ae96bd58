/*
 * Binds each favourite item to an article-style cell with its image, its name as the title, its
 * description, and a relative time built from getCreateDate by Utils.getAlmostTime. As in the
 * goods cell, isCompile shows the option area and shifts the cell by a negative right padding. The
 * isSelect flag chooses the tick drawable, and option taps reach the DeleteIconListener passed to
 * the constructor.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.FavoriteListEntity;
import com.module.user_module.interfaces.DeleteIconListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 说    明：美好生活
 */

public class FavoriteInfoAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    private DeleteIconListener mDeleteIconListener;

    public FavoriteInfoAdapter(Context context, List<FavoriteListEntity.ItemsBean> list,DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_beauty_hs, list);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(final ViewHolder holder, final FavoriteListEntity.ItemsBean itemsBean, final int position) {

        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        // Unlike the goods cell, the padding goes on the whole cell view rather than on one text
        // view. It is minus 50 dp in pixels when isCompile is true and 0 otherwise, so a reused
        // holder is reset.
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);
        ImageLoad.displayDefaultImage(itemsBean.getImage(), (ImageView) holder.getView(R.id.image_beautyhs_schoolyard));
        holder.setText(R.id.title_beautyhs_schoolyard, itemsBean.getName());
        holder.setText(R.id.content_beautyhs_schoolyard, itemsBean.getDescription());
        holder.setText(R.id.date_beautyhs_schoolyard, Utils.getAlmostTime(mContext, itemsBean.getCreateDate()));
        holder.setBackgroundRes(R.id.ico_option, !itemsBean.isSelect()?R.drawable.list_option_no:R.drawable.list_option_tick);
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap a no-op. Otherwise the listener gets the position
                // captured at bind time together with the bound item.
                if (mDeleteIconListener != null)
                    mDeleteIconListener.click(position,itemsBean);
            }
        });

    }

}
