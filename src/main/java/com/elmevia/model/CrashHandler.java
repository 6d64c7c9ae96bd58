/*
 * Chains itself in front of the previous default handler: each uncaught exception is logged,
 * written to a timestamped file under the cache "crash" folder, then passed on.
 */
package com.elmevia.model;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.FileWriter;

/**
 * 未捕获异常处理：把异常信息写入缓存目录下的crash文件夹，再交给系统默认的处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler mInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    /**
     * Must run once, early, with a Context that stays valid; a second call would store this
     * instance itself as mDefaultHandler.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        Log.e("CrashHandler", writer.toString());
        try {
            File dir = new File(CacheHandler.getCacheDir(mContext), "crash");
            dir.mkdirs();
            FileWriter fileWriter = new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
            fileWriter.write(writer.toString());
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
