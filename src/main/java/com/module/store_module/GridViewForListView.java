/*
 * A GridView that takes the full height of its rows instead of scrolling, so it can sit inside a
 * list and show every item.
 */
package com.module.store_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可嵌套在列表中的GridView，高度展开显示全部条目
 */
public class GridViewForListView extends GridView {

    public GridViewForListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridViewForListView(Context context) {
        super(context);
    }

    public GridViewForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST limit (the shift keeps it out of the two mode bits) lets the grid
        // measure every row as its height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
