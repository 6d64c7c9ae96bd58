/*
 * Lets the user pick a province and then a city from lists supplied by GetAddressUtil, and returns
 * the choice to the caller as intent extras. One ListView and one adapter serve both steps. The
 * adapter reads mAddressList on every call, so the click handler swaps that field from the
 * province list to the chosen province's city list and sets IsCityChoose to change how taps are
 * handled. A tap in the city list, or a province whose city list holds a single entry, ends the
 * activity with RESULT_OK carrying province, city and code.
 */
package com.module.store_module;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.base.NavbarActivity;
import com.common.util.GetAddressUtil;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 省市选择界面
 */
public class StoreGetAddressActivity extends NavbarActivity {
    private ListView mListView;
    private ContentAdapter mAdapter;
    private GetAddressUtil mLocation;
    /**
     * Holds the rows on screen: provinces at first, then the cities of the chosen province. The
     * adapter reads this field directly, so reassigning it changes what is shown after the next
     * refresh.
     */
    private List<String> mAddressList = null;
    /**
     * False while provinces are shown and true once the city list is displayed; it decides whether
     * the next tap picks a province or a city.
     */
    private Boolean IsCityChoose = false;
    private String City = null;
    private String province = null; //省

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_choose_address);
        titleText(R.string.contacter_choose_address);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.store_choose_address_listview);
        mLocation = new GetAddressUtil(this);
        mAddressList = mLocation.getProvinceList();
        mAdapter = new ContentAdapter() {

            @Override
            public int getCount() {
                return mAddressList.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view;
                TextView txtAddress;
                if (convertView == null) {
                    view = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
                    // Each row stores itself as its tag, so a recycled convertView gives back the
                    // same view through getTag.
                    view.setTag(view);
                } else {
                    view = (View) convertView.getTag();
                }
                txtAddress = (TextView) view.findViewById(android.R.id.text1);
                txtAddress.setText(mAddressList.get(position));
                txtAddress.setTextColor(Color.BLACK);
                txtAddress.setTextSize(16);
                return view;
            }

        };
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 如果没有选择状态
                if (!IsCityChoose) {
                    // The province name must be saved here, because the next line replaces
                    // mAddressList with that province's cities.
                    province = mAddressList.get(position);
                    mAddressList = mLocation.getCityList(mAddressList.get(position));
                    // 城市列表只有一项时直接返回结果
                    if (mAddressList.size() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("province", province);
                        // When the single entry is the province's own name, no city extra is sent
                        // and the code is looked up by the province instead.
                        if (!mAddressList.get(0).equals(province)) {
                            intent.putExtra("city", mAddressList.get(0));
                            intent.putExtra("code", mLocation.getCode(mAddressList.get(0)));
                        } else {
                            intent.putExtra("code", mLocation.getCode(province));
                        }
                        // The value -1 is Activity.RESULT_OK.
                        setResult(-1, intent);
                        finish();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        IsCityChoose = true;
                    }
                } else {
                    City = mAddressList.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("province", province);
                    intent.putExtra("city", City);
                    intent.putExtra("code", mLocation.getCode(City));
                    setResult(-1, intent);
                    finish();
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected void removeListViewItem(final View moveRowView, final int position) {

    }
}
