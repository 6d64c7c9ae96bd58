/*
 * Single-column picker inside a ScrollView. Items are fixed-height TextViews in a vertical
 * LinearLayout, with mOffset blank rows above and below so the first and last items can reach the
 * middle row. The view's height is forced to 2*offset+1 rows. Scroll position maps to an index by
 * rounding scrollY/itemHeight, and onScrollChanged recolours rows live. After the finger lifts,
 * mScrollerTask polls every 50 ms until scrolling stops, then snaps to the row and reports it to
 * the listener.
 */
package com.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单列滚轮选择器：上下各留 offset 个空行，停在中间一行的就是选中项，松手后对齐到最近的一项
 */
public class CustomWheelView extends ScrollView {
    private final LinearLayout mViews;
    private final int mItemHeight;
    private List<String> mItems = new ArrayList<>();
    /**
     * Must be set before setItems, since the blank rows are built there while onMeasure reads it
     * on every pass.
     */
    private int mOffset = 1;
    private int mSelectedIndex = 0;
    private int mLastScrollY;
    private OnWheelViewListener mOnWheelViewListener;

    private final Runnable mScrollerTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            // Still moving: the task records the position and checks again in 50 ms.
            if (y != mLastScrollY) {
                mLastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            // E.g. itemHeight 40 and y 95 give 2.375, which rounds to 2; the result is capped at
            // the last index, and an empty list gives 0.
            int index = Math.min(Math.round(y / (float) mItemHeight), Math.max(mItems.size() - 1, 0));
            // Item i sits below offset blank rows, so scrolling to i*itemHeight puts it in the
            // middle row.
            smoothScrollTo(0, index * mItemHeight);
            select(index);
            // An empty list updates the highlight but skips the callback.
            if (mOnWheelViewListener != null && !mItems.isEmpty()) {
                mOnWheelViewListener.onSelected(mSelectedIndex, getSeletedItem());
            }
        }
    };

    public CustomWheelView(Context context) {
        this(context, null);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mItemHeight = context.getResources().getDimensionPixelSize(R.dimen.wheel_item_height);
        mViews = new LinearLayout(context);
        mViews.setOrientation(LinearLayout.VERTICAL);
        addView(mViews);
    }

    /**
     * 选中项上下各显示几行
     */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> items) {
        // The list is kept as given, not copied.
        mItems = items == null ? new ArrayList<String>() : items;
        mViews.removeAllViews();
        for (int i = 0; i < mOffset; i++) {
            addItem("");
        }
        for (String item : mItems) {
            addItem(item);
        }
        for (int i = 0; i < mOffset; i++) {
            addItem("");
        }
        requestLayout();
        // Every new list starts at the first item.
        scrollTo(0, 0);
        select(0);
    }

    private void addItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setSingleLine(true);
        mViews.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
    }

    private void select(int index) {
        mSelectedIndex = index;
        for (int i = 0; i < mViews.getChildCount(); i++) {
            ((TextView) mViews.getChildAt(i)).setTextColor(i == index + mOffset
                    ? getResources().getColor(R.color.color_main_tone) : Color.GRAY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to the visible rows, e.g. itemHeight 40 and offset 1 give 120 px; the
        // width spec passes through.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Selection follows the scroll live, including during a fling.
        select(Math.min(Math.round(t / (float) mItemHeight), Math.max(mItems.size() - 1, 0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // -1 makes the task's first run see a change and poll once more, so a fling that
            // starts on lift is waited out.
            mLastScrollY = -1;
            removeCallbacks(mScrollerTask);
            postDelayed(mScrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    public int getSeletedIndex() {
        return mSelectedIndex;
    }

    public String getSeletedItem() {
        // Returns "" for an empty list.
        return mItems.isEmpty() ? "" : mItems.get(mSelectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mOnWheelViewListener = listener;
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
