/*
 * Shows an approval opinion. setData clears the view, and for non-null data inflates
 * group_opinion_view into itself and shows the auditResult field; null data leaves it empty.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

import org.json.JSONObject;

public class OpinionView extends FrameLayout {

    ViewGroup            mGroupView;
    public OpinionView(Context context) {
        super(context);
    }

    public OpinionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(Context context){
        // With this as root the layout is attached here, so mGroupView is this view itself.
        mGroupView = (ViewGroup)View.inflate(context, R.layout.group_opinion_view, this);
    }

    /**
     * 审批意见
     */
    public void setData(Context context, JSONObject data){
        this.removeAllViews();
        if(data==null) return;
        // 构建数据
        initView(context);

        ((TextView)mGroupView.findViewById(R.id.tv_opinion)).setText(data.optString("auditResult"));
    }
}
