/*
 * Builds the service page from mixed ServiceBeanImpl items with two delegates, one for top-level
 * type items and one for subclass items. Each delegate nests its own four-column service grid.
 */
package com.module.service_module.adapter;

import android.content.Context;

import com.common.view.recyclerviewAdapter.MultiItemTypeAdapter;
import com.module.service_module.entity.ServiceBeanImpl;

import java.util.List;

public class ServiceListAdapter extends MultiItemTypeAdapter<ServiceBeanImpl> {

    public ServiceListAdapter(Context context, List<ServiceBeanImpl> dataList) {
        super(context, dataList);
        addItemViewDelegate(new ServiceTitleDelegate(context));
        addItemViewDelegate(new ServiceItemDelegate(context));
    }
}
