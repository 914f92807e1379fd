package com.valritro.com.gzedu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Utils.BroadcastManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands its pay result here; the pay screens get it as the broadcast WX_PAY_RESULT_ACTION
 * with int "result" (0 paid, -1 failed, -2 cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, BizConstants.WXPPID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        sendBroadcast(new Intent(BroadcastManager.WX_PAY_RESULT_ACTION).putExtra("result", resp.errCode));
    }
}
