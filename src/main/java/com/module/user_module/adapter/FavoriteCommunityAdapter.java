/*
 * Binds favourited communities to listcell_myclassmate_club rows with a title, an applicants text
 * and an image. As in the other favourite adapters, isCompile shows the selection icon area and
 * applies a negative right padding, and isSelect chooses the tick or empty icon. A tap on that
 * area reports the position and item to the DeleteIconListener.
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

public class FavoriteCommunityAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    private DeleteIconListener mDeleteIconListener;

    public FavoriteCommunityAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas,DeleteIconListener listener) {
        super(context, R.layout.listcell_myclassmate_club, datas);
        mDeleteIconListener=listener;
    }

    @Override
    protected void convert(ViewHolder holder, final FavoriteListEntity.ItemsBean userTypeEntity, final int position) {

        holder.setVisible(R.id.icolayout,userTypeEntity.isCompile());
        // The padding goes back to 0 outside edit mode, so a recycled row does not stay shifted.
        holder.getConvertView().setPadding(0,0,userTypeEntity.isCompile()
                ?-(int) Utils.dipToPixels(mContext, 50):0,0);

        holder.setBackgroundRes(R.id.ico_option,userTypeEntity.isSelect()? R.drawable.list_option_tick: R.drawable.list_option_no);
        holder.setText(R.id.textview_title, userTypeEntity.getName());
        // getApplicants() is passed straight to setText, in the same way as the title.
        holder.setText(R.id.textview_count, userTypeEntity.getApplicants());

        ImageLoad.displayDefaultImage(userTypeEntity.getImage(), (ImageView) holder.getView(R.id.imageview));

        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one captured when this row was last bound.
                if(mDeleteIconListener!=null){
                    mDeleteIconListener.click(position,userTypeEntity);
                }
            }
        });

    }

}
