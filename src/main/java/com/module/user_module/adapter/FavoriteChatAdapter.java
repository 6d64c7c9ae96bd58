/*
 * Binds favourited group chats to rows with a name and an image. In edit mode (isCompile), a row
 * shows a selection icon in the tick or empty state and gets a negative right padding. A tap on
 * that icon area reports the position and item to the DeleteIconListener.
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
 * 收藏的群聊的item
 */
public class FavoriteChatAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    private DeleteIconListener mDeleteIconListener;

    public FavoriteChatAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas,DeleteIconListener listener) {
        super(context, R.layout.listcell_myclassmate_hobbygroup_child, datas);
        mDeleteIconListener=listener;
    }

    @Override
    protected void convert(ViewHolder holder, final FavoriteListEntity.ItemsBean itemBean, final int position) {

        // Set on every bind, so a recycled row drops the edit or selection look of the item it
        // showed before.
        holder.setVisible(R.id.icolayout,itemBean.isCompile());
        holder.setBackgroundRes(R.id.ico_option,itemBean.isSelect()? R.drawable.list_option_tick: R.drawable.list_option_no);
        // Minus the Utils.dipToPixels value for 50 while editing, and back to 0 otherwise.
        holder.getConvertView().setPadding(0,0,itemBean.isCompile()
                ?-(int) Utils.dipToPixels(mContext, 50):0,0);

        holder.setText(R.id.textview, itemBean.getName());
        ImageLoad.displayDefaultImage(itemBean.getImage(), (ImageView) holder.getView(R.id.imageview));

        //删除
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when it is null, a tap on the icon area does nothing.
                if(mDeleteIconListener!=null){
                    mDeleteIconListener.click(position,itemBean);
                }

            }
        });
    }

}
