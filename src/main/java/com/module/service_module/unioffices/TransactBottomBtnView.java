/*
 * Builds the column of action buttons at the bottom of a transaction screen from a transaction's
 * common status and audit status. The three-argument setData clears the view, inflates a fresh
 * LinearLayout group and adds the disabled labels or clickable red buttons that match the status
 * pair. Each clickable button reports a Trs_ code to the single registered OnBtnListener, which is
 * looked up only when the click happens. addCancleBtn and every other add step rely on mGroupView,
 * so a setData overload must run before any buttons exist.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 办事底部按钮选择列表视图
 */
public class TransactBottomBtnView extends FrameLayout {

    /**
     * These codes are what OnBtnListener.onClick receives; Trs_Commit is sent by both the
     * auditStatus 101 button and the auditStatus 5 button, so the code alone does not tell those
     * two apart.
     */
    public static final int Trs_Commit = 0;// 提交
    public static final int Trs_Cancle = 1;// 取消办事
    public static final int Trs_Pay = 2;// 缴费
    public static final int Trs_Redo = 3;// 重新办理

    /**
     * Stays null until a setData overload calls initView, because none of the constructors inflate
     * anything.
     */
    LinearLayout mGroupView;

    public TransactBottomBtnView(Context context) {
        super(context);
    }

    public TransactBottomBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactBottomBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout is inflated with a null root and then added as a child, so each call makes a new
     * group; callers run removeAllViews first so only one group is ever attached.
     */
    private void initView(Context context) {
        mGroupView = (LinearLayout) View.inflate(context, R.layout.group_transact_bottom_btn, null);
        this.addView(mGroupView);
    }

