/*
 * Downloads an image from the URL given as the first task parameter into a temporary file in the
 * advertisement cache folder, then keeps or discards it on the UI thread. The background step
 * records success in isFinish, which onPostExecute reads after that step ends. Only on success is
 * the URL saved to preferences and the temp file renamed to the final image name.
 */
package com.elmevia.model;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdvertiseLoader extends AsyncTask {
    private Context mContext;
    private boolean isFinish = false;

    public AdvertiseLoader(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Any failure, whether a malformed URL, a network error, a non-success status or a file
        // write error, lands in the catch below and leaves isFinish false.
        try {
            // 校验地址格式，不合法时抛出异常
            new URL((String) params[0]);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder().url((String) params[0]).build();
            Response response = okHttpClient.newCall(request).execute();
            // A non-success status closes the response and throws, so no file is written for it.
            if (!response.isSuccessful()) {
                response.close();
                throw new IllegalStateException("HTTP " + response.code());
            }
            // Writes under a .temp name, so the final image name only appears after onPostExecute
            // renames a complete download.
            final File file = new File(CacheHandler.getSaveAdverCacheDir(mContext), Configs.AdvertiseImg + ".temp");
            if (!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = response.body().byteStream().read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            isFinish = true;
        } catch (Exception e) {
            e.printStackTrace();
            isFinish = false;
        }
        // Returns the URL whether or not the download worked; onPostExecute decides by isFinish,
        // not by this value.
        return params[0];
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        final File file = new File(CacheHandler.getSaveAdverCacheDir(mContext), Configs.AdvertiseImg + ".temp");
        if (file.exists()) {
            // On failure the partial temp file is deleted. On success the path is saved before the
            // rename, and an error while saving it does not stop the rename.
            if (isFinish) {
                try {
                    SharedPreferenceHandler.saveAdvertisePath(mContext, (String) o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                file.renameTo(new File(CacheHandler.getSaveAdverCacheDir(mContext), Configs.AdvertiseImg));
            } else {
                file.delete();
            }
        }
    }
}
