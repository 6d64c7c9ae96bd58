/*
 * PagerAdapter over a list of ready-made page views: instantiateItem attaches the view for that
 * position and returns it as the page key, and destroyItem detaches it again.
 */
package com.common.widget.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * 表情分页：每页一个已建好的视图
 */
public class EmojiPagerAdapter extends PagerAdapter {
    private LinkedList<View> mViews;

    public EmojiPagerAdapter(LinkedList<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key from instantiateItem is the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached, not discarded, so it can be added again when the page comes
        // back.
        container.removeView((View) object);
    }
}
