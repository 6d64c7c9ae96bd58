/*
 * Shows campus services as icon-and-name cells in the service item layout. Tapping a cell converts
 * the bound service bean to JSON with JsonUtil and wraps it in a JSONObject. That object goes to
 * DataLoader's openServer along with the adapter context and false as the third argument.
 */
package com.module.service_module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.http.DataLoader;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.entity.GetListTypesEntity;
import com.zc.hsxy.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceItemAdapter extends CommonAdapter<GetListTypesEntity.ItemsBean.CampusTypeSubclassBean.CampusServerBeanX> {
    public ServiceItemAdapter(Context context, List<GetListTypesEntity.ItemsBean.CampusTypeSubclassBean.CampusServerBeanX> datas) {
        super(context, R.layout.item_service, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final GetListTypesEntity.ItemsBean.CampusTypeSubclassBean.CampusServerBeanX campusServerBeanX, int position) {
        ImageLoad.displayImage(Utils.getContext(), campusServerBeanX.getImage(), (ImageView) holder.getView(R.id.imageview_icon), ImageLoad.Type.Server);
        holder.setText(R.id.tv_name,campusServerBeanX.getName());
        // A new listener replaces any earlier one on the recycled row, so a tap opens the service
        // from the most recent bind.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataLoader.getInstance().openServer(mContext,new JSONObject(JsonUtil.toJson(campusServerBeanX)),false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
