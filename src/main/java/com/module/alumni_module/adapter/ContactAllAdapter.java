/*
 * ListView adapter over a JSONArray of contacts that shows each entry's "name" in one of two
 * TextViews chosen by its "type". setData swaps the array and refreshes the list. Row views are
 * reused through a tag-held ViewHolder.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactAllAdapter extends ContentAdapter {
    /**
     * May be null; getCount then reports 0, so getView is never asked for a row.
     */
    private JSONArray beans;
    private Context mContext;

    public ContactAllAdapter(Context mContext, JSONArray beans) {
        this.mContext = mContext;
        this.beans = beans;
    }

    /**
     * Replaces the whole array and tells the list to redraw.
     */
    public void setData(JSONArray beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans != null ? beans.length() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        JSONObject mEntity = beans.optJSONObject(position);
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext,R.layout.alumnus_center_contacts_cell,null);
            viewHolder = new ViewHolder();
            viewHolder.item_all_name_tv = (TextView) convertView
                    .findViewById(R.id.tv_item_all_name);
            viewHolder.item_cell_name_tv = (TextView) convertView
                    .findViewById(R.id.tv_item_cell_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TextView item_all_name_tv = viewHolder.item_all_name_tv;
        TextView item_cell_name_tv = viewHolder.item_cell_name_tv;
        // Type 0, which is also what a missing "type" gives, uses the all-name view; any other
        // value uses the cell-name view. Both visibilities are set on every bind so a recycled row
        // does not keep the previous row's state.
        if (mEntity.optInt("type") == 0) {
            item_all_name_tv.setVisibility(View.VISIBLE);
            item_cell_name_tv.setVisibility(View.GONE);
            item_all_name_tv.setText(mEntity.optString("name"));
        } else {
            item_cell_name_tv.setVisibility(View.VISIBLE);
            item_all_name_tv.setVisibility(View.GONE);
            item_cell_name_tv.setText(mEntity.optString("name"));
        }

        return convertView;
    }

    static final class ViewHolder {
        TextView item_all_name_tv;
        TextView item_cell_name_tv;
    }
}
