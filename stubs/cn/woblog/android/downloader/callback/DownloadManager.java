package cn.woblog.android.downloader.callback;

import cn.woblog.android.downloader.domain.DownloadInfo;

/**
 * Stand-in for the cn.woblog downloader's DownloadManager (part of the small downloader
 * replacement): the downloads known by id (the URL's hashCode), and the start of a new one.
 */
public interface DownloadManager {
    DownloadInfo getDownloadById(int id);

    void download(DownloadInfo downloadInfo);
}
