/*
 * Renders one exam question: its text, a coloured single- or multiple-choice label, and one
 * OnlineExamCheckView per option. setData rebuilds the option rows on every call and keeps them in
 * an array parallel to the question's option list. OnOptionsClick uses that array to clear or
 * toggle selections. Each change is written into the option beans and then reported to the
 * OnExamCheckListener passed to setData.
 */
package com.module.tacherCenter_module.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.module.tacherCenter_module.adapter.OnlineExamPagerAdapter;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.zc.hsxy.R;

import java.util.List;

@SuppressWarnings("all")
public class OnlineExamListCellView extends LinearLayout {

    private Context mContext;
    private View mConvertView;

    /**
     * 是否只读的考生页面, 不能修改答案
     */
    public boolean isReadOnly = false;

    /**
     * 题目选项
     */
    private LinearLayout mGroupCheck;
    /**
     * Index i holds the view for option i of mQuestionBean, which lets a click reset every row's
     * icon.
     */
    private OnlineExamCheckView[] mOnlineExamCheckView;
    private OnlineExamEntity.QuestionBean mQuestionBean;
    private OnlineExamPagerAdapter.OnExamCheckListener mOnExamCheckListener;

    public OnlineExamListCellView(Context context) {
        super(context);
        initView(context);
    }

    public OnlineExamListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化布局
     */
    private void initView(Context context) {
        mContext = context;
        mConvertView = View.inflate(context, R.layout.listcell_online_exam, null);
        mGroupCheck = (LinearLayout) mConvertView.findViewById(R.id.group_check);

        addView(mConvertView);
    }

    /**
     * 设置数据
     */
    @SuppressWarnings("all")
    public void setData(Context context, OnlineExamEntity.QuestionBean iQuestion, OnlineExamPagerAdapter.OnExamCheckListener examCheckListener) {
        if (iQuestion != null && mConvertView != null) {
            mQuestionBean = iQuestion;
            this.mOnExamCheckListener = examCheckListener;


            TextView item_title = (TextView) mConvertView.findViewById(R.id.tv_question_title);
            item_title.setText(iQuestion.getProblem());

            TextView item_type = (TextView) mConvertView.findViewById(R.id.tv_type);
            // Type 1 is labelled multiple choice; any other type gets the single-choice label and
            // colours.
            if (iQuestion.getType() == 1) {
                item_type.setTextColor(Color.parseColor("#0db788"));
                item_type.setText(mContext.getString(R.string.multi_question));
                item_type.setBackgroundResource(R.drawable.shape_online_exam_multi);
            } else {
                item_type.setTextColor(Color.parseColor("#dd504f"));
                item_type.setText(mContext.getString(R.string.single_question));
                item_type.setBackgroundResource(R.drawable.shape_online_exam_single);
            }

            //选项布局
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // One params object with a 20dp top margin is shared by every option row.
            params.topMargin = Utils.dipToPixels(context, 20);

            //先删除所有的选项
            mGroupCheck.removeAllViewsInLayout();
            if (iQuestion != null && iQuestion.getOptions().size() > 0) {
                mOnlineExamCheckView = new OnlineExamCheckView[iQuestion.getOptions().size()];
                for (int i = 0; i < iQuestion.getOptions().size(); i++) {
                    OnlineExamEntity.QuestionBean.OptionsBean mOptions = iQuestion.getOptions().get(i);
                    // Each option view takes the current isReadOnly value, so that field must be
                    // set before setData for a read-only cell.
                    mOnlineExamCheckView[i] = new OnlineExamCheckView(context, isReadOnly);
                    mOnlineExamCheckView[i].setData(mOptions, (mOptions.getIsCheck() == 1), mOnExamCheckListener);
                    if (!isReadOnly) {
                        mOnlineExamCheckView[i].setOnClickListener(new OnOptionsClick(mOptions));
                    } else {
                        // In read-only mode the row gets no listener, so taps do not change
                        // answers.
                        mOnlineExamCheckView[i].setOnClickListener(null);
                    }
                    mGroupCheck.addView(mOnlineExamCheckView[i], params);
                }
            }
        }
    }


    class OnOptionsClick implements OnClickListener {

        private OnlineExamEntity.QuestionBean.OptionsBean optionsBean;

        public OnOptionsClick(OnlineExamEntity.QuestionBean.OptionsBean optionsBean) {
            this.optionsBean = optionsBean;
        }

        @Override
        public void onClick(View v) {
            // For type 0, every option is cleared first so that at most one stays chosen. With A
            // checked, tapping B clears both A and B, then the toggle below sets B to 1.
            if (mQuestionBean != null && mQuestionBean.getType() == 0) {//单选
                List<OnlineExamEntity.QuestionBean.OptionsBean> mList = mQuestionBean.getOptions();
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setIsCheck(0);
                    mOnlineExamCheckView[i].setCheckStatu(false);
                }
            }
            // The toggle runs after the clear, so in type 0 tapping the option that was already
            // chosen sets it back to 1 and it stays chosen. For other types, the option simply
            // flips between 0 and 1.
            optionsBean.setIsCheck(optionsBean.getIsCheck() == 1 ? 0 : 1);
            ((OnlineExamCheckView) v).setCheckStatu(optionsBean.getIsCheck() == 1 ? true : false);

            // The listener gets the changed option after both the bean and the icon are updated.
            mOnExamCheckListener.onCheckChange(optionsBean);
        }

    }
}
