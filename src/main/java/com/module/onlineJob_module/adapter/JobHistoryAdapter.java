/*
 * Adapter that shows a list of JobHistoryData rows, each with station name, headcount, formatted
 * publish date, a requirement line and an audit-status badge. It reuses the item_job_list layout
 * through a view holder that is cached in the row's tag. Rows come from whatever list setData last
 * received.
 */
package com.module.onlineJob_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.onlineJob_module.entity.JobHistoryData;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 实习中---实习申请
 * Adapter
 */

public class JobHistoryAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to the list appear after
     * notifyDataSetChanged.
     */
    private List<JobHistoryData> mDataList;

    public JobHistoryAdapter(Context context) {
        mContext = context;
    }
    public void setData(List<JobHistoryData> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is never asked for a position.
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        } else {
            return mDataList.size();
        }
    }
    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // A row's id is just its position.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolderJobList holder = null;
        // A new row is inflated and its views are looked up once; recycled rows get their cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_job_list, null);
            holder = new ViewHolderJobList();
            holder.tv_job_name = (TextView) convertView.findViewById(R.id.tv_job_name);//岗位名称
            holder.tv_job_number = (TextView) convertView.findViewById(R.id.tv_job_num);//岗位人数
            holder.tv_job_date = (TextView) convertView.findViewById(R.id.tv_job_date2);//发布日期
            holder.tv_job_request = (TextView) convertView.findViewById(R.id.tv_job_request);//申请要求
            holder.iv_job_history_state = (ImageView) convertView.findViewById(R.id.iv_job_history_state);//申请状态
            convertView.setTag(holder);
      } else {
          holder = (ViewHolderJobList) convertView.getTag();
      }

        JobHistoryData data = mDataList.get(position);
        if (mDataList != null) {
            holder.tv_job_name.setText(data.getStationName());
            holder.tv_job_number.setText(String.valueOf(data.getHeadcount()));
            String s = Utils.getCurrentDate(mContext, data.getPublishTime());
            holder.tv_job_date.setText(s);
            // Whitespace is stripped from the introduction so the requirement line is one unbroken
            // run of text.
            String text = "岗位要求："+ JobListAdapter.replaceBlank(data.getIntroduce());
            SpannableString jobRequest = new SpannableString(text);
            // The span covers characters 0 to 5, the five-character label prefix, colouring it
            // #333333 while the rest keeps the view's own colour.
            jobRequest.setSpan (new ForegroundColorSpan(Color.parseColor("#333333")), 0, 5,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);;
            holder.tv_job_request.setText(jobRequest);

                // The badge is made visible on every row before its image is chosen from the
                // status.
                holder.iv_job_history_state.setVisibility(View.VISIBLE);
            // Status "0" shows the pending badge, "1" and "3" share the not-approved badge, and
            // "2" shows approved; any other value keeps whatever image the recycled view already
            // had.
            if (data.getAuditStatus() != null) {
                switch (data.getAuditStatus()) {
                    case "0":
                        // 审批中
                        holder.iv_job_history_state.setImageDrawable(mContext.getResources().
                                getDrawable(R.drawable.dinggang_shenhezhong));
                        break;

                    case "1":
                        // 审批不通过
                        holder.iv_job_history_state.setImageDrawable(mContext.getResources().
                                getDrawable(R.drawable.shenhe_weitongguo));
                        break;
                    case "2":
                        // 审批通过
                        holder.iv_job_history_state.setImageDrawable(mContext.getResources().
                                getDrawable(R.drawable.shenhe_tongguo));
                        break;
                    case "3":
                        holder.iv_job_history_state.setImageDrawable(mContext.getResources().
                                getDrawable(R.drawable.shenhe_weitongguo));
                        break;
                }

            }
        }
        return convertView;
    }

    class ViewHolderJobList {
        TextView tv_job_name;//岗位名称
        TextView tv_job_number;//岗位人数
        TextView tv_job_date;//发布日期
        TextView tv_job_request;//申请要求
        ImageView iv_job_history_state;//申请状态
    }
}
