/*
 * Receives the outcome of HttpUtil get and post: on success the request URL and the body text, on
 * failure a code, a message and a throwable that is null for HTTP errors.
 */
package com.valritro.com.gzedu.ritrofit;

public abstract class ResultCallBack {

    public abstract void onSuccess(String url, String string);

    public abstract void onFailure(int statusCode, String message, Throwable throwable);

    /**
     * Ignores both outcomes.
     */
    public static final ResultCallBack DEFAULT_RESULT_CALLBACK=new ResultCallBack() {
        @Override
        public void onSuccess(String url, String string) {
        }

        @Override
        public void onFailure(int statusCode,String message, Throwable throwable) {

        }
    };

}
