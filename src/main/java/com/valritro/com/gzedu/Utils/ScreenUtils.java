/*
 * Reports the screen width in pixels and the display density, both read through UIUtil for the
 * given context.
 */
package com.valritro.com.gzedu.Utils;

import android.content.Context;

import com.valritro.com.gzedu.util.UIUtil;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return UIUtil.getDisplayMetrics(context).widthPixels;
    }

    public static float getDensity(Context context) {
        return UIUtil.getDensity(context);
    }
}
