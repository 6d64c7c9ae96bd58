/*
 * Shows one form question as a label plus a value that is either read-only or typed by the user.
 * setData takes the value from the server's result field if present, otherwise from stored user
 * info. Only when both are empty does it swap the text view for an input box. getValue later reads
 * whichever of the two is visible, while isRequired and getName expose what setData saved so a
 * caller can check required answers.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.zc.hsxy.R;

import org.json.JSONObject;

public class QuestionTypeView extends FrameLayout {

    ViewGroup            mGroupView;


    String[]             mQuestionTypeList;
    /**
     * Keys into stored user info, indexed by questionType minus one; reloaded on each setData.
     */
    String[]             mQuestionKeyList;

    /** 是否必填 */
    private boolean      isRequired = false;

    /** 名称 */
    private String       name       = "";

    public QuestionTypeView(Context context) {
        super(context);
    }

    public QuestionTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context){
        mQuestionKeyList = context.getResources().getStringArray(R.array.questiontype_key);
        mGroupView = (ViewGroup)View.inflate(context, R.layout.group_questiontype, this);
    }

    public void setData(Context context, JSONObject data){
        // Clearing first lets the same view be refilled with another question.
        this.removeAllViews();
        if(data==null) return;
        // 构建数据
        initView(context);

        // Saved for isRequired and getName; they keep their defaults until setData runs with
        // non-null data.
        isRequired = data.optBoolean("isRequired", false);
        int questionType = data.optInt("questionType", 0);
        name = data.optString("name");

        ((TextView)mGroupView.findViewById(R.id.tv_key)).setText(data.optString("name"));
        // A value already returned by the server wins over stored user info and is shown
        // read-only.
        if (!Utils.isTextEmpty(data.optString("result"))) {
            ((TextView)mGroupView.findViewById(R.id.tv_value)).setText(data.optString("result"));
        } else {

            if (questionType != 6) {
                // The question type picks the key, e.g. type 1 reads the first entry of
                // questiontype_key and type 3 the third.
                String value = DataLoader.getInstance().getUsetInfoKey(mQuestionKeyList[questionType-1]);
                // 当没有按要求返回 将输入框放开给用户手动录入
                if (Utils.isTextEmpty(value)) {
                    mGroupView.findViewById(R.id.tv_value).setVisibility(View.GONE);
                    // Hiding tv_value is what makes getValue return the typed text instead.
                    mGroupView.findViewById(R.id.edt_transact).setVisibility(View.VISIBLE);
                    // Required questions get the need-full hint on the empty box.
                    if (isRequired) {
                        ((EditText)mGroupView.findViewById(R.id.edt_transact)).setHint(context
                                .getResources().getString(R.string.text_need_full));
                    }
                }
                else{
                    // When a stored value is found it is shown read-only and getValue returns it.
                    mGroupView.findViewById(R.id.edt_transact).setVisibility(View.GONE);
                    ((TextView)mGroupView.findViewById(R.id.tv_value)).setText(value);
                }
            } else {
                // Type 6 is shown as gender: "0" maps to the female string, any other stored value
                // to the male one; with none stored the input box opens as for the other types.
                String value = DataLoader.getInstance().getUsetInfoKey("xb");
                if (Utils.isTextEmpty(value)) {
                    mGroupView.findViewById(R.id.tv_value).setVisibility(View.GONE);
                    mGroupView.findViewById(R.id.edt_transact).setVisibility(View.VISIBLE);
                    if (isRequired) {
                        ((EditText)mGroupView.findViewById(R.id.edt_transact)).setHint(context
                                .getResources().getString(R.string.text_need_full));
                    }
                } else {
                    ((TextView)mGroupView.findViewById(R.id.tv_value))
                            .setText(value.equalsIgnoreCase("0") ? R.string.user_xb_nv : R.string.user_xb_nan);
                }
            }
        }
    }

    /**
     * 返回要提给服务器的值
     */
    public String getValue(){
        // Null or emptied until setData has inflated the layout with non-null data.
        if(mGroupView==null || mGroupView.findViewById(R.id.tv_value)==null) return "";
        // Visibility picks the source: tv_value is hidden only when no value was found, so the
        // input box is read only in that case.
        if(mGroupView.findViewById(R.id.tv_value).getVisibility()==View.VISIBLE){
            return ((TextView)mGroupView.findViewById(R.id.tv_value)).getText().toString();
        }else{
            return ((EditText)mGroupView.findViewById(R.id.edt_transact)).getText().toString();
        }
    }

    public boolean isRequired() {
        return isRequired;
    }

    public String getName() {
        return name;
    }

}
