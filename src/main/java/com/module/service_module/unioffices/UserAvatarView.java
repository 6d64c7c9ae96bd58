/*
 * Shows a form item's name and a user avatar image. The avatar comes from the item's result when
 * that is non-empty, or else from the "gktx" user info key held by DataLoader. The view_icon
 * marker is shown only when the item is required and that key is empty. Each setData call clears
 * the view and inflates the layout again.
 */
package com.module.service_module.unioffices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.DataLoader;
import com.common.util.Utils;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

import org.json.JSONObject;

/**
 * 办事用户头像视图
 */
public class UserAvatarView extends FrameLayout {

    ViewGroup mGroupView;
    String[] mQuestionKeyList;

    public UserAvatarView(Context context) {
        super(context);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        mGroupView = (ViewGroup) View.inflate(context, R.layout.group_questiontype_useravatar, this);
    }

    public void setData(Context context, JSONObject dataObj) {
        removeAllViews();
        if (dataObj == null) {
            return;
        }
        initView(context);
        ((TextView) mGroupView.findViewById(R.id.tv_name)).setText(dataObj.optString("name"));

        // A non-empty result always wins, and in that case view_icon keeps whatever visibility the
        // layout gives it.
        if(!Utils.isTextEmpty(dataObj.optString("result"))){
            ImageLoad.displayImage(context,dataObj.optString("result"),(ImageView) mGroupView.findViewById(R.id.img_user), ImageLoad.Type.Normal);
        } else {
            // For example, a required item with no result and an empty "gktx" value shows the
            // marker; if either one is not true, the marker is hidden.
            if(dataObj.optBoolean("isRequired",false) && Utils.isTextEmpty(DataLoader.getInstance().getUsetInfoKey("gktx"))){
                mGroupView.findViewById(R.id.view_icon).setVisibility(VISIBLE);
            } else {
                mGroupView.findViewById(R.id.view_icon).setVisibility(GONE);
            }
            ImageLoad.displayImage(context,DataLoader.getInstance().getUsetInfoKey("gktx"),(ImageView) mGroupView.findViewById(R.id.img_user), ImageLoad.Type.Normal);
        }
    }


}
