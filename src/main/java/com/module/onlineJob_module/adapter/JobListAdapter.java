/*
 * Adapter that shows JobListData rows with station name, headcount, formatted publish date and a
 * requirement line whose label prefix is coloured. It shares the item_job_list layout and holder
 * pattern with JobHistoryAdapter. It also provides replaceBlank, which both adapters use to strip
 * whitespace.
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
import android.widget.TextView;

import com.common.util.Utils;
import com.module.onlineJob_module.entity.JobListData;
import com.zc.hsxy.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实习中---实习列表
 * Adapter
 */

public class JobListAdapter extends BaseAdapter {

    private Context mContext;
    private List<JobListData> mDataList;

    public JobListAdapter(Context context) {
        mContext = context;
    }
    /**
     * The list is stored by reference, so JobListActivity's later addAll on the same object shows
     * up after this call.
     */
    public void setData(List<JobListData> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested before the first setData.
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
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolderJobList holder = null;
        // Inflates the row and caches its views only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_job_list, null);
            holder = new ViewHolderJobList();
            holder.tv_job_name = (TextView) convertView.findViewById(R.id.tv_job_name);//岗位名称
            holder.tv_job_number = (TextView) convertView.findViewById(R.id.tv_job_num);//岗位人数
            holder.tv_job_date = (TextView) convertView.findViewById(R.id.tv_job_date2);//发布日期
            holder.tv_job_request = (TextView) convertView.findViewById(R.id.tv_job_request);//申请要求
            convertView.setTag(holder);
      } else {
          holder = (ViewHolderJobList) convertView.getTag();
      }

        // Position indexes straight into the data list; the list view's header offset is handled
        // by the activity, not here.
        JobListData data = mDataList.get(position);
        if (mDataList != null) {
            holder.tv_job_name.setText(data.getStationName());
            holder.tv_job_number.setText(String.valueOf(data.getHeadcount()));
            String s = Utils.getCurrentDate(mContext, data.getPublishTime());
            holder.tv_job_date.setText(s);
            String text = "岗位要求："+replaceBlank(data.getIntroduce());
            SpannableString jobRequest = new SpannableString(text);
            // Characters 0 to 5 are the five-character label prefix, which gets the fixed #333333
            // colour.
            jobRequest.setSpan (new ForegroundColorSpan(Color.parseColor("#333333")), 0, 5,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);;
            holder.tv_job_request.setText(jobRequest);

        }
        return convertView;
    }


    /**
     * 去除所有空白字符（空格、制表符、回车、换行），null返回空字符串
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str!=null) {
            // \s* also matches the empty string, but replacing empty matches with "" adds nothing,
            // so the net effect is deleting all whitespace.
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
    class ViewHolderJobList {
        TextView tv_job_name;//岗位名称
        TextView tv_job_number;//岗位人数
        TextView tv_job_date;//发布日期
        TextView tv_job_request;//申请要求
    }
}
