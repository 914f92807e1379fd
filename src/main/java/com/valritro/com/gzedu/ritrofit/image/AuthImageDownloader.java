package com.valritro.com.gzedu.ritrofit.image;

import android.content.Context;

import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Universal-Image-Loader downloader whose network requests carry the app's request token, as the
 * API calls do.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);
        conn.setRequestProperty("token", TokenUtils.genTokenUtils());
        return conn;
    }
}
