/*
 * Hosts two tabs of donation records. Their titles come from the donations string array, and their
 * fragments are FragmentDonationRecords for types 1 and 2, added in that order so that each title
 * lines up with its fragment.
 */
package com.module.alumni_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.common.base.TabActivity;
import com.module.alumni_module.fragments.FragmentDonationRecords;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DonationRecordsListActivity extends TabActivity {

    /**
     * Paired by index with the titles passed to loadView; onDestroy clears it and sets it to null.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = getResources().getStringArray(R.array.donations);

        mFragments.add(FragmentDonationRecords.getInstance(1));
        mFragments.add(FragmentDonationRecords.getInstance(2));

        // Both lists must have the same length and order for each tab to show the right fragment.
        loadView(Arrays.asList(titles), mFragments);
    }


    @Override
    protected String getTitleStr() {
        return getString(R.string.sponsor_donation_recording);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mFragments.clear();
        mFragments = null;
    }
}
