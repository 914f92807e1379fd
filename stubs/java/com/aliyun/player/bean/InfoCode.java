// Stand-in for the Aliyun player's InfoCode: only the codes the app checks.
package com.aliyun.player.bean;

public enum InfoCode {
    BufferedPosition, AutoPlayStart, CurrentPosition
}
