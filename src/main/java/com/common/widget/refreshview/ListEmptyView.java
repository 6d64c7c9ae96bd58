/*
 * An empty-list placeholder made of an image and a message inside an inflated container. init runs
 * from both constructors, inflating the layout into this view and keeping the container, image and
 * text for the setters. The setters change the image, its size, its top offset and the message
 * independently. Each layout setter replaces the image's LayoutParams outright, so the last one
 * called decides both size and top margin.
 */
package com.common.widget.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.Utils;
import com.zc.hsxy.R;

public class ListEmptyView extends LinearLayout {
    private TextView mTvMsg;
    private ImageView mIvPhoto;
    /**
     * Kept from init so the sizing setters can pass it to Utils.dipPx.
     */
    private Context mContext;
    private LinearLayout mLlContainer;

    public ListEmptyView(Context context) {
        super(context);
        init(context);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Passing true attaches the layout to this view and returns this, so the lookups search
        // its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_list_empty, this, true);
        mLlContainer = view.findViewById(R.id.ll_list_container);
        mIvPhoto = view.findViewById(R.id.iv_list_empty_photo);
        mTvMsg = view.findViewById(R.id.tv_list_empty_msg);
    }

    public void setPhoto(int resId) {
        mIvPhoto.setImageResource(resId);
    }

    /**
     * 设置高度及宽度
     */
    public void setPhotoWithHeightAndWidth(int resId, float imageHeight, float imageWidth) {
        mIvPhoto.setImageResource(resId);
        // The arguments arrive height first but LayoutParams take width first, so they are swapped
        // here.
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(Utils.dipPx(mContext, imageWidth), Utils.dipPx(mContext, imageHeight));
        mIvPhoto.setLayoutParams(layoutParams);
    }

    /**
     * 设置图片参数
     * 宽、高、与顶部间隔
     */
    public void setPhotoWithParams(int resId, float imageHeight, float imageWidth, float marginTop) {
        // Centers the container's children horizontally so the fixed-size image sits in the
        // middle; the margin sets only its top gap.
        mLlContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(Utils.dipPx(mContext, imageWidth), Utils.dipPx(mContext, imageHeight));
        layoutParams.setMargins(0, Utils.dipPx(Utils.getContext(), marginTop), 0, 0);
        mIvPhoto.setLayoutParams(layoutParams);
        mIvPhoto.setImageResource(resId);
    }

    public void setMsg(String msg) {
        mTvMsg.setText(msg);
    }

    /**
     * 设置顶部距离 默认
     */
    public void setNormalTop() {
        mLlContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        // Wrap-content replaces any fixed size set earlier, and the top gap is always the value
        // 100 passed through Utils.dipPx.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.dipPx(Utils.getContext(), 100), 0, 0);
        mIvPhoto.setLayoutParams(layoutParams);
    }

    public void setTop(float top) {
        // Same as setNormalTop but with a caller-chosen top gap; setTop(100) gives the same result
        // as setNormalTop.
        mLlContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, Utils.dipPx(Utils.getContext(), top), 0, 0);
        mIvPhoto.setLayoutParams(layoutParams);
    }
}
