package com.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the flow layout library's TagAdapter (part of the small TagFlowLayout
 * replacement): the tags' data, the view made for each, and the positions shown selected, as the
 * caller sets them. Each change is shown at once by the TagFlowLayout it is set on.
 */
public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    private final Set<Integer> mSelected = new HashSet<>();
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setTagDatas(List<T> datas) {
        mTagDatas = datas;
        mSelected.clear();
        if (mLayout != null) {
            mLayout.onAdapterChanged();
        }
    }

    public void setSelectedList(int... positions) {
        mSelected.clear();
        for (int position : positions) {
            mSelected.add(position);
        }
        if (mLayout != null) {
            mLayout.showSelection();
        }
    }

    int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    Set<Integer> getSelected() {
        return mSelected;
    }

    void attach(TagFlowLayout layout) {
        mLayout = layout;
    }
}
