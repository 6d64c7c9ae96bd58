/*
 * Adapts a JSON array of items to spinner rows, each showing the item's name field. getCount
 * treats a null or empty array as zero rows. getView reuses a recycled row when given one and
 * inflates itemcell_spinneradapter otherwise.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerAdapterView extends ContentAdapter implements SpinnerAdapter {

    Context mContext;
    JSONArray mDataList;

    public SpinnerAdapterView(Context context, JSONArray dataList) {
        mContext = context;
        mDataList = dataList;
    }


    @Override
    public int getCount() {
        if (mDataList == null || mDataList.length() <= 0) {
            return 0;
        }
        return mDataList.length();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.itemcell_spinneradapter, null);
        }

        JSONObject item = mDataList.optJSONObject(position);
        // A position without a JSON object returns the row without updating its text.
        if (item == null) return convertView;
        ((TextView)convertView.findViewById(R.id.tv_name)).setText(item.optString("name"));

        return convertView;
    }
}
