/*
 * Wraps Gson so that parsing and serialising never throw: a failure prints its stack trace and a
 * fallback value is returned. fromJson and toJson give null for empty input or on any exception.
 * fromJsonArray always returns a list, which may be empty or only partly filled.
 */
package com.solnevik.union.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON工具类
 *
 */
public class GsonUtils {

    /**
     * 将json解析为指定的对象
     *
     * @param json
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json))
            return null;
        T data = null;
        Gson gson = new Gson();
        try {
            data = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 将json数组解析为指定对象的列表
     *
     * @param json
     * @param clazz
     * @return
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> data = new ArrayList<T>();
        if (TextUtils.isEmpty(json))
            return data;
        try {
            Gson gson = new Gson();
            // The whole array is parsed first, then converted element by element, so a failure on
            // the third element still returns the first two. Input that is not a JSON array throws
            // here and yields the empty list.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement elem : array) {
                data.add(gson.fromJson(elem, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    /**
     * 将对象转换为JSON
     *
     * @param o
     * @param <T>
     * @return
     */
    public static <T> String toJson(T o) {
        if (o == null)
            return null;
        String json = null;
        Gson gson = new Gson();
        try {
            json = gson.toJson(o);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
