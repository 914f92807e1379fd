package com.valritro.com.gzedu.ActivityUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A string map stored as one text: a flat JSON object, e.g. {"start":"2024-3-5","min":"10"}.
 */
public class StringExMapUtils {

    /**
     * A null map gives "{}".
     */
    public static String mapToString(Map<String, String> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    /**
     * Null or text that is not a JSON object gives an empty map.
     */
    public static Map<String, String> stringToMap(String text) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The value of key in the text, or "" when absent.
     */
    public static String getKey(String text, String key) {
        String value = stringToMap(text).get(key);
        return value == null ? "" : value;
    }
}
