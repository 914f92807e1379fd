/*
 * Process-wide mutable playback settings read and written by the player fragment: the source type
 * that chooses URL or credential playback, the current video id, a media URL and default
 * credential strings.
 */
package com.valritro.com.gzedu.AliviedeoSdk;

public class PlayParameter {

    public static final String DEFAULT_VID = "6e783360c811449d8692b2117acc9212";

    public static String PLAY_PARAM_VID = "9fb028c29acb421cb634c77cf4ebe078";

    public static String PLAY_PARAM_URL = "http://player.alicdn.com/video/aliyunmedia.mp4";

    public static String PLAY_PARAM_AK_ID = "";

    public static String PLAY_PARAM_AK_SECRE = "";

    public static String PLAY_PARAM_SCU_TOKEN = "";

    //播放类型 localSource：本地/URL播放；vidsts：调用sts播放
    public static String PLAY_PARAM_TYPE = "vidsts";
}
