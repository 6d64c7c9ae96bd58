/*
 * List adapter over the guide entries. setData replaces the list and refreshes it, and each row
 * shows the entry's title and content. getCount returns 0 while no data has been set, so the list
 * is empty until then.
 */
package com.module.service_module.oneCard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.module.service_module.oneCard.entity.OneCardSolutionEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 一卡通办理指南列表：每行显示标题与说明
 */
public class OneCardSolutionAdapter extends BaseAdapter {
    private Context mContext;
    private List<OneCardSolutionEntity> mData;

    public OneCardSolutionAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<OneCardSolutionEntity> data) {
        // Keeps the caller's list itself, not a copy; the caller's later changes appear at the
        // next refresh.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check: positions only come from the range that getCount reports.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. Both texts are set on every call, so an old row
        // never shows stale content.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listcell_onecard_solution, null);
        }
        OneCardSolutionEntity entity = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(entity.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(entity.getContent());
        return convertView;
    }
}
