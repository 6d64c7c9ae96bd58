package cn.woblog.android.downloader.config;

/**
 * Stand-in for the cn.woblog downloader's Config (part of the small downloader replacement): how
 * many downloads run at once, and the connect and read timeouts in milliseconds. Each download
 * runs on one thread, so the threads per download are accepted and not used.
 */
public class Config {
    private int downloadThread = 3;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public int getDownloadThread() {
        return downloadThread;
    }

    public void setDownloadThread(int downloadThread) {
        this.downloadThread = downloadThread;
    }

    public void setEachDownloadThread(int eachDownloadThread) {
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
