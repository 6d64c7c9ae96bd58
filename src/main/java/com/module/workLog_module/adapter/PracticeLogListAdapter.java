/*
 * Binds each internship row to its station name, company name and a status badge. The badge uses
 * the in-progress text, color and background only when the status equals "0". Any other value,
 * null included, gets the completed look.
 */
package com.module.workLog_module.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.workLog_module.entity.InternLogListEntity;
import com.zc.hsxy.R;

import java.util.List;

public class PracticeLogListAdapter extends CommonAdapter<InternLogListEntity.ItemsBean>
{
	public PracticeLogListAdapter(Context context, List<InternLogListEntity.ItemsBean> datas)
	{
		super(context, R.layout.item_practice_list, datas);
	}
	
	@Override
	protected void convert(ViewHolder holder, InternLogListEntity.ItemsBean item, int position)
	{
		holder.setText(R.id.tv_practice_name, item.getStationName());
		// TextUtils.equals treats null as unequal to "0", so an item with no status falls into the
		// completed branch.
		if (TextUtils.equals(item.getInternStatus(), "0"))
		{
			holder.setText(R.id.tv_practice_type, mContext.getString(R.string.work_practice_middle));
			holder.setTextColor(R.id.tv_practice_type,
					mContext.getResources().getColor(R.color.practice_log_type_text_1));
			holder.setBackgroundRes(R.id.tv_practice_type, R.drawable.bg_work_list_state_practice);
		} else
		{
			holder.setText(R.id.tv_practice_type, mContext.getString(R.string.work_practice_successful));
			holder.setTextColor(R.id.tv_practice_type, mContext.getResources().getColor(R.color.color_main_tone));
			holder.setBackgroundRes(R.id.tv_practice_type, R.drawable.bg_work_list_state_practice_successfull);
		}
		// The company is set on every bind, so recycled rows never keep an earlier item's company
		// name.
		holder.setText(R.id.tv_practice_company, item.getCompanyName());
	}
}
