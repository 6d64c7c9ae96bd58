/*
 * Opens a tabbed screen for one hobby group, with four HobbyGroupListFragment pages that all share
 * the JSON object built from the launching intent. initParams builds that object, either from a
 * "data" extra or from just an "id" extra. It also sends a visit event, and the title is read from
 * the object's "name". getFragmentList hands each fragment the mGetDataObj reference in place when
 * it runs, so initParams must have filled the object by then. Selecting a page calls initData on
 * that page's fragment.
 */
package com.module.campus_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.common.base.TabActivity;
import com.common.umeng.UmengStatHandler;
import com.common.util.Utils;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HobbyGroupListActivity extends TabActivity {

    private List<Fragment> mFragmentList;
    private JSONObject mGetDataObj = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadView(getTabNames(), getFragmentList());
        initListener();
    }

    private void initListener() {
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This guards against a position beyond the fragments created.
                if (Utils.isNotEmpty(mFragmentList) && mFragmentList.size() > position) {

                    Fragment fragment = mFragmentList.get(position);
                    // initData runs on every selection, so returning to a tab calls it again.
                    if(fragment instanceof HobbyGroupListFragment){
                        ((HobbyGroupListFragment) fragment).initData();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initParams() {
        try {
            String data = getIntent().getStringExtra("data");
            // 扫码(类型 8)只带 id，没有 data
            mGetDataObj = data != null ? new JSONObject(data) : new JSONObject().put("id", getIntent().getStringExtra("id"));
            // The visit event is keyed with the prefix "BBS_" and the group id.
            UmengStatHandler.getInstance().statEventVisit(this,"BBS_",mGetDataObj.optString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTopTitle(String name) {
        titleText(name);
    }

    @Override
    protected String getTitleStr() {
        return mGetDataObj.optString("name");
    }

    protected List<String> getTabNames() {
        return Arrays.asList(getResources().getStringArray(R.array.hobbygroup_listtab));
    }

    protected List<Fragment> getFragmentList() {
        mFragmentList = new ArrayList<>();
        // Tab types run from 0 to 3. The count is fixed at four and not taken from getTabNames.
        for (int i = 0; i < 4; i++) {
            HobbyGroupListFragment fragment = new HobbyGroupListFragment();
            fragment.setTabType(i);
            // All four fragments get the same object, so a change made through one is seen by the
            // others.
            fragment.setGetDataObj(mGetDataObj);
            mFragmentList.add(fragment);
        }
        return mFragmentList;
    }

}
