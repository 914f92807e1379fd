// Stand-in for the Aliyun player's AliPlayer: decodes and draws nothing (the source is not read); it reports
// prepared and, while started, the play position (advanced by a main-looper tick) to the app's listeners.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;

public class AliPlayer implements IPlayer {
    /** Every source plays for this long (ms); there is no media to read a real length from. */
    static final int DURATION = 5 * 60 * 1000;
    static final int TICK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private MediaInfo mediaInfo;
    private boolean started;
    private float speed = 1f;
    private long position;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            mediaInfo = new MediaInfo();
            mediaInfo.setDuration(DURATION);
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(DURATION, position + (long) (TICK * speed));
            if (infoListener != null) {
                InfoBean info = new InfoBean();
                info.setCode(InfoCode.CurrentPosition);
                info.setExtraValue(position);
                infoListener.onInfo(info);
            }
            if (position < DURATION) {
                handler.postDelayed(this, TICK);
            } else {
                started = false;
            }
        }
    };

    public void setDisplay(SurfaceHolder holder) {
    }

    public void redraw() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setDataSource(UrlSource source) {
    }

    public void setDataSource(VidSts source) {
    }

    /**
     * Unlike the Aliyun player, which can report a failed load through its error listener, this
     * prepare always ends in onPrepared. It drops any pending prepare or tick, rewinds to 0 and
     * posts onPrepared to the main looper, whatever source was set.
     */
    public void prepare() {
        handler.removeCallbacks(prepared);
        handler.removeCallbacks(tick);
        started = false;
        position = 0;
        mediaInfo = null;
        handler.post(prepared);
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getDuration() {
        return mediaInfo == null ? 0 : DURATION;
    }

    public void start() {
        if (mediaInfo == null || started) {
            return;
        }
        started = true;
        handler.postDelayed(tick, TICK);
    }

    public void pause() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void release() {
        handler.removeCallbacks(prepared);
        pause();
        preparedListener = null;
        infoListener = null;
        mediaInfo = null;
    }
}
