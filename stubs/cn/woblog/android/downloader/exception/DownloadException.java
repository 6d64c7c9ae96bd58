package cn.woblog.android.downloader.exception;

/**
 * Stand-in for the cn.woblog downloader's DownloadException (part of the small downloader
 * replacement): why a download failed.
 */
public class DownloadException extends Exception {
    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
