/*
 * Drop-down popup that lists strings in a plain ListView under an anchor view and closes when a
 * row is picked. Data comes either from a string array or from a JSON array of units or
 * departments, and both setters replace the whole list. The adapter is built only in showPopup, so
 * data must be set before showing, and a later change appears only on the next showPopup call.
 */
package com.module.user_module.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择弹窗：单位/部门列表或字符串列表，点选后关闭
 */
public class OrgDepartPopupView extends PopupWindow {

    private Context mContext;
    private ListView mListView;
    private List<String> mDataList = new ArrayList<>();
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public OrgDepartPopupView(Context context) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside touch with a background drawable lets a tap outside the popup or
        // the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes first, then reports the pick, so the listener sees the popup already
                // gone.
                dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setDataStrList(String[] list) {
        // Replaces rather than appends; a null array leaves the list empty.
        mDataList.clear();
        if (list != null) {
            for (String s : list) {
                mDataList.add(s);
            }
        }
    }

    /**
     * 单位列表取organization，部门列表取department
     */
    public void setDataList(JSONArray array) {
        mDataList.clear();
        // A null array leaves the list empty, so the next popup shows no rows.
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                // An empty placeholder keeps list positions equal to array indices, so a clicked
                // position maps back to the same JSON entry.
                mDataList.add("");
            } else {
                // An entry with an organization key shows that value; otherwise department is
                // read, and a missing department gives an empty string, so {"department":"A"}
                // shows "A".
                mDataList.add(obj.has("organization") ? obj.optString("organization") : obj.optString("department"));
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void showPopup(View anchor) {
        // A new adapter on each show picks up whatever the last setDataList or setDataStrList call
        // stored.
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mDataList));
        showAsDropDown(anchor);
    }
}
