/*
 * Every download callback goes into one abstract onRefresh, which drops progress figures, sizes
 * and failure exceptions. The holder therefore redraws from the download's stored state, not from
 * callback arguments.
 */
package com.module.tacherCenter_module.callback;

import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.exception.DownloadException;

import java.lang.ref.SoftReference;

/**
 * 下载回调：下载的每个状态变化都转给 onRefresh，由持有者（列表行）按 DownloadInfo 的状态刷新。
 * 持有者用 SoftReference 保存，行被回收后不会被下载任务留住。
 */
public abstract class MyDownloadListener implements DownloadListener {

    private SoftReference<?> mUserTag;

    public MyDownloadListener(SoftReference<?> userTag) {
        mUserTag = userTag;
    }

    /**
     * Returns the reference itself; its get() yields null once the referent has been cleared.
     */
    public SoftReference<?> getUserTag() {
        return mUserTag;
    }

    public abstract void onRefresh();

    @Override
    public void onStart() {
        onRefresh();
    }

    @Override
    public void onWaited() {
        onRefresh();
    }

    @Override
    public void onPaused() {
        onRefresh();
    }

    @Override
    public void onDownloading(long progress, long size) {
        // Called over and over during a transfer, so onRefresh must be cheap enough to run on
        // every progress tick.
        onRefresh();
    }

    @Override
    public void onRemoved() {
        onRefresh();
    }

    @Override
    public void onDownloadSuccess() {
        onRefresh();
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        onRefresh();
    }
}
