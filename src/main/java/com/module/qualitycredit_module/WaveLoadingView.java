/*
 * Wave progress view that takes a percentage and redraws.
 */
package com.module.qualitycredit_module;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 素质学分首页的水波进度：沿用 WaterWaveProgressView 的绘制，进度为 0-100 的百分比
 */
public class WaveLoadingView extends WaterWaveProgressView {

	public WaveLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置百分比并重绘
	 */
	public void setPercent(int percent) {
		setProgress(percent);
		// postInvalidate, unlike invalidate, can be called from a worker thread.
		postInvalidate();
	}
}
