/*
 * Holds one banner page. initView finds the image view once and updateUI loads the page's image
 * string into it, so updateUI depends on initView having run first.
 */
package com.module.store_module.adapter;

import android.view.View;
import android.widget.ImageView;

import com.common.widget.photo.ImageLoad;
import com.convenientbanner.holder.Holder;
import com.zc.hsxy.R;

public class BannerHolderView extends Holder<String> {
    private ImageView imageView;
    public BannerHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        imageView= itemView.findViewById(R.id.ivPost);
    }

    @Override
    public void updateUI(String data) {
        ImageLoad.displayDefaultImage(data, imageView);
    }
}
