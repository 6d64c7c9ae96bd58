/*
 * Backs a list of plain string entries and marks one row with item_image: the entry equal to the
 * static CommunityQueryPreviousActivity.currentYear, or the first row when that field is null.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.module.campus_module.CommunityQueryPreviousActivity;
import com.zc.hsxy.R;

/**
 * Description:社区查询往期适配器
 */
public class CommQueryPriviousAdapter extends BaseAdapter {

    protected Context context;
    protected String[] datas;

    public CommQueryPriviousAdapter(Context applicationContext, String[] datas) {
        this.context = applicationContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (datas == null)
            return convertView;

        // A new row view is inflated only when no recycled convertView is passed in.
        if (convertView == null)
            convertView = View.inflate(context, R.layout.activity_comm_query_item, null);

        TextView textView = (TextView) convertView.findViewById(R.id.item_name);
        String text = datas[position];
        textView.setText(datas[position]);
        // With currentYear null, row 0 is marked. Otherwise a row is marked only if its text
        // matches. For example, with entries {"A","B"} and currentYear "B", only row 1 shows the
        // image.
        if ((CommunityQueryPreviousActivity.currentYear == null && position == 0) || text.equals(CommunityQueryPreviousActivity.currentYear)) {
            convertView.findViewById(R.id.item_image).setVisibility(View.VISIBLE);
        } else {
            // The image is hidden explicitly because a recycled row may still show the marker from
            // the row it held before.
            convertView.findViewById(R.id.item_image).setVisibility(View.GONE);

        }

        return convertView;
    }

}
