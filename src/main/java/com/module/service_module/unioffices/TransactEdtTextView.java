/*
 * Shows one editable text field of a transaction form: a name label, with a required-field suffix
 * when isRequired is set, above an EditText prefilled from the item's result. Each setData call
 * clears the view and inflates the layout again, so the EditText and its filters and watchers are
 * new every time. The three-argument overload can also shrink the field and cap its input at 20
 * characters. getText reads the current content back, returning an empty string until a layout
 * exists.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.Utils;
import com.elmevia.view.MaxTextLengthFilter;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 办事编辑文本视图
 */
public class TransactEdtTextView extends FrameLayout {

    /**
     * After initView this is the view itself, because View.inflate with a non-null root attaches
     * the layout to it and returns that root.
     */
    ViewGroup mGroupView;
    Context mContext;

    public TransactEdtTextView(Context context) {
        super(context);
    }

    public TransactEdtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransactEdtTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        // Kept for the length filter, the toast and the dip conversions, which run after initView.
        mContext = context;
        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_transact_text, this);
    }

    /**
     * For example, a required item named "Reason" shows "Reason" followed by the text_need_full
     * string; the EditText gets the result text and a MaxTextLengthFilter built with 800, which
     * replaces any existing input filters.
     */
    public void setData(Context context, JSONObject dataObj) {
        removeAllViews();
        if (dataObj == null) {
            return;
        }
        initView(context);
        String tvText =dataObj.optString("name");
        if(dataObj.optBoolean("isRequired",false)){
            tvText = tvText + context.getResources().getString(R.string.text_need_full);
        }
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(tvText);
        ((EditText) mGroupView.findViewById(R.id.edt_transact)).setText(dataObj.optString("result"));
        ((EditText) mGroupView.findViewById(R.id.edt_transact)).setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.text_not_exceed_word, 800)});
    }

    /**
     * 设置数据
     * @param b 长度是否是20
     */
    public void setData(Context context,JSONObject dataObj,boolean b){
        // Same setup as the two-argument overload; b only adds the compact 20-character mode
        // below.
        removeAllViews();
        if (dataObj == null) {
            return;
        }
        initView(context);
        String tvText =dataObj.optString("name");
        if(dataObj.optBoolean("isRequired",false)){
            tvText = tvText + context.getResources().getString(R.string.text_need_full);
        }
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(tvText);
        ((EditText) mGroupView.findViewById(R.id.edt_transact)).setText(dataObj.optString("result"));
        ((EditText) mGroupView.findViewById(R.id.edt_transact)).setFilters(new InputFilter[]{new MaxTextLengthFilter(mContext, R.string.text_not_exceed_word, 800)});
        // In compact mode the field is fixed at 30dp high with 10dp left, right and bottom
        // margins.
        if(b){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = Utils.dipToPixels(mContext, 10);
            params.rightMargin = Utils.dipToPixels(mContext, 10);
            params.bottomMargin = Utils.dipToPixels(mContext, 10);
            params.height = Utils.dipToPixels(mContext, 30);
            final EditText editText = (EditText) mGroupView.findViewById(R.id.edt_transact);
            editText.setLayoutParams(params);
            // The watcher is attached after the prefill, so a preloaded result longer than 20
            // characters is only cut at the next edit.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }
                //改变的时候调用
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Typing a 21st character makes the length 21, so a toast is shown and the
                    // text is cut to the first 20 characters.
                    if(s.toString().length()>20){
                        Toast.makeText(mContext,R.string.refuseInput,Toast.LENGTH_SHORT).show();
                        // This setText fires onTextChanged again, but the length is now 20, so the
                        // branch is not taken a second time.
                        editText.setText(s.toString().substring(0, 20));
                        // Puts the cursor at the end of the truncated text, since setText would
                        // otherwise move it.
                        editText.setSelection(20);
                    }
                }
                //改变完成之后调用
                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * @return 获取text中的字符
     */
    public String getText(){
        // Null or emptied until setData has inflated the layout with a non-null item.
        if(mGroupView==null || mGroupView.findViewById(R.id.edt_transact)==null){
            return "";
        }
        // Returns the live EditText content, including any user edits made since setData.
        return  ((EditText) mGroupView.findViewById(R.id.edt_transact)).getText().toString();
    }

}
