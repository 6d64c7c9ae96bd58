/*
 * Horizontal tab bar whose children come from a TabBarAdapter, each given an equal share of the
 * width. setAdapter builds every tab in its unselected form; selectItem then asks the adapter for
 * each tab again, passing the current view so the adapter can restyle and return it, and replaces
 * only tabs whose view changed. A click on a tab routes back to selectItem with that tab's index.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 横向等分的标签栏：标签视图由 TabBarAdapter 提供（选中和未选中两种），点击标签即选中它
 */
public class TabBarView extends LinearLayout {
    private TabBarAdapter mAdapter;
    private OnItemSelectedListeners mOnItemSelectedListener;

    public TabBarView(Context context) {
        this(context, null);
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(TabBarAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        // No tab starts selected; the caller has to call selectItem for an initial selection.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(tabView(adapter.getNOSeletedView(i, null), i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private View tabView(View view, final int position) {
        // Each tab captures its own index, so a replacement view must pass through here again to
        // stay clickable.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(position);
            }
        });
        return view;
    }

    public void selectItem(int position) {
        // Without an adapter, or with an index outside the tabs, nothing changes and the listener
        // is not called.
        if (mAdapter == null || position < 0 || position >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View old = getChildAt(i);
            View view = i == position ? mAdapter.getSeletedView(i, old) : mAdapter.getNOSeletedView(i, old);
            // A different view from the adapter is swapped in at the same index; returning the
            // passed view keeps it in place.
            if (view != old) {
                removeViewAt(i);
                addView(tabView(view, i), i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
        }
        // The listener fires on every valid call, including re-selecting the tab that is already
        // selected.
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(position);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListeners listener) {
        mOnItemSelectedListener = listener;
    }

    public interface TabBarAdapter {
        View getSeletedView(int position, View convertView);

        View getNOSeletedView(int position, View convertView);

        int getCount();
    }

    public interface OnItemSelectedListeners {
        void onItemSelected(int position);
    }
}
