package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for flexbox's FlexboxLayoutManager (a small working replacement) for the
 * android.support RecyclerView: items laid from the start of each row, wrapping to a new row when
 * the width is used up, each row as tall as its tallest item, items at the row's top or (with
 * AlignItems.CENTER) in its middle. Every item is laid out (the lists are short); the rows scroll
 * vertically.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int mAlignItems;
    private int mScrollOffset;
    private int mContentHeight;

    /** Only FlexDirection.ROW is laid out. */
    public FlexboxLayoutManager(Context context, int flexDirection) {
    }

    /** Only JustifyContent.FLEX_START is laid out. */
    public void setJustifyContent(int justifyContent) {
    }

    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int rowTop = getPaddingTop();
        int rowStart = 0;
        int x = left;
        int rowHeight = 0;
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            views[i] = view;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // A full row is placed before this item starts the next one.
            if (x + width > right && i > rowStart) {
                layoutRow(views, rowStart, i, rowTop, rowHeight);
                rowTop += rowHeight;
                rowStart = i;
                x = left;
                rowHeight = 0;
            }
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        if (count > rowStart) {
            layoutRow(views, rowStart, count, rowTop, rowHeight);
            rowTop += rowHeight;
        }
        mContentHeight = rowTop + getPaddingBottom();
        int maxOffset = Math.max(0, mContentHeight - getHeight());
        int offset = Math.min(mScrollOffset, maxOffset);
        mScrollOffset = 0;
        scrollBy(offset);
    }

    private void layoutRow(View[] views, int from, int to, int top, int rowHeight) {
        int x = getPaddingLeft();
        for (int i = from; i < to; i++) {
            View view = views[i];
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int y = top + lp.topMargin;
            if (mAlignItems == AlignItems.CENTER) {
                y = top + (rowHeight - height - lp.topMargin - lp.bottomMargin) / 2 + lp.topMargin;
            }
            layoutDecorated(view, x + lp.leftMargin, y, x + lp.leftMargin + width, y + height);
            x += width + lp.leftMargin + lp.rightMargin;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy);
    }

    private int scrollBy(int dy) {
        int maxOffset = Math.max(0, mContentHeight - getHeight());
        int target = Math.max(0, Math.min(maxOffset, mScrollOffset + dy));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
