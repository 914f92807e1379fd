/*
 * Shows a video in an Aliyun player sized to a full-width 16:9 strip, obtains temporary playback
 * credentials for the current video id, and hands them to the player. Credentials come from shared
 * preferences when all three stored values are present, otherwise from a token request. The
 * inRequest flag allows only one fetch at a time and also gates setPlaySource. A lesson list,
 * filled by a VideoPathEvent or setTbVideoLists, drives the next-lesson button, which looks for
 * the entry whose field number is one higher than the current one. Notes chosen through the map
 * callback are posted to the server as mark requests.
 */
package com.valritro.com.gzedu.AliviedeoSdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.view.choice.AlivcShowMoreDialog;
import com.aliyun.player.alivcplayerexpand.view.control.ControlView;
import com.aliyun.player.alivcplayerexpand.view.more.AliyunShowMoreValue;
import com.aliyun.player.alivcplayerexpand.view.more.ShowMoreView;
import com.aliyun.player.alivcplayerexpand.view.more.SpeedValue;
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.valritro.com.gzedu.Base.BaseFragment;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.SecurityToken;
import com.valritro.com.gzedu.Base.TbVideoList;
import com.valritro.com.gzedu.Base.VideoPathEvent;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.ScreenUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.PopWindowUtil;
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

public class AliideoFragment extends BaseFragment {
    /**
     * Lesson entries used by the next-lesson button; replaced wholesale by setTbVideoLists, or
     * cleared and refilled from a VideoPathEvent whose keytype is "0".
     */
    public List<TbVideoList> tbVideoLists = new ArrayList<>();
    public Activity activity_;
    /**
     * Receives object id to note content pairs and sends one mark request per entry, so a map with
     * three keys triggers three separate posts.
     */
    public PopWindowUtil.MapCallBack callBack = new PopWindowUtil.MapCallBack() {
        @Override
        public void chose(Map<String, String> data) {
            for (String objectid : data.keySet()) {
                addmark(objectid, data.get(objectid));
            }
        }
    };
    boolean isAutoplay;
    /**
     * Starts true, but onCreateView overwrites it from the arguments, and it becomes false when
     * that argument is absent.
     */
    boolean isfristFree = true;
    /**
     * Video id of the current lesson; used as the vid for credentials and as the key for finding
     * the next lesson.
     */
    String videoPath;
    AlivcShowMoreDialog showMoreDialog;
    /**
     * True while a credential fetch is pending; blocks new requests and makes setPlaySource skip
     * handing credentials to the player.
     */
    private boolean inRequest;
    private AliyunVodPlayerView mAliyunVodPlayerView = null;
    boolean isnext;

