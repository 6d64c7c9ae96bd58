/*
 * Builds a titled checklist from the "items" array of a JSON object and tracks which items are
 * ticked. setData clears the earlier selection, adds one row per item with its view id set to the
 * item id, and pre-ticks items whose "checked" flag is true. OnItemClick finds the row again by
 * that id and toggles both its icon and its entry in mSelectMap, which maps the id to the item
 * name.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json选项数据填写view
 */
public class MultiSelectView extends FrameLayout {
    ViewGroup mGroupView;
    /**
     * Cleared at the start of every setData call, so it only reflects the rows currently shown.
     */
    HashMap<Integer,String> mSelectMap = new HashMap<>();

    public MultiSelectView(Context context) {
        super(context);
    }

    public MultiSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSelectView(Context context, AttributeSet attrs, int defStyle) {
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
        String name = obj.optString("name");
        boolean isRequired = obj.optBoolean("isRequired", false);
        if (isRequired)
            name += context.getResources().getString(R.string.text_need_full);
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(name);
        ((LinearLayout) mGroupView.findViewById(R.id.group_select)).removeAllViews();
        JSONArray array = obj.optJSONArray("items");
        if (array == null || array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject objc = array.optJSONObject(i);
            if (objc == null) continue;
            ViewGroup mViewHour = (ViewGroup) View.inflate(context, R.layout.itemcell_multi_select, null);
            // Items without an id get id 0, so several such rows share one key in the selection
            // map.
            mViewHour.setId(objc.optInt("id", 0));//设置id
            mViewHour.setOnClickListener(new OnItemClick(objc));
            ((TextView) mViewHour.findViewById(R.id.tv_item_name)).setText(objc.optString("name"));
            ((LinearLayout) mGroupView.findViewById(R.id.group_select)).addView(mViewHour);
            //是否默认选中
            if (objc.optBoolean("checked", false)) {
                mSelectMap.put(mViewHour.getId(),objc.optString("name"));
                mViewHour.findViewById(R.id.view_check).
                        setBackgroundResource(R.drawable.select_yes);
            }else
                mViewHour.findViewById(R.id.view_check).
                        setBackgroundResource(R.drawable.select_nor);
        }

    }

    /**
     * 获取选中的集合
     *
     * @return
     */
    public HashMap<Integer, String> getSelectMap() {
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
            for (int i = 0; i < ((LinearLayout) mGroupView.findViewById(R.id.group_select)).getChildCount(); i++) {
                ViewGroup viewGroup = (ViewGroup) ((LinearLayout) mGroupView.findViewById(R.id.group_select)).getChildAt(i);
                // Stops at the first row whose id matches, so when ids repeat, only that row
                // toggles.
                if (mObj.optInt("id", 0) == viewGroup.getId()) {
                    if (mSelectMap.containsKey(viewGroup.getId())) {//如果已经选中
                        mSelectMap.remove(viewGroup.getId());
                        viewGroup.findViewById(R.id.view_check).
                                setBackgroundResource(R.drawable.select_nor);
                    } else {
                        mSelectMap.put(viewGroup.getId(), mObj.optString("name"));
                        viewGroup.findViewById(R.id.view_check).
                                setBackgroundResource(R.drawable.select_yes);
                    }
                    return;
                }
            }
        }
    }
}
