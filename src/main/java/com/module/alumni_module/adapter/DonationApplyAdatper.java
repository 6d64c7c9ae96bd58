/*
 * Builds one editable form row per DonationApplyEntity, choosing the layout and input type by the
 * entity's type. Every text change is written back into the entity, so callers read the entered
 * values through getDataList. The adapter also remembers the last touched row, so focus and cursor
 * return to it when rows are rebuilt.
 */
package com.module.alumni_module.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.module.alumni_module.entity.DonationApplyEntity;
import com.zc.hsxy.R;

import java.util.List;

public class DonationApplyAdatper extends BaseAdapter {

    Context mContext;
    /**
     * The same list object passed to setDataList and returned by getDataList; it stays null until
     * setDataList is called.
     */
    List<DonationApplyEntity> mDataList;
    /**
     * true selects the horizontal layouts and shows titles without the trailing ":".
     */
    boolean isHorizontal=false;
    /**
     * Position of the last touched input, or -1 when none has been touched.
     */
    private int mTouchItemPosition = -1;
    public DonationApplyAdatper(Context context,boolean isHorizontal) {
        mContext=context;
        this.isHorizontal=isHorizontal;
    }

    @Override
    public int getCount() {
        return mDataList!=null&&mDataList.size()>0?mDataList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DonationApplyEntity donationApplyEntity=mDataList.get(position);
        // Types 0 and 5 use the single-line layout, 1 the multi-line one, 2 and 3 the single-line
        // one with phone or email input, and 4 the price layout with numeric input.
        switch (donationApplyEntity.getType()){
            case 0:
                // A fresh view is inflated on every call, so each EditText carries only the one
                // watcher added below.
                convertView=View.inflate(mContext,isHorizontal?R.layout.donation_single_horizontal_input_view:R.layout.donation_single_input_view,null);
                break;
            case 1:
                convertView=View.inflate(mContext,R.layout.donation_multiple_input_view,null);
                break;
            case 2:
                convertView=View.inflate(mContext,isHorizontal?R.layout.donation_single_horizontal_input_view:R.layout.donation_single_input_view,null);
                EditText editText1= (EditText) convertView.findViewById(R.id.et_content);
                editText1.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 3:
                convertView=View.inflate(mContext,isHorizontal?R.layout.donation_single_horizontal_input_view:R.layout.donation_single_input_view,null);
                EditText editText2= (EditText) convertView.findViewById(R.id.et_content);
                editText2.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                break;
            case 4:
                convertView=View.inflate(mContext,isHorizontal?R.layout.donation_price_horizontal_input_view:R.layout.donation_price_input_view,null);
                EditText editText= (EditText) convertView.findViewById(R.id.et_content);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 5:
                convertView=View.inflate(mContext,isHorizontal?R.layout.donation_single_horizontal_input_view:R.layout.donation_single_input_view,null);
                break;
        }
        TextView textView= (TextView) convertView.findViewById(R.id.tv_title);
        textView.setText(isHorizontal?donationApplyEntity.getName():donationApplyEntity.getName() + ":" );

        final EditText editText= (EditText) convertView.findViewById(R.id.et_content);
        // The position is stored on the view so the touch listener can read which row was touched.
        editText.setTag(position);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updataDataList(s,position);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                mTouchItemPosition = (Integer) v.getTag();
                return false;
            }
        });
        // This runs after the watcher is attached, so restoring a saved value passes through
        // updataDataList and stores the same trimmed text again. Blank values leave the field
        // empty.
        if(donationApplyEntity.getValue()!=null&&donationApplyEntity.getValue().trim().length()>0){
            editText.setText(donationApplyEntity.getValue());
        }
        // Only the last touched row takes focus, with the cursor placed after its text; every
        // other rebuilt row clears its focus.
        if (mTouchItemPosition == position) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        } else {
            editText.clearFocus();
        }
        return convertView;
    }

    private void updataDataList(CharSequence str,int position){
        // Stores the trimmed text, so typing "a " keeps "a" in the entity while the field still
        // shows the space.
        mDataList.get(position).setValue(str.toString().trim());
    }

    public void setDataList(List<DonationApplyEntity> dataList){
        this.mDataList=dataList;
        notifyDataSetChanged();
    }
    public List<DonationApplyEntity> getDataList(){
        return mDataList;
    }

}
