// Stand-in for the Aliyun player kit's ShowMoreView ("more" panel): an empty view that keeps the app's listeners.
package com.aliyun.player.alivcplayerexpand.view.more;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

public class ShowMoreView extends FrameLayout {
    private final AliyunShowMoreValue value;
    private OnDownloadButtonClickListener downloadListener;
    private OnScreenCastButtonClickListener screenCastListener;
    private OnBarrageButtonClickListener barrageListener;
    private OnSpeedCheckedChangedListener speedListener;

    public ShowMoreView(Activity activity, AliyunShowMoreValue value) {
        super(activity);
        this.value = value;
    }

    public void setOnDownloadButtonClickListener(OnDownloadButtonClickListener listener) {
        downloadListener = listener;
    }

    public void setOnScreenCastButtonClickListener(OnScreenCastButtonClickListener listener) {
        screenCastListener = listener;
    }

    public void setOnBarrageButtonClickListener(OnBarrageButtonClickListener listener) {
        barrageListener = listener;
    }

    public void setOnSpeedCheckedChangedListener(OnSpeedCheckedChangedListener listener) {
        speedListener = listener;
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
