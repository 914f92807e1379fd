/*
 * Keeps one app-wide index of the device's pictures. getInstance creates it once, init scans the
 * MediaStore on a worker thread and posts message 16 when it is done, and getFolder reads the
 * latest finished scan. Until the first scan completes, getFolder returns null for every name,
 * because the map starts empty. Each scan builds a new map and swaps it in whole through the
 * volatile field, so readers see either the old map or the new one, never one still being filled.
 */
package com.valritro.com.gzedu.AlbumProduct;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.valritro.com.gzedu.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's pictures, read from the MediaStore and grouped by folder. "所有图片" holds every
 * picture, newest first.
 */
public class LocalHelper {

    private static final String ALL = "所有图片";

    private static LocalHelper instance;

    private final Context context;

    private volatile Map<String, List<LocalFile>> folders = new HashMap<>();

    private boolean resultOk;

    private LocalHelper(Context context) {
        // Holding the application context instead of the caller's lets the singleton outlive any
        // activity that asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized LocalHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocalHelper(context);
        }
        return instance;
    }

    /**
     * Scans the pictures on a worker thread, then sends what = 16 to handler.
     */
    public void init(final Handler handler) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                scan();
                // The message is sent from the worker thread only after scan has returned and the
                // new map is in place, so the handler can read getFolder right away.
                handler.sendEmptyMessage(16);
            }
        });
    }

    private void scan() {
        Map<String, List<LocalFile>> result = new HashMap<>();
        List<LocalFile> all = new ArrayList<>();
        result.put(ALL, all);
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            // The cursor is sorted by DATE_MODIFIED descending, so every list, the all-pictures
            // one and each folder's, ends up newest first.
            while (cursor.moveToNext()) {
                LocalFile file = new LocalFile(ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString());
                all.add(file);
                String folder = cursor.getString(1);
                // Rows without a bucket name stay in the all-pictures list but belong to no
                // folder.
                if (folder != null) {
                    List<LocalFile> list = result.get(folder);
                    if (list == null) {
                        list = new ArrayList<>();
                        result.put(folder, list);
                    }
                    list.add(file);
                }
            }
            cursor.close();
        }
        folders = result;
    }

    /**
     * The pictures of the named folder, or null for an unknown name.
     */
    public List<LocalFile> getFolder(String name) {
        return folders.get(name);
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public static class LocalFile {
        private final String originalUri;

        public LocalFile(String originalUri) {
            this.originalUri = originalUri;
        }

        /**
         * content:// URI of the picture, loadable by both image loaders.
         */
        public String getOriginalUri() {
            return originalUri;
        }
    }
}
