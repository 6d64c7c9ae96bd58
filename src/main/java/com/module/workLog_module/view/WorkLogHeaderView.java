/*
 * Builds the header of a work log screen. It shows the company and station name from a publish
 * bean and opens a job introduction screen when the details view is tapped. An editable area is
 * shown only when the intern status is "0", and a history section is shown only when the log list
 * is non-empty. Submitting checks that the trimmed text is not empty, asks for confirmation in a
 * dialog, and then passes the clicked view and the text to a WorkLogListener. setLogText and
 * setData must run before setText for the views to reflect them, and a listener must be set before
 * a submit is confirmed.
 */
package com.module.workLog_module.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.entity.DialogEntity;
import com.common.interfaces.OnDialogClickListener;
import com.common.util.DialogUtils;
import com.common.util.Utils;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.onlineJob_module.JobIntroduceActivity;
import com.module.workLog_module.entity.InternLogDetails;
import com.zc.hsxy.R;

import java.util.List;

public class WorkLogHeaderView extends FrameLayout implements View.OnClickListener{
    public Context mContext;
    public ViewGroup mGroupView;
    private String TAG = WorkLogHeaderView.class.getSimpleName();

    public TextView mTv_work_log_company_name;
    public TextView mTv_work_log_jobposition;
    public TextView mTv_work_log_details;
    public TextView mTv_work_log_submit;
    public EditText mEdit_work_log;

    private LinearLayout mLl_work_log_view;
    private LinearLayout mLl_work_log_edit;
    private RelativeLayout mRl_work_log_edit_view;
    private RelativeLayout mRl_work_log_history_view;
    private RelativeLayout mRl_work_log_history_name;

    /**
     * Stays null until setData runs. While it is null, both setText and the details click do
     * nothing.
     */
    public InternLogDetails.PublishBean mData;
    private List<InternLogDetails.LogsBean> mLogBeanList;
    private WorkLogListener mListerners;
    /**
     * The value "0" shows the edit area, any other non-null value hides it, and null leaves its
     * visibility untouched.
     */
    private String mInternStatus;

    /**
     * Exposes the history container so callers can change it directly.
     */
    public View getHistoryView(){
        return mRl_work_log_history_view;
    }

    public View getHistoryName(){
        return mRl_work_log_history_name;
    }

    public WorkLogHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public WorkLogHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mGroupView = (ViewGroup) inflate(context, R.layout.work_log_headerview, this);
        mLl_work_log_view = mGroupView.findViewById(R.id.ll_work_log_view);
        mLl_work_log_edit = mGroupView.findViewById(R.id.ll_work_log_edit);
        mRl_work_log_edit_view = mGroupView.findViewById(R.id.rl_work_log_edit);
        mRl_work_log_history_view = mGroupView.findViewById(R.id.rl_work_log_history_view);
        mRl_work_log_history_name = mGroupView.findViewById(R.id.rl_work_log_history_name);
        mTv_work_log_company_name = mGroupView.findViewById(R.id.tv_work_log_company_name);
        mTv_work_log_jobposition = mGroupView.findViewById(R.id.tv_work_log_jobposition);
        mTv_work_log_details = mGroupView.findViewById(R.id.tv_work_log_details);
        mTv_work_log_submit = mGroupView.findViewById(R.id.tv_work_log_submit);
        mEdit_work_log = mGroupView.findViewById(R.id.edit_work_log);


        // setFilters replaces any filters the field already had with this single 80-length filter.
        mEdit_work_log.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext,R.string.work_log_max,80)});
        mEdit_work_log.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Utils.isTextEmpty(mEdit_work_log.getText().toString());
                Log.d(TAG, "onTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged");
            }
        });

        // Returning false leaves the touch unconsumed, so the EditText still does its normal touch
        // handling after focus and keyboard are requested.
        mEdit_work_log.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                requestFouce();
                Log.d(TAG, "setOnTouchListener");
                return false;
            }
        });
        mTv_work_log_submit.setOnClickListener(this);

        mTv_work_log_details.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before setData has supplied a bean is ignored.
                if (mData == null) {
                    return;
                }
                Intent intent = new Intent(mContext, JobIntroduceActivity.class);

                Bundle bundle = new Bundle();
                // The target activity receives the publish bean's id and a "workLog" marker
                // through the extras bundle.
                bundle.putSerializable("id", mData.getId());
                bundle.putSerializable("sign", "workLog");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Stores the submit listener and intern status. The status takes effect only on the next
     * setText call.
     */
    public void setLogText(WorkLogListener listerners,String internStatus){
        mListerners = listerners;
        mInternStatus = internStatus;
    }

    @Override
    public void onClick(final View view) {
        // The trimmed text is used both for the empty check and as the value handed to the
        // listener, so surrounding whitespace is never submitted.
        final String logContent = mEdit_work_log.getText().toString().trim();
        if(Utils.isTextEmptyNull(logContent)){
            Toast.makeText(mContext,R.string.edit_work_log, Toast.LENGTH_SHORT).show();
            return;
        }
        // The text and view are captured when the dialog opens, so later edits in the field do not
        // change what a confirm submits.
        DialogUtils.show(new DialogEntity.Builder(mContext)
                .message(mContext.getString(R.string.sava_alertDiaLog_submit))
                .mOnDialogClickListener(new OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // There is no null check, so setLogText must have supplied a listener
                        // before the user confirms.
                        mListerners.setTexts(view,logContent);
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .build());
    }

    /**
     * Called with the clicked submit view and the trimmed log text after the user confirms.
     */
    public interface WorkLogListener {
        void setTexts(View view,String logText);
    }

    /**
     * Focuses the log field and then asks the input method service to show the keyboard for it.
     */
    public void requestFouce() {
        if (mEdit_work_log != null) {
            mEdit_work_log.requestFocus();
            showSoftKeyboard(mContext, mEdit_work_log);
        }
    }

    public static void showSoftKeyboard(Context context, View view) {
        InputMethodManager timer = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 requests the keyboard with no extra show options.
        timer.showSoftInput(view, 0);
    }

    public EditText getEditText() {
        return mEdit_work_log;
    }

    /**
     * Only stores both references, and nothing is drawn until setText runs.
     */
    public void setData(InternLogDetails.PublishBean data, List<InternLogDetails.LogsBean> logBeanList) {
        mData = data;
        mLogBeanList = logBeanList;

    }

    public void setText() {
        if (mData != null) {
            mTv_work_log_company_name.setText(mData.getCompanyName());
            mTv_work_log_jobposition.setText(mData.getStationName());
            // A null status skips this block, so the edit area keeps its earlier visibility.
            if (mInternStatus != null) {
                if (mInternStatus.equals("0")) {
                    mLl_work_log_view.setVisibility(VISIBLE);
                    mLl_work_log_edit.setVisibility(VISIBLE);
                    mRl_work_log_edit_view.setVisibility(VISIBLE);
                } else {
                    mLl_work_log_view.setVisibility(GONE);
                    mLl_work_log_edit.setVisibility(GONE);
                    mRl_work_log_edit_view.setVisibility(GONE);
                }
            }

            // mLogBeanList must be non-null whenever mData is set, because it is dereferenced here
            // without a check. An empty list hides both history views.
            if (mLogBeanList.size() > 0) {
                mRl_work_log_history_view.setVisibility(VISIBLE);
                mRl_work_log_history_name.setVisibility(VISIBLE);
            } else {
                mRl_work_log_history_view.setVisibility(GONE);
                mRl_work_log_history_name.setVisibility(GONE);

            }


        }
    }


}
