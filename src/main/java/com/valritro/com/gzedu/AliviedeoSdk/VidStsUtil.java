/*
 * Fetches temporary playback credentials from the OPEN_CLASS endpoint, either by blocking until
 * the answer arrives or through an AsyncTask that waits off the main thread and reports back on
 * it. The blocking form turns the callback-based HttpUtil post into a return value with a
 * CountDownLatch. The listener form wraps that call, so the listener gets onSuccess with the four
 * values, or onFail.
 */
package com.valritro.com.gzedu.AliviedeoSdk;

import android.os.AsyncTask;

import com.aliyun.player.source.VidSts;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.SecurityToken;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class VidStsUtil {
    private static final String TAG = "VidStsUtil";

    /**
     * Receives the result of the asynchronous getVidSts on the main thread: either the four
     * credential strings or a failure.
     */
    public interface OnStsResultListener{
        void onSuccess(String vid, String akId, String akSecret, String token);
        void onFail();
    }

    /**
     * Waits for the answer, which arrives on the main thread, so it must be called off it. Returns
     * the filled credentials when the response status is "true" and the data parses, else null.
     */
    public static VidSts getVidSts(final String vid){

        final VidSts vidSts = new VidSts();
        // A count of one: whichever callback runs first releases the await below.
        final CountDownLatch answered = new CountDownLatch(1);
            // The request carries an empty parameter map; vid is only attached to the result, not
            // sent.
            HttpUtil.post(BizConstants.OPEN_CLASS, new HashMap<String, String>(), new ResultCallBack() {
                @Override
                public void onSuccess(String tag, String json) {
                    BaseJson baseJson= Util.parse(json);
                    if ("true".equals(baseJson.getStatus())){
                        try {
                            SecurityToken securityToken = new Gson().fromJson(baseJson.getData(),SecurityToken.class);
                            vidSts.setVid(vid);
                            vidSts.setAccessKeyId(securityToken.getKey());
                            vidSts.setAccessKeySecret(securityToken.getSecret());
                            vidSts.setSecurityToken(securityToken.getSecurity());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Counted down whether or not the status was "true", so a refused request
                    // still releases the waiting thread.
                    answered.countDown();
                }

                @Override
                public void onFailure(int statusCode, String msg, Throwable e) {
                    answered.countDown();
                }
            });
        try {
            answered.await();
        } catch (InterruptedException e) {
            return null;
        }
        return vidSts.getAccessKeyId() == null ? null : vidSts;
    }

    /**
     * Runs the blocking overload in doInBackground, off the main thread, and calls the listener
     * from onPostExecute on the main thread.
     */
    public static void getVidSts(final String vid, final OnStsResultListener onStsResultListener){
        AsyncTask<Void,Void,VidSts> task = new AsyncTask<Void, Void, VidSts>() {
            @Override
            protected VidSts doInBackground(Void... params) {
                return getVidSts(vid);
            }


            @Override
            protected void onPostExecute(VidSts vidSts) {

                // Null covers a failed request, a refused status, a parse error and an
                // interruption alike; the listener cannot tell them apart.
                if(vidSts == null){
                    onStsResultListener.onFail();
                }else{

                    onStsResultListener.onSuccess(vidSts.getVid(), vidSts.getAccessKeyId(), vidSts.getAccessKeySecret(), vidSts.getSecurityToken());
                }
            }
        };
        task.execute();
    }
}
