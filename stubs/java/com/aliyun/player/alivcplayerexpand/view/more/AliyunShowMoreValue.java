// Stand-in for the Aliyun player kit's AliyunShowMoreValue: speed and volume shown in the "more" panel.
package com.aliyun.player.alivcplayerexpand.view.more;

public class AliyunShowMoreValue {
    private float speed;
    private int volume;

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
