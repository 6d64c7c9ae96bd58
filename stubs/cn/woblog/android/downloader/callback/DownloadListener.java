package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.exception.DownloadException;

/**
 * Stand-in for the cn.woblog downloader's DownloadListener (part of the small downloader
 * replacement): a download's changes, each called on the main thread.
 */
public interface DownloadListener {
    void onStart();

    void onWaited();

    void onPaused();

    void onDownloading(long progress, long size);

    void onRemoved();

    void onDownloadSuccess();

    void onDownloadFailed(DownloadException e);
}
