/*
 * Glide bitmap transformation that centre-crops an image into a circle of the requested output
 * size.
 */
package com.common.widget.photo;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆形图片（Glide 变换）：居中裁成圆形
 */
public class CircleTransform extends BitmapTransformation {
    private static final String ID = "com.common.widget.photo.CircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // The transformation has no settings, so all instances are equal; Glide relies on equals,
        // hashCode and the disk cache key agreeing so cached results can be reused.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Fixed bytes derived from the class name give every result of this transformation the
        // same part of the disk cache key.
        messageDigest.update(ID_BYTES);
    }
}
