/*
 * Draws one option row of a survey result: the option text and, for result types other than "2", a
 * percentage label plus a coloured bar whose length is proportional to the option's share of the
 * votes. The row layout is inflated once and added as this view's child. setData fills it from one
 * option JSON object and can be called again to redraw the row.
 */
package com.module.service_module.survey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.elmevia.model.DefineHandler;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 功能描述：投票调查结果
 */
public class SurveyTopicResultPercenView extends LinearLayout {
    private View mConvertView;
    private Context mContext;

    public SurveyTopicResultPercenView(Context context) {
        super(context);
        initSurveyView(context);
    }

    public SurveyTopicResultPercenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurveyView(context);
    }



    public void initSurveyView(Context context) {
        mContext = context;
        mConvertView = View.inflate(context, R.layout.listcell_surveytopic_result_options, null);
        addView(mConvertView);
    }


    public void setData(JSONObject jsonObject,int total,int areaWidth,int index,String type) {
        if (jsonObject == null) {
            return;
        }
        ((TextView) mConvertView.findViewById(R.id.textview_name)).setText(jsonObject.optString("options"));

        // Type "2" shows only the option name; type must be non-null because equalsIgnoreCase is
        // called on it.
        if (!type.equalsIgnoreCase("2")) {
            mConvertView.findViewById(R.id.textview_percen).setVisibility(View.VISIBLE);
            mConvertView.findViewById(R.id.view_percen).setVisibility(View.VISIBLE);

            double number = jsonObject.optDouble("number", 0);
            // Double division, formatted to one decimal: number 3 of total 12 gives "25.0", shown
            // as "25.0%".
            String percen = String.format("%.1f", number / total * 100.0);

            ((TextView) mConvertView.findViewById(R.id.textview_percen)).setText(percen + "%");

            int width = 0;

            if (number != 0) {
                // The bar fills the area width minus 95dp in proportion to the votes. With
                // areaWidth 1000px, 95dp as 285px and 3 of 12 votes, the result is 715 / 12 * 3 =
                // 178.75, truncated to 178px.
                width = (int) ((areaWidth - Utils.dipToPixels(mContext, 95)) / (double) total * number);
            } else {
                // An option with no votes still gets a 3dp stub, so its bar remains visible.
                width = Utils.dipToPixels(mContext, 3);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, Utils.dipToPixels(mContext, 3));
            mConvertView.findViewById(R.id.view_percen).setLayoutParams(params);
            // The colour is chosen by the row index, so rows are coloured by their position.
            mConvertView.findViewById(R.id.view_percen).setBackgroundColor(DefineHandler.getSurveyColor(index));
        } else {
            mConvertView.findViewById(R.id.textview_percen).setVisibility(View.GONE);
            mConvertView.findViewById(R.id.view_percen).setVisibility(View.GONE);
        }
    }
}
