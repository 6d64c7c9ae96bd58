/*
 * Binds favourited activities to listcell_activities rows. Each row shows the name, address, time
 * span, creation day, a status badge and an applicant count. In edit mode (isCompile), a row shows
 * its selection icon in the tick or empty state and shifts its content. A tap on that icon area
 * goes to the DeleteIconListener with the bound position and item.
 */
package com.module.user_module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.common.util.Utils;
import com.common.view.recyclerviewAdapter.CommonAdapter;
import com.common.view.recyclerviewAdapter.base.ViewHolder;
import com.module.user_module.entity.FavoriteListEntity;
import com.module.user_module.interfaces.DeleteIconListener;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 收藏的活动的item
 */
public class FavoriteActiveAdapter extends CommonAdapter<FavoriteListEntity.ItemsBean> {

    /**
     * May be null; taps on the icon area are then ignored.
     */
    private DeleteIconListener mDeleteIconListener;

    public FavoriteActiveAdapter(Context context, List<FavoriteListEntity.ItemsBean> datas, DeleteIconListener listener) {
        super(context, R.layout.listcell_activities, datas);
        mDeleteIconListener=listener;
    }

    @Override
    protected void convert(ViewHolder holder, final FavoriteListEntity.ItemsBean activityEntity, final int position) {

        // Visibility, selection icon and padding are all set on every bind, so recycled rows never
        // keep another item's edit state.
        holder.setVisible(R.id.icolayout,activityEntity.isCompile());
        holder.setBackgroundRes(R.id.ico_option,activityEntity.isSelect()? R.drawable.list_option_tick:R.drawable.list_option_no);
        // In edit mode, the right padding becomes minus the Utils.dipToPixels value for 50, cast
        // to int. Outside edit mode it goes back to 0.
        holder.getConvertView().setPadding(0,0,activityEntity.isCompile()
                ?-(int) Utils.dipToPixels(mContext, 50):0,0);

        holder.setText(R.id.textview_title, activityEntity.getName());
        holder.setText(R.id.tv_address, activityEntity.getAddress());
        holder.setText(R.id.tv_time, Utils.getTimeQuantum(mContext, activityEntity.getStartTime(), activityEntity.getEndTime()));
        holder.setText(R.id.textview_date, Utils.getAlmostTimeDay(mContext, activityEntity.getCreateDate()));

        // Statuses 0 and 1 use the "going" badge with a red text colour of 233,78,81; 2 and 8 use
        // the "finish" badge with grey 190,190,190. Any other status leaves the badge as it was.
        switch (activityEntity.getStartStatus()) {
            case 0://未开始
                holder.setBackgroundRes(R.id.textview_statu, R.drawable.bg_activity_statu_going);
                holder.setTextColor(R.id.textview_statu, Color.argb(255, 233, 78, 81));
                holder.setText(R.id.textview_statu, mContext.getString(R.string.activitylist_unstart));
                break;
            case 1://进行中
                holder.setBackgroundRes(R.id.textview_statu, R.drawable.bg_activity_statu_going);
                holder.setTextColor(R.id.textview_statu, Color.argb(255, 233, 78, 81));
                holder.setText(R.id.textview_statu, mContext.getString(R.string.activitylist_going));
                break;
            case 2://结束
                holder.setBackgroundRes(R.id.textview_statu, R.drawable.bg_activity_statu_finish);
                holder.setTextColor(R.id.textview_statu, Color.argb(255, 190, 190, 190));
                holder.setText(R.id.textview_statu, mContext.getString(R.string.activitylist_finish));
                break;
            case 8://取消
                holder.setBackgroundRes(R.id.textview_statu, R.drawable.bg_activity_statu_finish);
                holder.setTextColor(R.id.textview_statu, Color.argb(255, 190, 190, 190));
                holder.setText(R.id.textview_statu, mContext.getString(R.string.activitylist_aborted));
                break;
        }
        // The personcount string is filled with applicants and maxNumber, then passed with the
        // applicant count to Utils.getActivityNum; its toString() text is what is shown.
        holder.setText(R.id.textview_personcount, Utils.getActivityNum(String.format(mContext.getResources().getString(R.string.activitylist_personcount), activityEntity.getApplicants(), activityEntity.getMaxNumber()),activityEntity.getApplicants()).toString());

        //删除
        holder.setOnClickListener(R.id.icolayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so it is the index the row had when it
                // was last bound.
                if(mDeleteIconListener!=null){
                    mDeleteIconListener.click(position,activityEntity);
                }
            }
        });
    }
}
