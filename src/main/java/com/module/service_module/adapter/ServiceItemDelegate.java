/*
 * Handles the service list rows whose data is a subclass bean. Each such row shows the subclass
 * name as a second-level title. An embedded RecyclerView below it lists the subclass's services in
 * a four-column grid through ServiceItemAdapter.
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

public class ServiceItemDelegate implements ItemViewDelegate<ServiceBeanImpl> {
    /**
     * Used to build the grid layout manager and the inner adapter on every bind.
     */
    private Context mContext;

    public ServiceItemDelegate(Context mContext) {
        this.mContext = mContext;
    }
    @Override
    public boolean isForViewType(ServiceBeanImpl serviceBeanImpl, int position) {
        // Only subclass beans match here, while top-level type items go to ServiceTitleDelegate.
        return serviceBeanImpl instanceof GetListTypesEntity.ItemsBean.CampusTypeSubclassBean;
    }

    @Override
    public void convert(ViewHolder holder, ServiceBeanImpl serviceBeanImpl, int position) {
        GetListTypesEntity.ItemsBean.CampusTypeSubclassBean typeBean = (GetListTypesEntity.ItemsBean.CampusTypeSubclassBean) serviceBeanImpl;
        holder.setText(R.id.tv_item_service_second_title,typeBean.getName());
        RecyclerView rvService = holder.getView(R.id.rv_item_service);
        // Nested scrolling is off so the inner grid does not take part in nested scrolling with
        // the outer list.
        rvService.setNestedScrollingEnabled(false);
        // A fresh layout manager and adapter are built on each bind, so a recycled row drops the
        // previous subclass's grid.
        GridLayoutManager layoutManager=new GridLayoutManager(mContext, 4);
        rvService.setLayoutManager(layoutManager);
        ServiceItemAdapter serviceItemAdapter=new ServiceItemAdapter(mContext, typeBean.getCampusServer());
        rvService.setAdapter(serviceItemAdapter);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.view_item_service_item;
    }
}
