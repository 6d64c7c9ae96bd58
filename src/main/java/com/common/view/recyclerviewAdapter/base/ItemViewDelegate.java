/*
 * One row type for MultiItemTypeAdapter: its layout, which items it claims, and how it binds them.
 */
package com.common.view.recyclerviewAdapter.base;

/**
 * 多类型列表的一种条目：布局、是否适用于某条数据、数据绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
