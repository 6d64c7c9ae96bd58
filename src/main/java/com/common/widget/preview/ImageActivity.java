/*
 * Shows one image under a title bar. Callers start it through startAct with a title and an image
 * address; onCreate reads both extras back and passes the address to ImageLoad for the layout's
 * zoomable view.
 */
package com.common.widget.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.common.base.NavbarActivity;
import com.common.widget.photo.ImageLoad;
import com.zc.hsxy.R;

/**
 * 图片预览：标题栏加一张可缩放的图片
 */
public class ImageActivity extends NavbarActivity {

    /**
     * These extra keys must match the ones read in onCreate.
     */
    public static void startAct(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview_cell);
        titleText(getIntent().getStringExtra("title"));
        ImageLoad.displayImage(this, getIntent().getStringExtra("url"),
                (ImageView) findViewById(R.id.photoview), ImageLoad.Type.Normal);
    }
}
