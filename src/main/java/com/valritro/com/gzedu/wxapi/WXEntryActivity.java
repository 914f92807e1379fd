/*
 * Activity that the WeChat SDK opens with its response. onCreate passes the launching intent to
 * handleIntent with this activity as the handler, then finishes. onResp forwards only login
 * responses; onReq ignores requests.
 */
package com.valritro.com.gzedu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Utils.BroadcastManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands its login answer here; the auth code goes on as the broadcast
 * WX_AUTH_RESULT_ACTION with String "code".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, BizConstants.WXPPID).handleIntent(getIntent(), this);
        // Finishes right away, so no screen of its own stays open.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only SendAuth responses are broadcast; every other response type is dropped.
        if (resp instanceof SendAuth.Resp) {
            sendBroadcast(new Intent(BroadcastManager.WX_AUTH_RESULT_ACTION).putExtra("code", ((SendAuth.Resp) resp).code));
        }
    }
}
