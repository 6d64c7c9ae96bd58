/*
 * Renders approval list items in one of two modes fixed at construction. In mode 1, audit status
 * codes "0", "1" and "2" each map to their own status label. In mode 2, status "3" gets one label
 * and any other code gets a fourth. Every row also shows a friendly update time. When the item
 * carries a work entity, the row shows that entity's name and its server image.
 */
package com.module.service_module.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.common.widget.photo.ImageLoad;
import com.module.service_module.entity.ApprovalListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class MyUniOfficesAdapter extends CommonAdapter<ApprovalListEntity.ItemsBean> {
    /**
     * This value holds for the adapter's whole life, and any value other than 1 or 2 skips the
     * status text entirely.
     */
    private int mType;

    public MyUniOfficesAdapter(Context context,int mType, List<ApprovalListEntity.ItemsBean> datas) {
        super(context, R.layout.itemcell_myunioffices_list, datas);
        this.mType= mType;
    }

    @Override
    protected void convert(ViewHolder holder, ApprovalListEntity.ItemsBean itemsBean, int position) {
        // In mode 1, a code outside "0" to "2" writes no status text, so the view keeps whatever
        // content it already had.
        switch (mType){
            case 1:
                switch (itemsBean.getAuditStatus()){
                    case "0":
                        holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_0));
                        break;
                    case "1":
                        holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.unioffices_auditStatus_1));
                        break;
                    case "2":
                        holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_2));
                        break;
                }
                break;
            case 2:
                switch (itemsBean.getAuditStatus()){
                    case "3":
                        holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_3));
                        break;
                   default:
                       holder.setText(R.id.tv_statu, Utils.getContext().getString(R.string.myunioffices_auditStatus_4));
                        break;
                }
                break;
        }
        // The time is formatted for every row, whatever the mode.
        holder.setText(R.id.tv_date, Utils.friendlyTime(mContext, itemsBean.getUpdate_Date()));
        ApprovalListEntity.ItemsBean.CommonWorkEntityBean commonWorkEntity = itemsBean.getCommonWorkEntity();
        // If an item has no work entity, its name and image are left unset for this row.
        if(commonWorkEntity!=null) {
            holder.setText(R.id.tv_name, commonWorkEntity.getName());
            ImageLoad.displayImage(Utils.getContext(), commonWorkEntity.getImage(), (ImageView) holder.getView(R.id.imageview), ImageLoad.Type.Server);
        }
    }
}
