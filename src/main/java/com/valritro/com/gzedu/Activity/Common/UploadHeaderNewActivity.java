/*
 * Lets the user pick a profile picture by camera or album, shows it, uploads it and hands the
 * uploaded path to the rest of the app. onCreate builds the header and views, asks for runtime
 * permissions and binds a PhotoPresenter to the preview image with this activity as its save
 * listener. The btn_cancel button opens a bottom popup whose choices call the presenter.
 * onActivityResult forwards to the presenter, which reports the saved image through onImageSave
 * into path. btn_crop uploads that path on a worker thread. Success posts a sticky HeadImgEvent
 * and closes the screen, failure offers a retry, and onDestroy deletes the local image files.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valritro.com.gzedu.AlbumProduct.PublicPicServiceUnit;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.BeanInfo.HeadImgEvent;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.PhotoPresenter;
import com.valritro.com.gzedu.util.ThreadUtil;
import com.valritro.com.gzedu.util.UIUtil;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UploadHeaderNewActivity extends BaseNoActionBarAcitivity implements View.OnClickListener, PublicPicServiceUnit.CallBack, PhotoPresenter.OnImageSaveListener {
    Activity activity;
    private TextView btnCrop;
    private TextView btn_cancel;
    /**
     * String returned by the presenter when a capture or pick starts; it is kept only so
     * deletecache can remove it as a file.
     */
    String photoUri;
    ImageView img_src;
    /**
     * Local path of the image the presenter saved; set only in onImageSave and required before
     * upload or retry can run.
     */
    String path;
    PhotoPresenter photoPresenter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_headerimg_layout);
        initPhotoError();
        this.activity = this;
        initheader();
        initview();
        // The result is ignored here; this call only raises the permission prompt early, and
        // onClick checks again before opening the picker.
        checkPermission();
        // Must come after initview, because img_src is looked up there and the presenter is bound
        // to that view.
        this.photoPresenter = new PhotoPresenter(this, this.img_src);
        this.photoPresenter.setOnImageSaveListener(this);
    }

    private void initview() {
        this.btnCrop = (TextView) findViewById(R.id.btn_crop);
        this.btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        this.btnCrop.setOnClickListener(this);
        this.btn_cancel.setOnClickListener(this);
        this.img_src = (ImageView) findViewById(R.id.img_src);
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.title)).setText("头像上传");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // While any permission is missing, this requests the missing ones and returns
                // without opening the popup, so the user has to tap again after granting.
                if (!checkPermission()) {
                    return;
                }
                initPopuptWindow();
                return;
            case R.id.btn_crop:
                // Nothing happens until onImageSave has stored a path.
                if (StringUtil.isNotEmpty(this.path)) {
                    upload(this.path);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void upload(String filePath) {
        // The wait dialog is shown on the calling thread before the upload is queued on
        // ThreadUtil.
        this.ld_.showWaitDialog();
        ThreadUtil.execute(new PublicPicServiceUnit(this.activity, 0, "file://" + filePath, this));
    }

    @Override
    public void requestSucceed(int index, Object result) {
        // The result is cast to String, so the upload unit must deliver the uploaded path as a
        // String.
        String uploadedPath = (String) result;
        HeadImgEvent headImgEvent = new HeadImgEvent();
        headImgEvent.setPath(uploadedPath);
        // Posted as sticky so a subscriber that registers after this activity finishes still
        // receives the new path.
        EventBus.getDefault().postSticky(headImgEvent);
        finish();
    }

    @Override
    public void requestFailed(int index, Object result) {
        // Dialog work is posted with runOnUiThread so it runs on the main thread whichever thread
        // delivers the failure.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UploadHeaderNewActivity.this.ld_.onDismiss();
                UIUtil.showTextDialog("", "添加头像照片失败，是否重试", "取消", "重试", UploadHeaderNewActivity.this.activity, new UIUtil.DialogLister() {
                    @Override
                    public void DoYesAction() {
                        // Retry re-uploads the same local path, and only if one is still set.
                        if (StringUtil.isNotEmpty(UploadHeaderNewActivity.this.path)) {
                            UploadHeaderNewActivity.this.upload(UploadHeaderNewActivity.this.path);
                        }
                    }

                    @Override
                    public void DoNoAction() {
                        // Choosing not to retry closes the screen, and onDestroy then deletes the
                        // cached files.
                        UploadHeaderNewActivity.this.activity.finish();
                    }
                });
            }
        });
    }

    @Override
    public void requestError(String msg) {
    }

    protected void initPopuptWindow() {
        View popupView = LayoutInflater.from(this.mContext).inflate(R.layout.camera_popwindow_loyout, null, false);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a back press or an outside tap dismiss the popup,
        // which also fires the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.assess_dialog_anim);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the window to 40% opacity. The dismiss listener restores full opacity, so every way
        // of closing the popup undoes the dimming.
        UIUtil.setBackgroundAlpha(this.activity, 0.4f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtil.setBackgroundAlpha(UploadHeaderNewActivity.this.activity, 1.0f);
            }
        });
        popupView.findViewById(R.id.ll_takepic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed only while the activity is not finishing, so window calls
                // are not made on a closing activity.
                if (!UploadHeaderNewActivity.this.activity.isFinishing() && popupWindow != null) {
                    popupWindow.dismiss();
                }
                photoUri = photoPresenter.takePhoto();
            }
        });
        popupView.findViewById(R.id.ll_from_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UploadHeaderNewActivity.this.activity.isFinishing() && popupWindow != null) {
                    popupWindow.dismiss();
                }
                photoUri = photoPresenter.pickAlbum();
            }
        });
        popupView.findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UploadHeaderNewActivity.this.activity.isFinishing() || popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required because the presenter handles the camera or album result and then
        // calls onImageSave.
        this.photoPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Both files are removed when their strings are non-empty. The return value of delete is not
     * checked, so a missing file is silently skipped.
     */
    public void deletecache() {
        if (StringUtil.isNotEmpty(this.path)) {
            new File(this.path).delete();
        }
        if (StringUtil.isNotEmpty(this.photoUri)) {
            new File(this.photoUri).delete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deletecache();
    }

    private static final int PHOTO_REQUEST_CUT = 3;
    private int scale = 0;

    /**
     * From API 23, this collects every one of the five listed permissions that is not granted and
     * requests them all in one call with request code 100. It returns false while any is missing.
     * Below API 23 it always returns true.
     */
    protected boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> missing = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                missing.add("android.permission.CAMERA");
            }
            if (ActivityCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                missing.add("android.permission.RECORD_AUDIO");
            }
            if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                missing.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                missing.add("android.permission.READ_PHONE_STATE");
            }
            if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                missing.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (missing.size() != 0) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 100);
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> missing = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.READ_PHONE_STATE");
        }
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.READ_PHONE_STATE");
        }
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            missing.add("android.permission.READ_EXTERNAL_STORAGE");
        }
    }

    @Override
    public void onImageSave(Uri uri) {
        this.path = uri.getPath();
    }
}
