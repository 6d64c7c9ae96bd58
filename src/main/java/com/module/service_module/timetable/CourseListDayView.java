/*
 * Lays out one day's courses as absolutely positioned TextViews inside a FrameLayout, each placed
 * by its ksj span. For a span from start s to end e, the view's top sits s-1 cells down and its
 * height covers e-s+1 cells, inset by 1px. Tapping a course starts CourseListMsgActivity with that
 * course's JSON as the "data" extra.
 */
package com.module.service_module.timetable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.elmevia.model.DefineHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程表的一天(一列)：每门课按节次 ksj(如 "1-2")放在对应的格子里，点击打开课程详情
 */
public class CourseListDayView extends FrameLayout {
    /** 每节课的高度(dp)，与课程表左侧节次栏一致 */
    public static final int SectionHeight = 60;

    public CourseListDayView(Context context) {
        super(context);
    }

    public CourseListDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * data 为这一天的课程，null 时清空
     */
    public void setDayData(final Context context, JSONArray data) {
        // Removes earlier courses first, so calling again with new data or with null replaces the
        // day instead of stacking views.
        removeAllViews();
        if (data == null)
            return;
        int cell = Utils.dipToPixels(context, SectionHeight);
        for (int i = 0; i < data.length(); i++) {
            final JSONObject course = data.optJSONObject(i);
            if (course == null)
                continue;
            // Defaults to the single first-section cell when ksj is missing or not numeric.
            int start = 1;
            int end = 1;
            try {
                // Uses the first and last parts, so "1-2" gives 1 to 2, "3" gives 3 to 3, and
                // "1-2-3" gives 1 to 3.
                String[] ksj = course.optString("ksj").split("-");
                start = Integer.parseInt(ksj[0].trim());
                end = ksj.length > 1 ? Integer.parseInt(ksj[ksj.length - 1].trim()) : start;
            } catch (Exception e) {
                e.printStackTrace();
            }
            TextView textView = new TextView(context);
            textView.setText(course.optString("kcmc") + "@" + course.optString("skdd"));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(12);
            textView.setGravity(Gravity.CENTER);
            // The colour is chosen by the course's position in the array, not by the course
            // itself.
            textView.setBackgroundColor(DefineHandler.getSurveyColor(i));
            // Worked example with a 60dp cell and ksj "3-4": height is 2 cells minus 2px and the
            // top margin is 2 cells plus 1px, leaving a 1px gap above and below the block.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, cell * (end - start + 1) - 2);
            params.topMargin = cell * (start - 1) + 1;
            params.leftMargin = 1;
            params.rightMargin = 1;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseListMsgActivity.class);
                    // The course travels as its JSON text.
                    intent.putExtra("data", course.toString());
                    context.startActivity(intent);
                }
            });
            addView(textView, params);
        }
    }
}
