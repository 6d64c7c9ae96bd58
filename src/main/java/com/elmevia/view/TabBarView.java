/*
 * Builds a horizontal bar of equal-width tabs whose views come from an adapter and are refreshed
 * by updateTabs after every selection. A tab click calls selectItem with checkBefore true, so the
 * before-listener can veto the switch. Otherwise the index is stored, the views are refreshed, and
 * the selected-listener is told whether the tab was already current. setAdapter clears the
 * selection back to none.
 */
package com.elmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 主界面底部标签栏：每个标签的选中/未选中视图由 TabBarAdapter 提供；
 * 点击标签先问 onItemSelectedBeforeListeners（返回 true 则不切换），再回调 OnItemSelectedListeners。
 */
public class TabBarView extends LinearLayout {
    private TabBarAdapter mAdapter;
    private onItemSelectedBeforeListeners mBeforeListener;
    private OnItemSelectedListeners mListener;
    /**
     * -1 means no tab is selected, so updateTabs asks for the unselected view at every position.
     */
    private int mSelectedIndex = -1;

    public TabBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabBarAdapter adapter) {
        mAdapter = adapter;
        mSelectedIndex = -1;
        // Old children are removed first, so the new adapter is never handed views from the
        // previous one as convertView.
        removeAllViews();
        updateTabs();
    }

    public void setOnItemSelectedBeforeListeners(onItemSelectedBeforeListeners listener) {
        mBeforeListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListeners listener) {
        mListener = listener;
    }

    /**
     * @param checkBefore 是否先经 onItemSelectedBeforeListeners（点击标签时为 true）
     */
    public void selectItem(int position, boolean checkBefore) {
        // A missing adapter or an out-of-range position is ignored without calling either
        // listener.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        // Calls made in code with checkBefore false skip the veto entirely.
        if (checkBefore && mBeforeListener != null && mBeforeListener.onItemSelectedBefore(position)) {
            return;
        }
        // The listener still fires when the current tab is tapped again, with alreadySelected
        // true, so callers can tell a reselect from a switch.
        boolean alreadySelected = position == mSelectedIndex;
        mSelectedIndex = position;
        updateTabs();
        if (mListener != null) {
            mListener.onItemSelected(position, alreadySelected);
        }
    }

    private void updateTabs() {
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The existing child at the same index is offered as convertView. If the adapter
            // returns that same view, it stays in place and only its click listener is set again.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = i == mSelectedIndex ? mAdapter.getSeletedView(i, old) : mAdapter.getNOSeletedView(i, old);
            // A different view replaces the old one at the same index. Zero width with weight 1
            // makes every tab share the bar equally.
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(tab, i, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // The click listener is set on every pass, including on reused views, and captures
            // this loop position.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position, true);
                }
            });
        }
    }

    /**
     * getCount sets how many tabs exist. For each position exactly one of the two view methods is
     * called, with convertView being the current child or null.
     */
    public interface TabBarAdapter {
        View getSeletedView(int position, View convertView);

        View getNOSeletedView(int position, View convertView);

        int getCount();
    }

    public interface onItemSelectedBeforeListeners {
        /**
         * @return true 拦截，不切换到该标签
         */
        boolean onItemSelectedBefore(int position);
    }

    public interface OnItemSelectedListeners {
        /**
         * @param alreadySelected 该标签原本就是当前标签
         */
        void onItemSelected(int position, boolean alreadySelected);
    }
}
