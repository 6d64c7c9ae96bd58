/*
 * Shows a list of plain strings, one per row of the appendix item layout, each as that row's name
 * text.
 */
package com.module.service_module.adapter;

import android.content.Context;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.zc.hsxy.R;

import java.util.List;

public class AppendixAdapter extends CommonAdapter<String> {
    public AppendixAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_info_appendix, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        // The string is shown exactly as given, and no click handling is attached to the row.
        holder.setText(R.id.tv_info_appendix_name,s);
    }
}
