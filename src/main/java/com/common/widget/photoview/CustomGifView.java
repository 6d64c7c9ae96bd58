/*
 * Plays a local GIF inside an ImageView by drawing android.graphics.Movie frames by hand. setRes
 * turns a file URI into a plain path. startGif reads the image bounds into options and decodes the
 * Movie. onDraw then picks the frame from elapsed time, scales it to the view and calls
 * invalidate() so drawing repeats. setLayoutParamsGif sizes the view to screen width using the
 * same bounds, so startGif must run before it and before drawing does anything.
 */
package com.common.widget.photoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 播放本地gif图片
 * <br/>1.调用setRes
 * <br/>2.调用startGif
 * <br/>3.调用setLayoutParamsGif
 *
 */
public class CustomGifView extends ImageView {
    /**
     * Stays null if the file cannot be opened, and then onDraw draws nothing.
     */
    Movie mMovie;
    /**
     * Zero means no frame has been drawn yet; the first onDraw stores its clock time here as the
     * animation's start.
     */
    long mMovieStart;

    //internal drawing tools
    BitmapFactory.Options options;
    /**
     * Holds the bitmap bounds (outWidth/outHeight) filled in by startGif; onDraw and
     * setLayoutParamsGif divide by them.
     */
    Paint paint;
    //绑定矩阵
    Matrix mDrawMatrix = null;
    /**
     * Position of the last ACTION_DOWN, compared with ACTION_UP to tell a tap from a drag.
     */
    float mWebTouchX = 0;
    float mWebTouchY = 0;
    String mResource;

    public CustomGifView(Context context) {
        super(context);
    }

    public CustomGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns false on down, so the view does not claim the gesture. On up it returns false when
     * the finger moved less than 5dp on both axes (a tap) and true otherwise. Every other action
     * returns true.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mWebTouchX = ev.getX();
                mWebTouchY = ev.getY();
                return false;
            case MotionEvent.ACTION_UP:
                return !(Math.abs(mWebTouchX - ev.getX()) < Utils.dipPx(getContext(),5) &&
                        Math.abs(mWebTouchY - ev.getY()) < Utils.dipPx(getContext(),5));
            default:
                return true;
        }
    }

    public void onDraw(Canvas canvas) {
        if (options == null){
            return;
        }

        long now = SystemClock.uptimeMillis();

        // The first draw becomes time zero for the looping frame clock.
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        if (mMovie != null) {
            int relTime;
            int dur = mMovie.duration();
            // Some GIFs report zero duration; 1000 ms is used then, which also avoids the modulo
            // by zero on the next step.
            if(dur == 0){
                dur = 1000;
            }
            // Loops playback, e.g. 2500 ms after start with a 1000 ms GIF, the frame at 500 ms is
            // shown.
            relTime = (int)((now - mMovieStart) % dur);
            mMovie.setTime(relTime);
            // Stretches the GIF's intrinsic size to fill the view, e.g. a 1080px-wide view over a
            // 270px-wide GIF scales x by 4.
            canvas.scale(getWidth() / (float) options.outWidth, getHeight() / (float) options.outHeight);
            mMovie.draw(canvas, 0, 0);
            // Schedules another onDraw at once, which is what keeps the animation running.
            this.invalidate();
        }
    }

    public void setRes(String mResource) {
        this.mResource = mResource;
        if (this.mResource.startsWith("file://///")){
            this.mResource = this.mResource.replace("file:////", "");
        }
        if (this.mResource.startsWith("file:///")){
            this.mResource = this.mResource.replace("file://", "");
        }
    }

    public void startGif() {
        options = new BitmapFactory.Options();
        //important, set to minimum
        options.inSampleSize = 1;
        // Decodes only the header, so options gets the width and height without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mResource, options);
        File file = new File(mResource);
        InputStream is;
        try {
            is = new BufferedInputStream(new FileInputStream(file));
            // Marks the whole file length so Movie.decodeStream can rewind the buffered stream
            // while parsing.
            is.mark((int) file.length());
            mMovie = Movie.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //关闭硬件加速，使用软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
    }

    public void setLayoutParamsGif(Context context, FrameLayout.LayoutParams params) {
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int devWidth = dm.widthPixels;
        // Keeps the GIF's aspect ratio at full screen width, e.g. screen 1080px and GIF 540x300
        // gives f = 2 and height 600.
        float f = (float) devWidth / (float) options.outWidth;
        params.height = (int) (f * (float) options.outHeight);
        setLayoutParams(params);
    }
}
