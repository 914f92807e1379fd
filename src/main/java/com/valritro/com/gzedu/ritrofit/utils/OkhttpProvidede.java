package com.valritro.com.gzedu.ritrofit.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the app, shared by Retrofit and Picasso: connect timeout 8 s,
 * read/write 5 s, failed connections retried.
 */
public class OkhttpProvidede {

    private static OkHttpClient client_;

    public static synchronized OkHttpClient okHttpClient() {
        if (client_ == null) {
            client_ = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        return client_;
    }
}
