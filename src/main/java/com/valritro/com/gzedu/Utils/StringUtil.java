package com.valritro.com.gzedu.Utils;

import com.valritro.com.gzedu.util.Util;

/**
 * Emptiness follows util.Util: null, "", blank and "null" are empty.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return Util.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return Util.isNotEmpty(str);
    }

    /**
     * null becomes "".
     */
    public static String parseEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Despite its name, an emptiness test: Data.getCityName falls back to the province when the
     * city name "is email".
     */
    public static boolean isEmail(String str) {
        return Util.isEmpty(str);
    }
}
