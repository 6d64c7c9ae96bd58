/*
 * Extends ContentAdapter and only keeps the Context it was built with. It adds no data or item
 * views of its own.
 */
package com.module.alumni_module.adapter;

import android.content.Context;

import com.common.view.adapter.ContentAdapter;

/**
 * 电话本列表适配器(PhoneBookActivity)。页面不交给它数据，所以列表没有条目。
 */
public class PhoneBookAdapter extends ContentAdapter {
    private Context mContext;

    public PhoneBookAdapter(Context context) {
        this.mContext = context;
    }
}
