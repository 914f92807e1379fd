/*
 * Sizes a memory cache from the app's heap class, switching to the large heap class when the
 * manifest sets largeHeap; getService casts a system service to whatever type the caller assigns
 * it to.
 */
package com.valritro.com.gzedu.ritrofit.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

public class Utils {

    public static int calculateMemoryCacheSize(Context context) {
        ActivityManager activityManager = getService(context, Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = activityManager.getMemoryClass();
        if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = ActivityManagerHoneycomb.getLargeMemoryClass(activityManager);
        }
        // Target ~15% of the available heap.
        return 1024 * 1024 * memoryClass / 7;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Context context, String service) {
        return (T) context.getSystemService(service);
    }
    /**
     * Keeps the getLargeMemoryClass call in its own class, which is reached only after the SDK
     * check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ActivityManagerHoneycomb {
        static int getLargeMemoryClass(ActivityManager activityManager) {
            return activityManager.getLargeMemoryClass();
        }
    }
}
