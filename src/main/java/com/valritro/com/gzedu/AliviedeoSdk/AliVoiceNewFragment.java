/*
 * Plays one media item through AliPlayer inside a fragment, with a play/pause toggle, a retry
 * button, a playback-speed button, a seek bar and position/duration text. onCreateView reads the
 * arguments, creates the player and its listeners, and calls requestVidSts. getVidSts then either
 * uses STS credentials cached through SharedUtil or fetches them from the server, and
 * setPlaySource gives the source to the player and prepares it. When the player is prepared,
 * sourceVideoPlayerPrepared sets the seek bar range and starts playback if autoplay is on or the
 * user pressed play, and info callbacks then move the seek bar. The inRequest flag and the static
 * PlayParameter values are shared across these steps, and EventBus RetryEvent and StartEvent
 * messages reload the source while the fragment is registered between onStart and onDestroy.
 */
package com.valritro.com.gzedu.AliviedeoSdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.util.TimeFormater;
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.valritro.com.gzedu.Base.BaseFragment;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.SecurityToken;
import com.valritro.com.gzedu.Base.TbVideoList;
import com.valritro.com.gzedu.BeanInfo.RetryEvent;
import com.valritro.com.gzedu.BeanInfo.StartEvent;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AliVoiceNewFragment extends BaseFragment {

    /**
     * Built with the application context in initSurfaceView, and its holder is handed to the
     * player in onCreateView.
     */
    private SurfaceView mSurfaceView;

    private AliPlayer mAliyunVodPlayer;
    private MediaInfo mAliyunMediaInfo;
    TextView mSmallDurationText;
    TextView mSmallPositionText;
    SeekBar seekBar;

    /**
     * Used as the vid for the STS source and, in localSource mode, parsed as the URI to play. A
     * StartEvent replaces it.
     */
    String videoPath;
    boolean isAutoplay;
    boolean isnext;
    boolean isOk;


    /**
     * Last position reported by the player's CurrentPosition info, in milliseconds.
     */
    long mCurrentPosition;
    public List<TbVideoList> tbVideoLists = new ArrayList<TbVideoList>();
    /**
     * True while the user wants playback running. The prepared callback starts the player when it
     * is set, and the pause toggle and onPause clear it.
     */
    boolean isstart = false;
    /**
     * The initializer is overwritten in onCreateView by the argument, which defaults to false when
     * the argument was not stored.
     */
    boolean isfristFree=true;

    /**
     * This overload stores no isfristFree, so onCreateView reads false for it.
     */
    public static AliVoiceNewFragment newInstance(String videoPath, boolean Autoplay, boolean next) {
        AliVoiceNewFragment fragment = new AliVoiceNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoPath);
        bundle.putBoolean("isAutoplay", Autoplay);
        bundle.putBoolean("isnext", next);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AliVoiceNewFragment newInstance(String videoPath, boolean Autoplay, boolean next,boolean isfristFree) {
        AliVoiceNewFragment fragment = new AliVoiceNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", videoPath);
        bundle.putBoolean("isAutoplay", Autoplay);
        bundle.putBoolean("isnext", next);
        bundle.putBoolean("isfristFree", isfristFree);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The callbacks keep the player's display in step with the surface's life: bind on create,
     * redraw on resize, detach on destroy.
     */
    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(getContext().getApplicationContext());
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {


            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A new surface needs the player bound to its holder again, and redraw repaints
                // the current frame onto it.
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.setDisplay(holder);
                    mAliyunVodPlayer.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {

                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.redraw();
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mAliyunVodPlayer != null) {
                    // Detaching stops the player from rendering into a surface that has been
                    // released.
                    mAliyunVodPlayer.setDisplay(null);
                }
            }

        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public Activity activity_;
    LoadingDialog ld_;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.frag_voice_layout, null);
        // getArguments() returns null unless arguments were set, so the fragment has to be built
        // through newInstance.
        videoPath = getArguments().getString("videoPath");
        isAutoplay = getArguments().getBoolean("isAutoplay", false);
        isnext = getArguments().getBoolean("isnext", false);
        isfristFree = getArguments().getBoolean("isfristFree", false);
        play_voice = (ImageView) mContentView.findViewById(R.id.play_voice);
        activity_ = getActivity();

        initSurfaceView();
        // The player must exist before requestVidSts, because setPlaySource only sets a data
        // source and prepares when mAliyunVodPlayer is non-null.
        mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext());
        ld_ = new LoadingDialog(activity_);
        requestVidSts();
        mSmallPositionText = (TextView) findViewById(R.id.alivc_info_position);
        mSmallDurationText = (TextView) findViewById(R.id.alivc_info_duration);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        initAliyunPlayerView();
        mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
        initOnclick();
        return mContentView;
    }

    private void initAliyunPlayerView() {

        // The listeners hold the fragment weakly, so the player keeping them does not keep the
        // fragment alive. Once the fragment is collected, callbacks are dropped.
        mAliyunVodPlayer.setOnPreparedListener(new VideoPlayerPreparedListener(this));

        mAliyunVodPlayer.setOnInfoListener(new VideoPlayerInfoListener(this));

    }

    static public class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {
        private WeakReference<AliVoiceNewFragment> weakReference;

        public VideoPlayerPreparedListener(AliVoiceNewFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() {
            AliVoiceNewFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.sourceVideoPlayerPrepared();
            }
        }
    }


    /**
     * Runs after prepare() completes. It reads the media info, stores the player's duration in it,
     * sizes the seek bar and starts playback when asked.
     */
    public void sourceVideoPlayerPrepared() {
        if (null == mAliyunVodPlayer) {
            return;
        }

        mAliyunMediaInfo = mAliyunVodPlayer.getMediaInfo();
        if (null == mAliyunMediaInfo) {
            return;
        }
        // The duration is in milliseconds and narrowed to int. For example, 90000 ms gives a seek
        // bar max of 90000, the same unit as the progress set from CurrentPosition info.
        mAliyunMediaInfo.setDuration((int) mAliyunVodPlayer.getDuration());
        if (null != mAliyunMediaInfo) {
            mSmallDurationText.setText(TimeFormater.formatMs(mAliyunMediaInfo.getDuration()));
            seekBar.setMax(mAliyunMediaInfo.getDuration());

        } else {
            mSmallDurationText.setText("/" + TimeFormater.formatMs(0));
            seekBar.setMax(0);
        }

        // Autoplay comes from the arguments. isstart covers a play or retry press made before
        // preparation finished.
        if (isAutoplay) {
            if (null != mAliyunMediaInfo) {
                mAliyunVodPlayer.start();
            }
        }
        if (isstart) {
            if (null != mAliyunMediaInfo) {
                mAliyunVodPlayer.start();
            }
        }

    }



    private static class VideoPlayerInfoListener implements IPlayer.OnInfoListener {

        private WeakReference<AliVoiceNewFragment> weakReference;

        public VideoPlayerInfoListener(AliVoiceNewFragment fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            AliVoiceNewFragment fragment = weakReference.get();
            if (fragment != null) {
                fragment.sourceVideoPlayerInfo(infoBean);
            }
        }
    }

    /**
     * Only CurrentPosition info changes anything here. BufferedPosition and AutoPlayStart fall
     * through with no effect.
     */
    private void sourceVideoPlayerInfo(InfoBean infoBean) {
        if (infoBean.getCode() == InfoCode.BufferedPosition || infoBean.getCode() == InfoCode.AutoPlayStart) {


        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
            // The extra value is a position in milliseconds. For example, 65000 puts the seek bar
            // at 65000 of a 90000 max and formats 65000 ms into the position text.
            mCurrentPosition = infoBean.getExtraValue();
            seekBar.setProgress(Long.valueOf(mCurrentPosition).intValue());
            mSmallPositionText.setText(TimeFormater.formatMs(mCurrentPosition));
        }
        switch (infoBean.getCode()) {
            case AutoPlayStart:

                break;
        }
    }


    ImageView play_voice;
    TextView speedbutton;

    /**
     * Wires the three buttons. The speed label starts from the speed field, so it shows its
     * initial value of 1.
     */
    public void initOnclick() {
        speedbutton = (TextView) findViewById(R.id.speedview);
        speedbutton.setText(speed + "倍");
        findViewById(R.id.play_voice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will take: pause while playing, play
                // while paused.
                if (!isstart) {
                    isstart = true;
                    play_voice.setBackgroundResource(R.drawable.voice_pause);
                    if (mAliyunVodPlayer != null) {
                        mAliyunVodPlayer.start();
                    }
                } else {
                    isstart = false;
                    if (mAliyunVodPlayer != null) {
                        mAliyunVodPlayer.pause();
                    }
                    play_voice.setBackgroundResource(R.drawable.voice_play);
                }
            }
        });
        findViewById(R.id.play_retry).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isstart = true;
                play_voice.setBackgroundResource(R.drawable.voice_pause);
                // Re-requests the source, also after a failed first load. isstart is set so the
                // prepared callback starts playback.
                requestVidSts();
            }
        });
        findViewById(R.id.speedview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 1 → 1.2 → 1.5 → 2 → 1. Exact float comparison holds because speed
                // is only ever assigned these literals. Any other value would leave it unchanged.
                if (speed == 1) {
                    speed = 1.2f;
                } else if (speed == 1.2f) {
                    speed = 1.5f;
                } else if (speed == 1.5f) {
                    speed = 2f;
                } else if (speed == 2f) {
                    speed = 1f;
                }
                speedbutton.setText(speed + "倍");
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.setSpeed(speed);
                }
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps repeated onStart calls from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Calls getVidSts directly, so the inRequest guard in requestVidSts is not applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handledata(RetryEvent event) {
        getVidSts(videoPath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handledata(StartEvent event) {
        // Switches this fragment to a new vid and loads it.
        videoPath = event.getVideoid();
        getVidSts(event.getVideoid());
    }

    /**
     * A Handler that holds the fragment weakly, so pending messages do not keep a destroyed
     * fragment alive.
     */
    private static class ProgressUpdateTimer extends Handler {

        private WeakReference<AliVoiceNewFragment> fragmentWeakReference;

        ProgressUpdateTimer(AliVoiceNewFragment fragment) {

            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AliVoiceNewFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.handleProgressUpdateMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Copies the player's getDuration value into mVideoPosition, the seek bar and the position
     * text, then schedules the next tick.
     */
    private void handleProgressUpdateMessage(Message msg) {
        if (mAliyunVodPlayer != null) {
            mVideoPosition = (int) mAliyunVodPlayer.getDuration();
            seekBar.setProgress(mVideoPosition);
            mSmallPositionText.setText(TimeFormater.formatMs(mVideoPosition));
        }
        startProgressUpdateTimer();
    }

    /**
     * Removing pending messages first keeps at most one tick queued, one second ahead.
     */
    private void startProgressUpdateTimer() {
        if (mProgressUpdateTimer != null) {
            mProgressUpdateTimer.removeMessages(0);
            mProgressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Clearing isstart stops a later prepared callback from resuming playback.
        isstart = false;
        // mAliyunMediaInfo is only set once the prepared callback has run, so pause is only issued
        // to a prepared player.
        if (mAliyunMediaInfo != null) {
            mAliyunVodPlayer.pause();
        }
        play_voice.setBackgroundResource(R.drawable.voice_play);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released first. Nulling the timer afterwards makes any later
        // startProgressUpdateTimer call do nothing.
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.release();
        }
        stopProgressUpdateTimer();
        mProgressUpdateTimer = null;
        mSurfaceView = null;
        EventBus.getDefault().unregister(this);
    }

    private void stopProgressUpdateTimer() {
        if (mProgressUpdateTimer != null) {
            mProgressUpdateTimer.removeMessages(0);
        }
    }

    /**
     * Set by requestVidSts and cleared when credentials arrive or the token request fails. While
     * it is true, setPlaySource(VidSts) skips the vidsts branch.
     */
    private boolean inRequest;

    /**
     * Passes successful credentials on to onStsSuccess. A failure is only logged.
     */
    private class MyStsListener implements VidStsUtil.OnStsResultListener {
        private WeakReference<AliVoiceNewFragment> weakFragment;

        MyStsListener(AliVoiceNewFragment fragment) {
            weakFragment = new WeakReference<AliVoiceNewFragment>(fragment);
        }

        @Override
        public void onSuccess(String vid, String akId, String akSecre, String scuToken) {
            onStsSuccess(vid, akId, akSecre, scuToken);
        }

        @Override
        public void onFail() {
            Log.i("===>>>", "error");
        }
    }

    /**
     * Builds a VidSts from the four values and clears inRequest before setPlaySource, so the
     * vidsts branch is not skipped.
     */
    private void onStsSuccess(String vid, String akId, String akSecre, String scuToken) {
        VidSts vidSts = new VidSts();
        inRequest = false;
        vidSts.setVid(vid);
        vidSts.setAccessKeyId(akId);
        vidSts.setAccessKeySecret(akSecre);
        vidSts.setSecurityToken(scuToken);
        setPlaySource(vidSts);

    }


    /**
     * Holds the value last written by the progress timer.
     */
    private int mVideoPosition = 0;


    private void requestVidSts() {
        // The flag is cleared when getVidSts's request answers, or by onStsSuccess. Until then,
        // further calls return here without requesting again.
        if (inRequest) {
            return;
        }
        inRequest = true;
        // Stored in the shared PlayParameter so that the no-argument setPlaySource reads the same
        // vid.
        PlayParameter.PLAY_PARAM_VID = videoPath;
        getVidSts(videoPath);
    }

    /**
     * Same as setPlaySource(VidSts), except that in vidsts mode it builds the source from the
     * static PlayParameter values.
     */
    private void setPlaySource() {
        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            UrlSource urlSource = new UrlSource();
            Uri uri = Uri.parse(videoPath);
            String scheme = uri.getScheme();
            // For rtmp URIs an empty title is set before the URI.
            if ("rtmp".equals(scheme)) {
                urlSource.setTitle("");
            }
            urlSource.setUri(uri.toString());
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setDataSource(urlSource);
                mAliyunVodPlayer.prepare();
            }
        } else if ("vidsts".equals(PlayParameter.PLAY_PARAM_TYPE) && !inRequest) {
            VidSts vidSts = new VidSts();
            vidSts.setVid(PlayParameter.PLAY_PARAM_VID);
            vidSts.setAccessKeyId(PlayParameter.PLAY_PARAM_AK_ID);
            vidSts.setAccessKeySecret(PlayParameter.PLAY_PARAM_AK_SECRE);
            vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setDataSource(vidSts);
                mAliyunVodPlayer.prepare();
            }
        }
    }


    public void getVidSts(String vid) {
        final VidSts vidSts = new VidSts();
        // In localSource mode this call already loads videoPath as a URL source. When reached
        // through requestVidSts, inRequest is still true here, so the vidsts branch is skipped.
        setPlaySource(vidSts);
        // Use cached STS credentials if all three are stored, otherwise fetch a new token
        if (StringUtil.isNotEmpty(SharedUtil.getString(getContext(), "Key"))
                && StringUtil.isNotEmpty(SharedUtil.getString(getContext(), "Secret"))
                && StringUtil.isNotEmpty(SharedUtil.getString(getContext(), "Security"))) {
            // setPlaySource(VidSts) ignores vidsts sources while inRequest is true, so the flag is
            // cleared before the cached credentials are applied.
            inRequest = false;
            vidSts.setVid(vid);
            vidSts.setAccessKeyId(SharedUtil.getString(mContext, "Key"));
            vidSts.setAccessKeySecret(SharedUtil.getString(mContext, "Secret"));
            vidSts.setSecurityToken(SharedUtil.getString(mContext, "Security"));
            setPlaySource(vidSts);

        } else {
            // The wait dialog is dismissed by either callback. The request body carries the vid
            // under "data" along with ParamUtils' common parameters.
            ld_.showWaitDialog();
            Map<String, String> params = ParamUtils.genParamsMap(mContext);
            params.put("data", vid);
            HttpUtil.post(BizConstants.GET_TOKEN, params, new ResultCallBack() {
                @Override
                public void onSuccess(String api, String data) {
                    // Cleared before setPlaySource for the same reason as in the cached path.
                    inRequest = false;
                    final BaseJson resultbean = Util.parse(data);
                    try {
                        ld_.onDismiss();
                        // The response's data field is parsed with Gson into key, secret and
                        // security. Any exception in this block is printed, and no source is set.
                        SecurityToken securtyToken = new Gson().fromJson(resultbean.getData(), SecurityToken.class);
                        vidSts.setVid(vid);
                        vidSts.setAccessKeyId(securtyToken.getKey());
                        vidSts.setAccessKeySecret(securtyToken.getSecret());
                        vidSts.setSecurityToken(securtyToken.getSecurity());
                        setPlaySource(vidSts);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(int errorCode, String strMsg, Throwable t) {
                    // Clearing the flag lets a later requestVidSts try again. The server message
                    // is shown as a short toast.
                    inRequest = false;
                    ld_.onDismiss();
                    UIUtil.toastShort(mContext, strMsg);
                }
            });
        }

    }

    /**
     * Chooses the source by PlayParameter.PLAY_PARAM_TYPE. localSource ignores the argument and
     * plays videoPath as a URL, vidsts uses the given credentials, and any other type does
     * nothing. prepare() leads to sourceVideoPlayerPrepared.
     */
    private void setPlaySource(VidSts vidSts) {
        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            UrlSource urlSource = new UrlSource();
            Uri uri = Uri.parse(videoPath);
            String scheme = uri.getScheme();
            if ("rtmp".equals(scheme)) {
                urlSource.setTitle("");
            }
            urlSource.setUri(uri.toString());
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setDataSource(urlSource);
                mAliyunVodPlayer.prepare();
            }
        } else if ("vidsts".equals(PlayParameter.PLAY_PARAM_TYPE) && !inRequest) {
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setDataSource(vidSts);
                mAliyunVodPlayer.prepare();
            }
        }
    }


    private class MyNetConnectedListener implements AliyunVodPlayerView.NetConnectedListener {
        WeakReference<Activity> weakReference;

        public MyNetConnectedListener(Activity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            Activity activity = weakReference.get();

        }

        @Override
        public void onNetUnConnected() {
            Activity activity = weakReference.get();

        }
    }
    /**
     * Created with Handler's no-argument constructor, so it runs on the Looper of the thread that
     * constructs the fragment.
     */
    private ProgressUpdateTimer mProgressUpdateTimer = new ProgressUpdateTimer(AliVoiceNewFragment.this);

    /**
     * Only the literals 1, 1.2, 1.5 and 2 are ever assigned. The label appends "倍" to this value,
     * for example "1.5倍".
     */
    float speed = 1;
}
