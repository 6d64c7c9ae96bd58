/*
 * Lists subclass types in a layout chosen by the caller and highlights those whose select flag is
 * set. The selection state lives in each bean, so changing the highlight means updating the flags
 * and rebinding the rows.
 */
package com.module.service_module.adapter;

import android.content.Context;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.service_module.entity.GetListTypesEntity;
import com.zc.hsxy.R;

import java.util.List;

public class ServicePopAdapter extends CommonAdapter<GetListTypesEntity.ItemsBean.CampusTypeSubclassBean> {
    public ServicePopAdapter(Context context, int layoutId, List<GetListTypesEntity.ItemsBean.CampusTypeSubclassBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, GetListTypesEntity.ItemsBean.CampusTypeSubclassBean bean, int position) {
        TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_select_type);
        // Both branches set the selected state and the color, so a recycled row never keeps the
        // previous row's highlight. Selected rows use blue; the rest use dark gray.
        if (bean.isSelect()) {
            textView.setSelected(true);
            textView.setTextColor(Utils.getContext().getResources().getColor(R.color.color_blue_00A4FF));
        } else {
            textView.setSelected(false);
            textView.setTextColor(Utils.getContext().getResources().getColor(R.color.gray_333));
        }
        textView.setText(bean.getName());
    }
}
