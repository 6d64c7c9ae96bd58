/*
 * Keeps shared static DisplayImageOptions presets, each pairing a circle flag with a placeholder
 * resource. initImageLoader delegates to initDisplayImageOptions, which creates every preset. The
 * fields stay null until one of those runs, so it must be called before any preset is read.
 * Calling it again replaces every preset with a new instance. The placeholders match the ones
 * ImageLoad.displayCircleImage picks for the various Type values.
 */
package com.common.widget.photo;

import android.content.Context;

import com.zc.hsxy.R;

public class ImageLoaderConfigs {

    public static void initImageLoader(Context context) {
        initDisplayImageOptions(context);
    }

    /**
     * All these fields are set only by initDisplayImageOptions.
     */
    public static DisplayImageOptions displayImageOptions;
    public static DisplayImageOptions displayImageOptionsBg;
    public static DisplayImageOptions displayImageOptionsPreRound;
    public static DisplayImageOptions displayImageOptionsRound;
    public static DisplayImageOptions displayImageOptionsRoundServices;
    public static DisplayImageOptions displayImageOptionsRoundCenter;
    public static DisplayImageOptions displayImageOptionsRoundCenter5;
    public static DisplayImageOptions displayImageOptionsWaitPayCenter;
    public static DisplayImageOptions displayImageOptionsEnrol;
    public static DisplayImageOptions displayImageOptionsRoundCenterVerifyimage5;

    public static void initDisplayImageOptions(Context context) {
        // Keeps the defaults: not circular, with a previewpic placeholder.
        ImageLoaderConfigs.displayImageOptions = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsBg = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsBg.setPlaceholderImageResourcesId(R.drawable.previewpic);
        // A circular preset with the ico_service_default placeholder.
        ImageLoaderConfigs.displayImageOptionsRoundServices = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsRoundServices.setCircle(true);
        ImageLoaderConfigs.displayImageOptionsRoundServices.setPlaceholderImageResourcesId(R.drawable.ico_service_default);

        ImageLoaderConfigs.displayImageOptionsEnrol = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsEnrol.setPlaceholderImageResourcesId(R.drawable.icon_zhaopian);
        ImageLoaderConfigs.displayImageOptionsPreRound = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsPreRound.setPlaceholderImageResourcesId(R.drawable.previewpic);
        // A circular preset with the icon_head placeholder.
        ImageLoaderConfigs.displayImageOptionsRound = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsRound.setCircle(true);
        ImageLoaderConfigs.displayImageOptionsRound.setPlaceholderImageResourcesId(R.drawable.icon_head);
        // RoundCenter and RoundCenter5 keep the defaults, not circular with previewpic, despite
        // their names.
        ImageLoaderConfigs.displayImageOptionsRoundCenter = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsRoundCenter5 = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsWaitPayCenter = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsWaitPayCenter.setPlaceholderImageResourcesId(R.drawable.pay_icon_xuezafei);
        ImageLoaderConfigs.displayImageOptionsRoundCenterVerifyimage5 = new DisplayImageOptions(context);
        ImageLoaderConfigs.displayImageOptionsRoundCenterVerifyimage5.setPlaceholderImageResourcesId(R.drawable.retry_verifyimage);


    }

    /**
     * Returns an empty string for every input.
     */
    public static String getImgLocPath(String imgUrl) {
        return "";
    }
}
