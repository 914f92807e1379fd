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
}
