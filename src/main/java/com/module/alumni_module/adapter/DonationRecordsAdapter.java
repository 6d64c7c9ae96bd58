/*
 * Binds donation record rows: the donation name, the apply date formatted by getIntegralDate, and
 * a price line shown only when the adapter's type is 1 and the money is positive.
 */
package com.module.alumni_module.adapter;

import android.content.Context;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.alumni_module.entity.DonationRecordsEntity;
import com.zc.hsxy.R;

import java.util.List;

public class DonationRecordsAdapter extends CommonAdapter<DonationRecordsEntity.ItemsBean> {
    private int mType;
    public DonationRecordsAdapter(Context context, List<DonationRecordsEntity.ItemsBean> datas,int type) {
        super(context, R.layout.listcell_donation_records, datas);
        this.mType=type;
    }

    @Override
    protected void convert(ViewHolder holder, DonationRecordsEntity.ItemsBean itemsBean, int position) {
        holder.setText(R.id.tv_title, itemsBean.getDonationName());
        // The price is hidden first on every bind so a recycled row does not keep a price from
        // another record.
        holder.setVisible(R.id.tv_price,false);
        if(mType==1&&itemsBean.getMoney()>0){
            holder.setVisible(R.id.tv_price,true);
            // The money is turned into a string and put into the sponsor_donation_price_2 format
            // string.
            holder.setText(R.id.tv_price,String.format(mContext.getString(R.string.sponsor_donation_price_2),String.valueOf(itemsBean.getMoney())));
        }
        holder.setText(R.id.tv_date, Utils.getIntegralDate(mContext,itemsBean.getApplyTime()));
    }
}
