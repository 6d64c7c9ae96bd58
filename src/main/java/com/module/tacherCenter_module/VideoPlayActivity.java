/*
 * Plays a video full screen from either a local file path or a remote URL supplied as an intent
 * extra. The two static starters differ only in the extra they set ("path" or "url"). onCreate
 * sets the window flags and hides the system bars before inflating the layout, hides the base
 * activity's navibar, binds the views, and then starts the VideoView with a CustomMediaController
 * attached.
 */
package com.module.tacherCenter_module;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.common.base.BaseActivity;
import com.zc.hsxy.R;

/**
 * 视频播放界面（横屏）
 */
public class VideoPlayActivity extends BaseActivity {

    TextView     downloadRateView, loadRateView;
    ProgressBar  pb;
    RelativeLayout rlContainer;
    View buffer;

    private CustomMediaController customMediaController;

    /**
     * Puts the address under the "url" extra, which initVideo uses only when no "path" extra is
     * present.
     */
    public static void startTargetActivity(Activity context, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Puts a local file path under the "path" extra, which initVideo prefers over "url".
     */
    public static void startLocalTargetActivity(Activity context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("path", videoPath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_FULLSCREEN hides the status bar for this window; hideBottomUIMenu then deals with
        // the navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        hideBottomUIMenu();

        setContentView(R.layout.activity_video_play);
        getNavibar().setVisibility(View.GONE);

        initView();
        initVideo();
    }

    private void initView() {
        buffer = findViewById(R.id.buffer);
        pb =  ((ProgressBar) findViewById(R.id.probar));
        downloadRateView =  ((TextView) findViewById(R.id.download_rate));
        loadRateView =  ((TextView) findViewById(R.id.load_rate));
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
    }

    private void initVideo() {
        String url = getIntent().getStringExtra("url");
        String path = getIntent().getStringExtra("path");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        customMediaController = new CustomMediaController(this);
        // The controller is attached before playback starts so the playback controls are available
        // from the first frame.
        videoView.setMediaController(customMediaController);
        // 本地文件优先，否则在线播放
        videoView.setVideoPath(path != null ? path : url);
        videoView.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Picks the system-UI call by API level: levels 12 to 18 take the first branch, 19 and above
     * the immersive one, and level 11 or lower does nothing.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Hides both the navigation and status bars; IMMERSIVE_STICKY lets a swipe show them
            // briefly, after which they hide again on their own.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


}
