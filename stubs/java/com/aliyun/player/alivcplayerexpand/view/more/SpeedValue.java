// Stand-in for the Aliyun player kit's SpeedValue: the play speeds 1, 1.25, 1.5 and 2.
package com.aliyun.player.alivcplayerexpand.view.more;

public enum SpeedValue {
    One, OneQuartern, OneHalf, Twice
}
