/*
 * Shows top-level services as icon-and-name cells, with a badge for the pending count. A tap
 * serializes the bound bean to JSON and passes it to DataLoader's openServer. It works like
 * ServiceItemAdapter except for the badge and the bean type.
 */
package com.module.service_module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ServiceTitleItemAdapter extends CommonAdapter<GetListTypesEntity.ItemsBean.CampusServerBean> {
    public ServiceTitleItemAdapter(Context context, List<GetListTypesEntity.ItemsBean.CampusServerBean> datas) {
        super(context, R.layout.item_service, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final GetListTypesEntity.ItemsBean.CampusServerBean campusServerBean, int position) {
        ImageLoad.displayImage(Utils.getContext(), campusServerBean.getImage(), (ImageView) holder.getView(R.id.imageview_icon), ImageLoad.Type.Server);
        holder.setText(R.id.tv_name,campusServerBean.getName());
        TextView numTv = holder.getView(R.id.unread_tv);
        // The badge is hidden first so a recycled cell drops a previous service's count. It shows
        // only for a positive count: 3 displays "3", while 0 stays hidden.
        numTv.setVisibility(View.GONE);
        if (campusServerBean.getWaitDealNum() > 0) {
            numTv.setVisibility(View.VISIBLE);
            // The count is converted to text explicitly, because TextView.setText with an int
            // argument looks up a string resource instead.
            numTv.setText(String.valueOf(campusServerBean.getWaitDealNum()));
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataLoader.getInstance().openServer(mContext,new JSONObject(JsonUtil.toJson(campusServerBean)),false);
                } catch (JSONException e) {
                    // A serialization failure only prints the trace, and nothing opens for that
                    // tap.
                    e.printStackTrace();
                }
            }
        });
    }
}
