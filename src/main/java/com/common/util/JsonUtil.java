/*
 * Wraps one shared Gson instance for converting between beans and JSON strings, and bridges Gson
 * output into org.json objects.
 */
package com.common.util;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 与 org.json 之间的转换
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Bean 转 JSONObject，失败返回 null
     */
    public static JSONObject beanToJSONObject(Object object) {
        try {
            // Serialises with Gson and reparses; a value that does not serialise to an object,
            // e.g. null giving "null", fails the parse and returns null.
            return new JSONObject(gson.toJson(object));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * JSONArray 中的对象依次放入 List(非对象的元素跳过)
     */
    public static List<JSONObject> jsonArrayToList(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for non-object elements, and these are dropped, so list
            // positions can differ from array indexes.
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) list.add(obj);
        }
        return list;
    }
}
