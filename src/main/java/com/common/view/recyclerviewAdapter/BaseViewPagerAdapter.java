/*
 * FragmentPagerAdapter over a fixed list of fragments, with optional page titles kept in a
 * parallel list. Position n shows fragment n and title n; a missing title list, or one shorter
 * than the fragment list, leaves those pages without a title.
 */
package com.common.view.recyclerviewAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 分页适配器，可带标签标题
 */
public class BaseViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    public BaseViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    public void setTitle(List<String> titles) {
        mTitles = titles;
        // Notifying lets tab strips bound to the pager pick up the new titles.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as no pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles == null || position >= mTitles.size()) {
            return null;
        }
        return mTitles.get(position);
    }
}
