/*
 * Binds favourite shops to a cell with the shop name and image. The isCompile flag shows the
 * option area and sets a right padding of minus 50 dp on the whole cell. The isSelect flag chooses
 * between the tick and empty drawables, and option taps go to the DeleteIconListener passed in,
 * with the bound position and item.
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

public class FavoriteShopAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    private DeleteIconListener mDeleteIconListener;

    public FavoriteShopAdapter(Context context, List<FavoriteListEntity.ItemsBean> list,DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_myfavorite_shop, list);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(final ViewHolder holder, final FavoriteListEntity.ItemsBean itemsBean, final int position) {

        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        holder.setBackgroundRes(R.id.ico_option, itemsBean.isSelect() ? R.drawable.list_option_tick : R.drawable.list_option_no);
        // The padding is set in both branches, 0 when isCompile is false, so a reused holder drops
        // the offset left by an earlier item.
        holder.getConvertView().setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);
        holder.setText(R.id.textview_store_shop, itemsBean.getName());
        ImageLoad.displayDefaultImage(itemsBean.getImage(), (ImageView) holder.getView(R.id.image_store_shop));
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteIconListener != null)
                    mDeleteIconListener.click(position, itemsBean);
            }
        });

    }

}
