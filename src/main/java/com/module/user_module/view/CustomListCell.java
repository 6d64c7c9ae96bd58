/*
 * Reusable list row with an avatar, a title and agree and disagree buttons, built from a layout in
 * the constructor. It sets only the title itself; callers load the avatar through getImageView and
 * attach their own click handlers to the two buttons, since the cell handles no clicks on its own.
 */
package com.module.user_module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zc.hsxy.R;

/**
 * 列表行：头像、标题、同意/拒绝按钮
 */
public class CustomListCell extends LinearLayout {

    private ImageView mImageView;
    private TextView mTitleView;
    private View mButtonView;
    private View mDisagreeButtonView;

    public CustomListCell(Context context) {
        this(context, null);
    }

    public CustomListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The true flag attaches the layout's children directly to this cell, which is why the
        // lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.view_custom_list_cell, this, true);
        mImageView = (ImageView) findViewById(R.id.cell_image);
        mTitleView = (TextView) findViewById(R.id.cell_title);
        mButtonView = findViewById(R.id.cell_button);
        mDisagreeButtonView = findViewById(R.id.cell_button_disagree);
    }

    public void setTitleView(String title) {
        mTitleView.setText(title);
    }

    /**
     * Callers load the avatar image through this view.
     */
    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * Returned as plain views so the owner decides what agree and disagree do and whether they are
     * shown.
     */
    public View getButtonView() {
        return mButtonView;
    }

    public View getDisagreeButtonView() {
        return mDisagreeButtonView;
    }
}
