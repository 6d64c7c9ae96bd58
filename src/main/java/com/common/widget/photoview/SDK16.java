package com.common.widget.photoview;

import android.annotation.SuppressLint;
import android.view.View;

public class SDK16 {

    /**
     * Calls postOnAnimation, which is available from sdk 16
     */
    @SuppressLint("NewApi")
    public static void postOnAnimation(View target, Runnable r) {
        // Only for API 16 and above; callers must check the SDK level first.
        target.postOnAnimation(r);
    }
}
