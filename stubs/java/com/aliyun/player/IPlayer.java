// Stand-in for the Aliyun player's IPlayer: only the listener interfaces the app implements.
package com.aliyun.player;

import com.aliyun.player.bean.InfoBean;

public interface IPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }
}
