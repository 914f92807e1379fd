// Stand-in for the Aliyun player kit's Theme enum: only the colour the app picks.
package com.aliyun.player.alivcplayerexpand.theme;

public enum Theme {
    Orange
}
