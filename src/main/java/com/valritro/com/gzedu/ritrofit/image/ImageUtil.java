/*
 * Wraps one shared Picasso instance for loading images from URLs, files and resources into
 * ImageViews. instance(context) must run first, because every load overload uses mPicasso directly
 * and it is null until then. URL overloads return without loading when HttpUtil.checkNULL rejects
 * the URI. The others may resize and center-crop, lower the bitmap config, or take placeholder and
 * error resources from an ImageConfigeBuilder.
 */
package com.valritro.com.gzedu.ritrofit.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.utils.OkhttpProvidede;
import com.valritro.com.gzedu.ritrofit.utils.Utils;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class ImageUtil {
    static Picasso mPicasso;
    /**
     * Shared builder instance; the builder-taking load overloads read only its loading and error
     * fields, never its size.
     */
    public static ImageConfigeBuilder imageBuilder = new ImageConfigeBuilder();
    public static Picasso getmInstance() {
        return  mPicasso;
    }

    public static Picasso instance(Context context){
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops a thread that waited on the lock from building a second one.
        if(mPicasso  == null){
            synchronized (ImageUtil.class){
                int memoryCacheSize = Utils.calculateMemoryCacheSize(context);
                // Caps the cache at 20 MiB. A 256 MB large-heap class gives 268,435,456 / 7 ≈ 36.6
                // MiB, which is cut to 20 MiB, while a 64 MB class keeps 9,586,980 bytes.
                int normalMomeryCacheSize = memoryCacheSize > 20*1024*1024?20*1024*1024:memoryCacheSize;
                final LruCache memoryCache = new LruCache(normalMomeryCacheSize);
                if(mPicasso == null){
                    // ARGB_4444 uses two bytes per pixel instead of ARGB_8888's four for requests
                    // that set no config of their own; downloads go through the OkHttp client from
                    // OkhttpProvidede.
                    mPicasso =new Picasso.Builder(context)
                            .defaultBitmapConfig(Bitmap.Config.ARGB_4444)
                            .downloader(new OkHttp3Downloader(OkhttpProvidede.okHttpClient()))
                            .memoryCache(memoryCache)
                            .build();
                }
            }
        }
        return mPicasso;
    }
    public static void load(String uri,ImageView imageView){
        if(HttpUtil.checkNULL(uri)){
           return;
        }
        mPicasso.load(uri).into(imageView);
    }
    public static void load(String uri,ImageView imageView,int w,int h){
        if(HttpUtil.checkNULL(uri)){
            return;
        }
        // Picasso's centerCrop needs the resize before it: the image is scaled to fill w by h and
        // the overflow is cropped.
        mPicasso.load(uri).resize(w,h).centerCrop().into(imageView);
    }
    public static void load(String uri, ImageView imageView, int w, int h , boolean use565,Callback callback){
        if(HttpUtil.checkNULL(uri)){
            return;
        }
        if(use565){
            // RGB_565 drops alpha and uses two bytes per pixel; in both branches the callback
            // reports success or error.
            mPicasso.load(uri).resize(w,h).config(Bitmap.Config.RGB_565).centerCrop().into(imageView,callback) ;
        }else{
            mPicasso.load(uri).resize(w,h).centerCrop().into(imageView,callback);
        }
    }

    /**
     * When checkNULL rejects uri, builder.loading is shown as a local resource instead. With no
     * builder, or no loading resource set, nothing is loaded.
     */
    public static void load(String uri, ImageView imageView, ImageConfigeBuilder builder){
        if(HttpUtil.checkNULL(uri)){
            if(builder!=null && builder.loading!=0){
                load(builder.loading,imageView);
            }
            return;
        }

        RequestCreator creator = mPicasso.load(uri);
        if(builder!=null){
            if(builder.error!=0){
                creator.error(builder.error);
            }

            if(builder.loading!=0){
                creator.placeholder(builder.loading);
            }
        }
        creator.into(imageView);
    }
    public static void load(File file,ImageView imageView){
        if(file == null){
            return;
        }
        mPicasso.load(file).into(imageView);
    }
    /**
     * With a builder, its error and placeholder resources are applied only when non-zero; without
     * one, the resource loads with no extras.
     */
    public static void load(int res, ImageView imageView,ImageConfigeBuilder builder){
        if(builder != null){
            RequestCreator creator = mPicasso.load(res);
            if(builder.error!=0){
                creator.error(builder.error);
            }

            if(builder.loading!=0){
                creator.placeholder(builder.loading);
            }
            creator.into(imageView);
        }else{
            mPicasso.load(res).into(imageView);
        }

    }
    public static void load(int res, ImageView imageView){
        mPicasso.load(res).into(imageView);

    }

}