    /**
     * Arguments are read back in onCreateView; any that are missing default to false there.
     */
    public static AliideoFragment newInstance(String path, boolean isAutoplay, boolean isnext) {
        AliideoFragment fragment = new AliideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", path);
        bundle.putBoolean("isAutoplay", isAutoplay);
        bundle.putBoolean("isnext", isnext);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AliideoFragment newInstance(String path, boolean isAutoplay, boolean isnext, boolean isfristFree) {
        AliideoFragment fragment = new AliideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", path);
        bundle.putBoolean("isAutoplay", isAutoplay);
        bundle.putBoolean("isnext", isnext);
        bundle.putBoolean("isfristFree", isfristFree);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AliideoFragment newInstance(String path, boolean isAutoplay, boolean isnext, boolean isfristFree, boolean isNoPop) {
        AliideoFragment fragment = new AliideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", path);
        bundle.putBoolean("isAutoplay", isAutoplay);
        bundle.putBoolean("isnext", isnext);
        bundle.putBoolean("isfristFree", isfristFree);
        bundle.putBoolean("isNoPop", isNoPop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.frag_video_layout, null);
        videoPath = getArguments().getString("videoPath");
        isAutoplay = getArguments().getBoolean("isAutoplay", false);
        isnext = getArguments().getBoolean("isnext", false);
        isfristFree = getArguments().getBoolean("isfristFree", false);
        activity_ = getActivity();
        // Must run after the arguments are read, because the player view takes isAutoplay and
        // activity_ from the fields set just above.
        initAliyunPlayerView();
        // Starts loading the first video before the view is returned.
        requestVidSts();
        return mContentView;
    }


    /**
     * Sizes the player to the full screen width with a 16:9 height and wires the next-lesson
     * button.
     */
    private void initAliyunPlayerView() {
        mAliyunVodPlayerView = (AliyunVodPlayerView) findViewById(R.id.video_view);
        // The cast assumes the player's parent in frag_video_layout is a LinearLayout; any other
        // parent would throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mAliyunVodPlayerView.getLayoutParams();
        int winWidth = ScreenUtils.getScreenWidth(mContext);
        // Integer division rounds down: a 1080-pixel width gives 9720 / 16 = 607 pixels.
        int winHeight = 9 * winWidth / 16;
        lp.width = winWidth;
        lp.height = winHeight;
        mAliyunVodPlayerView.setLayoutParams(lp);
        mAliyunVodPlayerView.setKeepScreenOn(true);
        mAliyunVodPlayerView.setTheme(Theme.Orange);
        mAliyunVodPlayerView.setAutoPlay(isAutoplay);
        mAliyunVodPlayerView.enableNativeLog();
        //监听网络连接
        mAliyunVodPlayerView.setNetConnectedListener(new MyNetConnectedListener(activity_));
        mAliyunVodPlayerView.setOnNextClickListener(new ControlView.OnNextClickListener() {
            @Override
            public void onNextClick() {
                // With no lesson list loaded there is nothing to step to ("already the last
                // lesson").
                if (tbVideoLists.size() == 0) {
                    UIUtil.toastShort(mContext, "已经是最后一节");
                    return;
                }
                if (StringUtil.isEmpty(videoPath)) {
                    UIUtil.toastShort(mContext, "获取下一节失败");
                    return;
                }
                String path = "";
                int nextField = -1;
                // Reads the current lesson's field number and adds one; if several entries share
                // the path, the last one wins. Field must be numeric text, or parseInt throws.
                // Example: current field "3" gives nextField 4.
                for (TbVideoList tb : tbVideoLists) {
                    if (tb.getVideopath().equals(videoPath)) {
                        nextField = Integer.parseInt(tb.getField()) + 1;
                    }
                }
                // Looks for the entry numbered nextField. A paid entry (isfreed "2") stops the
                // switch with a purchase toast; otherwise its path is taken, with the last match
                // winning.
                for (int i = 0; i < tbVideoLists.size(); i++) {
                    TbVideoList tb = tbVideoLists.get(i);
                    if (tb.getField().equals(nextField + "")) {
                        if (tb.getIsfreed().equals("2")) {
                            UIUtil.toastShort(mContext, "该课程需要购买");
                            return;
                        }
                        path = tb.getVideopath();
                    }
                }
                // No entry matched nextField, which includes the case where the current path was
                // not in the list and nextField stayed -1.
                if (StringUtil.isEmpty(path)) {
                    UIUtil.toastShort(mContext, "没有下一节了");
                    return;
                }
                // Catches a current path that is not in the list, even when some entry's field is
                // literally "-1" and so filled path above.
                if (nextField == -1) {
                    UIUtil.toastShort(mContext, "没有下一节了");
                    return;
                }
                // Switches the current id and forces autoplay, so the next lesson starts once its
                // source is set.
                videoPath = path;
                mAliyunVodPlayerView.setAutoPlay(true);
                requestVidSts();
            }
        });
    }

    /**
     * Builds a settings dialog seeded with the player's current speed and volume and wires its
     * buttons; only the speed choice changes playback.
     */
    private void shownewMore(final Activity activity) {

        showMoreDialog = new AlivcShowMoreDialog(activity);
        AliyunShowMoreValue value = new AliyunShowMoreValue();
        value.setSpeed(mAliyunVodPlayerView.getCurrentSpeed());
        value.setVolume((int) mAliyunVodPlayerView.getCurrentVolume());
        final ShowMoreView mShowMoreView = new ShowMoreView(activity, value);
        showMoreDialog.setContentView(mShowMoreView);
        showMoreDialog.show();
        mShowMoreView.setOnDownloadButtonClickListener(new ShowMoreView.OnDownloadButtonClickListener() {
            @Override
            public void onDownloadClick() {
                showMoreDialog.dismiss();
                // Download is refused with a toast only for URL-type playback; in vidsts mode the
                // dialog simply closes.
                if (!"vidsts".equals(PlayParameter.PLAY_PARAM_TYPE)) {
                    Toast.makeText(activity, "Url类型不支持下载", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 投屏
        mShowMoreView.setOnScreenCastButtonClickListener(new ShowMoreView.OnScreenCastButtonClickListener() {
            @Override
            public void onScreenCastClick() {
                Toast.makeText(mContext, "功能开发中, 敬请期待...", Toast.LENGTH_SHORT).show();
            }
        });

        // 弹幕
        mShowMoreView.setOnBarrageButtonClickListener(new ShowMoreView.OnBarrageButtonClickListener() {
            @Override
            public void onBarrageClick() {
                Toast.makeText(mContext, "功能开发中, 敬请期待...", Toast.LENGTH_SHORT).show();
            }
        });

        // 播放速度
        mShowMoreView.setOnSpeedCheckedChangedListener(new ShowMoreView.OnSpeedCheckedChangedListener() {
            @Override
            public void onSpeedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button id to a speed; any other id leaves the speed unchanged.
                if (checkedId == R.id.rb_speed_normal) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.One);
                } else if (checkedId == R.id.rb_speed_onequartern) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneQuartern);
                } else if (checkedId == R.id.rb_speed_onehalf) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.OneHalf);
                } else if (checkedId == R.id.rb_speed_twice) {
                    mAliyunVodPlayerView.changeSpeed(SpeedValue.Twice);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mAliyunVodPlayerView != null) {
            // Pauses playback when the fragment leaves the foreground; onResume hands control back
            // to the player view.
            mAliyunVodPlayerView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAliyunVodPlayerView != null) {
            mAliyunVodPlayerView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAliyunVodPlayerView != null) {
            // Releases the player; the unregister below pairs with the register in onStart.
            mAliyunVodPlayerView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    //启动sdk自带的vidsts类型
    private void requestVidSts() {
        // Drops the call while a fetch is pending, so a second tap or event during the request is
        // lost rather than queued.
        if (inRequest) {
            return;
        }
        inRequest = true;
        // Also publishes the id in the shared static settings.
        PlayParameter.PLAY_PARAM_VID = videoPath;
        getVidSts(videoPath);
    }

    /**
     * Builds credentials for videoId and sends them to setPlaySource, taking them either from
     * stored values or from a token request.
     */
    public void getVidSts(final String videoId) {
        final VidSts vidSts = new VidSts();
        Map<String, String> maps = ParamUtils.genParamsMap(mContext);
        maps.put("data", videoId);
        if (StringUtil.isNotEmpty(SharedUtil.getString(getContext(), "Key")) &&
                StringUtil.isNotEmpty(SharedUtil.getString(getContext(), "Secret"))
                && StringUtil.isNotEmpty(SharedUtil.getString(getContext(), "Security"))) {
            // Cleared before setPlaySource because setPlaySource ignores credentials while
            // inRequest is true.
            inRequest = false;
            vidSts.setVid(videoId);
            vidSts.setAccessKeyId(SharedUtil.getString(mContext, "Key"));
            vidSts.setAccessKeySecret(SharedUtil.getString(mContext, "Secret"));
            vidSts.setSecurityToken(SharedUtil.getString(mContext, "Security"));
            setPlaySource(vidSts);
        } else {
            // Posts the video id as "data"; the response data is parsed as a SecurityToken.
            HttpUtil.post(BizConstants.GET_TOKEN, maps, new ResultCallBack() {
                @Override
                public void onSuccess(String tag, String json) {
                    // Cleared first so setPlaySource below accepts the credentials; a parse error
                    // leaves the flag cleared but nothing playing.
                    inRequest = false;
                    BaseJson baseJson = Util.parse(json);
                    try {
                        SecurityToken securityToken = new Gson().fromJson(baseJson.getData(), SecurityToken.class);
                        vidSts.setVid(videoId);
                        vidSts.setAccessKeyId(securityToken.getKey());
                        vidSts.setAccessKeySecret(securityToken.getSecret());
                        vidSts.setSecurityToken(securityToken.getSecurity());
                        setPlaySource(vidSts);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg, Throwable e) {
                    // Clearing on failure lets a later tap or event retry.
                    inRequest = false;
                }
            });
        }
    }

    private void onStsSuccess(String vid, String akId, String akSecret, String token) {
        VidSts vidSts = new VidSts();
        inRequest = false;
        vidSts.setVid(vid);
        vidSts.setAccessKeyId(akId);
        vidSts.setAccessKeySecret(akSecret);
        vidSts.setSecurityToken(token);
        setPlaySource(vidSts);
    }

    private class MyStsListener implements VidStsUtil.OnStsResultListener {
        private WeakReference<AliideoFragment> weakFragment;

        MyStsListener(AliideoFragment fragment) {
            weakFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(String vid, String akid, String akSecret, String token) {
            AliideoFragment.this.onStsSuccess(vid, akid, akSecret, token);
        }

        @Override
        public void onFail() {
            Log.i("===>>>", "error");
        }
    }

    private void setPlaySource() {

        //设置播放源

        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            Uri uri = Uri.parse(videoPath);
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoPath);
            //rtmp 源的标题设置成""
            if ("rtmp".equals(uri.getScheme())) {
                urlSource.setTitle("");
            }
            if (mAliyunVodPlayerView != null) {
                mAliyunVodPlayerView.setLocalSource(urlSource);
            }
        } else if ("vidsts".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            if (!inRequest) {
                VidSts vidSts = new VidSts();
                vidSts.setVid(PlayParameter.PLAY_PARAM_VID);
                vidSts.setAccessKeyId(PlayParameter.PLAY_PARAM_AK_ID);
                vidSts.setAccessKeySecret(PlayParameter.PLAY_PARAM_AK_SECRE);
                vidSts.setSecurityToken(PlayParameter.PLAY_PARAM_SCU_TOKEN);
                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.setVidSts(vidSts);
                }
            }
        }
    }

    /**
     * Chooses the source by the shared PLAY_PARAM_TYPE: "localSource" plays videoPath as a URL and
     * ignores vidSts, while "vidsts" passes the credentials unless a fetch is pending.
     */
    private void setPlaySource(VidSts vidSts) {

        //设置播放源

        if ("localSource".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            Uri.parse(videoPath);
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoPath);
            if (mAliyunVodPlayerView != null) {
                mAliyunVodPlayerView.setLocalSource(urlSource);
            }
        } else if ("vidsts".equals(PlayParameter.PLAY_PARAM_TYPE)) {
            if (!inRequest) {
                if (mAliyunVodPlayerView != null) {
                    mAliyunVodPlayerView.setVidSts(vidSts);
                }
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
     * Delivered on the main thread. Only keytype "0" is handled: the lesson list is replaced and,
     * when a path comes with it, playback switches to that video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onhandleResult(VideoPathEvent event) {
        if (event.getKeytype().equals("0")) {
            tbVideoLists.clear();
            tbVideoLists.addAll(event.getTbVideoLists());
            String path = event.getPath();
            if (StringUtil.isNotEmpty(path)) {
                videoPath = path;
                mAliyunVodPlayerView.setAutoPlay(true);
                requestVidSts();
                // start() runs right after the request is issued. With stored credentials the
                // source is already set by then; otherwise it runs before the token response
                // arrives.
                mAliyunVodPlayerView.start();

            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a double registration when the fragment starts again after a stop,
        // since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Keeps the given list itself, so a later keytype "0" event clears and refills the caller's
     * list.
     */
    public void setTbVideoLists(List<TbVideoList> tbVideoLists) {
        this.tbVideoLists = tbVideoLists;
    }

    /**
     * Posts a note for objectid under the stored username. Empty content and a missing login each
     * stop with a prompt before any request is sent.
     */
    public void addmark(String objectid, String content) {
        if (StringUtil.isEmpty(content)) {
            UIUtil.toastShort(mContext, "请先标记内容");
            return;
        }
        Map<String, String> maps = ParamUtils.genParamsMap(mContext);
        maps.put("objectid", objectid);
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            // Leaves the login prompt to LoginUtil and sends nothing.
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        maps.put("userid", SharedUtil.getString(mContext, "username"));
        maps.put("content", content);
        HttpUtil.post(BizConstants.ADDMARK, maps, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String json) {
                try {
                    BaseJson baseJson = Util.parse(json);
                    // Only a status of exactly "true" counts as success.
                    if ("true".equals(baseJson.getStatus())) {
                        UIUtil.toastShort(mContext, "标记成功");
                    } else {
                        UIUtil.toastShort(mContext, "标记失败");

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable e) {

            }
        });
    }
}
