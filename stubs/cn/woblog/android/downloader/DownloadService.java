/*
 * Keeps one process-wide Manager behind two synchronized getters, and only the getter that takes a
 * Config reapplies it to a Manager that already exists. download registers each info under its id,
 * then queues runDownload on a pool whose size follows the config. runDownload streams the
 * response body into a temporary file and renames it onto the target path. Every status change is
 * posted to the listener through a handler on the main looper.
 */
package cn.woblog.android.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cn.woblog.android.downloader.callback.DownloadListener;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;
import cn.woblog.android.downloader.domain.DownloadInfo;
import cn.woblog.android.downloader.exception.DownloadException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the cn.woblog downloader's DownloadService (a small working replacement): the one
 * DownloadManager of the app. A download waits in a queue (status 3), then runs on a worker
 * thread with OkHttp (1, then 2 while the bytes come, with onDownloading about every 200 ms),
 * writing to its path through a ".download" file, and ends completed (5) or in error (7). The
 * listener hears each change on the main thread. A failed download is forgotten, so it can be
 * started again; completed ones are remembered across starts of the app while their file is
 * there.
 */
public class DownloadService {
    private static Manager sManager;

    public static synchronized DownloadManager getDownloadManager(Context context, Config config) {
        if (sManager == null) {
            sManager = new Manager(context.getApplicationContext(), config);
        } else {
            sManager.setConfig(config);
        }
        return sManager;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (sManager == null) {
            sManager = new Manager(context.getApplicationContext(), new Config());
        }
        return sManager;
    }

    private static class Manager implements DownloadManager {
        private static final String PREFS = "woblog_downloads";
        private final SharedPreferences mPrefs;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private final Map<Integer, DownloadInfo> mDownloads = new ConcurrentHashMap<>();
        private final ThreadPoolExecutor mExecutor;
        private volatile OkHttpClient mClient;

        Manager(Context context, Config config) {
            mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            int threads = Math.max(1, config.getDownloadThread());
            mExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            mExecutor.allowCoreThreadTimeOut(true);
            setConfig(config);
            loadCompleted();
        }

        synchronized void setConfig(Config config) {
            int threads = Math.max(1, config.getDownloadThread());
            if (threads > mExecutor.getMaximumPoolSize()) {
                mExecutor.setMaximumPoolSize(threads);
                mExecutor.setCorePoolSize(threads);
            } else {
                mExecutor.setCorePoolSize(threads);
                mExecutor.setMaximumPoolSize(threads);
            }
            mClient = new OkHttpClient.Builder()
                    .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }

        @Override
        public DownloadInfo getDownloadById(int id) {
            return mDownloads.get(id);
        }

        @Override
        public void download(final DownloadInfo info) {
            if (mDownloads.containsKey(info.getId())) {
                return;
            }
            mDownloads.put(info.getId(), info);
            info.setStatus(DownloadInfo.STATUS_WAIT);
            notifyListener(info);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    runDownload(info);
                }
            });
        }

        private void runDownload(DownloadInfo info) {
            info.setStatus(DownloadInfo.STATUS_PREPARE_DOWNLOAD);
            notifyListener(info);
            File file = new File(info.getPath());
            File temp = new File(info.getPath() + ".download");
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                Response response = mClient.newCall(new Request.Builder().url(info.getUrl()).build()).execute();
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    info.setSize(Math.max(0, body.contentLength()));
                    info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        long lastNotified = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            info.setProgress(done);
                            long now = System.currentTimeMillis();
                            if (now - lastNotified >= 200) {
                                lastNotified = now;
                                notifyListener(info);
                            }
                        }
                        if (info.getSize() == 0) {
                            info.setSize(done);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    response.close();
                }
                if ((file.exists() && !file.delete()) || !temp.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                info.setStatus(DownloadInfo.STATUS_COMPLETED);
                saveCompleted(info);
                notifyListener(info);
            } catch (Exception e) {
                temp.delete();
                mDownloads.remove(info.getId());
                info.setStatus(DownloadInfo.STATUS_ERROR);
                notifyFailed(info, new DownloadException(e.getMessage(), e));
            }
        }

        private void notifyListener(final DownloadInfo info) {
            final int status = info.getStatus();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadListener listener = info.getDownloadListener();
                    if (listener == null) {
                        return;
                    }
                    switch (status) {
                        case DownloadInfo.STATUS_WAIT:
                            listener.onWaited();
                            break;
                        case DownloadInfo.STATUS_PREPARE_DOWNLOAD:
                            listener.onStart();
                            break;
                        case DownloadInfo.STATUS_DOWNLOADING:
                            listener.onDownloading(info.getProgress(), info.getSize());
                            break;
                        case DownloadInfo.STATUS_COMPLETED:
                            listener.onDownloadSuccess();
                            break;
                        default:
                    }
                }
            });
        }

        private void notifyFailed(final DownloadInfo info, final DownloadException e) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (info.getDownloadListener() != null) {
                        info.getDownloadListener().onDownloadFailed(e);
                    }
                }
            });
        }

        private void saveCompleted(DownloadInfo info) {
            try {
                JSONObject record = new JSONObject();
                record.put("url", info.getUrl());
                record.put("path", info.getPath());
                mPrefs.edit().putString(String.valueOf(info.getId()), record.toString()).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void loadCompleted() {
            Iterator<? extends Map.Entry<String, ?>> entries = mPrefs.getAll().entrySet().iterator();
            while (entries.hasNext()) {
                try {
                    JSONObject record = new JSONObject(String.valueOf(entries.next().getValue()));
                    DownloadInfo info = new DownloadInfo.Builder().setUrl(record.getString("url"))
                            .setPath(record.getString("path")).build();
                    File file = new File(info.getPath());
                    if (file.isFile()) {
                        info.setSize(file.length());
                        info.setProgress(file.length());
                        info.setStatus(DownloadInfo.STATUS_COMPLETED);
                        mDownloads.put(info.getId(), info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
