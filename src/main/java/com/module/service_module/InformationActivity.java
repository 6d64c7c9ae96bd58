/*
 * Shows one information category by wrapping a single InformationFragment in the tab host. The
 * fragment gets the typeId extra, and the title comes from the name extra.
 */
package com.module.service_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一类资讯的列表：extra typeId 为资讯类别，name 为标题
 */
public class InformationActivity extends TabActivity {
    InformationFragment mFragment;
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragment = new InformationFragment();
        mFragment.setTypeId(getIntent().getStringExtra("typeId"));
        mFragmentList.add(mFragment);
        loadView(mFragmentList);
    }

    @Override
    protected String getTitleStr() {
        // A missing name extra yields a null title.
        return getIntent().getStringExtra("name");
    }
}
