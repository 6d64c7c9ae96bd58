/*
 * Shows a horizontal, centred row of page-indicator dots and marks one of them with the selected
 * image. setRes stores the two drawable ids, setParams rebuilds the dots and highlights the first,
 * and setSelect repaints every dot, so setRes has to come before setParams for the first paint to
 * use the right images.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 翻页指示点：一页一个点，当前页用选中图
 */
public class PageGuide extends LinearLayout {
    private int mSelectRes;
    private int mNormalRes;

    public PageGuide(Context context) {
        this(context, null);
    }

    public PageGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setRes(int selectRes, int normalRes) {
        mSelectRes = selectRes;
        mNormalRes = normalRes;
    }

    /**
     * @param count  页数
     * @param size   点的边长（像素）
     * @param margin 点的间距（像素）
     */
    public void setParams(int count, int size, int margin) {
        // Old dots are dropped first, so calling again with a new count replaces the row instead
        // of appending to it; a count of 0 leaves the row empty.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams params = new LayoutParams(size, size);
            // The margin goes on both sides, so neighbouring dots end up 2×margin apart, e.g. a
            // margin of 4 gives 8px between dots.
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        setSelect(0);
    }

    /**
     * An index outside 0..count-1 matches no dot, so every dot shows the normal image.
     */
    public void setSelect(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? mSelectRes : mNormalRes);
        }
    }
}
