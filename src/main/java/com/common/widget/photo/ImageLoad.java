/*
 * Loads images into ImageViews through Glide. The main path picks a placeholder drawable, which
 * also serves as the error image, and builds RequestOptions that cache the decoded resource on
 * disk. It adds a CircleTransform when asked, then starts the load into the view.
 * displayCircleImage picks the placeholder from Type, while displayLocaImage takes a resource id
 * directly.
 */
package com.common.widget.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.common.util.Utils;
import com.zc.hsxy.R;

public class ImageLoad {

    public static void dispalyImageResources(Context mContext, int resId, ImageView imageView) {
        // Loads a drawable resource id with Glide defaults and no placeholder.
        Glide.with(mContext).load(resId).into(imageView);
    }

    public static void displayImage(Context mContext, String url) {
        Glide.with(mContext).load(url);
    }

    /**
     * Selects the placeholder drawable in displayCircleImage. Normal has no case of its own and
     * falls to the previewpic default.
     */
    public enum Type {
        Normal, Server, Enrol, Picture, PayCenter, Retry
    }

    public static void displayDefaultImage(String url, ImageView img) {
        // Takes its context from Utils.getContext rather than from the caller.
        displayCircleImage(false, Utils.getContext(), url, img, Type.Normal);
    }

    public static void displayImage(Context mContext, String url, ImageView img, Type type) {
        displayCircleImage(false, mContext, url, img, type);
    }

    public static void displayCircleImage(boolean isCircle, Context mContext, String url, ImageView img, Type type) {
        int defaultRes;
        // For example, Type.Server maps to ico_service_default, and Type.Normal reaches the
        // default branch and gets previewpic.
        switch (type) {
            case Server:
                defaultRes = R.drawable.ico_service_default;
                break;
            case Enrol:
                defaultRes = R.drawable.icon_zhaopian;
                break;
            case Picture:
                defaultRes = R.drawable.icon_head;
                break;
            case PayCenter:
                defaultRes = R.drawable.pay_icon_xuezafei;
                break;
            case Retry:
                defaultRes = R.drawable.retry_verifyimage;
                break;
            default:
                defaultRes = R.drawable.previewpic;
                break;
        }
        Drawable placeHolder = mContext.getResources().getDrawable(defaultRes);
        // DiskCacheStrategy.RESOURCE stores the decoded and transformed result on disk rather than
        // the original downloaded data. Using the same drawable for placeholder and error means a
        // failed load keeps showing it.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeHolder)
                .error(placeHolder).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (isCircle) {
            // Only reached when isCircle is true, which displayImage and displayDefaultImage never
            // pass.
            requestOptions.transform(new CircleTransform());
        }
        Glide.with(mContext).load(url).apply(requestOptions).into(img);
    }

    /**
     * Uses the caller's resource id as both placeholder and error image. It never applies a circle
     * transform.
     */
    public static void displayLocaImage(Context mContext, String url, ImageView img, int defaultRes) {
        RequestOptions displayImageOptions = loadOption(mContext, defaultRes);
        Glide.with(mContext).load(url).apply(displayImageOptions).into(img);
    }

    private static RequestOptions loadOption(Context mContext, int defaultRes) {
        Drawable placeHolder = mContext.getResources().getDrawable(defaultRes);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeHolder)
                .error(placeHolder).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        return requestOptions;
    }

    /**
     * Follows the same steps as displayLocaImage, with the options built inline.
     */
    private static void loadImage(Context mContext, String imgurl, ImageView img, int defaultRes) {
        Drawable placeHolder = mContext.getResources().getDrawable(defaultRes);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(placeHolder)
                .error(placeHolder).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(mContext).load(imgurl).apply(requestOptions).into(img);
    }
}
