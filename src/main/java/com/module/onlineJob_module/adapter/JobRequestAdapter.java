/*
 * Adapter that turns a posting's input items into labelled EditText rows and reports each change
 * to an EditAddTextListeners. Each row's EditText is tagged with the item it is bound to. A
 * TextWatcher copies the typed text onto that item and passes it to the listener, so the text
 * survives view recycling and reaches the activity's submission list. Field type "1" gets a tall
 * multi-line box, and every other type gets a single line.
 */
package com.module.onlineJob_module.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.common.util.Utils;
import com.elmevia.view.MaxTextLengthFilter;
import com.module.onlineJob_module.entity.JobPubLish;
import com.zc.hsxy.R;

import java.util.List;

/**
 * 实习中---实习申请
 * Adapter
 */

public class JobRequestAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * JobRequestActivity passes the same item list it builds its submission entries from, so ids
     * line up between the two.
     */
    private List<JobPubLish.ItemsBean> mDataList;
    private String TAG = "JobRequestAdapter";
    private Integer index = -1;
    public JobRequestAdapter(Context context, List<JobPubLish.ItemsBean> itemsBeen) {
        mContext = context;
        mDataList = itemsBeen;
    }
    public void setData(List<JobPubLish.ItemsBean> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        } else {
            return mDataList.size();
        }
    }
    @Override
    public Object getItem(int position) {
        // Always returns null and getItemId always 0; rows are only reached through getView.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_job_request_list, null);
            holder = new ViewHolder();
            holder.tv_job_request_name = (TextView) convertView.findViewById(R.id.tv_job_request_name_item);//输入框名称
            holder.edit_job_request_name = (EditText) convertView.findViewById(R.id.edit_job_request_name_item);//输入框
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final  ViewHolder holder1 = holder;
        JobPubLish.ItemsBean jobListData = mDataList.get(position);
        // The tag is refreshed on every bind, so a watcher on a recycled view writes to the item
        // that is on screen now.
        holder.edit_job_request_name.setTag(jobListData);
        // Focus is cleared so a recycled EditText does not keep focus from the row it showed
        // before.
        holder.edit_job_request_name.clearFocus();// 初始化时先清除焦点
        // 监听输入框输入，把输入内容回传给监听者
        holder.edit_job_request_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                JobPubLish.ItemsBean obj = (JobPubLish.ItemsBean) holder1.edit_job_request_name.getTag();
                // Storing the text on the bean lets a re-bound row restore it below.
                obj.setAddText(s + "");
                // The listener must be registered through setAddEditText before any text change,
                // because it is called without a null check.
                mListeners.saveEditData(obj, holder1.edit_job_request_name);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 根据已保存的文本恢复输入框内容
        if (!TextUtils.isEmpty(jobListData.getAddText())) {
            holder.edit_job_request_name.setText(jobListData.getAddText());
        } else {
            holder.edit_job_request_name.setText("");
        }


        if (jobListData != null) {
            holder.tv_job_request_name.setText(jobListData.getName());
            //判断输入框类型，1;大文本输入： 电话：2 邮箱：3
            if (jobListData.getType().equals("1")) {
                holder.edit_job_request_name.setHeight(Utils.dipPx(mContext, 80));
                holder.edit_job_request_name.setMaxLines(5);
                holder.edit_job_request_name.setSingleLine(false);
                holder.edit_job_request_name.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.work_log_max, 100)});
            } else  {
                holder.edit_job_request_name.setHeight(Utils.dipPx(mContext, 40));
                holder.edit_job_request_name.setMaxLines(1);
                holder.edit_job_request_name.setSingleLine(true);
                holder.edit_job_request_name.setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.work_log_max, 20)});
            }
        }
            return convertView;

    }

    class ViewHolder {
        TextView tv_job_request_name;//输入框名称
        EditText edit_job_request_name;//输入框
    }
    public EditAddTextListeners mListeners;

    /**
     * Implemented by JobRequestActivity to copy each field's current text into its submission
     * entries.
     */
    public interface EditAddTextListeners {
        void saveEditData(JobPubLish.ItemsBean obj, EditText edit_job_request_name);
    }

    public void  setAddEditText(EditAddTextListeners obj){
        mListeners = obj;
    }
}
