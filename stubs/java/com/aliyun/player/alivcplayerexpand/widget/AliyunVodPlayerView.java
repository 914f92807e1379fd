// Stand-in for the Aliyun player kit's AliyunVodPlayerView: draws nothing; it remembers the source,
// whether it is playing, and the speed.
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;

public class AliyunVodPlayerView extends FrameLayout {
    private boolean autoPlay;
    private ControlView.OnNextClickListener nextClickListener;
    private VidSts vidSts;
    private UrlSource localSource;
    private boolean playing;
    private float speed = 1f;

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is drawn, so the theme is not kept. */
    public void setTheme(Theme theme) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void enableNativeLog() {
    }

    /** There is no network watch here, so the listener is never called. */
    public void setNetConnectedListener(NetConnectedListener listener) {
    }

    public void setOnNextClickListener(ControlView.OnNextClickListener listener) {
        nextClickListener = listener;
    }

    /** The "next" button of the control bar: tells the listener, as a tap on it does. */
    public boolean performNextClick() {
        if (nextClickListener == null) {
            return false;
        }
        nextClickListener.onNextClick();
        return true;
    }

    public void setVidSts(VidSts vidSts) {
        this.vidSts = vidSts;
        localSource = null;
        playing = autoPlay;
    }

    public void setLocalSource(UrlSource urlSource) {
        localSource = urlSource;
        vidSts = null;
        playing = autoPlay;
    }

    /** The VidSts source last given, or null (also after setLocalSource). */
    public VidSts getVidSts() {
        return vidSts;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (vidSts != null || localSource != null) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    /** Nothing is drawn, so there is no surface to restore. */
    public void onResume() {
    }

    public void onDestroy() {
        playing = false;
        vidSts = null;
        localSource = null;
    }

    public float getCurrentSpeed() {
        return speed;
    }

    public float getCurrentVolume() {
        return 1f;
    }

    public void changeSpeed(SpeedValue value) {
        switch (value) {
            case OneQuartern:
                speed = 1.25f;
                break;
            case OneHalf:
                speed = 1.5f;
                break;
            case Twice:
                speed = 2f;
                break;
            default:
                speed = 1f;
        }
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }
}
