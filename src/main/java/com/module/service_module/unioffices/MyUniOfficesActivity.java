/*
 * Hosts two tabs, each a MyUniOfficesFragment created with type 1 or type 2. The tab titles come
 * from the string array myunioffices, in the same order as the fragments are added.
 */
package com.module.service_module.unioffices;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyUniOfficesActivity extends TabActivity {

    private List<Fragment> mFragments = new ArrayList<>();
    String[] mTabNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabNames = getResources().getStringArray(R.array.myunioffices);
        mFragments.add(com.module.service_module.unioffices.MyUniOfficesFragment.getInstance(1));
        mFragments.add(com.module.service_module.unioffices.MyUniOfficesFragment.getInstance(2));
        loadView(Arrays.asList(mTabNames), mFragments);
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.myunioffices_title);
    }
}
