/*
 * Creates one FragmentRefreshListView per entry of onecard_solution_tabs and gives each one code
 * index plus one. It then passes the names and fragments to loadView in matching order, and the
 * screen title comes from getTitleStr.
 */
package com.module.service_module.oneCard;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;
import com.common.view.FragmentRefreshListView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一卡通：按类别分页显示办理指南，每个标签一个 FragmentRefreshListView，类别 code 从 1 开始
 */
public class OneCardSolutionActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] tabNames = getResources().getStringArray(R.array.onecard_solution_tabs);
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < tabNames.length; i++) {
            FragmentRefreshListView fragment = new FragmentRefreshListView();
            // Example: with three tab names the codes are 1, 2 and 3. Reordering the string array
            // therefore changes which category each tab asks for.
            fragment.setCode(i + 1);
            fragments.add(fragment);
        }
        loadView(Arrays.asList(tabNames), fragments);
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.onecard_title);
    }
}
