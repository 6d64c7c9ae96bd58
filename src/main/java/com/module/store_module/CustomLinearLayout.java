/*
 * Compound view that inflates a shop layout into itself and offers setters for its picture and its
 * name text.
 */
package com.module.store_module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

public class CustomLinearLayout extends LinearLayout {

    /**
     * Kept for inflation and for image loading.
     */
    private Context mContext;
    private ImageView mImageView;
    private TextView mTextView;


    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化子view
        mContext = context;
        init();
    }

    public CustomLinearLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Both constructors call this, so the image and text views are found before any setter runs;
     * the layout's children become children of this LinearLayout.
     */
    private void init() {
        ////构造组合控件的时候，需要一个xml配套使用。
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.store_home_page_shop, this);

        mImageView = (ImageView) findViewById(R.id.shop_images);
        mTextView = (TextView) findViewById(R.id.shop_name);

    }

    public void setImages(String url) {

        // Loads the URL into the cached image view with the Normal load type.
        com.common.widget.photo.ImageLoad.displayImage(mContext, url, mImageView, ImageLoad.Type.Normal);

    }

    public void setTextViewText(String text) {
        mTextView.setText(text);
    }
}
