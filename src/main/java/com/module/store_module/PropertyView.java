/*
 * Lays out option labels as tappable chips that wrap into rows, and tracks the selected one.
 * setData rebuilds every row, measures each chip and starts a new row when the running width would
 * pass mScreenWidth. A tap stores the chip's index and text, recolors all chips through
 * changeItemStatu and reports the chosen label to the listener. The selected index and text
 * survive later setData calls.
 */
package com.module.store_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

import java.util.List;

/**
 * 规格布局
 */
public class PropertyView extends LinearLayout {

    StorePopupWindowToShopCar.ChangeSelecteListener mChangeSelecteListener;
    /**
     * Usable row width in pixels: screen width minus 10dp, so 1080px at density 3 gives 1050.
     */
    int mScreenWidth;
    /**
     * Index of the highlighted chip. Chip ids equal their list index, which is how clicks and
     * changeItemStatu find it.
     */
    int mSelected = 0;
    /**
     * Set to the first item by setData only while empty; otherwise it keeps the last tapped text.
     */
    String selectionText;

    public PropertyView(Context context) {
        super(context);
        getScreenWidth(context);
    }

    public PropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getScreenWidth(context);
    }

    /**
     * 得到当前屏幕宽度
     *
     * @param context
     */
    private void getScreenWidth(Context context) {
        // Vertical, so each row container stacks under the previous one.
        setOrientation(VERTICAL);//默认竖向排列
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels - com.common.util.Utils.dipToPixels(context, 10);//屏幕宽度
    }

    public void setChangeSelecteListener(StorePopupWindowToShopCar.ChangeSelecteListener changeSelecteListener) {
        this.mChangeSelecteListener = changeSelecteListener;
    }

    /**
     * 设置数据源和当前选定项
     *
     * @param context  上下文对象
     * @param itmes    数据源
     */
    public void setData(Context context, final List<String> itmes) {
        // Old rows are dropped first; a null or empty list leaves the view empty and the selection
        // unchanged.
        removeAllViews();
        if (itmes == null || itmes.size() == 0) {
            return;
        }
        //每个条目父类
        LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(mScreenWidth, com.common.util.Utils.dipToPixels(context, 35));

        // Four row containers are prepared up front; rows are added to this view only when the
        // layout first spills into them.
        LinearLayout tempLayout1 = new LinearLayout(context);
        LinearLayout tempLayout2 = new LinearLayout(context);
        LinearLayout tempLayout3 = new LinearLayout(context);
        LinearLayout tempLayout4 = new LinearLayout(context);
        tempLayout1.setOrientation(HORIZONTAL);
        tempLayout2.setOrientation(HORIZONTAL);
        tempLayout3.setOrientation(HORIZONTAL);
        tempLayout4.setOrientation(HORIZONTAL);
        addView(tempLayout1, rowLayout);//添加到第一行
        int lineIndex = 1;//当前行数
        int lineWidth = 0;
        if (TextUtils.isEmpty(selectionText)) {
            selectionText = itmes.get(0);
        }
        for (int i = 0; i < itmes.size(); i++) {
            //每个item的布局
            LinearLayout.LayoutParams childparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, com.common.util.Utils.dipToPixels(context, 25));//每个小条目布局

            // The 10dp right margin is the 10dp added to each chip's measured width below.
            childparams.setMargins(0, 0, com.common.util.Utils.dipToPixels(context, 10), com.common.util.Utils.dipToPixels(context, 10));
            String string = itmes.get(i);
            Paint paint = new Paint();//textview 画笔
            paint.setTextSize(13);
            paint.setTypeface(Typeface.create("System", Typeface.NORMAL));
            TextView child = (TextView) View.inflate(context, R.layout.listcell_goods_property, null);//条目
            child.setText(string);
            child.setTextSize(13);
            child.setId(i);
            // Measured unconstrained to get the chip's natural width before it is placed.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Worked example: with mScreenWidth 1050 and chips of 300px plus 30px margin (330
            // each), three chips total 990 and stay on row 1. The fourth makes lineWidth 1320, so
            // it starts row 2 and lineWidth restarts at 330.
            int str_width = child.getMeasuredWidth() + com.common.util.Utils.dipToPixels(context, 10);//textview 画出的长度
            lineWidth = lineWidth + str_width;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelected = v.getId();
                    selectionText = ((TextView) v).getText().toString();
                    changeItemStatu();
                    if (mChangeSelecteListener != null) {
                        // The clicked label is reported, since mSelected now equals that chip's
                        // id.
                        mChangeSelecteListener.change(itmes.get(mSelected));
                    }
                }
            });
            // The first highlight comes from mSelected, which may still hold an index from an
            // earlier setData.
            if (mSelected == i) {//改变当前条目的状态
                child.setTextColor(Color.parseColor("#ffffff"));
                child.setBackgroundResource(R.drawable.bg_goods_property_p);
            } else {
                child.setTextColor(Color.parseColor("#343434"));
                child.setBackgroundResource(R.drawable.bg_goods_property_n);
            }
            if (lineWidth <= mScreenWidth) {//画一行 条目长度小于屏幕 ，则放入到当前linearlayout
                switch (lineIndex) {
                    case 1:
                        tempLayout1.addView(child, childparams);
                        break;
                    case 2:
                        tempLayout2.addView(child, childparams);
                        break;
                    case 3:
                        tempLayout3.addView(child, childparams);
                        break;
                    case 4:
                        tempLayout4.addView(child, childparams);
                        break;
                    default:
                        ((LinearLayout) getChildAt(getChildCount() - 1)).addView(child, childparams);
                        break;
                }
            } else {//开启新的一行
                // Rows 2 to 4 reuse the prepared containers; later rows are created as needed.
                switch (lineIndex) {
                    case 1:
                        addView(tempLayout2, rowLayout);//加入新的一行
                        tempLayout2.addView(child, childparams);
                        break;
                    case 2:
                        addView(tempLayout3, rowLayout);
                        tempLayout3.addView(child, childparams);
                        break;
                    case 3:
                        addView(tempLayout4, rowLayout);
                        tempLayout4.addView(child, childparams);
                        break;
                    default:
                        LinearLayout extraLayout = new LinearLayout(context);
                        extraLayout.setOrientation(HORIZONTAL);
                        addView(extraLayout, rowLayout);
                        extraLayout.addView(child, childparams);
                        break;
                }
                lineIndex = lineIndex + 1;
                // The new row's width starts with this chip alone.
                lineWidth = str_width;
            }
        }
    }

    /**
     * Walks every row's TextViews and paints only the one whose id equals mSelected as selected.
     */
    private void changeItemStatu() {
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof LinearLayout) {
                for (int j = 0; j < ((LinearLayout) childAt).getChildCount(); j++) {
                    View childAt1 = ((LinearLayout) childAt).getChildAt(j);
                    if (childAt1 instanceof TextView) {
                        TextView child1 = (TextView) childAt1;
                        if (mSelected == child1.getId()) {
                            child1.setTextColor(Color.parseColor("#ffffff"));
                            child1.setBackgroundResource(R.drawable.bg_goods_property_p);
                        } else {
                            child1.setTextColor(Color.parseColor("#343434"));
                            child1.setBackgroundResource(R.drawable.bg_goods_property_n);
                        }
                    }
                }
            }
        }
    }

    public int getSelected() {
        return mSelected;
    }

    public String getSelectedText() {
        return selectionText;
    }
}
