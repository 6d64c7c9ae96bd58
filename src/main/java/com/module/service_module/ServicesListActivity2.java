/*
 * Lists campus services as one flat scrolling list of groups and their subclasses. A row of
 * first-level tabs, one per group, and a second-level bar for the selected group's subclasses act
 * as jump links into that list. A load fills mItems, flattens it into mServiceBeanList, which
 * ServiceListAdapter shares by reference, and then rebuilds the tabs. Choosing a tab, or an entry
 * in the pop-up picker, finds the matching bean by id in the flat list and scrolls it to the top.
 * Tab positions index straight into mItems and mSecondTabEntityList, so each list must be rebuilt
 * together with its tab bar.
 */
package com.module.service_module;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.base.NavbarActivity;
import com.common.http.DataLoader;
import com.common.http.TaskType;
import com.common.util.JsonUtil;
import com.common.util.Utils;
import com.common.widget.refreshview.SwipeRecyclerView;
import com.module.service_module.adapter.ServiceListAdapter;
import com.module.service_module.entity.GetListTypesEntity;
import com.module.service_module.entity.ServiceBeanImpl;
import com.module.service_module.view.ServiceSelectTypePopWindow;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ServicesListActivity2 extends NavbarActivity {

    private SwipeRecyclerView refreshView;
    private String mType;
    private ServiceListAdapter itemAdapter;
    private TabLayout mTabService;
    private int mSelectedFirstPosition;
    /**
     * The same instance is handed to ServiceListAdapter, so it is only cleared and refilled in
     * place, never reassigned.
     */
    private List<ServiceBeanImpl> mServiceBeanList = new ArrayList<>();
    private LinearLayout mLlSecondTab;
    private TabLayout mTabSecondType;
    /**
     * Groups from the last parsed reply; first-level tab i shows mItems.get(i).
     */
    private List<GetListTypesEntity.ItemsBean> mItems = new ArrayList<>();
    /**
     * Parallel to the second-level tabs: index 0 is the added leading entry and index i+1 is the
     * selected group's subclass i.
     */
    private List<GetListTypesEntity.ItemsBean.CampusTypeSubclassBean> mSecondTabEntityList = new ArrayList<>();
    private int mTabSecondSelectPosition;
    private ServiceSelectTypePopWindow mSelectTypePopWindow;
    private FrameLayout mFlSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("hotType"))
            mType = getIntent().getStringExtra("hotType");

        if (getIntent() != null && getIntent().hasExtra("title"))
            this.titleText(R.string.unlinkage_homeservice_all);
        else
            this.titleText(R.string.column_hall_services_more);
        this.setContentView(R.layout.activity_services_list_2);
        mTabService = (TabLayout) findViewById(R.id.tab_service);
        mLlSecondTab = (LinearLayout) findViewById(R.id.ll_second_tab);
        mTabSecondType = (TabLayout) findViewById(R.id.tl_tab_type);
        // A zero-height indicator hides the underline on the second-level tabs.
        mTabSecondType.setSelectedTabIndicatorHeight(0);
        mFlSelect = (FrameLayout) findViewById(R.id.fl_select);
        refreshView = (SwipeRecyclerView) findViewById(R.id.refreshview_id);
        itemAdapter = new ServiceListAdapter(this, mServiceBeanList);
        refreshView.setAdapter(itemAdapter);
        refreshView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("type", mType);
                DataLoader.getInstance().startTaskForResult(TaskType.TaskOrMethod_CampusGetListTypes, params, ServicesListActivity2.this);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Starts the first load at once; onLoadMore is empty, so there is no paging.
        refreshView.onRefresh();

        mSelectTypePopWindow = new ServiceSelectTypePopWindow();

        // Must run after the pop-up window is created, because the first-level listener dismisses
        // it.
        initListener();
    }

    private void initListener() {
        mTabService.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored first, because showSecondTab and the scroll helper both index mItems with
                // it.
                mSelectedFirstPosition = mTabService.getSelectedTabPosition();
                showSecondTab(mSelectedFirstPosition);
                mSelectTypePopWindow.dismiss();
                //滚动到对应位置
                scrollToFirsrLevelServices();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mTabSecondType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the leading entry, which stands for no single subclass, so it
                // jumps to the group header instead of searching for a subclass.
                mTabSecondSelectPosition = tab.getPosition();
                //滚动到对应位置
                if (mTabSecondSelectPosition == 0) {
                    scrollToFirsrLevelServices();
                } else {
                    scrollToSecondLevelServices();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mFlSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks only the entry that matches the current second-level tab as selected, so
                // the picker can highlight it; this relies on the list and the tabs sharing
                // indices.
                int indicatorPosition = mTabSecondType.getSelectedTabPosition();

                for (int i = 0; i < mSecondTabEntityList.size(); i++) {
                    if (i == indicatorPosition) {
                        mSecondTabEntityList.get(i).setSelect(true);
                    } else {
                        mSecondTabEntityList.get(i).setSelect(false);
                    }
                }
                mSelectTypePopWindow.setOnItemClickListener(new ServiceSelectTypePopWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Selecting the tab fires the second-level listener above, so picking an
                        // entry scrolls the list exactly as tapping that tab would.
                        mTabSecondType.getTabAt(position).select();
                    }
                });
                // Anchored to the first-level tab bar and given the same list, so a pop-up
                // position equals a tab position.
                mSelectTypePopWindow.showPop(ServicesListActivity2.this, mTabService, mSecondTabEntityList);
            }
        });
    }

    /**
     * 滚动到二级的服务
     */
    private void scrollToSecondLevelServices() {
        // Matches by id, not by object; the first subclass bean in the flat list with that id
        // wins, and if none matches, position stays 0 and the list scrolls to the top.
        GetListTypesEntity.ItemsBean.CampusTypeSubclassBean secondBean = mSecondTabEntityList.get(mTabSecondSelectPosition);
        int position = 0;
        for (int i = 0; i < mServiceBeanList.size(); i++) {
            ServiceBeanImpl o = mServiceBeanList.get(i);
            if (o instanceof GetListTypesEntity.ItemsBean.CampusTypeSubclassBean) {
                GetListTypesEntity.ItemsBean.CampusTypeSubclassBean secondBean1 = (GetListTypesEntity.ItemsBean.CampusTypeSubclassBean) o;
                if (secondBean.getId() == secondBean1.getId()) {
                    position = i;
                    break;
                }
            }
        }
        scrollToPosition(position);
    }

    /**
     * 滚动到一级的服务
     */
    private void scrollToFirsrLevelServices() {
        // The same search for the group bean: with the flat list [A, a1, a2, B], selecting the
        // second tab finds B at index 3.
        GetListTypesEntity.ItemsBean itemsBean = mItems.get(mSelectedFirstPosition);
        int position = 0;
        for (int i = 0; i < mServiceBeanList.size(); i++) {
            ServiceBeanImpl o = mServiceBeanList.get(i);
            if (o instanceof GetListTypesEntity.ItemsBean) {
                GetListTypesEntity.ItemsBean itemsBean1 = (GetListTypesEntity.ItemsBean) o;
                if (itemsBean.getId() == itemsBean1.getId()) {
                    position = i;
                    break;
                }
            }
        }
        scrollToPosition(position);
    }

    private void scrollToPosition(int position) {
        // scrollToPosition alone only brings the row into view; scrollToPositionWithOffset with 0
        // then pins it to the top. The cast requires the inner RecyclerView to use a
        // LinearLayoutManager.
        refreshView.getRecyclerView().scrollToPosition(position);
        //把子View 移动到recyclerView的最顶部
        LinearLayoutManager manager = (LinearLayoutManager) refreshView.getRecyclerView().getLayoutManager();
        manager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void taskFinished(TaskType task, Object result, boolean hasError) {
        super.taskFinished(task, result, hasError);
        // Stopped for every outcome, including errors and other task types.
        refreshView.stopLoad();

        if (task == TaskType.TaskOrMethod_CampusGetListTypes) {
            if (result instanceof JSONObject) {
                // Cleared only for a JSON result; if parsing then returns null, the list stays
                // empty and the notify below shows nothing, while mItems and the tabs keep their
                // old values.
                mServiceBeanList.clear();
                GetListTypesEntity getListTypesEntity = JsonUtil.GsonToBean(result.toString(), GetListTypesEntity.class);
                if (getListTypesEntity != null) {
                    // Each group is followed by its subclasses, giving [A, a1, a2, B] for A with
                    // two subclasses and B with none; the scroll helpers search in this order.
                    mItems = getListTypesEntity.getItems();
                    for (int i = 0; i < mItems.size(); i++) {
                        GetListTypesEntity.ItemsBean itemsBean = mItems.get(i);
                        mServiceBeanList.add(itemsBean);

                        List<GetListTypesEntity.ItemsBean.CampusTypeSubclassBean> campusTypeSubclass = itemsBean.getCampusTypeSubclass();
                        if (Utils.isNotEmpty(campusTypeSubclass)) {
                            for (GetListTypesEntity.ItemsBean.CampusTypeSubclassBean typeSubclassBean : campusTypeSubclass) {
                                mServiceBeanList.add(typeSubclassBean);
                            }
                        }
                    }
                    // Tabs are rebuilt only after the flat list is complete, so any scroll a tab
                    // triggers searches the new data.
                    updateTab();
                }
            }
            if (itemAdapter != null)
                itemAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 显示二级tab
     */
    private void showSecondTab(int selectedFirstPosition) {
        // selectedFirstPosition must be a valid index into mItems.
        List<GetListTypesEntity.ItemsBean.CampusTypeSubclassBean> campusTypeSubclass = mItems.get(selectedFirstPosition).getCampusTypeSubclass();
        if (Utils.isNotEmpty(campusTypeSubclass)) {
            mLlSecondTab.setVisibility(View.VISIBLE);
            mSecondTabEntityList.clear();
            // The leading entry gets only a name; its tab is added separately below with the same
            // text, keeping the list and the tabs aligned one to one.
            GetListTypesEntity.ItemsBean.CampusTypeSubclassBean buBean = new GetListTypesEntity.ItemsBean.CampusTypeSubclassBean();
            buBean.setName("全部");
            mSecondTabEntityList.add(buBean);
            mSecondTabEntityList.addAll(campusTypeSubclass);
            // The old tabs are dropped, so each group choice rebuilds the bar from scratch.
            mTabSecondType.removeAllTabs();
            mTabSecondType.addTab(mTabSecondType.newTab().setText("全部"));
            for (int i = 0; i < campusTypeSubclass.size(); i++) {
                TabLayout.Tab tab = mTabSecondType.newTab();
                GetListTypesEntity.ItemsBean.CampusTypeSubclassBean typeSubclassBean = campusTypeSubclass.get(i);
                tab.setText(typeSubclassBean.getName());
                mTabSecondType.addTab(tab);
            }
        } else {
            // A group with no subclasses shows no second-level bar at all.
            mLlSecondTab.setVisibility(View.GONE);
        }
    }

    private void updateTab() {
        mTabService.removeAllTabs();

        // More than six groups makes the tab row scrollable, so seven groups scroll while six
        // share the width evenly.
        if (mItems.size() > 6)
            mTabService.setTabMode(TabLayout.MODE_SCROLLABLE);
        else
            mTabService.setTabMode(TabLayout.MODE_FIXED);

        for (int i = 0; i < mItems.size(); i++) {
            TabLayout.Tab tab = mTabService.newTab();
            tab.setText(mItems.get(i).getName());
            mTabService.addTab(tab);
        }
        Utils.reflexTab(mTabService);
        // Shows the first group's subclasses to match the first tab selected by default; with no
        // groups the second-level tabs are hidden.
        if (mItems.size() > 0)
            showSecondTab(0);
        else
            mLlSecondTab.setVisibility(View.GONE);
    }

}
