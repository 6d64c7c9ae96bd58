/*
 * Draws a water wave that fills a masked area up to a progress percentage. A repeating runnable
 * slides a half-width window across the wave bitmap every 50 ms, and onDraw scales that window
 * into a rectangle whose top rises with progress. The wave is then masked with DST_IN by the
 * basement bitmap inside an offscreen layer. onSizeChanged creates the rectangles onDraw uses, so
 * a size must be set before drawing, and the runnable runs only while the view is attached.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.zc.hsxy.R;

public class WaterWaveProgressView extends View {
	/**
	 * 每次刷新界面的时候，截取往前挪动4个像素宽度的波纹
	 */
	private static final int WAVE_TRANS_SPEED = 4;
	/**
	 * 默认从源图的10px开始截取
	 */
	private int mCurrentPosition = 10;
	private Paint mBitmapPaint;
	private Bitmap mSrcBitmap;
	private Bitmap mMaskBitmap;
	/**
	 * Source rectangles pick part of a bitmap, and destination rectangles place it on the view.
	 * All four are created in onSizeChanged and are null before it runs.
	 */
	private Rect mSrcRect, mDestRect;
	private Rect mMaskSrcRect, mMaskDestRect;

	private int mTotalWidth, mTotalHeight;
	private int mCenterX;
	private PorterDuffXfermode mPorterDuffXfermode;

	/**
	 * A value of 0 draws nothing. The javadoc expects 0–100, but the value is not clamped here.
	 */
	private int progress;

	private RefreshProgressRunnable mRefreshProgressRunnable;

	public WaterWaveProgressView(Context context) {
		this(context, null);
	}

	public WaterWaveProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterWaveProgressView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initPaint();
		initBitmap();

		mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (progress == 0) {
			return;
		}
		// Picks the wave art by band: above 95 uses wave_2, 81–95 wave_3, below 20 wave_1, and
		// 20–80 wave; e.g. 90 gives wave_3. The choice is reloaded on every frame.
		if (progress > 95) {
			mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.wave_2)).getBitmap();
		} else if (progress > 80) {
			mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.wave_3)).getBitmap();
		} else if (progress < 20) {
			mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.wave_1)).getBitmap();
		} else {
			mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.wave)).getBitmap();
		}
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// An offscreen layer makes DST_IN act only on the wave just drawn, not on whatever lies
		// behind the view.
		final int sc = canvas.saveLayer(0, 0, mTotalWidth, mTotalHeight, null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);

		mBitmapPaint.setAntiAlias(true);

		// The window is half the view width wide and starts at the scroll offset; for a 200 px
		// view at offset 14 it spans x 14–114 of the bitmap.
		mSrcRect.set(mCurrentPosition, 0, mCenterX + mCurrentPosition,
				mTotalHeight);
		// For a 200×200 view at 50%, the top is 200 - 10 - 50*180/100 = 100 and the bottom is 190.
		// The 10 px inset matches the mask rectangle.
		mDestRect.set(10,
				mTotalHeight - 10 - progress * (mTotalWidth - 20) / 100,
				mTotalWidth - 10, mTotalHeight - 10);

		canvas.drawBitmap(mSrcBitmap, mSrcRect, mDestRect, mBitmapPaint);

		// DST_IN keeps wave pixels only where the mask is opaque, scaled by the mask's alpha.
		mBitmapPaint.setXfermode(mPorterDuffXfermode);

		canvas.drawBitmap(mMaskBitmap, mMaskSrcRect, mMaskDestRect,
				mBitmapPaint);

		// Cleared so the next frame draws the wave with plain drawing, not the mask mode.
		mBitmapPaint.setXfermode(null);

		canvas.restoreToCount(sc);
	}



	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 创建并启动刷新任务
		mRefreshProgressRunnable = new RefreshProgressRunnable();
		// Starts the 50 ms animation loop; a new runnable is created on each attach.
		post(mRefreshProgressRunnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop; without this the runnable would keep posting itself.
		removeCallbacks(mRefreshProgressRunnable);
	}

	private void initBitmap() {
		mSrcBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.wave)).getBitmap();
		mMaskBitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.wave_basement)).getBitmap();

	};

	private void initPaint() {
		mBitmapPaint = new Paint();
		mBitmapPaint.setDither(true);
		mBitmapPaint.setFilterBitmap(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mTotalWidth = w;
		mTotalHeight = h;
		mCenterX = mTotalWidth / 2;

		mSrcRect = new Rect();
		mDestRect = new Rect();

		int maskBitmapWidth = mMaskBitmap.getWidth();
		int maskBitmapHeight = mMaskBitmap.getHeight();

		mMaskSrcRect = new Rect(0, 0, maskBitmapWidth, maskBitmapHeight);

		mMaskDestRect = new Rect(10, 10, mTotalWidth - 10, mTotalHeight - 10);
	}

	/**
	 * 对外提供进度的接口，进度值为0-100的整数
	 * 
	 * @param progress
	 */
	public void setProgress(int progress) {
		// This does not invalidate; the new value appears on the next animation tick.
		this.progress = progress;
	}

	private class RefreshProgressRunnable implements Runnable {

		@Override
		public void run() {
			synchronized (WaterWaveProgressView.this) {
				// Advances 4 px per tick and wraps back to 10 once the offset reaches the bitmap
				// width.
				mCurrentPosition += WAVE_TRANS_SPEED;
				if (mCurrentPosition >= mSrcBitmap.getWidth()) {
					mCurrentPosition = 10;
				}
				WaterWaveProgressView.this.postInvalidate();
				// Reschedules itself, so the loop continues until removeCallbacks runs in
				// onDetachedFromWindow.
				postDelayed(this, 50);
			}
		}
	}
}