    /**
     * A null dataObj leaves the view completely empty, because the old group was already removed
     * and no new one is inflated.
     */
    public void setData(Context context, JSONObject dataObj) {
        removeAllViews();
        if (dataObj == null) {
            return;
        }
        initView(context);

        JSONArray items = dataObj.optJSONArray("items");
        if (items == null || items.length() == 0) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            items.optJSONObject(i);
        }
    }

    /**
     * Adds a full-width 35dp cancel button with only a bottom margin; both callers have just added
     * a view with a 15dp bottom margin, which gives the spacing above it. mGroupView must already
     * be inflated.
     */
    private void addCancleBtn(Context context){
        //取消办事按钮
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, Utils.dipToPixels(context, 35));
        TextView tvButton1 = new TextView(context);
        tvButton1.setText(R.string.unioffices_auditStatus_5);//取消办事
        tvButton1.setGravity(Gravity.CENTER);
        tvButton1.setEnabled(true);
        tvButton1.setTextColor(Color.parseColor("#ffffff"));
        tvButton1.setBackgroundResource(R.drawable.btn_red_button_selector);
        tvButton1.setTextSize(16);
        params1.bottomMargin = Utils.dipToPixels(context, 15);
        mGroupView.addView(tvButton1, params1);
        tvButton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after setData still gets the
                // click; with no listener the click is ignored.
                if(mOnBtnListener!=null){
                    mOnBtnListener.onClick(Trs_Cancle);
                }
            }
        });
    }

    /**
     * Unlike the two-argument overload, this one reads dataObj without a null check, so callers
     * must pass a non-null object. Every call rebuilds the whole group from scratch.
     */
    public void setData(Context context,int auditStatus,JSONObject dataObj) {
        removeAllViews();

        initView(context);

        // A missing commonStatus counts as 1. Values 1 and 3 give a single disabled label, 2
        // branches on auditStatus, and any other value leaves the group empty.
        switch (dataObj.optInt("commonStatus",1)){
            case 1:{//待提交
                //不可点击按钮
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Utils.dipToPixels(context, 35));
                TextView tvButton = new TextView(context);
                tvButton.setText(R.string.unioffices_commonStatus_1);
                tvButton.setGravity(Gravity.CENTER);
                tvButton.setEnabled(false);
                tvButton.setTextColor(Color.parseColor("#ffffff"));
                tvButton.setBackgroundResource(R.drawable.bg_transact_btn_n);
                tvButton.setTextSize(16);
                params.topMargin  = Utils.dipToPixels(context, 15);
                params.bottomMargin = Utils.dipToPixels(context, 15);
                mGroupView.addView(tvButton, params);

                break;
            }
            case 2:{ //已提交
                // auditStatus is only consulted when commonStatus is 2; values outside 0, 1, 2, 3,
                // 4, 5 and 101 add nothing.
                switch (auditStatus){
                    case 0:{
                        //按钮不可编辑指引
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Utils.dipToPixels(context, 35));
                        TextView tvButton = new TextView(context);
                        tvButton.setText(R.string.unioffices_auditStatus_4);
                        tvButton.setGravity(Gravity.CENTER);
                        tvButton.setEnabled(false);
                        tvButton.setTextColor(Color.parseColor("#ffffff"));
                        tvButton.setBackgroundResource(R.drawable.bg_transact_btn_n);
                        tvButton.setTextSize(16);
                        params.topMargin  = Utils.dipToPixels(context, 15);
                        params.bottomMargin = Utils.dipToPixels(context, 15);
                        mGroupView.addView(tvButton, params);
                        addCancleBtn(context);
                        break;
                    }
                    case 1://审批中
                    // Both statuses share the red button. For 1, a disabled label comes first and
                    // the button (text auditStatus_2) sends Trs_Redo; for 101 there is no label
                    // and the button (text auditStatus_0) sends Trs_Commit.
                    case 101:{ //退件  不通过
                        if(auditStatus == 1){
                            //按钮不可编辑指引
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Utils.dipToPixels(context, 35));
                            TextView tvButton = new TextView(context);
                            tvButton.setText(R.string.unioffices_auditStatus_1);//不可编辑
                            tvButton.setGravity(Gravity.CENTER);
                            tvButton.setEnabled(false);
                            tvButton.setTextColor(Color.parseColor("#ffffff"));
                            tvButton.setBackgroundResource(R.drawable.bg_transact_btn_n);
                            tvButton.setTextSize(16);
                            params.topMargin  = Utils.dipToPixels(context, 15);
                            params.bottomMargin = Utils.dipToPixels(context, 15);
                            mGroupView.addView(tvButton, params);
                        }
                        //重新办理按钮
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, Utils.dipToPixels(context, 35));
                        final TextView tvButton1 = new TextView(context);
                        tvButton1.setText(auditStatus==101?R.string.unioffices_auditStatus_0:R.string.unioffices_auditStatus_2);//重新办理
                        tvButton1.setGravity(Gravity.CENTER);
                        tvButton1.setEnabled(true);
                        tvButton1.setTextColor(Color.parseColor("#ffffff"));
                        tvButton1.setBackgroundResource(R.drawable.btn_red_button_selector);
                        tvButton1.setTextSize(16);
                        params1.bottomMargin = Utils.dipToPixels(context, 15);
                        // With no label above it in the 101 case, the button gets its own 10dp top
                        // margin instead of the label's 15dp bottom margin.
                        if(auditStatus == 101){
                            params1.topMargin = Utils.dipToPixels(context, 10);
                        }
                        mGroupView.addView(tvButton1, params1);
                        tvButton1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mOnBtnListener!=null){
                                    // auditStatus is the value captured when setData ran, not a
                                    // later status.
                                    if(auditStatus == 101){
                                        mOnBtnListener.onClick(Trs_Commit);
                                    } else {
                                        mOnBtnListener.onClick(Trs_Redo);
                                    }
                                }
                            }
                        });
                        break;
                    }
                    case 2:{ //审批通过
                        TextView tvButton1 = new TextView(context);
                        // The raw cost string is substituted into the resource's format
                        // placeholder; for example, a cost of "12.5" is inserted as "12.5".
                        // optString yields an empty string when cost is missing.
                        tvButton1.setText(String.format(context.getResources().getString(R.string.unioffices_auditStatus_3),dataObj.optString("cost")));//需缴费
                        tvButton1.setGravity(Gravity.CENTER);
                        tvButton1.setTextColor(Color.parseColor("#ffffff"));
                        tvButton1.setBackgroundResource(R.drawable.btn_red_button_selector);
                        tvButton1.setTextSize(16);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Utils.dipToPixels(context, 35));
                        params.topMargin  = Utils.dipToPixels(context, 15);
                        params.bottomMargin = Utils.dipToPixels(context, 15);
                        mGroupView.addView(tvButton1, params);
                        tvButton1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mOnBtnListener!=null){
                                    mOnBtnListener.onClick(Trs_Pay);
                                }
                            }
                        });
                        // The cancel button goes below the pay button, so an approved transaction
                        // offers both paying and cancelling.
                        addCancleBtn(context);
                        break;
                    }
                    case 3:{
                        //不可编辑按钮
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Utils.dipToPixels(context, 35));
                        final TextView tvButton = new TextView(context);
                        tvButton.setText(R.string.unioffices_auditStatus_6);//不可编辑
                        tvButton.setGravity(Gravity.CENTER);
                        tvButton.setEnabled(false);
                        tvButton.setTextColor(Color.parseColor("#ffffff"));
                        tvButton.setBackgroundResource(R.drawable.bg_transact_btn_n);
                        tvButton.setTextSize(16);
                        params.topMargin  = Utils.dipToPixels(context, 15);
                        params.bottomMargin = Utils.dipToPixels(context, 15);
                        mGroupView.addView(tvButton, params);
                        break;
                    }
                    // A completed audit shows no buttons at all.
                    case 4:{ //审批完成
                        break;
                    }
                    case 5:{
                        //重新办理按钮
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, Utils.dipToPixels(context, 35));
                        final TextView tvButton1 = new TextView(context);
                        tvButton1.setText(R.string.unioffices_auditStatus_0);//重新办理
                        tvButton1.setGravity(Gravity.CENTER);
                        tvButton1.setTextColor(Color.parseColor("#ffffff"));
                        tvButton1.setBackgroundResource(R.drawable.btn_red_button_selector);
                        tvButton1.setTextSize(16);
                        params1.topMargin  = Utils.dipToPixels(context, 15);
                        params1.bottomMargin = Utils.dipToPixels(context, 15);
                        mGroupView.addView(tvButton1, params1);
                        tvButton1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mOnBtnListener!=null){
                                    mOnBtnListener.onClick(Trs_Commit);
                                }
                            }
                        });
                        break;
                    }

                }
                break;
            }
            // Only a disabled label is shown, so this state offers no action to the listener.
            case 3:{
                //按钮不可编辑指引
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, Utils.dipToPixels(context, 35));
                TextView tvButton = new TextView(context);
                tvButton.setText(R.string.unioffices_commonStatus_3);//不可编辑
                tvButton.setGravity(Gravity.CENTER);
                tvButton.setEnabled(false);
                tvButton.setTextColor(Color.parseColor("#ffffff"));
                tvButton.setBackgroundResource(R.drawable.bg_transact_btn_n);
                tvButton.setTextSize(16);
                params.topMargin  = Utils.dipToPixels(context, 15);
                params.bottomMargin = Utils.dipToPixels(context, 15);
                mGroupView.addView(tvButton, params);
                break;
            }

        }

    }

    /**
     * This is the only receiver of button codes; it may be null.
     */
    OnBtnListener mOnBtnListener;

    public void setBtnListener(OnBtnListener onBtnListener) {
        mOnBtnListener = onBtnListener;
    }

    /**
     * index is one of the Trs_ constants, not a position in the button column.
     */
    public interface OnBtnListener{
        void onClick(int index);
    }
}
