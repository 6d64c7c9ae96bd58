/*
 * Plain ImageView subclass that adds no behaviour; its three constructors forward unchanged to
 * ImageView, so it can be created in code or inflated from XML, with or without a default style.
 */
package com.module.store_module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 加入购物车弹窗里的商品图片。
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
