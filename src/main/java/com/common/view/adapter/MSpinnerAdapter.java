/*
 * Spinner adapter over a string array, using the platform's plain spinner layouts for the closed
 * field and for the drop-down rows.
 */
package com.common.view.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 下拉框适配器：显示一组文字选项，条目 id 即位置
 */
public class MSpinnerAdapter extends ArrayAdapter<String> {

    public MSpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
