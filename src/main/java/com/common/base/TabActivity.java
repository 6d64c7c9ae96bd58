/*
 * Hosts fragments in a ViewPager under the navbar, with an optional TabLayout strip. onCreate runs
 * initParams, appends activity_tab, sets the title from getTitleStr and forwards page selections
 * to pageChange. A subclass then calls one of the loadView overloads, which copies the fragment
 * list and builds the BaseViewPagerAdapter. setTabTitle uses that adapter, so it works only after
 * a loadView call that didn't return early.
 */
package com.common.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.BaseViewPagerAdapter;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TabActivity extends NavbarActivity {
    protected ViewPager mVpContent;
    protected TabLayout mTabTitle;
    private BaseViewPagerAdapter adapter;
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is added, so views don't exist yet in initParams; fields it sets
        // can feed getTitleStr.
        initParams();
        setContentView(R.layout.activity_tab);
        titleText(getTitleStr());
        mTabTitle = (TabLayout) mMainLayout.findViewById(R.id.tab_title);
        mVpContent = (ViewPager) mMainLayout.findViewById(R.id.vp_container);
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    protected void initParams() {
    }

    protected abstract String getTitleStr();

    /***
     * 设置标签名称
     */
    protected void setTabTitle(List<String> list) {
        adapter.setTitle(list);
    }

    /***
     * 创建不带标签的tab页
     */
    protected void loadView(List<Fragment> fragmentList) {
        // When Utils.isNotEmpty rejects the list, the pager and any earlier adapter stay
        // unchanged.
        if (!Utils.isNotEmpty(fragmentList)) {
            return;
        }
        mFragmentList.clear();
        mFragmentList.addAll(fragmentList);
        adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mTabTitle.setVisibility(View.GONE); //隐藏标签
        mVpContent.setAdapter(adapter);
        // The offscreen limit equals the page count, so a loaded page is kept rather than
        // destroyed; with 3 pages the limit is 3.
        mVpContent.setOffscreenPageLimit(mFragmentList.size());
    }

    /***
     * 加载带标签的View
     */
    protected void loadView(List<String> title, List<Fragment> fragmentList) {
        if (!Utils.isNotEmpty(fragmentList)) {
            return;
        }
        mFragmentList.clear();
        mFragmentList.addAll(fragmentList);
        adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragmentList, title);
        mTabTitle.setVisibility(View.VISIBLE); // 显示标签
        mTabTitle.setupWithViewPager(mVpContent);
        mVpContent.setAdapter(adapter);
        mVpContent.setOffscreenPageLimit(mFragmentList.size());
        //设置tabLayout 加载的模式
        if (title.size() > 4) { //标签多 加载可滚动取
            mTabTitle.setTabMode(mTabTitle.MODE_SCROLLABLE);
        } else {
            mTabTitle.setTabMode(mTabTitle.MODE_FIXED);// 标签少 加载整个View的模式
        }
    }

    protected void pageChange(int position) {

    }
}
