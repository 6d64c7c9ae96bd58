/*
 * List adapter backed by a list of JSONObject rows; getCount and getItem read mList, and
 * subclasses supply getView.
 */
package com.common.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 以 JSONObject 列表为数据的列表适配器，子类实现 getView
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<JSONObject> mList = new ArrayList<>();

    public MyBaseAdapter(Context context) {
        mContext = context;
    }

    public void setmList(List<JSONObject> list) {
        // The given list is kept as is, not copied; null becomes an empty list so getCount never
        // fails, and the view is told to redraw.
        mList = list == null ? new ArrayList<JSONObject>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // As with List.get, an out-of-range position throws.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
