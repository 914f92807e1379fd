// Stand-in for the Aliyun player kit's TimeFormater: ms as mm:ss (hh:mm:ss from one hour on).
package com.aliyun.player.alivcplayerexpand.util;

import java.util.Locale;

public class TimeFormater {

    public static String formatMs(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
