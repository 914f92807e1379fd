/*
 * Static helpers for app facts: the two version getters pass straight through to util.Util, and
 * the package name comes from the Context.
 */
package com.valritro.com.gzedu.Utils;

import android.content.Context;

import com.valritro.com.gzedu.util.Util;

/**
 * App facts; the versions come from util.Util.
 */
public class AppUtil {

    public static int getVersionCode(Context context) {
        return Util.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return Util.getVersionName(context);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
