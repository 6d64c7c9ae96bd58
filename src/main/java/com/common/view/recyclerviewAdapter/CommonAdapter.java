/*
 * RecyclerView adapter for a single row layout: it registers one delegate that claims every item
 * and forwards binding to the subclass's convert. Because MultiItemTypeAdapter picks the first
 * delegate that claims an item, every row gets view type 0 and any delegate added later is never
 * used.
 */
package com.common.view.recyclerviewAdapter;

import android.content.Context;

import com.common.view.recyclerviewAdapter.base.ItemViewDelegate;
import com.common.view.recyclerviewAdapter.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器，子类只需实现 convert
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
