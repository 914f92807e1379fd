package com.valritro.com.gzedu.ActivityUtils;

import com.valritro.com.gzedu.Base.ApiConstant;

public class TokenUtils {

    /**
     * Full URL of an image path relative to the image server.
     */
    public static String getImagePath(String relPath) {
        return ApiConstant.IMAGE_SERVER + relPath;
    }

    /**
     * The request token: the current time in milliseconds.
     */
    public static String genTokenUtils() {
        return String.valueOf(System.currentTimeMillis());
    }
}
