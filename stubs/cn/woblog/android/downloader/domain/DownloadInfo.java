package cn.woblog.android.downloader.domain;

import cn.woblog.android.downloader.callback.DownloadListener;

/**
 * Stand-in for the cn.woblog downloader's DownloadInfo (part of the small downloader
 * replacement): one download (its URL, the file it is written to, bytes done and the whole size)
 * and its status, as the app reads them: 0 none, 1 preparing, 2 downloading, 3 waiting,
 * 4 paused, 5 completed, 6 removed, 7 error. The downloader sets the status, progress and size.
 */
public class DownloadInfo {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PREPARE_DOWNLOAD = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_ERROR = 7;

    private final String url;
    private final String path;
    private volatile int status = STATUS_NONE;
    private volatile long progress;
    private volatile long size;
    private DownloadListener downloadListener;

    private DownloadInfo(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /** The id a download is known by: its URL's hashCode. */
    public int getId() {
        return url.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public static class Builder {
        private String url;
        private String path;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public DownloadInfo build() {
            return new DownloadInfo(url, path);
        }
    }
}
