package com.valritro.com.gzedu.Utils;

import com.google.gson.Gson;

/**
 * Parses JSON with a new Gson for each call. The result is typed Object, so callers must cast it,
 * and Gson returns null for null input.
 */
public class JsonUtil {

    public static Object fromJson(String json, Class<?> cls) {
        return new Gson().fromJson(json, cls);
    }
}
