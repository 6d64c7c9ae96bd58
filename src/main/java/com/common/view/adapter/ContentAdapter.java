/*
 * BaseAdapter with no rows: getCount returns 0 and getView hands back convertView untouched, so a
 * subclass must override both before anything shows. Item ids are the positions.
 */
package com.common.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 列表适配器的基类：默认没有条目，子类重写 getCount/getView（需要时再重写 getItem）
 */
public class ContentAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
