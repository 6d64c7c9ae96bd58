/*
 * Binds hobby group entries to a recycler row made of an optional section title, the group name
 * and a circular icon loaded by ImageLoad.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.common.entity.HobbyGroupEntity;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.util.List;

public class HobbyGroupAdapter extends CommonAdapter<HobbyGroupEntity.ItemsBean.HobbyGroupsBean> {
    public HobbyGroupAdapter(Context context, int layoutId, List<HobbyGroupEntity.ItemsBean.HobbyGroupsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder,  HobbyGroupEntity.ItemsBean.HobbyGroupsBean bean, int position) {

        // An empty title means the group starts no section, so the header is hidden. Visibility is
        // set in both branches because view holders are reused.
        if (TextUtils.isEmpty(bean.getTitle())) {//没有分组，就不显示标题
            holder.setVisible(R.id.ll_title, false);
        } else {
            holder.setVisible(R.id.ll_title, true);
            holder.setText(R.id.tv_title, bean.getTitle());
        }

        holder.setText(R.id.tv_name, bean.getName());
        // The icon is loaded through ImageLoad as a circle image of Picture type, using the
        // application context from Utils.
        ImageLoad.displayCircleImage(true, Utils.getContext(), bean.getImage(), (ImageView) holder.getView(R.id.iv_icon), ImageLoad.Type.Picture);

    }


}
