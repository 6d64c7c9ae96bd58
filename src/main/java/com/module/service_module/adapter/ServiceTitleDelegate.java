/*
 * Handles the service list rows whose data is a top-level type item. Each such row shows the
 * type's name as a title. It fills an embedded RecyclerView with that item's own services in a
 * four-column grid through ServiceTitleItemAdapter. ServiceListAdapter registers it before
 * ServiceItemDelegate.
 */
package com.module.service_module.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.service_module.entity.GetListTypesEntity;
import com.module.service_module.entity.ServiceBeanImpl;
import com.zc.hsxy.R;

/**
 * Description:主要的按钮适配器
 */

public class ServiceTitleDelegate implements ItemViewDelegate<ServiceBeanImpl> {
    private Context mContext;

    @Override
    public boolean isForViewType(ServiceBeanImpl serviceBeanImpl, int position) {
        // Only a top-level type item matches, and subclass beans fall through to the other
        // delegate.
        return serviceBeanImpl instanceof GetListTypesEntity.ItemsBean;
    }

    public ServiceTitleDelegate(Context context){
        this.mContext=context;
    }

    @Override
    public void convert(ViewHolder holder, ServiceBeanImpl serviceBeanImpl, int position) {
        GetListTypesEntity.ItemsBean typeBean = (GetListTypesEntity.ItemsBean) serviceBeanImpl;
        holder.setText(R.id.tv_item_service_title,typeBean.getName());
        RecyclerView rvService = holder.getView(R.id.rv_service);
        rvService.setNestedScrollingEnabled(false);
        // The layout manager is rebuilt on every bind, as is the adapter below, so the grid always
        // reflects the bound item's service list.
        GridLayoutManager layoutManager=new GridLayoutManager(mContext,4);
        rvService.setLayoutManager(layoutManager);
        ServiceTitleItemAdapter serviceTitleItemAdapter=new ServiceTitleItemAdapter(mContext, typeBean.getCampusServer());
        rvService.setAdapter(serviceTitleItemAdapter);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_item_service_title;
    }
}
