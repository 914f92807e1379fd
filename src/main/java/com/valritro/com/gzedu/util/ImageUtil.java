/*
 * Lazily creates and returns the process-wide Universal Image Loader. It is configured once with
 * memory and disk caching on by default, a 50 MiB LRU disk cache in the app's cache directory with
 * MD5-hashed file names, five loader threads and an AuthImageDownloader. The method is
 * synchronized, so concurrent first calls build it only once. If building the disk cache throws
 * IOException, the method logs, shows a long toast about insufficient storage and calls
 * ExitUtil.exit.
 */
package com.valritro.com.gzedu.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.valritro.com.gzedu.Utils.ExitUtil;
import com.valritro.com.gzedu.ritrofit.image.AuthImageDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 图片管理类
 *
 */
public class ImageUtil {

    private static ImageLoader imageLoader_;

    public static synchronized ImageLoader getImageLoader(Context context) {
        if (null == imageLoader_) {
            try {
                File cacheDir = StorageUtils.getIndividualCacheDirectory(context);
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new SimpleBitmapDisplayer())
                        .build();
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .defaultDisplayImageOptions(defaultOptions)
                        .diskCache(new LruDiskCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024L))
                        .memoryCacheSizePercentage(30)
                        .threadPoolSize(5)
                        .memoryCacheSize(10 * 1024 * 1024)
                        .imageDownloader(new AuthImageDownloader(context))
                        .build();

                // The configuration goes onto the library's singleton; imageLoader_ is assigned
                // only here, after the disk cache was built, so a failure leaves it null.
                imageLoader_ = ImageLoader.getInstance();
                imageLoader_.init(config);
            } catch (IOException e) {
                Log.e("ImageUtil", "Init image loader failed", e);
                Toast.makeText(context, "应用运行所需空间不足，请检查手机存储或SD卡是否已满。", Toast.LENGTH_LONG).show();
                ExitUtil.exit();
            }
        }

        // If the catch branch runs and control comes back, this is null and the next call tries
        // again.
        return imageLoader_;
    }

}
