package com.valritro.com.gzedu.ActivityUtils;

/**
 * One guard for all screens: a click within a second of the previous one is a repeat.
 */
public class DoubleClickUtils {

    private static final long INTERVAL = 1000;
    private static long lastClickTime;

    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean repeat = now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return repeat;
    }
}
