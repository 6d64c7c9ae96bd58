/*
 * Shows three classmate pages as swipeable tabs: a ViewPager holds child fragments and a TabLayout
 * mirrors it. The tab titles come from a string array matched by index to the fragment list.
 */
package com.elmevia;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.common.base.BaseFragment;
import com.common.http.TaskType;
import com.common.view.recyclerviewAdapter.BaseViewPagerAdapter;
import com.module.campus_module.FragmentSchoolFellow;
import com.module.campus_module.FragmentSchoolmateHomepage;
import com.module.campus_module.MyClassmateHobbyGroupFragment;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentSchoolmate extends BaseFragment {

    private TabLayout mTabSchoolMate;
    private ViewPager mVpContent;
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_unlinkage_schoolmate);

        mTabSchoolMate = (TabLayout)mMainLayout. findViewById(R.id.tab_schoolmate);
        mVpContent = (ViewPager) mMainLayout. findViewById(R.id.layout_schoolmate_content);

        // The titles are paired with fragments by index, so the array order must match the order
        // in initFragmentList.
        String[] titles = getResources().getStringArray(R.array.unlinkage_schoolmate);

        FragmentManager fragmentManager = getChildFragmentManager();
        // The list must be filled before the adapter is built, because the adapter receives it.
        initFragmentList();
        //设置适配器
        BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(fragmentManager, mFragmentList, Arrays.asList(titles));
        mVpContent.setAdapter(adapter);
        //将tabLayout与viewpager关联起来
        mTabSchoolMate.setupWithViewPager(mVpContent);

        // With the limit equal to the number of pages, all three fragments are kept alive after
        // they are created.
        mVpContent.setOffscreenPageLimit(mFragmentList.size());
    }

    private void initFragmentList() {
        mFragmentList.add(new FragmentSchoolmateHomepage());
        mFragmentList.add(new MyClassmateHobbyGroupFragment());
        mFragmentList.add(new FragmentSchoolFellow());
    }

    @Override
    public void taskFinished(final TaskType taskType, final Object result, boolean isSuccess) {
        // Adds nothing beyond the base handling.
        super.taskFinished(taskType, result, isSuccess);
    }
}
