/*
 * Wraps one Retrofit service for form GET and POST calls whose bodies come back as plain strings.
 * getService and checkParams build the singleton on first use through initHttpUtils and
 * SingletonBuilder, which keep the service and the parameter interceptor in static state. Every
 * get and post first passes its map through checkParams, which adds shared parameters and a token.
 * A 200 reply then goes to onSuccess, and any other code or transport failure goes to onFailure
 * with a readable message.
 */
package com.valritro.com.gzedu.ritrofit;

import android.content.Context;
import android.util.Log;

import com.valritro.com.gzedu.ActivityUtils.StringExMapUtils;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Application.XbApplication;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Utils.AppUtil;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.converter.StringConverterFactory;
import com.valritro.com.gzedu.ritrofit.interceptor.CacheInterceptor;
import com.valritro.com.gzedu.ritrofit.interfaces.ParamsInterceptor;
import com.valritro.com.gzedu.ritrofit.utils.OkhttpProvidede;
import com.valritro.com.gzedu.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 外部使用该类统一处理http请求
 */

public class HttpUtil {


    /**
     * Null until SingletonBuilder.build runs; the constructor also sets the static mService that
     * getService returns.
     */
    private static volatile HttpUtil mInstance;
    private static volatile RetrofitHttpService mService;
    private Context mAppliactionContext;
    private static String mVersionApi;
    private ParamsInterceptor mParamsInterceptor;

    private HttpUtil(RetrofitHttpService service, Context appliactionContext, String versionApi, ParamsInterceptor paramsInterceptor) {
        mService = service;
        mAppliactionContext = appliactionContext;
        mVersionApi = versionApi;
        mParamsInterceptor = paramsInterceptor;
    }

    /**
     * Client with an 8 second connect timeout, 5 second read and write timeouts, retry on
     * connection failure and CacheInterceptor as a network interceptor.
     */
    public static OkHttpClient okHttpClient_ = new OkHttpClient.Builder()
            .addNetworkInterceptor(new CacheInterceptor())
            .retryOnConnectionFailure(true)
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build();

    /**
     * Builds the singleton on the first call, so callers never need to call initHttpUtils
     * themselves.
     */
    public static RetrofitHttpService getService() {
        if (mInstance == null) {
            initHttpUtils();
        }
        return mService;
    }

    /*
     * 使用建造者创建一个HttpUtiles实例
     */
    public synchronized static void initHttpUtils() {
        SingletonBuilder singletonBuilder = new SingletonBuilder();
        singletonBuilder.setAppliactionContext(XbApplication.getContext());//应用程序上下文
        singletonBuilder.setBaseUrl(BizConstants.CURRENT_SERVER);
        // Adds tel, device_id and channel_id only when the caller left them out and a non-empty
        // value is found. app_version and app_type are always overwritten, and login_id is set
        // whenever a username is stored.
        singletonBuilder.setParamsInterceptor(new ParamsInterceptor() {
            @Override
            public Map checkParams(Map map) {
                if (!map.containsKey("tel")) {
                    String tel = SharedUtil.getString(XbApplication.getContext(), Constant.KEY_USERNAME);
                    if (!HttpUtil.checkNULL(tel)) map.put("tel", tel);
                }
                if (!map.containsKey("device_id")) {
                    String deviceId = Util.collectDeviceInfo(Util.DEVICE_ID, XbApplication.getContext());
                    if (!HttpUtil.checkNULL(deviceId)) map.put("device_id", deviceId);
                }
                if (!map.containsKey("channel_id")) {
                    String channelId = SharedUtil.getString(XbApplication.getContext(), "CHANNEL_ID");
                    if (!HttpUtil.checkNULL(channelId)) map.put("channel_id", channelId);
                }

                map.put("app_version", AppUtil.getVersionName(XbApplication.getContext()));

                if (StringUtil.isNotEmpty(SharedUtil.getString(XbApplication.getContext(), Constant.KEY_USERNAME))) {
                    map.put("login_id", SharedUtil.getString(XbApplication.getContext(), Constant.KEY_USERNAME));
                }
                map.put("app_type", "android");
                return map;
            }
        });
        singletonBuilder.build();
    }

    public static void get(String url, final ResultCallBack callback) {
        get(url, null, callback);
    }

    public static void get(String url, Map<String, String> map, final ResultCallBack callback) {
        getService().get(url, checkParams(map)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only exactly 200 counts as success; other codes, even 204, go to onFailure with
                // the HTTP code and reason phrase.
                if (response.code() == 200) {
                    callback.onSuccess(call.request().url().toString(), response.body().toString());
                } else {
                    callback.onFailure(response.code(), message(response.message()), null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure such as a timeout has no HTTP code, so 404 is passed in its
                // place along with the mapped exception message.
                callback.onFailure(404, message(t.getMessage()), t);
            }
        });


    }


