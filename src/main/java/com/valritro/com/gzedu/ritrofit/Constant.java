/*
 * Holds shared strings: the key for the stored username, the network failure text and a writable
 * app version.
 */
package com.valritro.com.gzedu.ritrofit;

public class Constant {
    /**
     * 本地存储常量key
     */
    public static final String KEY_USERNAME = "username";
    /**网络操作失败提示字符串*/
    public static final String NETWORK_ERROR_MSG = "网络操作失败";

    public static String APP_VERSION = "";//APP版本号
}
