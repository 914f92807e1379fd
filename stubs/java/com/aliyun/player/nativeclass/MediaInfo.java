// Stand-in for the Aliyun player's MediaInfo: only the duration (ms).
package com.aliyun.player.nativeclass;

public class MediaInfo {
    private int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
