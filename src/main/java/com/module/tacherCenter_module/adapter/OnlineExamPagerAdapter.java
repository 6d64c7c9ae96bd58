/*
 * Shows one pre-built page per exam question in a ViewPager and wires each page's buttons to the
 * hosting OnlineExamDetailActivity. On each instantiation, the question at that position is bound
 * into the page's cell view, and the title is set to an "n/total" progress string. The page's
 * save, catalog, previous and next buttons all call back into the activity, so the Context passed
 * in must be that activity for the casts to succeed. The page count comes from the view list while
 * question data is read by the same index, so both lists must be aligned and equally long. Option
 * changes reported by the cell views are collected, and every fifth distinct option triggers an
 * auto-save.
 */
package com.module.tacherCenter_module.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.module.tacherCenter_module.OnlineExamDetailActivity;
import com.module.tacherCenter_module.entity.OnlineExamEntity;
import com.module.tacherCenter_module.view.OnlineExamListCellView;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineExamPagerAdapter extends PagerAdapter {
    Context mContenxt;
    List<View> mItemViews;
    boolean mIsReadOnly = false;
    OnExamCheckListener onExamCheckListener;
    View mConvertView;
    List<OnlineExamEntity.QuestionBean> mDataList;

    /**
     * Distinct options changed since the last auto-save; duplicates are detected with the options'
     * equals, and the list is cleared after each auto-save.
     */
    List<OnlineExamEntity.QuestionBean.OptionsBean> beans = new ArrayList<>();

    public OnlineExamPagerAdapter(Context contenxt, List<View> itemViews, List<OnlineExamEntity.QuestionBean> dataList, boolean isReadOnly) {
        mContenxt = contenxt;
        mItemViews = itemViews;
        mDataList = dataList;
        mIsReadOnly = isReadOnly;
        // The listener is built once here, before any page exists, so every page's cell view
        // reports into the same collected list.
        setOnCheckListener();
    }

    @Override
    public int getCount() {
        // A null view list gives zero pages rather than failing.
        if (mItemViews == null) {
            return 0;
        }
        return mItemViews.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so reference equality
        // identifies the page.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Throws IndexOutOfBoundsException if the question list is shorter than the view list,
        // since only the view list sets the count.
        OnlineExamEntity.QuestionBean examEntity = mDataList.get(position);
        // Overwritten on every instantiation, so this field only ever holds the most recently
        // instantiated page.
        mConvertView = mItemViews.get(position);
        ViewHolder viewHolder = new ViewHolder(mConvertView);
        // The mode goes on the cell view before setData runs, so any use of it during binding sees
        // this adapter's read-only setting.
        viewHolder.listCellView.isReadOnly = mIsReadOnly;

        viewHolder.listCellView.setData(mContenxt, examEntity, onExamCheckListener);

        // For position 2 of 10 questions this yields "3/10", which is then inserted into the
        // exam_questions format string.
        String titleStr = String.format("%d/%d", (position + 1), mDataList.size());
        viewHolder.titleTV.setText(String.format(mContenxt.getString(R.string.exam_questions), titleStr));
        viewHolder.saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnlineExamDetailActivity) mContenxt).saveOnlineExam();
            }
        });

        viewHolder.catalogTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnlineExamDetailActivity) mContenxt).back();
            }
        });

        // The first page has nowhere to go back to, so its left button only gets the
        // disabled-looking background and no click listener.
        if (position == 0) {
            viewHolder.leftBtnTV.setBackgroundResource(R.drawable.shape_online_exam_nor);
        } else {
            viewHolder.leftBtnTV.setOnClickListener(new OnlineExamClickListener(position, false, position - 1, viewHolder));
        }


        // Only the last page relabels its right button: "return" in read-only mode, "commit"
        // otherwise; other pages keep the layout's text.
        if (position == mItemViews.size() - 1) {
            viewHolder.rightBtnTV.setText(mIsReadOnly ? mContenxt.getString(R.string.online_exam_raction) : mContenxt.getString(R.string.online_exam_commit));
        }
        // On the last page the target is size, one past the end, which the listener treats as
        // finish rather than as navigation.
        viewHolder.rightBtnTV.setOnClickListener(new OnlineExamClickListener(position, true, position + 1, viewHolder));

        // The same list element is added here and removed by position in destroyItem, so the view
        // list must not change while pages are live.
        container.addView(mItemViews.get(position));
        return mItemViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mItemViews.get(position));
    }

    public interface OnExamCheckListener {
        void onCheckChange(OnlineExamEntity.QuestionBean.OptionsBean optionsBean);
    }

    public class ViewHolder {
        TextView catalogTV, saveTV, titleTV;
        OnlineExamListCellView listCellView;
        TextView leftBtnTV, rightBtnTV;

        public ViewHolder(View convertView) {
            catalogTV = convertView.findViewById(R.id.tv_catalog);
            saveTV = convertView.findViewById(R.id.tv_save);
            titleTV = convertView.findViewById(R.id.tv_exam_questions_progress);
            leftBtnTV = convertView.findViewById(R.id.tv_left_btn);
            rightBtnTV = convertView.findViewById(R.id.tv_right_btn);
            listCellView = convertView.findViewById(R.id.listcell_view);
        }

    }


    class OnlineExamClickListener implements View.OnClickListener {
        private int mPostion;
        private boolean mIsNext;
        private int mTargetPostion;
        private ViewHolder mViewHolder;

        public OnlineExamClickListener(int currentPosition, boolean isNext, int targetPosition, ViewHolder viewHolder) {
            mPostion = currentPosition;
            mIsNext = isNext;
            mTargetPostion = targetPosition;
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            // With 10 pages, the right button on index 9 targets 10 and submits the exam, or goes
            // back in read-only mode; the left button on index 3 targets 2. The target-not-zero
            // check keeps an empty list from matching size 0.
            if (mTargetPostion != 0 && mTargetPostion == mItemViews.size()) {
                if (mIsReadOnly) {
                    ((OnlineExamDetailActivity) mContenxt).back();
                } else {
                    ((OnlineExamDetailActivity) mContenxt).submitOnlineExam();
                }
            }
            // A target equal to size fails this range check, so finishing never also tries to
            // switch pages.
            if (mTargetPostion >= 0 && mTargetPostion < mItemViews.size()) {
                ((OnlineExamDetailActivity) mContenxt).setCurrentView(mTargetPostion);
            }
        }
    }


    public void setOnCheckListener() {
        onExamCheckListener = new OnExamCheckListener() {
            @Override
            public void onCheckChange(OnlineExamEntity.QuestionBean.OptionsBean optionsBean) {
                // Re-selecting an already collected option does not count again toward the
                // threshold.
                if (!beans.contains(optionsBean))
                    beans.add(optionsBean);
                // Once five distinct options have accumulated, the activity auto-saves and the
                // count restarts from zero.
                if (beans.size() >= 5) {
                    ((OnlineExamDetailActivity) mContenxt).autoSaveOnlineExam();
                    beans.clear();
                }
            }
        };
    }
}
