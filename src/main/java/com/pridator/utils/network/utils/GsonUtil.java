/*
 * One shared Gson instance for both directions; decoding into Map turns JSON numbers into Double.
 */
package com.pridator.utils.network.utils;

import com.google.gson.Gson;

/** Json 工具 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String jsonFromObject(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T objectFromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
