/*
 * Supplies the log entries to the detail ListView. setData stores the caller's list and refreshes,
 * and the count is 0 until a list is set. Rows are recycled: each inflated view keeps a
 * ViewHolderJobList in its tag, so later binds skip the view lookups and only set the content and
 * date texts.
 */
package com.module.workLog_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.module.workLog_module.entity.InternLogDetails;
import com.zc.hsxy.R;

import java.util.List;

public class WorkLogAdapter extends ContentAdapter
{
	public Context						mContext;
	/**
	 * Holds the reference passed to setData, not a copy. Later changes the caller makes to that
	 * list show up after the next notify.
	 */
	private List<InternLogDetails.LogsBean>	mDataList;
	
	public WorkLogAdapter(Context mContext)
	{
		this.mContext = mContext;
	}
	
	public void setData(List<InternLogDetails.LogsBean> mDataList)
	{
		this.mDataList = mDataList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// A null or empty list gives 0, so the ListView shows only its header and footer.
		if (mDataList == null || mDataList.size() == 0) { return 0; }
		return mDataList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mDataList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The row id is just the position, so ids change when entries are inserted at the front.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolderJobList viewHolder;
		// Views are inflated only when none is recycled. The holder is stored in the tag and read
		// back on reuse.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_work_log_list, null);
			viewHolder = new ViewHolderJobList();
			viewHolder.tv_work_log_content = (TextView) convertView.findViewById(R.id.tv_work_log_content);
			viewHolder.tv_work_log_date = (TextView) convertView.findViewById(R.id.tv_work_log_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderJobList) convertView.getTag();
		}
		InternLogDetails.LogsBean data = mDataList.get(position);
		// For a null entry the row is returned without setting any text, so a recycled view keeps
		// whatever it showed before.
		if (data != null)
		{
			viewHolder.tv_work_log_content.setText(data.getLogger());
			// createDate is turned into display text by Utils.getCurrentDate with the adapter's
			// context.
			viewHolder.tv_work_log_date.setText(Utils.getCurrentDate(mContext,data.getCreateDate()));
		}
		return convertView;
	}
	
	/**
	 * Caches the two text views of a row so findViewById runs only once per inflated view.
	 */
	class ViewHolderJobList
	{
		TextView tv_work_log_content;
		TextView tv_work_log_date;
	}
}
