/*
 * Builds the app's common request parameters, adds the teacher id and nick, and posts them to
 * SMS_SEND through HttpUtil.
 */
package com.valritro.com.gzedu.ActivityUtils;

import com.valritro.com.gzedu.Application.XbApplication;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;

import java.util.Map;

public class NetReqUtils {

    /**
     * Asks the server to send the teacher a notice (SMS) about the paid order. The answer is
     * ignored.
     */
    public static void sendmsg(String teacherId, String nick) {
        // The map starts from ParamUtils' common parameters for the application context, so
        // callers need no activity.
        Map<String, String> params = ParamUtils.genParamsMap(XbApplication.getContext());
        params.put("teacherid", teacherId);
        params.put("nick", nick);
        // Both callbacks are empty, so neither success nor failure ever reaches the caller.
        HttpUtil.post(BizConstants.SMS_SEND, params, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String result) {
            }

            @Override
            public void onFailure(int code, String msg, Throwable t) {
            }
        });
    }
}
