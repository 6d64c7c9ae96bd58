/*
 * Lists discount entries from a JSON array, one row per entry, and marks one row as chosen. Each
 * entry's kind depends on which key it holds, tested in the order fullDiscount, discount, isFirst.
 * getItem and getView use the same order, so a row's label matches the type it reports. The chosen
 * index starts at 0 and changes only through setCurrentPosition.
 */
package com.module.store_module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.ContentAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 折扣/优惠列表 适配器
 */
public class DiscountAdapter extends ContentAdapter {
    private JSONArray mReduceArr;
    private final Activity mActivity;
    private JSONObject mObj;
    /**
     * Index of the row drawn with the red check; at 0 the first entry is chosen until told
     * otherwise.
     */
    int discountPosition=0;

    public DiscountAdapter(JSONArray reduceArr, Activity activity, JSONObject obj) {
        mReduceArr = reduceArr;
        mActivity = activity;
        mObj = obj;
    }

    @Override
    public int getCount() {
        // A null array gives 0 rows; otherwise the count is the array length.
        return mReduceArr == null ? 0 : (mReduceArr.length() > 0) ? (mReduceArr.length()) : 0;
    }

    public JSONObject getObj() {
        return mObj;
    }

    /**
     * Reads one field of the entry as text; a missing key gives an empty string.
     */
    public String getItemString(int position, String str) {
        JSONObject jsonObject = mReduceArr.optJSONObject(position);
        return jsonObject.optString(str);
    }

    /**
     * Example: {"discount":"5"} yields Discount, while an entry holding both fullDiscount and
     * discount yields FullDiscount because that key is tested first. A position with no JSON
     * object, or an entry with none of the keys, yields NoDiscount.
     */
    @Override
    public DiscountAdapter.DiscountType getItem(int position) {
        JSONObject jsonObject = mReduceArr.optJSONObject(position);
        if (jsonObject == null) {
            return DiscountAdapter.DiscountType.NoDiscount;
        }
        if (jsonObject.has("fullDiscount")) {
            return DiscountAdapter.DiscountType.FullDiscount;
        } else if (jsonObject.has("discount")) {
            return DiscountAdapter.DiscountType.Discount;
        } else if (jsonObject.has("isFirst")) {
            return DiscountAdapter.DiscountType.IsFirst;
        } else {
            return DiscountAdapter.DiscountType.NoDiscount;
        }
    }


    public void setCurrentPosition(int position) {
        // Only stores the index; rows change once getView runs again.
        discountPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.store_check_order_discount_listcell, null);
        }
        JSONObject jsonObject = mReduceArr.optJSONObject(position);
        // An entry with none of the three keys sets no text, so the row keeps the texts from
        // inflation or from the view it was recycled from.
        if (jsonObject.has("fullDiscount")) {
            ((TextView) convertView.findViewById(R.id.tvName)).setText(mActivity.getString(R.string.store_check_order_reduce));
            ((TextView) convertView.findViewById(R.id.tvNum)).setText(mActivity.getString(R.string.money_sigh_reduce) + jsonObject.optString("fullDiscount"));
        } else if (jsonObject.has("discount")) {
            ((TextView) convertView.findViewById(R.id.tvName)).setText(mActivity.getString(R.string.store_check_order_discount));
            ((TextView) convertView.findViewById(R.id.tvNum)).setText(mActivity.getString(R.string.money_sigh_reduce) + jsonObject.optString("discount"));
        } else if (jsonObject.has("isFirst")) {
            ((TextView) convertView.findViewById(R.id.tvName)).setText(mActivity.getString(R.string.rl_goods_new_custom));
            ((TextView) convertView.findViewById(R.id.tvNum)).setText(mActivity.getString(R.string.money_sigh_reduce) + jsonObject.optString("isFirst"));
        }

        // Set on every call because a recycled view may still carry the other icon.
        if(discountPosition==position){
            ((CheckBox) convertView.findViewById(R.id.checkBox)).setButtonDrawable(mActivity.getResources().getDrawable(R.drawable.ico_gou_hong));
        }else{
            ((CheckBox) convertView.findViewById(R.id.checkBox)).setButtonDrawable(mActivity.getResources().getDrawable(R.drawable.ico_gou_hui));
        }

        // With a single entry there is nothing to choose, so the check box is hidden and the name
        // moves 14dp in from the left. Both branches rewrite the margin because a recycled row may
        // come from the other case.
        if(mReduceArr.length()<=1){//只有1张优惠券
            convertView.findViewById(R.id.checkBox).setVisibility(View.GONE);
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) ((TextView) convertView.findViewById(R.id.tvName)).getLayoutParams();
            params.leftMargin= Utils.dipToPixels(mActivity,14f);
            ((TextView) convertView.findViewById(R.id.tvName)).setLayoutParams(params);
        }else{
            convertView.findViewById(R.id.checkBox).setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) ((TextView) convertView.findViewById(R.id.tvName)).getLayoutParams();
            params.leftMargin=0;
            ((TextView) convertView.findViewById(R.id.tvName)).setLayoutParams(params);
        }


        return convertView;
    }

    public enum DiscountType {
        FullDiscount, Discount, IsFirst, NoDiscount
    }
}
