/*
 * Adapter with no rows: it starts from an empty list, and convert never draws anything.
 */
package com.elmevia.delegate;

import android.content.Context;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;

import java.util.ArrayList;

/**
 *  空数据的 adapter
 *
 */
public class EmptyAdapter extends CommonAdapter {


    public EmptyAdapter(Context context) {
        // The platform's one-line list cell is given only to satisfy the constructor.
        super(context, android.R.layout.simple_list_item_1, new ArrayList<Object>());
    }

    @Override
    protected void convert(ViewHolder holder, Object o, int position) {

    }
}
