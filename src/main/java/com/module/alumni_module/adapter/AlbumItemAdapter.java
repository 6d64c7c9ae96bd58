/*
 * Shows album items in a CommonAdapter list with the view_item_album row, loading each item's path
 * into its image view through ImageLoad.displayDefaultImage.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.user_module.entity.AlbumEntity;
import com.zc.hsxy.R;

import java.util.List;

public class AlbumItemAdapter extends CommonAdapter<AlbumEntity.ItemsBean> {

    public AlbumItemAdapter(Context context, List<AlbumEntity.ItemsBean> datas) {
        super(context, R.layout.view_item_album, datas);
    }


    @Override
    protected void convert(ViewHolder holder, AlbumEntity.ItemsBean entity, int postion) {
        ImageLoad.displayDefaultImage(entity.getPath(), (ImageView) holder.getView(R.id.iv_album));
    }
}
