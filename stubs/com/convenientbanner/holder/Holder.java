package com.convenientbanner.holder;

import android.view.View;

/**
 * Stand-in for ConvenientBanner's page holder (part of the small ConvenientBanner replacement):
 * made for one page's view, which initView looks into once; updateUI shows a data item.
 */
public abstract class Holder<T> {
    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
