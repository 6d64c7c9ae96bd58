/*
 * Resolves the app's cache folders and cleans them up. Every folder sits under getCacheDir except
 * the user-saved images, which go to the shared Pictures folder; the getters create a missing
 * folder before returning it. The remaining helpers measure a folder recursively, format a byte
 * count and read a file extension from a path or URL.
 */
package com.elmevia.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存目录：应用缓存目录(外部存储可用时为外部缓存目录)下的各个子目录，以及目录大小和删除。
 */
public class CacheHandler {

    /** 应用缓存根目录(启动广告图片直接放在这里) */
    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    private static File getSubDir(Context context, String name) {
        File dir = new File(getCacheDir(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 网页图片缓存 */
    public static File getSaveWebImageCacheDir(Context context) {
        return getSubDir(context, "webimage");
    }

    /** 图片缓存 */
    public static File getSaveImageCacheDir(Context context) {
        return getSubDir(context, "image");
    }

    /** 下载的文件(文档预览、网页下载) */
    public static File getSuffixCacheDir(Context context) {
        return getSubDir(context, "file");
    }

    /** 启动广告 */
    public static File getSaveAdverCacheDir(Context context) {
        File dir = getCacheDir(context);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 在线教学视频下载 */
    public static File getOnlineTeachingCacheDir(Context context) {
        return getSubDir(context, "onlineteaching");
    }

    /** 课件下载 */
    public static File getCoursewareCacheDir(Context context) {
        return getSubDir(context, "courseware");
    }

    /** 用户保存的图片，放在系统相册目录下，图库可见 */
    public static File getUserSaveImageCacheDir(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getPackageName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 删除文件或目录(连同目录下所有文件) */
    public static void deleteDirAndFile(String path) {
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        // listFiles returns null for a plain file, so the recursion stops there. Children are
        // removed first because File.delete does not remove a non-empty directory.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** 目录大小(字节) */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        if (files == null) {
            // A non-null listFiles result means a directory; null means a file (or an unreadable
            // folder), whose own length is counted.
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** 字节数转为"x.xxMB" */
    public static String getCacheSizeMb(long size) {
        // E.g. 1572864 bytes / 1024 / 1024 = 1.5, giving "1.50MB"; the decimal separator follows
        // the default locale.
        return String.format("%.2fMB", size / 1024f / 1024f);
    }

    /** 文件后缀(不含"."，忽略网址的参数)，没有后缀时为"" */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1);
    }
}
