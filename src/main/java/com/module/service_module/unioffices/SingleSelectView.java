/*
 * Shows a titled single-choice question built from the items array and reports the choice. setData
 * marks the title when the question is required. It then creates a RadioGroup with one button per
 * item, using the item id as view id and the item's checked flag as its starting state. getCheckId
 * and getCheckText read that group and return "" while none exists.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleSelectView extends FrameLayout {

    ViewGroup            mGroupView;
    RadioGroup mRadioGroup;

    public SingleSelectView(Context context) {
        super(context);
    }

    public SingleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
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

        String name = data.optString("name");
        boolean isRequierd = data.optBoolean("isRequired", false);
        // Required questions get the need-full string appended to the title.
        String title = isRequierd ? (name + context.getResources().getString(R.string.text_need_full))
                : name;
        ((TextView)mGroupView.findViewById(R.id.tv_name)).setText(title);

        JSONArray jsArray = null;
        jsArray = data.optJSONArray("items");

        // Without items only the title is shown and no new group is built.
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
            // The item id becomes the view id, so getCheckId returns it; a missing id becomes 0.
            textview.setId(temp.optInt("id", 0));
            textview.setText(temp.optString("name"));
            textview.setChecked(temp.optBoolean("checked", false));
            RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Margins of 10dp on the left and bottom, converted to pixels for the current screen.
            rp.setMargins(Utils.dipToPixels(context, 10f), 0, 0, Utils.dipToPixels(context, 10f));
            textview.setLayoutParams(rp);
            mRadioGroup.addView(textview);
        }
        ((LinearLayout)mGroupView.findViewById(R.id.group_select)).addView(mRadioGroup);
    }

    /**
     * 返回要提给服务器的值，即选中的 RadioButton 的 id
     */
    public String getCheckId(){
        if(mRadioGroup==null) return "";
        // Nothing checked yields "-1", the id RadioGroup reports when no button is checked.
        return mRadioGroup.getCheckedRadioButtonId() + "";
    }

    /**
     * 返回选中的文字
     */
    public String getCheckText(){
        if(mRadioGroup==null) return "";
        // Searches this view's descendants for the checked id; none gives "".
        RadioButton ratioBtn = (RadioButton)findViewById(mRadioGroup.getCheckedRadioButtonId());
        if(ratioBtn == null) return "";
        return ratioBtn.getText().toString();
    }
}
