/*
 * Binds each favourite item to a goods cell showing its name, its price prefixed with a currency
 * string resource, and its image. The item's isCompile flag shows the option area and sets a
 * negative right padding on the name, and isSelect picks the tick or the empty option drawable. A
 * tap on the option area is passed, with the position and item, to the DeleteIconListener given to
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

public class FavoriteGoodsAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    private DeleteIconListener mDeleteIconListener;

    public FavoriteGoodsAdapter(Context context, List<FavoriteListEntity.ItemsBean> list,DeleteIconListener deleteIconListener) {
        super(context, R.layout.listcell_myfavorite_goods, list);
        this.mDeleteIconListener = deleteIconListener;
    }

    @Override
    protected void convert(final ViewHolder holder, final FavoriteListEntity.ItemsBean itemsBean, final int position) {

        holder.setVisible(R.id.icolayout, itemsBean.isCompile());
        // The right padding is minus 50 dp in pixels while isCompile is true, and 0 otherwise.
        // Setting 0 in the other branch matters because a reused holder would otherwise keep the
        // offset from an earlier item.
        holder.getView(R.id.textview_store_goodsname).setPadding(0, 0, itemsBean.isCompile() ? -Utils.dipToPixels(mContext, 50) : 0, 0);
        holder.setText(R.id.textview_store_goodsname, itemsBean.getName());
        holder.setText(R.id.textview_store_goodsprice, mContext.getString(R.string.tag_yuan)+itemsBean.getPrice());
        ImageLoad.displayDefaultImage(itemsBean.getImage(), (ImageView) holder.getView(R.id.image_store_goods));
        holder.setBackgroundRes(R.id.ico_option, !itemsBean.isSelect()?R.drawable.list_option_no:R.drawable.list_option_tick);
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing. The position passed is the one
                // captured when this cell was bound.
                if (mDeleteIconListener != null)
                    mDeleteIconListener.click(position,itemsBean);
            }
        });

    }

}
