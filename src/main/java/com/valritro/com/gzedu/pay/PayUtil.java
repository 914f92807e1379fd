package com.valritro.com.gzedu.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.valritro.com.gzedu.util.ThreadUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Starts Alipay and WeChat payments and the WeChat login used for withdrawals.
 */
public class PayUtil {

    /** what of the Alipay result message. */
    private static final int SDK_PAY_FLAG = 10;

    public interface PayCallback {
        void success();

        void fail();
    }

    /**
     * Alipay blocks while paying, so it runs off the main thread; its result map comes back to
     * handler as Message{what = 10, obj = Map<String,String>}.
     */
    public static void Pay(final Activity activity, final String orderInfo, final Handler handler) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Opens WeChat pay with the prepay order the server made. The result comes back through the
     * broadcast "WX_PAY_RESULT_ACTION".
     */
    public static void doWxPay(Activity activity, String json, IWXAPI api) throws JSONException {
        JSONObject obj = new JSONObject(json);
        PayReq req = new PayReq();
        req.appId = obj.getString("appid");
        req.partnerId = obj.getString("partnerid");
        req.prepayId = obj.getString("prepayid");
        req.packageValue = obj.getString("package");
        req.nonceStr = obj.getString("noncestr");
        req.timeStamp = obj.getString("timestamp");
        req.sign = obj.getString("sign");
        api.sendReq(req);
    }

    /**
     * Asks WeChat for a login code; it comes back through the broadcast "WX_AUTH_RESULT_ACTION".
     */
    public static void getCode(IWXAPI api) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }
}
