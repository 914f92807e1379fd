// Stand-in for the Aliyun player kit's AliyunShowMoreValue: speed and volume for the "more" panel, which
// shows nothing here, so they are not kept.
package com.aliyun.player.alivcplayerexpand.view.more;

public class AliyunShowMoreValue {

    public void setSpeed(float speed) {
    }

    public void setVolume(int volume) {
    }
}
