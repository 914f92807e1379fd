/*
 * Returns the display density by passing the context on to UIUtil.
 */
package com.valritro.com.gzedu.Utils;

import android.content.Context;

import com.valritro.com.gzedu.util.UIUtil;

public class Util {

    public static float getDensity(Context context) {
        return UIUtil.getDensity(context);
    }
}