    public static void post(String url, final ResultCallBack callback) {
        post(url, null, callback);
    }

    public static void post(String url, Map<String, String> map, final ResultCallBack callback) {
        // Logs the caller's map before the shared parameters and the token are added.
        Log.i("{param}====>>>", StringExMapUtils.mapToString(map));
        getService().post(url, checkParams(map)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    Log.i("{ok}====>>>" + call.request().url().toString(), "\n ====" + response.body().toString());

                    callback.onSuccess(call.request().url().toString(), response.body().toString());
                } else {
                    Log.i("{error}====>>>", "" + response.code());

                    callback.onFailure(response.code(), message(response.message()), null);

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onFailure(404, message(t.getMessage()), t);
            }
        });
    }


    //补全公共参数
    public static Map<String, String> checkParams(Map<String, String> map) {
        // A null map is replaced by a new HashMap. A non-null map is changed in place and
        // returned, so the caller's own map gains the shared fields.
        Map<String, String> params = map;
        if (map == null) {
            params = new HashMap<>();
        }

        // The interceptor lookup below dereferences mInstance, so it must be set once this call
        // returns.
        if (mInstance == null) {
            XbApplication.initHttpUtils();
        }
        if (mInstance.mParamsInterceptor != null) {
            params = mInstance.mParamsInterceptor.checkParams(params);
        }
        // Added after the interceptor, so it always replaces any token the caller passed.
        params.put("token", TokenUtils.genTokenUtils());
        //空值替换为""
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null)
                params.put(entry.getKey(), "");
        }

        return params;
    }

    /**
     * Treats null, "" and the literal text "null" alike as empty.
     */
    public static boolean checkNULL(String str) {
        return str == null || "null".equals(str) || "".equals(str);
    }

    /**
     * For example, null becomes the disconnected text, "timeout" becomes the timeout text, and
     * "Not Found" is returned unchanged.
     */
    public static String message(String msg) {
        if (checkNULL(msg)) {
            msg = "似乎已断开与互联网连接";
        }
        if (msg.equals("timeout") || msg.equals("SSL handshake timed out")) {
            msg = "网络请求超时";
        }
        return msg;
    }

    /**
     * Collects settings for one Retrofit service; each build call replaces the singleton.
     */
    public static class SingletonBuilder {
        OkHttpClient client;
        private Context appliactionContext;
        private String baseUrl;
        private String versionApi;
        private ParamsInterceptor paramsInterceptor;
        private List<String> servers = new ArrayList<String>();
        private List<Converter.Factory> converterFactories = new ArrayList<Converter.Factory>();
        private List<CallAdapter.Factory> adapterFactories = new ArrayList<CallAdapter.Factory>();

        public Context getAppliactionContext() {
            return appliactionContext;
        }

        public void setAppliactionContext(Context appliactionContext) {
            this.appliactionContext = appliactionContext;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public ParamsInterceptor getParamsInterceptor() {
            return paramsInterceptor;
        }

        public void setParamsInterceptor(ParamsInterceptor paramsInterceptor) {
            this.paramsInterceptor = paramsInterceptor;
        }

        /**
         * An empty or "null" base URL throws. When no converter is set, a StringConverterFactory
         * is added so bodies arrive as String, and when no client is set, OkhttpProvidede supplies
         * one.
         */
        public HttpUtil build() {
            if (checkNULL(baseUrl)) {
                throw new NullPointerException("BASE_URL can not be null");
            }
            //添加默认的StringConverterFactory，以自己处理结果
            if (converterFactories.size() == 0) {
                converterFactories.add(StringConverterFactory.create());
            }

            //添加默认的OkHttpClient
            if (client == null) {
                client = OkhttpProvidede.okHttpClient();
            }

            Retrofit.Builder builder = new Retrofit.Builder();
            for (Converter.Factory converter : converterFactories) {
                builder.addConverterFactory(converter);
            }
            for (CallAdapter.Factory adapter : adapterFactories) {
                builder.addCallAdapterFactory(adapter);
            }
            RetrofitHttpService retrofitHttpService = builder
                    .baseUrl(baseUrl + "/")
                    .client(client)
                    .build()
                    .create(RetrofitHttpService.class);
            mInstance = new HttpUtil(retrofitHttpService, appliactionContext, versionApi, paramsInterceptor);
            return mInstance;
        }
    }
}
