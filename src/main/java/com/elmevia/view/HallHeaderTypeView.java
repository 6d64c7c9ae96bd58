/*
 * Builds one section per service category from a JSONArray: each non-null entry inflates a titled
 * group whose grid is bound to that category's campusServer array. setData rebuilds the whole
 * view, and each grid's adapter and click listener read the array captured at bind time, so a grid
 * shows the data from the latest setData call.
 */
package com.elmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.view.StaticGridView;
import com.common.view.adapter.ContentAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务大厅热门服务分类：每个分类 {name, campusServer[]} 一个标题加一组服务宫格，点服务打开该服务
 */
public class HallHeaderTypeView extends LinearLayout {

    public HallHeaderTypeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HallHeaderTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(JSONArray hotServerType) {
        // Old sections are dropped first so repeated calls replace them instead of stacking; a
        // null or empty array hides the whole view.
        removeAllViews();
        if (hotServerType == null || hotServerType.length() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < hotServerType.length(); i++) {
            JSONObject type = hotServerType.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so there can be fewer sections than
            // array entries.
            if (type == null) {
                continue;
            }
            View group = inflate(getContext(), R.layout.group_hall_service_type, null);
            ((TextView) group.findViewById(R.id.textview_name)).setText(type.optString("name"));
            bindGrid((StaticGridView) group.findViewById(R.id.gridview), type.optJSONArray("campusServer"));
            addView(group);
        }
    }

    private void bindGrid(StaticGridView gridView, final JSONArray services) {
        gridView.setAdapter(new ContentAdapter() {
            @Override
            public int getCount() {
                // A null array gives an empty grid, so getView and the click listener are never
                // reached with null services.
                return services == null ? 0 : services.length();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are recycled, and each non-null entry resets the icon, name and badge of
                // the cell it gets.
                if (convertView == null) {
                    convertView = inflate(getContext(), R.layout.item_service_icon, null);
                }
                JSONObject service = services.optJSONObject(position);
                if (service != null) {
                    ImageLoad.displayImage(getContext(), service.optString("image"),
                            (ImageView) convertView.findViewById(R.id.imageview_icon), ImageLoad.Type.Server);
                    ((TextView) convertView.findViewById(R.id.tv_name)).setText(service.optString("name"));
                    int waitDealNum = service.optInt("waitDealNum");
                    TextView unread = (TextView) convertView.findViewById(R.id.unread_tv);
                    // The badge shows only for a positive waitDealNum; optInt gives 0 when the key
                    // is missing.
                    unread.setVisibility(waitDealNum > 0 ? VISIBLE : GONE);
                    unread.setText(String.valueOf(waitDealNum));
                }
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // optJSONObject returns null for a non-object entry, so tapping such a cell does
                // nothing.
                JSONObject service = services.optJSONObject(position);
                if (service != null) {
                    DataLoader.getInstance().openServer(getContext(), service, false);
                }
            }
        });
    }
}
