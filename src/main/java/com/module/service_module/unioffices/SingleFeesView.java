/*
 * Shows a titled single-choice list of fee options with prices and reports the chosen option.
 * setData parses the moreCost JSON string into radio buttons whose view ids are the option ids. It
 * pre-checks the options listed in costItems and records each option's price in mValueMap.
 * getCheckId, getCheckText and getCheckCost then read the RadioGroup's checked button, so they
 * have meaning only after setData has built it.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleFeesView extends FrameLayout {

    ViewGroup                   mGroupView;
    RadioGroup mRadioGroup;
    /**
     * Option id to price, filled by setData and read by getCheckCost.
     */
    HashMap<Integer, Double> mValueMap = new HashMap<Integer, Double>();
    public SingleFeesView(Context context) {
        super(context);
    }

    public SingleFeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleFeesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context){
        mGroupView = (ViewGroup)View.inflate(context, R.layout.group_single_select, this);
    }

    public void setData(Context context, JSONObject data){
        this.removeAllViews();
        if(data==null) return;
        // 构建数据
        initView(context);

        ((TextView)mGroupView.findViewById(R.id.tv_name)).setText(data.optString("moreCostTitle"));



        JSONArray jsArray = null;
        if (data.has("moreCost")) {
            try {
                // moreCost arrives as a JSON string rather than an array, so it is parsed here;
                // malformed text is logged and treated as having no options.
                jsArray = new JSONArray(data.optString("moreCost"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String costIds = data.optString("costItems");
        String[] selectIdArray = null;
        // costItems is either a comma-separated list, split here, or a single id compared directly
        // below; e.g. "3,5" gives ["3","5"] while "3" leaves selectIdArray null.
        if(!Utils.isTextEmpty(costIds)){
            if(costIds.contains(",")){
                selectIdArray = costIds.split(",");
            }
        }

        // With no options only the title is shown.
        if(jsArray==null || jsArray.length()==0) return;

        ((LinearLayout)mGroupView.findViewById(R.id.group_select)).removeAllViews();
        if(mRadioGroup!=null){
            mRadioGroup.removeAllViews();
            mRadioGroup = null;
        }

        mRadioGroup = new RadioGroup(context);
        for(int i=0; i<jsArray.length(); i++){
            JSONObject temp = jsArray.optJSONObject(i);
            if(temp==null) continue;
            RadioButton textview = (RadioButton)View.inflate(context, R.layout.group_radiobutton, null);
            // The option id doubles as the view id, which is what getCheckId returns and what
            // mValueMap is keyed by; a missing id becomes 0.
            textview.setId(temp.optInt("id", 0));
            // The label is the key, a tab and the price with two decimals, e.g. value 12.5 shows
            // "¥12.50".
            textview.setText(temp.optString("key") + " \t¥" + new DecimalFormat("0.00").format(temp.optDouble("value")));
            mValueMap.put(temp.optInt("id", 0), temp.optDouble("value", 0));
            RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rp.setMargins(Utils.dipToPixels(context, 10f), 0, 0, Utils.dipToPixels(context, 10f));
            textview.setLayoutParams(rp);
            mRadioGroup.addView(textview);

            // Ids are compared as strings, ignoring case, against each split entry.
            if(selectIdArray!=null && selectIdArray.length>0){
                for (int j = 0; j < selectIdArray.length; j++) {
                    if(temp.optString("id").equalsIgnoreCase(selectIdArray[j])){
                        textview.setChecked(true);
                    }
                }
            }else if(!Utils.isTextEmpty(costIds) && temp.optString("id").equalsIgnoreCase(costIds)){
                textview.setChecked(true);
            }

        }
        ((LinearLayout)mGroupView.findViewById(R.id.group_select)).addView(mRadioGroup);
    }

    /**
     * 返回要提给服务器的值，即选中的 RadioButton 的 id
     */
    public String getCheckId(){
        if(mRadioGroup==null) return "";
        // With nothing checked RadioGroup reports -1, so this returns "-1".
        return mRadioGroup.getCheckedRadioButtonId() + "";
    }

    /**
     * 返回选中的文字
     */
    public String getCheckText(){
        if(mRadioGroup==null) return "";
        // Looks the checked id up among this view's descendants; no match gives "".
        RadioButton ratioBtn = (RadioButton)findViewById(mRadioGroup.getCheckedRadioButtonId());
        if(ratioBtn == null) return "";
        return ratioBtn.getText().toString();
    }

    public double getCheckCost() {
        if (mRadioGroup == null)
            return 0.0;
        // No checked option, or an id without a recorded price, costs 0.0.
        if (!mValueMap.containsKey(mRadioGroup.getCheckedRadioButtonId())) {
            return 0.0;
        }
        return mValueMap.get(mRadioGroup.getCheckedRadioButtonId());
    }
}
