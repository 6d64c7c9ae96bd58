/*
 * Binds school organization rows in a CommonAdapter, showing each entry's name and loading its
 * image through ImageLoad.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.alumni_module.entity.SchoolOrganizationEntity;
import com.zc.hsxy.R;

import java.util.List;

public class SchoolListAdapter extends CommonAdapter<SchoolOrganizationEntity.DataBean> {
    public SchoolListAdapter(Context context, List<SchoolOrganizationEntity.DataBean> datas) {
        super(context, R.layout.item_school_organization, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SchoolOrganizationEntity.DataBean entity, int postion) {
        holder.setText(R.id.tv_school_name,entity.getName());
        // The image is loaded with ImageLoad.Type.Server, unlike the contact list, which uses
        // Type.Picture for avatars.
        ImageLoad.displayImage(mContext,entity.getImage(), (ImageView) holder.getView(R.id.iv_school_images), ImageLoad.Type.Server);
    }
}
