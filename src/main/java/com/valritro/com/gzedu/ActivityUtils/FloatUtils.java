package com.valritro.com.gzedu.ActivityUtils;

import com.valritro.com.gzedu.util.Util;

/**
 * Lenient number parsing: empty or bad text gives 0, never null.
 */
public class FloatUtils {

    public static Integer parseInt(String text) {
        return Util.getIntValue(text);
    }

    public static Float parse(String text) {
        return Util.getFloatValue(text);
    }
}
