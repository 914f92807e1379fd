package com.valritro.com.gzedu.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.valritro.com.gzedu.AlbumProduct.BitmapUtils;
import com.valritro.com.gzedu.AlbumProduct.CameraConstant;
import com.valritro.com.gzedu.AlbumProduct.CameraUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Gets one picture from the camera or the gallery for an ImageView. The result is decoded near
 * CameraConstant's size, shown, saved as a JPEG copy in the cache folder, and the copy's
 * file Uri goes to the OnImageSaveListener.
 */
public class PhotoPresenter {

    private static final int REQUEST_ALBUM = 2;

    private Activity activity;
    private ImageView imageView;
    private OnImageSaveListener onImageSaveListener;
    /** Where the camera writes its picture. */
    private String cameraPath;
    /** Where the copy of the chosen picture is saved. */
    private String copyPath;

    public PhotoPresenter(Activity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    public void setOnImageSaveListener(OnImageSaveListener onImageSaveListener) {
        this.onImageSaveListener = onImageSaveListener;
    }

    /**
     * Starts the camera and returns the path its picture will be written to.
     */
    public String takePhoto() {
        copyPath = BitmapUtils.getCacheDir(activity);
        cameraPath = CameraUtils.openCamera(activity);
        return cameraPath;
    }

    /**
     * Opens the gallery and returns the path the copy of the chosen picture will be saved to.
     */
    public String pickAlbum() {
        copyPath = BitmapUtils.getCacheDir(activity);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
        return copyPath;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri source;
        if (requestCode == CameraUtils.REQUEST_CAMERA) {
            source = Uri.fromFile(new File(cameraPath));
        } else if (requestCode == REQUEST_ALBUM) {
            source = data.getData();
        } else {
            return;
        }
        Bitmap bitmap = decode(source);
        if (bitmap == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        BitmapUtils.saveBitmapTofile(bitmap, copyPath);
        onImageSaveListener.onImageSave(Uri.fromFile(new File(copyPath)));
    }

    /**
     * Decodes the picture, halved while the half is still at least the default picture size
     * (CameraConstant, 1280 x 960), so large photos are not held at full resolution.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= CameraConstant.DefaultWidth
                    || options.outHeight / (sample * 2) >= CameraConstant.DefaultHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface OnImageSaveListener {
        void onImageSave(Uri uri);
    }
}
