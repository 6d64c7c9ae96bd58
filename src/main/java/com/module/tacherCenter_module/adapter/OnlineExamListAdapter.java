/*
 * Binds online-exam entries to list rows showing the title, the year and semester, and the exam
 * date through format strings. With type 1 the status and score views are hidden; any other type
 * shows the score and a pass or fail label. Each label has its own text color.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.tacherCenter_module.entity.OnlineExamListEntity;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 在线考试列表适配器
 */

public class OnlineExamListAdapter extends CommonAdapter<OnlineExamListEntity.ItemsBean> {

    /**
     * Chosen once in the constructor and applied to every row; 1 hides the score and status.
     */
    private int mType;

    public OnlineExamListAdapter(Context context, List<OnlineExamListEntity.ItemsBean> datas, int type) {
        super(context, R.layout.listcell_online_exam_list, datas);
        mType = type;
    }

    @Override
    protected void convert(ViewHolder holder, OnlineExamListEntity.ItemsBean item, int position) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_year, String.format(mContext.getString(R.string.online_exam_year),item.getYear(),item.getSemester()));
        holder.setText(R.id.tv_date, String.format(mContext.getString(R.string.online_exam_date),item.getExamDate()));
        if (mType == 1) {
            holder.setVisible(R.id.tv_status, false);
            holder.setVisible(R.id.tv_score, false);
        } else {
            holder.setText(R.id.tv_score, String.format(mContext.getString(R.string.online_exam_score), item.getScore()));
            // Only an isPass value of 1 shows the pass label in a fixed color literal; every other
            // value shows the fail label in the main tone color.
            if (item.getIsPass() == 1) {
                TextView status=holder.getView(R.id.tv_status);
                status.setTextColor(Color.parseColor("#0db78a"));
                holder.setText(R.id.tv_status, mContext.getString(R.string.online_exam_pass));
            } else {
                TextView status=holder.getView(R.id.tv_status);
                status.setTextColor(mContext.getResources().getColor(R.color.color_main_tone));
                holder.setText(R.id.tv_status, mContext.getString(R.string.online_exam_fail));
            }
        }

    }


}
