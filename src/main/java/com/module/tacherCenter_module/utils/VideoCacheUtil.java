/*
 * Keeps a JSON array of video entries in a private file named video.json under the app's files
 * directory. Saving makes sure the file exists, reads the whole array back and appends the new
 * object at the end. It then rewrites the file with the full array, so each call replaces the file
 * contents rather than adding text to them.
 */
package com.module.tacherCenter_module.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VideoCacheUtil{
    /**
     * 用于向JSONArray中写入JSONObject，并写入到文件video.json中
     * @param context  上下文
     * @param js    要写入的JSONObject，每次添加的都是一个JSONObject,JSONArray里面装的就是JSONObeject。
     * @throws IOException
     * @throws JSONException
     */
    public static void saveVideoCacheJsonArray(Context context, JSONObject js)throws IOException, JSONException{
        // Creating the file first means the read below finds an existing file instead of failing
        // with a not-found exception.
        createFile(context);
        JSONArray cacheJson = getVideoCacheJsonArray(context);
        // An empty file yields null, so the first save starts a new array.
        if (cacheJson == null){
            cacheJson = new JSONArray();
        }
        // Index length() puts the object after the last entry; for example, an array of 2 entries
        // gets the new one at index 2.
        cacheJson.put(cacheJson.length(), js);
        Writer catchWriter = null;
        try{
            File data = getCacheFile(context);
            FileOutputStream textFileOutput = context.openFileOutput(mFileName, Context.MODE_PRIVATE);
            textFileOutput = new FileOutputStream(data);
            catchWriter = new OutputStreamWriter(textFileOutput);
            catchWriter.write(cacheJson.toString());
            Log.e("VideoCacheUtil", " 写入成功===" + js.toString());
            Log.e("VideoCacheUtil", " video.json内容===" + cacheJson.toString());
        }finally{
            if (catchWriter != null){
                catchWriter.close();
            }
        }

    }

    /**
     * Reads all lines, joined without line breaks, and parses them as a JSON array. Returns null
     * when the file is empty and throws if the file does not exist.
     */
    public static JSONArray getVideoCacheJsonArray(Context context) throws IOException, JSONException{
        JSONArray cacheJsonArray = null;
        BufferedReader catchReader = null;
        try{
            File data = getCacheFile(context);
            FileInputStream textFileInput = new FileInputStream(data);
            catchReader = new BufferedReader(new InputStreamReader(textFileInput));
            String line = "";
            StringBuilder bf = new StringBuilder();
            while((line = catchReader.readLine()) != null){
                bf.append(line);
            }
            if (bf.length() > 0){
                // The cast expects the file to hold an array, as saveVideoCacheJsonArray writes
                // it.
                cacheJsonArray = (JSONArray) new JSONTokener(bf.toString()).nextValue();
            }
        }finally{
            if (catchReader != null){
                catchReader.close();
            }
        }
        return cacheJsonArray;
    }

    public static final String mFileName = "video.json";
    public static File getCacheFile(Context mContext){
        File obj;
        String path = mContext.getFilesDir().getPath();
        path = path+"//";
        obj = new File(path+mFileName);
        return obj;
    }

    /**
     * 判断该文件是否存在，存在什么也不做，不存在这创建
     * @param context 上下文
     * @throws IOException
     */
    public static void createFile(Context context)throws IOException{
        // Parent directories are created before the file itself.
        File av = getCacheFile(context);
        File parent = av.getParentFile();
        if (!parent.exists()){
            parent.mkdirs();
        }
        if (!av.exists()){
            av.createNewFile();
            Log.e("VideoCacheUtil", " 文件"+mFileName+"创建成功");
        }
    }
}
