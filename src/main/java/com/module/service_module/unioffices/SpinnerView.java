/*
 * Shows a titled drop-down question whose options come from the items array and keeps the chosen
 * option's id and name. setData builds the adapter, makes the whole group_spinner row open the
 * spinner, and installs a selection listener before selecting the first item. getSelectId and
 * getSelectName return what that listener last stored, and both are null until it has run.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinnerView extends FrameLayout {

    ViewGroup            mGroupView;
    Spinner mSpinner;
    JSONArray mDataList;
    String mSelectId;
    String mSelectName;

    public SpinnerView(Context context) {
        super(context);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context){
        mGroupView = (ViewGroup)View.inflate(context, R.layout.group_transact_spinnerview, this);
        mSpinner = (Spinner) mGroupView.findViewById(R.id.spinner);
    }

    public void setData(Context context, JSONObject data){
        this.removeAllViews();
        if(data==null) return;
        // 构建数据
        initView(context);

        String name = data.optString("name");
        boolean isRequierd = data.optBoolean("isRequired", false);
        // Required questions get the need-full string appended to the title.
        String title = isRequierd ? (name + context.getResources().getString(R.string.text_need_full))
                : name;
        ((TextView)mGroupView.findViewById(R.id.tv_name)).setText(title);

        mDataList = data.optJSONArray("items");

        // Without items only the title is shown; no adapter or listener is set.
        if(mDataList==null || mDataList.length()==0) return;

        mSpinner.setAdapter(new SpinnerAdapterView(context, mDataList));

        mGroupView.findViewById(R.id.group_spinner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps anywhere on the row open the drop-down as if the spinner itself were
                // tapped.
                mSpinner.performClick();
            }
        });
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList == null || mDataList.length() == 0) {
                    return;
                }
                JSONObject item = mDataList.optJSONObject(position);
                if (item == null) {
                    return;
                }
                // Kept as strings for the caller to submit, while tv_select mirrors the chosen
                // name on screen.
                mSelectId = item.optString("id");
                mSelectName = item.optString("name");
                ((TextView) mGroupView.findViewById(R.id.tv_select)).setText(item.optString("name"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Starts at the first item flagged checked, else the first item; e.g. flags false, true,
        // true select index 1.
        int index = 0;
        for (int i = 0; i < mDataList.length(); i++) {
            JSONObject temp = mDataList.optJSONObject(i);
            if (temp == null)
                continue;
            if (temp.optBoolean("checked", false)) {
                index = i;
                break;
            }
        }
        // The listener is set above, so it can record this first selection as well as later ones.
        mSpinner.setSelection(index, true);
    }

    /**
     * 返回要提给服务器的值，即选中项的 id
     */
    public String getSelectId(){
        return mSelectId;
    }

    /**
     * 返回选中的文字
     */
    public String getSelectName(){
        return mSelectName;
    }
}
