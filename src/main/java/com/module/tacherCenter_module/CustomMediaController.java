/*
 * Adds nothing but a one-argument constructor, so it behaves exactly like the platform
 * MediaController.
 */
package com.module.tacherCenter_module;

import android.content.Context;
import android.widget.MediaController;

/**
 * 视频播放控制条（播放/暂停、进度），挂在 VideoPlayActivity 的 VideoView 上
 */
public class CustomMediaController extends MediaController {

    public CustomMediaController(Context context) {
        super(context);
    }
}
