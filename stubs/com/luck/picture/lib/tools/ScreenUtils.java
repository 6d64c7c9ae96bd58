package com.luck.picture.lib.tools;

import android.content.Context;

/**
 * Stand-in for PictureSelector's ScreenUtils (part of the small PictureSelector replacement): dp
 * to pixels.
 */
public class ScreenUtils {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
