/*
 * Binds payment or refund records, held as JSON objects in the inherited mList, to list rows. Each
 * row's views are found once, kept in a ViewHolder stored as the row's tag, and reused when the
 * row is recycled. The isRefund flag, read on every bind, chooses which timestamp is shown and
 * which set of status labels is used. Rows flagged TitleFirst also show a section header whose
 * text depends on displayType.
 */
package com.module.pay_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.common.view.adapter.MyBaseAdapter;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONObject;

public class WaitPayNewListAdapter extends MyBaseAdapter {

    private final Context mContext;
    /**
     * Read in getView on every bind, so after changing it the list has to be redrawn before rows
     * show the refund time and refund labels.
     */
    private boolean isRefund;

    public WaitPayNewListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public void setRefund(boolean refund) {
        isRefund = refund;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, and the holder is stored in the tag so later binds of
            // this recycled view skip all the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.paylist_child_layout_new, null);
            holder = new ViewHolder();
            holder.mIv1 = (ImageView) convertView.findViewById(R.id.iv_1);
            holder.viewSpace = convertView.findViewById(R.id.view_space);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mRlTitle = (RelativeLayout) convertView.findViewById(R.id.rl_title);

            holder.mIvImage = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.mTvContentTitle = (TextView) convertView.findViewById(R.id.tv_contentTitle);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.mLineBottom = convertView.findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Title, amount and time are cleared first and then written only when present, so a
        // recycled row never keeps the values of the row it showed before.
        JSONObject jsonObject = mList.get(position);
        holder.mTvContentTitle.setText("");
        holder.mTvMoney.setText("");
        holder.mTvTime.setText("");
        if (!Utils.isTextEmpty(jsonObject.optString("title"))) {
            holder.mTvContentTitle.setText(jsonObject.optString("title"));
        }
        if (!Utils.isTextEmpty(jsonObject.optString("amount"))) {
            // The pattern groups thousands and always shows two decimals, e.g. 1234567.5 becomes
            // "1,234,567.50" and 0.5 becomes "0.50".
            NumberFormat nf = new DecimalFormat("###,###,##0.00");
            holder.mTvMoney.setText(nf.format(jsonObject.optDouble("amount")));
        }
        // Presence is tested on the string form, while the value passed to the formatter is read
        // as a long from the same key.
        if (isRefund) {
            if (!Utils.isTextEmpty(jsonObject.optString("refund_time"))) {
                holder.mTvTime.setText(Utils.getAlmostTimeDay(mContext, jsonObject.optLong("refund_time")));
            }
        } else {
            if (!Utils.isTextEmpty(jsonObject.optString("pay_time"))) {
                holder.mTvTime.setText(Utils.getAlmostTimeDay(mContext, jsonObject.optLong("pay_time")));
            }
        }

        ImageLoad.displayImage(mContext, jsonObject.optString("icon"), holder.mIvImage, ImageLoad.Type.PayCenter);

        //控制显示标题
        if (jsonObject.optBoolean("TitleFirst")) {
            holder.mRlTitle.setVisibility(View.VISIBLE);
            // The first header in the list gets no spacer above it; later headers get one to
            // separate them from the previous section.
            if (position == 0) {
                holder.viewSpace.setVisibility(View.GONE);
            } else {

                holder.viewSpace.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mRlTitle.setVisibility(View.GONE);
            holder.viewSpace.setVisibility(View.GONE);
        }

        // Any other displayType leaves the header text and the time view's visibility as they were
        // before this bind.
        switch (jsonObject.optString("displayType")) {
            case "waitingDue_type":
                holder.mTvTime.setVisibility(View.GONE);
                holder.mTvTitle.setText(mContext.getResources().getString(R.string.pay_my_pay_list_wait_handle));
                break;
            case "year_type":
                holder.mTvTime.setVisibility(View.VISIBLE);
                holder.mTvTitle.setText(jsonObject.optString("school_year") + mContext.getResources().getString(R.string.pay_my_pay_list_year));
                break;
        }

        // Status 1 gets grey text with no background; every other status gets white text on the
        // red rounded background, with labels chosen by isRefund and is_platform.
        if (jsonObject.optInt("status") == 1) {
            holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.gainsboro));
            holder.mTvStatus.setBackgroundResource(0);
            if (isRefund) {
                // The default of 2 means a record without is_platform takes the non-platform
                // label.
                if (jsonObject.optInt("is_platform", 2) == 1) {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status4);
                } else {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status5);
                }
            } else {
                if (jsonObject.optInt("is_platform", 2) == 1) {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status6);
                } else {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status7);
                }
            }
        } else {
            holder.mTvStatus.setBackgroundResource(R.drawable.shape_pay_red_corners);
            holder.mTvStatus.setTextColor(Color.parseColor("#ffffff"));
            if (isRefund) {
                if (jsonObject.optInt("is_platform", 2) == 1) {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status1);
                } else {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status2);
                }

                // Checked after the label above is set, so an overdue value of "0" overrides both
                // the label and the style just applied.
                if (jsonObject.optString("overdue").equals("0")) {//表示未过期
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status8);
                    holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.gainsboro));
                    holder.mTvStatus.setBackgroundResource(0);
                }
            } else {
                if (jsonObject.optInt("is_platform", 2) == 1) {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status9);
                } else {
                    holder.mTvStatus.setText(R.string.pay_my_pay_list_status3);
                }
            }
        }

        return convertView;
    }


    /**
     * 控件集合
     */
    static class ViewHolder {
        ImageView mIv1;
        /**
         * Fields are filled once per inflated row and read back from the row's tag on reuse.
         */
        RelativeLayout mRlTitle;
        TextView mTvTitle;
        View viewSpace;
        View mLineBottom;
        ImageView mIvImage;
        TextView mTvContentTitle;
        TextView mTvTime;
        TextView mTvMoney;
        TextView mTvStatus;
    }
}
