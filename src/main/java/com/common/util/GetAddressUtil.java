/*
 * Loads the city array once in the constructor, splits each entry on '|' into province, city and
 * code, and answers every lookup with a linear scan of that list.
 */
package com.common.util;

import android.content.Context;

import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市选择的数据：R.array.address_city_code，每项为 "省|市|行政区划代码"
 * (直辖市的市名与省名相同)
 */
public class GetAddressUtil {

    private final List<String[]> mCities = new ArrayList<>();

    public GetAddressUtil(Context context) {
        for (String item : context.getResources().getStringArray(R.array.address_city_code)) {
            mCities.add(item.split("\\|"));
        }
    }

    /** 省份(按数据顺序，不重复) */
    public List<String> getProvinceList() {
        List<String> list = new ArrayList<>();
        for (String[] city : mCities) {
            // contains drops repeats while keeping first-seen order, since a province appears once
            // for each of its cities.
            if (!list.contains(city[0])) list.add(city[0]);
        }
        return list;
    }

    /** 某省的城市 */
    public List<String> getCityList(String province) {
        List<String> list = new ArrayList<>();
        for (String[] city : mCities) {
            if (city[0].equals(province)) list.add(city[1]);
        }
        return list;
    }

    /** 城市(或直辖市)的行政区划代码，找不到为 null */
    public String getCode(String city) {
        for (String[] item : mCities) {
            // Matches only the city field, so the first entry with that name wins; an unknown name
            // returns null.
            if (item[1].equals(city)) return item[2];
        }
        return null;
    }
}
