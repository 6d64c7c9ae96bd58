package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng share's UMShareAPI (a plain stand-in: the share service is not rebuilt).
 * No other app is asked to share, so there is no answer to take back and nothing to free.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
