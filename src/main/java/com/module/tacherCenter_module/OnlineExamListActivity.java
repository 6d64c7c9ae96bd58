/*
 * Builds a two-tab screen of exam lists: the tab titles come from the online_exam string array,
 * and the tabs hold FragmentOnlineExamList instances made with arguments 1 and 2. Titles and
 * fragments go to loadView as parallel lists, so the array order must match the fragment order.
 */
package com.module.tacherCenter_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;
import com.module.tacherCenter_module.fragments.FragmentOnlineExamList;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 在线考试列表
 */

public class OnlineExamListActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] tabStrs = getResources().getStringArray(R.array.online_exam);
        List<Fragment> resumeFragment = new ArrayList<>();
        // The first fragment (argument 1) goes with the first title, and the second (argument 2)
        // with the second.
        resumeFragment.add(FragmentOnlineExamList.getInstance(1));
        resumeFragment.add(FragmentOnlineExamList.getInstance(2));
        loadView(Arrays.asList(tabStrs), resumeFragment);
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.online_exam_list_title);
    }
}
