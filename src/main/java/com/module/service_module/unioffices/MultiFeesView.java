/*
 * Builds a titled list of extra-fee rows from a JSON object and tracks which fees are ticked.
 * setData clears the earlier selection, parses the "moreCost" array, creates one tappable row per
 * entry and pre-ticks the ids named in "costItems". Each row's view id is the entry's id, and
 * OnItemClick uses it to find its row again and toggle it. The selection is kept in mSelectMap as
 * id to fee value and read through getSelectMap.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json选项数据填写view
 */
public class MultiFeesView extends FrameLayout {
    ViewGroup mGroupView;
    /**
     * Maps a fee id to its numeric value for each ticked row; it is cleared on every setData call.
     */
    HashMap<Integer,Double> mSelectMap = new HashMap<>();

    public MultiFeesView(Context context) {
        super(context);
    }

    public MultiFeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiFeesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView(Context context) {
        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_mutil_select, this);
    }

    /**
     * 设置数据
     *
     * @param context
     * @param obj
     */
    public void setData(Context context, JSONObject obj) {
        this.removeAllViews();
        if(mSelectMap != null)
            mSelectMap.clear();
        if (obj == null) return;
        initView(context);
        String name = obj.optString("moreCostTitle");
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
        ((LinearLayout) mGroupView.findViewById(R.id.group_select)).removeAllViews();
        // "moreCost" is read as a string and parsed again; a parse failure or a missing or empty
        // array leaves only the title.
        JSONArray array = null;
        if (obj.has("moreCost")) {
            try {
                array = new JSONArray(obj.optString("moreCost"));
            } catch (Exception e) {
                e.printStackTrace();
                array = null;
            }
        }
        if (array == null || array.length() == 0) return;
        String costItems =  obj.optString("costItems");
        String[] costItem = null;
        // "3,7" is split into ids 3 and 7; a value without a comma stays whole and is matched as
        // one id by the branch further down.
        if (!Utils.isTextEmpty(costItems)) {
            if(costItems.contains(","))
                costItem = costItems.split(",");
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject objc = array.optJSONObject(i);
            if (objc == null) continue;
            ViewGroup mViewHour = (ViewGroup) View.inflate(context, R.layout.itemcell_multi_select, null);
            // Entries without an id all get id 0, and a click then toggles only the first of those
            // rows.
            mViewHour.setId(objc.optInt("id", 0));//设置id
            mViewHour.setOnClickListener(new OnItemClick(objc));
            ((TextView) mViewHour.findViewById(R.id.tv_item_name)).setText(objc.optString("key")+" \t¥"+
                    new DecimalFormat("0.00").format(objc.optDouble("value")));
            ((LinearLayout) mGroupView.findViewById(R.id.group_select)).addView(mViewHour);
            //是否默认选中
            if(costItem != null && costItem.length > 0) {
                for (int j = 0; j < costItem.length; j++) {
                    if (objc.optString("id").equalsIgnoreCase(costItem[j])) {
                        // The match is a case-insensitive string comparison, but the map key is
                        // the integer id.
                        mSelectMap.put(objc.optInt("id", 0),objc.optDouble("value"));
                        mViewHour.findViewById(R.id.view_check).
                                setBackgroundResource(R.drawable.select_yes);
                    }
                }
            }else if(!Utils.isTextEmpty(costItems))
            {
                if (objc.optString("id").equalsIgnoreCase(costItems)) {
                    mSelectMap.put(objc.optInt("id", 0),objc.optDouble("value"));
                    mViewHour.findViewById(R.id.view_check).
                            setBackgroundResource(R.drawable.select_yes);
                }
            }
        }

    }

    /**
     * 获取选中的集合
     *
     * @return
     */
    public HashMap<Integer, Double> getSelectMap() {
        return mSelectMap;
    }

    class OnItemClick implements View.OnClickListener {
        JSONObject mObj;

        public OnItemClick(JSONObject objects) {
            mObj = objects;
        }

        @Override
        public void onClick(View v) {
            if (mGroupView == null) return;
            // Scans the rows for the first one whose view id equals this entry's id and flips its
            // tick and map entry.
            for (int i = 0; i < ((LinearLayout) mGroupView.findViewById(R.id.group_select)).getChildCount(); i++) {
                ViewGroup viewGroup = (ViewGroup) ((LinearLayout) mGroupView.findViewById(R.id.group_select)).getChildAt(i);
                if (mObj.optInt("id", 0) == viewGroup.getId()) {
                    if (mSelectMap.containsKey(viewGroup.getId())) {//如果已经选中
                        mSelectMap.remove(viewGroup.getId());
                        viewGroup.findViewById(R.id.view_check).
                                setBackgroundResource(R.drawable.select_nor);
                    } else {
                        mSelectMap.put(mObj.optInt("id", 0), mObj.optDouble("value"));
                        viewGroup.findViewById(R.id.view_check).
                                setBackgroundResource(R.drawable.select_yes);
                    }
                    return;
                }
            }
        }
    }
}
