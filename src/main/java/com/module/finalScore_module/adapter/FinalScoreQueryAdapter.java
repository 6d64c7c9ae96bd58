/*
 * Base list adapter that fixes item lookup to null and item ids to positions, leaving getCount and
 * getView to subclasses.
 */
package com.module.finalScore_module.adapter;

import android.widget.BaseAdapter;

/**
 * 期末成绩列表适配器：子类提供 getCount 与 getView
 */
public abstract class FinalScoreQueryAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
