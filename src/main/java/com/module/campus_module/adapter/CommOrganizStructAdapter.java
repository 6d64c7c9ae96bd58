/*
 * Feeds a ListView from a JSONArray of organization posts, one row per entry showing its name and
 * userName fields. setData swaps in the whole array and refreshes the list. Until setData is
 * called the list shows no rows.
 */
package com.module.campus_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:社团组织架构适配器，每行一个职务(name)及任职人(userName)
 */
public class CommOrganizStructAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held exactly as passed to setData; null counts as an empty list.
     */
    private JSONArray mDataArr;

    public CommOrganizStructAdapter(Context context) {
        mContext = context;
    }

    public void setData(JSONArray dataArr) {
        mDataArr = dataArr;
        // Without this the ListView keeps drawing the old count and the old rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataArr == null ? 0 : mDataArr.length();
    }

    @Override
    public Object getItem(int position) {
        return mDataArr.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; a recycled row is reused and
        // its text is overwritten.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listcell_comm_organiz_struct, null);
        }
        JSONObject obj = mDataArr.optJSONObject(position);
        // optJSONObject yields null for an entry that is not an object, and such a row is returned
        // without its text being set.
        if (obj != null) {
            ((TextView) convertView.findViewById(R.id.textview_name)).setText(obj.optString("name"));
            ((TextView) convertView.findViewById(R.id.textview_user)).setText(obj.optString("userName"));
        }
        return convertView;
    }
}
