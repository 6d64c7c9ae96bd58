package com.bigkoo.pickerview.lib;

import android.content.Context;

/**
 * Stand-in for the picker library's DensityUtil (a small working replacement): dp to pixels.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
