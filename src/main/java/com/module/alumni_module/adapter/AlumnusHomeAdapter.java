/*
 * Binds the alumni centre home list rows: the first logo as the image, then the name, view count
 * and a friendly relative creation time.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.alumni_module.entity.SchoolmateCenterHomeListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 校友中心-list-adapter
 */
public class AlumnusHomeAdapter extends CommonAdapter<SchoolmateCenterHomeListEntity.ItemsBean> {

    public AlumnusHomeAdapter(Context context, List<SchoolmateCenterHomeListEntity.ItemsBean> datas) {
        super(context, R.layout.activity_alumnus_center_cell, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SchoolmateCenterHomeListEntity.ItemsBean itemsBean, int position) {
       // Only the first logo is shown. Rows without logos still call the loader with an empty
       // path, so the image is set on every bind.
       if(Utils.isNotEmpty(itemsBean.getLogos())){
           ImageLoad.displayDefaultImage(itemsBean.getLogos().get(0), (ImageView) holder.getView(R.id.img));
        }else{
           ImageLoad.displayDefaultImage("", (ImageView) holder.getView(R.id.img));
       }
        holder.setText(R.id.tv_name, itemsBean.getName());
        // The page view count is turned into text with String.valueOf before it is set.
        holder.setText(R.id.tv_num, String.valueOf(itemsBean.getPageView()));
        // friendlyTime formats the creation date relative to now using the adapter's context.
        holder.setText(R.id.tv_date, Utils.friendlyTime(mContext, itemsBean.getCreateDate()));


    }
}
