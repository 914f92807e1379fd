// Stand-in for the Aliyun player kit's ShowMoreView ("more" panel): an empty view; it has no buttons, so the
// app's listeners are accepted and never called.
package com.aliyun.player.alivcplayerexpand.view.more;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

public class ShowMoreView extends FrameLayout {

    public ShowMoreView(Activity activity, AliyunShowMoreValue value) {
        super(activity);
    }

    public void setOnDownloadButtonClickListener(OnDownloadButtonClickListener listener) {
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener listener) {
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener listener) {
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener listener) {
    }

    public interface OnDownloadButtonClickListener {
        void onDownloadClick();
    }

    public interface OnScreenCastButtonClickListener {
        void onScreenCastClick();
    }

    public interface OnBarrageButtonClickListener {
        void onBarrageClick();
    }

    public interface OnSpeedCheckedChangedListener {
        void onSpeedChanged(RadioGroup group, int checkedId);
    }
}
