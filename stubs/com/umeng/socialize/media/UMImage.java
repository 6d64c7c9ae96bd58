package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's UMImage (a plain stand-in): the image of a shared item, by URL.
 */
public class UMImage {
    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }
}
