package com.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the flow layout library's TagFlowLayout (a small working replacement): a
 * FlowLayout of the adapter's tag views. A tap answers the tag click listener; the selection is
 * only what the caller sets through TagAdapter.setSelectedList (at most setMaxSelectCount
 * positions when a maximum is given), shown as the tag views' selected state.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    private int mMaxSelectCount = -1;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        adapter.attach(this);
        onAdapterChanged();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setMaxSelectCount(int count) {
        mMaxSelectCount = count;
        showSelection();
    }

    @SuppressWarnings("unchecked")
    void onAdapterChanged() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
        showSelection();
    }

    void showSelection() {
        if (mAdapter == null) {
            return;
        }
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = mAdapter.getSelected().contains(i)
                    && (mMaxSelectCount < 0 || shown < mMaxSelectCount);
            if (selected) {
                shown++;
            }
            getChildAt(i).setSelected(selected);
        }
    }
}
