// Stand-in for the Aliyun player kit's ControlView: only its "next" listener interface.
package com.aliyun.player.alivcplayerexpand.view.control;

public class ControlView {

    public interface OnNextClickListener {
        void onNextClick();
    }
}
