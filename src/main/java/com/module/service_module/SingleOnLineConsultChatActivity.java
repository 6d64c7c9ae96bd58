/*
 * Hosts the online consultation chat fragment as the only page of a TabActivity, passing it the
 * consult type from the launching intent.
 */
package com.module.service_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class SingleOnLineConsultChatActivity extends TabActivity{
    OnlineConsultChatFragment mFragment;
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFragment = OnlineConsultChatFragment.getInstance();
        // The type extra is passed on unchecked; getStringExtra yields null when it is absent.
        mFragment.setConsultChatType(getIntent().getStringExtra("type"));
        mFragmentList.add(mFragment);
        loadView(mFragmentList);
    }

    @Override
    protected String getTitleStr() {
        return getString(R.string.online_consult_title);
    }
}
