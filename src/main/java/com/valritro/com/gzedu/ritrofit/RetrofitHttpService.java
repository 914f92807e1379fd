/*
 * Declares the Retrofit endpoints HttpUtil calls; each takes its URL per call, so one service
 * serves every path.
 */
package com.valritro.com.gzedu.ritrofit;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/* get请求 */
/* post请求  参数统一用@FieldMap 标记参数*/
public interface RetrofitHttpService {
    /**
     * Map entries are sent as query parameters.
     */
    @GET
    Call<String> get(@Url String url, @QueryMap Map<String, String> maps);

    /**
     * Map entries are sent as a form-encoded body.
     */
    @FormUrlEncoded
    @POST
    Call<String> post(@Url String url, @FieldMap Map<String, String> maps);

    /**
     * Sends the given body unchanged, for example a multipart upload.
     */
    @POST
    Call<String> uploadFile(@Url String url, @Body RequestBody multipartBody);

}
