/*
 * A title-less loading dialog built in code: a progress spinner on a dark rounded panel over a
 * transparent window.
 */
package com.luck.picture.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for PictureSelector's PictureDialog (part of the small PictureSelector replacement): a
 * loading dialog, a spinning progress on a dark rounded square, with no title.
 */
public class PictureDialog extends Dialog {
    public PictureDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout content = new FrameLayout(context);
        int padding = (int) (20 * density);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#B0000000"));
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        content.addView(new ProgressBar(context));
        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setCanceleble(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }
}
