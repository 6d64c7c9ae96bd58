/*
 * Shows one remark below a work log as a comment block holding the remark text and its formatted
 * creation date. setData only stores the bean, and the views change only when setText runs, so
 * callers call setData first and then setText.
 */
package com.module.workLog_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.workLog_module.entity.InternLogDetails;
import com.zc.hsxy.R;

public class WorkLogFootView extends FrameLayout{
    public Context mContext;
    public ViewGroup mGroupView;
    private String TAG = WorkLogFootView.class.getSimpleName();

    private TextView mTv_work_log_date;
    private TextView mTv_work_log_content;
    private RelativeLayout mRl_work_log_comment;
    /**
     * Set by setData and read only by setText. While it is null, setText leaves every view as it
     * is.
     */
    private InternLogDetails.RemarkBean mDatas;

    public WorkLogFootView(Context context) {
        super(context);
        initView(context);
    }

    public WorkLogFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setData(InternLogDetails.RemarkBean datas){
        mDatas = datas;
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as the parent attaches the layout to this frame, so the child
        // lookups below search the inflated tree.
        mGroupView = (ViewGroup) inflate(context, R.layout.work_log_footview, this);
        mRl_work_log_comment = mGroupView.findViewById(R.id.rl_work_log_comment);
        mTv_work_log_content = mGroupView.findViewById(R.id.tv_work_log_content);
        mTv_work_log_date = mGroupView.findViewById(R.id.tv_work_log_date);

    }

    public void setText() {
        // No bean means no change at all, so the comment block keeps its visibility from the
        // layout or from an earlier call.
        if (mDatas != null) {
            if (mDatas.getRemark() != null) {
                mRl_work_log_comment.setVisibility(VISIBLE);
                mTv_work_log_content.setVisibility(VISIBLE);
                mTv_work_log_content.setText(mDatas.getRemark());
                // The date comes from the remark's own creation date, formatted through Utils with
                // this view's context.
                mTv_work_log_date.setText(Utils.getCurrentDate(mContext, mDatas.getCreateDate()));
            } else {
                // Only the block is hidden here. The content view keeps whatever visibility it
                // had, but it sits inside the hidden block.
                mRl_work_log_comment.setVisibility(GONE);
            }


        }

    }


}
