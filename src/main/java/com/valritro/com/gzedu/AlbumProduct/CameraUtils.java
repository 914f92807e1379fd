package com.valritro.com.gzedu.AlbumProduct;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class CameraUtils {

    /** Request code of the camera; the picture itself is found at the returned path. */
    public static final int REQUEST_CAMERA = 17;

    /**
     * Starts the camera app writing its picture to a new cache file and returns that file's path.
     */
    public static String openCamera(Activity activity) {
        String path = BitmapUtils.getCacheDir(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return path;
    }
}
