/*
 * Runs the app's four-tab main screen and an in-app update flow. ButterKnife fills the tab views.
 * initViews then builds parallel lists of fragments, labels, icons and default and selected
 * drawables, each indexed 0 to 3, and selectTab swaps the content fragment and restyles the tabs
 * unless a sticky FocusEvent says focus mode is on. On the first resume, checkUpdateNew asks the
 * server for the latest version. A newer version opens a popup that downloads the APK on a worker
 * thread, which reports progress, completion or failure through InnerHandler to the popup's views,
 * and installApk passes the file to the system installer. With no update, it may show a one-time
 * lottery invitation and delete leftover downloaded APKs.
 */
package com.valritro.com.gzedu.Activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.Activity.Draw.DrawActivity;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.FocusEvent;
import com.valritro.com.gzedu.Base.LoginEvent;
import com.valritro.com.gzedu.Base.ToggleEvent;
import com.valritro.com.gzedu.BeanInfo.RoundProgressBar;
import com.valritro.com.gzedu.BeanInfo.TbDrawTimes;
import com.valritro.com.gzedu.BeanInfo.UpdateInfo;
import com.valritro.com.gzedu.Fragments.CheckTargetFragment;
import com.valritro.com.gzedu.Fragments.FocusFragmnet;
import com.valritro.com.gzedu.Fragments.MineNewFragment;
import com.valritro.com.gzedu.Fragments.ToStudyFragemnt;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.AppUtil;
import com.valritro.com.gzedu.Utils.ExitUtil;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.Utils.ToastUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainNewActivity extends BaseNoActionBarAcitivity {
    @BindView(R.id.img_home)
    ImageView imgHome;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.img_mine)
    ImageView imgMine;
    @BindView(R.id.tv_mine)
    TextView tvMine;
    @BindView(R.id.tv_daka)
    TextView tvdaka;
    @BindView(R.id.img_daka)
    ImageView imgdaka;
    @BindView(R.id.study)
    ImageView imgstudy;
    @BindView(R.id.tv_study)
    TextView tvStudy;
    private List<ImageView> mTabImgs; // 四个按钮图片数组
    private List<TextView> mTabTexts; // 四个按钮文字数组
    private List<Fragment> mFragments = null; // 四个fragment碎片界面
    FragmentTransaction mTransaction;
    /**
     * Drawables for unselected tabs. Entry i matches entry i of mTabImgs, mTabTexts and
     * mFragments.
     */
    List<Drawable> mBaseImgRes;
    /**
     * Drawables for the selected tab, indexed the same way as mBaseImgRes.
     */
    List<Drawable> mCheckImgRes;
    private boolean isExit_; // 是否退出应用
    private AlertDialog alertDialog;

    FragmentManager fragmentManager;
    /**
     * Starts as not started, so tabs and back work until a sticky FocusEvent replaces it through
     * onFocusEvent.
     */
    FocusEvent focusEvent = new FocusEvent(false);
    /**
     * Set only when the server reports a newer version; onBackPressed checks it.
     */
    boolean needUpdate = false;
    /**
     * The download loop tests this after each written chunk. When it is true the loop stops, and
     * the thread then resets it to false.
     */
    boolean cancelUpdate = false;
    /**
     * Download folder on external storage, used both by the APK writer and by the cleanup of old
     * APKs.
     */
    static final String SAVE_PATH = Environment.
            getExternalStorageDirectory() + "/download";
    /**
     * what codes that downloadApkThread posts to InnerHandler.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAILURE = 3;
    private static final int NO_SD = 5;
    /**
     * The update popup and its child views are assigned in showUpdateWindow and later changed by
     * InnerHandler, so download messages rely on the popup having been built first.
     */
    PopupWindow popupWindow;
    UpdateInfo updateInfo;
    RoundProgressBar updateProgressBar;
    TextView updateMessage, updateTitle, updateButton;
    View updateClose, updateFailure;
    /**
     * Set by installApk on its first call and reused by later calls, whatever name they pass.
     */
    File apkfile;

    /**
     * Makes onResume run the update check once per activity instance, not on every return to the
     * foreground.
     */
    boolean isChecked;

    @Override
    @OnClick({R.id.home, R.id.daka, R.id.mine, R.id.studying})
    public void onClick(View v) {
        // Maps each tab container id to its index in the parallel lists built by initViews.
        switch (v.getId()) {
            case R.id.home:
                selectTab(0);
                break;
            case R.id.daka:
                selectTab(1);
                break;
            case R.id.studying:
                selectTab(2);
                break;
            case R.id.mine:
                selectTab(3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Binding has to happen before initViews, which puts the bound views into mTabTexts and
        // mTabImgs.
        ButterKnife.bind(MainNewActivity.this);
        // Created before any download can start, so downloadApkThread always has a handler to post
        // to.
        handler_ = new InnerHandler(this);
        initViews();
    }

    public void initViews() {
        // Every call builds new lists, so a ToggleEvent that reruns this gets fresh fragment
        // instances. The order of the add calls fixes the tab index: 0 home, 1 daka, 2 study, 3
        // mine.
        mFragments = new ArrayList<Fragment>();
        mTabTexts = new ArrayList<TextView>();
        mTabImgs = new ArrayList<ImageView>();
        mBaseImgRes = new ArrayList<Drawable>();
        mCheckImgRes = new ArrayList<Drawable>();
        mFragments.add(new FocusFragmnet());
        mFragments.add(new CheckTargetFragment());
        mFragments.add(new ToStudyFragemnt());
        mFragments.add(new MineNewFragment());
        mTabTexts.add(tvHome);
        mTabTexts.add(tvdaka);
        mTabTexts.add(tvStudy);
        mTabTexts.add(tvMine);
        mTabImgs.add(imgHome);
        mTabImgs.add(imgdaka);
        mTabImgs.add(imgstudy);
        mTabImgs.add(imgMine);
        mBaseImgRes.add(getResources().getDrawable(R.drawable.tab_home_default));
        mBaseImgRes.add(getResources().getDrawable(R.drawable.tab_daka_default));
        mBaseImgRes.add(getResources().getDrawable(R.drawable.tab_video_default));
        mBaseImgRes.add(getResources().getDrawable(R.drawable.tab_my_default));
        mCheckImgRes.add(getResources().getDrawable(R.drawable.tab_home));
        mCheckImgRes.add(getResources().getDrawable(R.drawable.tab_daka));
        mCheckImgRes.add(getResources().getDrawable(R.drawable.tab_video));
        mCheckImgRes.add(getResources().getDrawable(R.drawable.tab_my));
        fragmentManager = getSupportFragmentManager();
        mTransaction = fragmentManager.beginTransaction();
        // Opens with tab 0 selected. The transaction begun just above is replaced inside
        // selectTab.
        selectTab(0);
    }

    public void selectTab(int index) {
        // While focus mode is on, every tab switch is refused with a toast and the current tab
        // stays.
        if (focusEvent.isStart()) {
            UIUtil.toastShort(mContext, "专注模式，放下手机吧");
            return;
        }
        // All four tabs go back to the default drawable and gray text, then only the chosen one is
        // highlighted. The bound 4 relies on each list holding exactly four entries.
        for (int i = 0; i < 4; i++) {
            mTabImgs.get(i).setBackgroundDrawable(mBaseImgRes.get(i));
            mTabTexts.get(i).setTextColor(getResources().getColor(R.color.gray_a1a9b3));
        }
        // A new transaction is begun for each switch because a committed one cannot be reused.
        // replace removes whatever fragment sits in the content container.
        mTransaction = fragmentManager.beginTransaction();
        mTransaction.replace(R.id.content, mFragments.get(index));
        mTransaction.commit();
        // Example: selectTab(2) shows ToStudyFragemnt and gives imgstudy the tab_video drawable
        // and black text, while the other three stay default and gray.
        mTabImgs.get(index).setBackgroundDrawable(mCheckImgRes.get(index));
        mTabTexts.get(index).setTextColor(getResources().getColor(R.color.black));

    }

    private void checkUpdateNew() {
        // Posts the common parameter map to CHECKLAST. The reply's status must equal the string
        // "true" before its data is parsed into UpdateInfo.
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        HttpUtil.post(BizConstants.CHECKLAST, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String resultJSON) {
                BaseJson base = Util.parse(resultJSON);
                if ("true".equals(base.getStatus())) {
                    Gson gson = new Gson();
                    updateInfo = gson
                            .fromJson(base.getData(), UpdateInfo.class);
                    // An update is offered only when the server version compares greater than the
                    // installed version code.
                    if (updateInfo != null && updateInfo.getVersion().compareTo(AppUtil.getVersionCode(mContext)) > 0) {
                        needUpdate = true;
                        ActivityManager manager = (ActivityManager) MainNewActivity.this.getSystemService(ACTIVITY_SERVICE);
                        // Reads the top activity of the current task, so the popup opens only
                        // while this activity is in front. needUpdate is set either way.
                        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
                        String shortClassName = runningTaskInfo.topActivity.getShortClassName();    //类名
                        // Replaces the literal text "channel" with the stored CHANNEL_ID in both
                        // the apk name and the URL, so each channel downloads its own package.
                        updateInfo.setApk_name(updateInfo.getApk_name().replace("channel", SharedUtil.getString(mContext, "CHANNEL_ID")));
                        updateInfo.setUpdate_url(updateInfo.getUpdate_url().replace("channel", SharedUtil.getString(mContext, "CHANNEL_ID")));
                        if (shortClassName.contains("MainNewActivity")) {
                            showUpdateWindow(updateInfo);
                        }
                    } else {
                        // No newer version: offer the one-time lottery invitation, then delete
                        // every file in the download folder whose whole name matches Gzedu.*apk,
                        // for example "Gzedu_2.apk".
                        initdraw();
                        File[] files = new File(SAVE_PATH).listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File file, String filename) {
                                return filename.matches("Gzedu.*apk");
                            }
                        });
                        // listFiles returns null when the folder is missing or unreadable, so the
                        // loop runs only on a real listing.
                        if (files!= null) {
                            for (File file : files) {
                                file.delete();
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String statusDesc, Throwable throwable) {
                // isChecked is already true, so after a network failure the check is not retried
                // until the activity is recreated.
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });
    }

    /**
     * 显示更新弹窗
     *
     * @param data 更新信息
     */
    private void showUpdateWindow(UpdateInfo data) {
        // Inflates a full-screen popup and keeps its child views in fields so InnerHandler can
        // update them while the download runs.
        View view = getLayoutInflater().inflate(R.layout.pop_update_layout, null, false);
        updateClose = view.findViewById(R.id.close);
        updateClose.setVisibility(View.VISIBLE);
        updateClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        updateButton = (TextView) view.findViewById(R.id.button);
        updateTitle = (TextView) view.findViewById(R.id.title);
        updateMessage = (TextView) view.findViewById(R.id.text);
        updateProgressBar = (RoundProgressBar) view.findViewById(R.id.update_progress);
        updateFailure = view.findViewById(R.id.update_failure);
        // Removes an earlier file with the same name before the download writes it again.
        File myFile = new File(SAVE_PATH, data.getApk_name());
        if (myFile.exists()) {
            myFile.delete();
        }
        // Reads the updateInfo field, which checkUpdateNew set to the same object that is passed
        // in as data.
        updateTitle.setText("更新提示" + updateInfo.getVersion());
        updateButton.setText("立即使用新版本");
        updateMessage.setText(Html.fromHtml(data.getUpdate_desc()));
        // Starting the download hides the close view and the button. Only a DOWNLOAD_FAILURE
        // message shows close again.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateClose.setVisibility(View.GONE);
                updateProgressBar.setVisibility(View.VISIBLE);
                updateMessage.setVisibility(View.GONE);
                updateTitle.setText("正在下载");
                updateButton.setTextColor(getResources().getColor(R.color.gray666666));
                updateButton.setVisibility(View.GONE);
                downloadAPK(data);
            }
        });
        popupWindow = new PopupWindow(view,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // However the popup is dismissed, the window alpha, dimmed to 0.2 below, goes back to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtil.setBackgroundAlpha(MainNewActivity.this, 1f);
            }
        });
        popupWindow.update();
        UIUtil.setBackgroundAlpha(this, 0.2f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);

    }

    private void downloadAPK(UpdateInfo data) {
        // Each call starts a new thread. The retry button that InnerHandler sets up after a
        // failure calls this again.
        new downloadApkThread(data.getUpdate_url(), data.getApk_name()).start();
    }

    private void installApk(String path) {
        // The file is built from path only on the first call; after that the cached apkfile is
        // used. Nothing happens if the file is absent.
        if (apkfile == null) {
            apkfile = new File(SAVE_PATH, path);
        }
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(mContext, "com.valritro.com.gzedu.fileprovider", apkfile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only when not yet registered avoids EventBus's double-registration error
        // when onStart runs again after onStop. Unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for session tracking.
        MobclickAgent.onResume(this);
        if (!isChecked) {
            isChecked = true;
            checkUpdateNew();
        }
    }

    @Override
    public void onBackPressed() {
        // Focus mode blocks leaving the app through back as well as switching tabs.
        if (focusEvent.isStart()) {
            UIUtil.toastShort(mContext, "专注模式无法退出");
            return;
        }
        if(needUpdate){
            ExitUtil.exit();
        }
        // The first press arms exit for 3000 ms and the delayed runnable disarms it. A second
        // press inside that window calls ExitUtil.exit.
        if (!isExit_) {
            UIUtil.toastShort(this, "再按一次退出应用");
            isExit_ = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit_ = false;
                }
            }, 3000);
        } else {
            ExitUtil.exit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a ToggleEvent posted before registration is still delivered on register. It
     * rebuilds the tabs and fragments and selects tab 0 again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onToggleEvent(ToggleEvent event) {
        Log.i("===***", "登录回调");
        initViews();
    }

    /**
     * Swapping in the posted event is what turns on or lifts the focus-mode lock that selectTab
     * and onBackPressed check.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusEvent focusEvent) {
        this.focusEvent = focusEvent;
    }

    public void initdraw() {
        // The isDraw preference is written before the dialog shows, so the invitation appears at
        // most once while that preference persists, whatever the user picks.
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "isDraw"))) {
            SharedUtil.putString(mContext, "isDraw", "1");
            showDrawInvitation();
        }
    }

    private void showDrawInvitation() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        View alertView = getLayoutInflater().inflate(R.layout.dialog_confirm_layout, null);
        TextView tv_title = (TextView) alertView.findViewById(R.id.tv_title);
        tv_title.setText("温馨提示");
        TextView tv_config = (TextView) alertView.findViewById(R.id.tv_config);
        tv_config.setText("暑假计划为新老用户送福利了，你有三次抽奖机会，概率真实有效，快去抽奖把！");
        TextView tv_yes = (TextView) alertView.findViewById(R.id.tv_yes);
        TextView tv_cancel = (TextView) alertView.findViewById(R.id.tv_cancel);
        tv_yes.setText("去抽奖");
        builder.setView(alertView);
        alertDialog = builder.create();
        alertDialog.show();
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogin runs the callback once the user is logged in. Only then are draw
                // counts requested and the dialog dismissed.
                LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                        MobclickAgent.onEvent(mContext, "drawing");
                        queryTbDrawTimes();
                        alertDialog.dismiss();
                    }
                });
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    public void queryTbDrawTimes() {
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        // Adds the stored username as userid, so the reply holds that user's draw counts.
        params.put("userid", SharedUtil.getString(mContext, "username"));
        HttpUtil.post(BizConstants.DRAW_COUNT, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String resultJSON) {
                BaseJson base = Util.parse(resultJSON);
                if ("true".equals(base.getStatus())) {
                    Gson gson = new Gson();
                    TbDrawTimes drawTimes = gson
                            .fromJson(base.getData(), TbDrawTimes.class);
                    // The parsed counts go to DrawActivity as the "data" extra. This opens only
                    // when the status is "true".
                    Intent intent = new Intent(mContext, DrawActivity.class);
                    intent.putExtra("data", drawTimes);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, String statusDesc, Throwable throwable) {
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {

    }

    /**
     * Streams the APK into SAVE_PATH on a worker thread and reports only through handler_, never
     * touching views from this thread.
     */
    private class downloadApkThread extends Thread {
        String url = "";
        String path;

        public downloadApkThread(String url, String path) {
            this.url = url;
            this.path = path;
        }

        @Override
        public void run() {
            try {
                // If external storage is not mounted, nothing is fetched and NO_SD tells the user
                // the upgrade was cancelled.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    URL url = new URL(this.url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestProperty("Content-Type",
                            "application/vnd.android.package-archive");
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    File file = new File(SAVE_PATH);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last folder level, which is enough for SAVE_PATH
                        // under the storage root.
                        file.mkdir();
                    }
                    File apkFile = new File(SAVE_PATH, path);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    // Running byte total, used to compute the percentage sent with each DOWNLOAD
                    // message.
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        Message message = handler_.obtainMessage();
                        message.what = DOWNLOAD;
                        // Percentage of length, truncated to an int. For example, with length
                        // 2048000, after the first 1024 bytes arg1 = 1024 / 2048000 * 100 = 0.05,
                        // which becomes 0.
                        message.arg1 = (int) (((float) count / length) * 100);
                        handler_.sendMessage(message);
                        // 下载完成
                        if (numread < 0) {
                            // read returns -1 at end of stream. DOWNLOAD_FINISH carries the file
                            // name, and the loop exits before any write.
                            Message successMessage = handler_.obtainMessage();
                            successMessage.what = DOWNLOAD_FINISH;
                            successMessage.obj = path;
                            handler_.sendMessage(successMessage);
                            break;
                        }
                        fos.write(buf, 0, numread);

                    } while (!cancelUpdate);
                    // Reset so that a later download starts without being cancelled.
                    cancelUpdate = false;
                    fos.close();
                    is.close();
                } else {
                    handler_.sendEmptyMessage(NO_SD);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A bad URL and an I/O error both become DOWNLOAD_FAILURE, which offers the user a
                // retry.
                handler_.sendEmptyMessage(DOWNLOAD_FAILURE);
            } catch (IOException e) {
                handler_.sendEmptyMessage(DOWNLOAD_FAILURE);
                e.printStackTrace();
            }

        }
    };

    private Handler handler_;

    /**
     * Static and holding the activity only weakly, so queued download messages do not keep a
     * destroyed activity alive. Messages are dropped once the activity is gone or finishing.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<MainNewActivity> activity_;

        public InnerHandler(MainNewActivity activity) {
            activity_ = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainNewActivity activity = activity_.get();
            if (activity == null) {
                return;
            }

            if (activity.isFinishing()) {
                // Activity 正在结束
                return;
            }
            switch (msg.what) {
                case DOWNLOAD: //下载中
                    // Runs on the main thread, since the handler was created there in onCreate, so
                    // touching the popup views is allowed.
                    activity.updateProgressBar.setProgress(msg.arg1);
                    break;
                case NO_SD:
                    ToastUtil.showShort(activity, "没有SD卡，升级取消");
                    break;
                case DOWNLOAD_FINISH:
                    // Puts the popup in install mode. The button now calls installApk with the
                    // current apk name.
                    activity.updateProgressBar.setProgress(100);
                    activity.updateButton.setText("安   装");
                    activity.updateButton.setVisibility(View.VISIBLE);
                    activity.updateButton.setTextColor(activity.getResources().getColor(R.color.white));
                    activity.updateTitle.setText("下载完成");
                    activity.updateButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.update_button_drawable));
                    activity.updateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.installApk(activity.updateInfo.getApk_name());
                        }
                    });
                    break;
                case DOWNLOAD_FAILURE:
                    // Failure hides the progress, shows close again and turns the button into a
                    // retry that starts a new thread with the same updateInfo.
                    activity.updateProgressBar.setVisibility(View.GONE);
                    activity.updateButton.setText("重新下载");
                    activity.updateButton.setVisibility(View.VISIBLE);
                    activity.updateClose.setVisibility(View.VISIBLE);
                    activity.updateButton.setTextColor(activity.getResources().getColor(R.color.white));
                    activity.updateTitle.setText("下载失败");
                    activity.updateButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.update_button_drawable));
                    activity.updateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.updateProgressBar.setVisibility(View.VISIBLE);
                            activity.updateButton.setVisibility(View.GONE);
                            activity.downloadAPK(activity.updateInfo);
                        }
                    });
                    break;
            }
        }
    }
}
