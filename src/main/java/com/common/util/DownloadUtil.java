/*
 * Downloads a URL to a file asynchronously with one shared OkHttpClient. download enqueues the
 * request, and on a response saveBody streams the body to saveDir/fileName while reporting percent
 * progress. Success, progress and failure all arrive on OkHttp's worker thread, so listeners must
 * post to the UI thread themselves. Any failure, including a non-success HTTP status, deletes the
 * partial file and reports onDownloadFailed.
 */
package com.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载(OkHttp)。回调在下载线程中，不在主线程。
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    /**
     * One client serves every download, so OkHttp can pool connections and threads.
     */
    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public void download(String url, String saveDir, String fileName, OnDownloadListener listener) {
        download(url, null, saveDir, fileName, listener);
    }

    /**
     * @param cookie   WebView 的 cookie，可为空
     * @param saveDir  保存目录(不存在则创建)
     * @param fileName 保存文件名
     */
    public void download(String url, String cookie, final String saveDir, final String fileName, final OnDownloadListener listener) {
        Request.Builder builder = new Request.Builder().url(url);
        // A null or empty cookie sends no Cookie header.
        if (cookie != null && cookie.length() > 0) {
            builder.header("Cookie", cookie);
        }
        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(saveDir, fileName);
                try {
                    // A non-success status is turned into an IOException so it takes the same
                    // delete-and-fail path as a broken stream.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(saveDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    saveBody(response.body(), file, listener);
                    // Reached only after the whole body is written and both streams are closed.
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    // 未下载完的文件删除，否则会被当作已下载
                    file.delete();
                    listener.onDownloadFailed(e);
                } finally {
                    // Closing the response releases the connection whether saving succeeded or
                    // not.
                    response.close();
                }
            }
        });
    }

    private static void saveBody(ResponseBody body, File file, OnDownloadListener listener) throws IOException {
        long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long sum = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // contentLength is -1 when the server sends no length, so progress is reported
                // only when the total is known.
                if (total > 0) {
                    // The multiplication happens in long before dividing so small chunks don't
                    // truncate to 0; e.g. 4096 of 8192 bytes gives 50.
                    listener.onDownloading((int) (sum * 100 / total));
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
    }

    public interface OnDownloadListener {
        /** 下载成功 */
        void onDownloadSuccess(File file);

        /** 下载进度(0-100) */
        void onDownloading(int progress);

        /** 下载失败 */
        void onDownloadFailed(Exception e);
    }
}
