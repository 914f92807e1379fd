package com.valritro.com.gzedu.AlbumProduct;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Files of picked and taken pictures: one new file per picture in the app's cache folder.
 */
public class BitmapUtils {

    /**
     * Writes the bitmap as a JPEG to path, creating its folder when needed.
     */
    public static void saveBitmapTofile(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new, unused file path for one picture, in the external cache folder (or the internal one
     * when there is no external storage).
     */
    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "IMG_" + UUID.randomUUID() + ".jpg").getPath();
    }

    public static void deteleImageFile(String path) {
        new File(path).delete();
    }

    public static void deteleImageFile(List<String> paths) {
        for (String path : paths) {
            deteleImageFile(path);
        }
    }
}
