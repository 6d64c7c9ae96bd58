/*
 * A popup window that lists exam applications from a JSONArray given at construction, one row per
 * entry, sized to wrap its content. The constructor stores the context and the array before
 * building the view, because the inner adapter reads both fields whenever it binds a row. The
 * inner adapter reads the array directly and keeps no copy of its own. Rows use the same item
 * layout as ScoreQueryActivity's child rows: each fills the course, zkzh, score and date label and
 * value pairs, and takes its date from "createDate".
 */
package com.module.finalScore_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.finalScore_module.adapter.ScoreQueryAdapter;
import com.zc.hsxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreQueryPopupWindow extends PopupWindow {
    private Context mContext;
    /**
     * Read on every adapter call; the array must be non-null, because getCount calls length() on
     * it directly.
     */
    private JSONArray mListarray;
    private ScoreQueryAdapter mAdapter;

    /**
     * The constructor sets no focus or background on the popup; it stores both arguments and
     * builds the view.
     */
    public ScoreQueryPopupWindow(Context context, JSONArray array) {
        this.mContext = context;
        this.mListarray = array;
        // Must follow the field assignments, because the adapter reads mContext and mListarray as
        // soon as it binds rows.
        initPopupwindow();
    }

    private void initPopupwindow() {
        View inflatedView = LayoutInflater.from(this.mContext).inflate(R.layout.popupwindow_score_query_listview, null);
        setContentView(inflatedView);
        // Both dimensions wrap the inflated content, so the popup sizes itself to the list.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView lv_item = (ListView)inflatedView.findViewById(R.id.lv_popupwindow_score_query);
        mAdapter = new ScoreQueryAdapter();
        lv_item.setAdapter(new ScoreQueryWindowAdapter());
    }

    class ScoreQueryWindowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per array entry, including entries that are not JSON objects.
            return mListarray.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through the tag holder, so each inflated view's inner views are looked
         * up only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_score_query_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject itemObj = mListarray.optJSONObject(position);
            // An entry that is not a JSON object leaves the row's text as it was inflated or last
            // bound.
            if (itemObj != null) {

                holder.courseName.setText("课程:");
                holder.courseValue.setText(itemObj.optString("examApplyName"));
                holder.ticketsName.setText("准考证号:");
                holder.ticketsValue.setText(itemObj.optString("zkzh"));
                holder.scoreName.setText("成绩:");
                holder.scoreValue.setText(itemObj.optInt("totalScore") + "");
                holder.dateName.setText("时间:");
                // The date is taken from "createDate", unlike the activity's child rows, which use
                // "examDate".
                holder.dateValue.setText(Utils.getAlmostTimeDay(mContext, itemObj.optLong("createDate")));

            }
            return convertView;
        }
    }

    class ViewHolder{
        public LinearLayout ll_detail;

        public TextView courseName;
        public TextView courseValue;

        public TextView ticketsName;
        public TextView ticketsValue;

        public TextView scoreName;
        public TextView scoreValue;

        public TextView dateName;
        public TextView dateValue;

        /**
         * The same inner ids repeat in each block, so every lookup goes through its own container
         * view.
         */
        public ViewHolder(View mASView) {
            View courseView = mASView.findViewById(R.id.ll_score_query_item_course);
            this.courseName = (TextView) courseView.findViewById(R.id.tv_score_query_content_name);
            this.courseValue = (TextView) courseView.findViewById(R.id.tv_score_query_content_value);

            View ticketsView = mASView.findViewById(R.id.ll_score_query_item_id);
            this.ticketsName = (TextView) ticketsView.findViewById(R.id.tv_score_query_content_name);
            this.ticketsValue = (TextView) ticketsView.findViewById(R.id.tv_score_query_content_value);

            View scoreView = mASView.findViewById(R.id.ll_score_query_item_score);
            this.scoreName = (TextView) scoreView.findViewById(R.id.tv_score_query_content_name);
            this.scoreValue = (TextView) scoreView.findViewById(R.id.tv_score_query_content_value);

            View dateView = mASView.findViewById(R.id.ll_score_query_item_date);
            this.dateName = (TextView) dateView.findViewById(R.id.tv_score_query_content_name);
            this.dateValue = (TextView) dateView.findViewById(R.id.tv_score_query_content_value);

            this.ll_detail = (LinearLayout) mASView.findViewById(R.id.ll_list_item_detail);

        }
    }
}
