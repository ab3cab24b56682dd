/*
 * Serialises any object to JSON with a single shared Gson instance; Gson is thread-safe, so the
 * instance can be reused across calls.
 */
package com.zentazo.fskzhb.utils.gson;

import com.google.gson.Gson;

/**
 * Gson 转换
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 对象转成 json 字符串
     */
    public static String GsonString(Object object) {
        return gson.toJson(object);
    }
}
