/*
 * Collects feedback text and posts it to the feedback endpoint. The submit button runs
 * sendRequest, which rejects blank input with a toast and then asks LoginUtil.checkLogin to run a
 * callback that shows the loading dialog ld_ and calls saveFeedback. saveFeedback adds the content
 * and the stored username as userid to the common parameters and posts them. The response status
 * decides between a success toast followed by closing the screen, and a toast of the server
 * message.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.Map;

/**
 * 意见反馈
 */
public class AdviseActivity extends BaseNoActionBarAcitivity implements View.OnClickListener {
    private EditText advice;
    private TextView submit;
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_advice);
        submit = (TextView) findViewById(R.id.bt_submit);
        submit.setOnClickListener(this);
        advice = (EditText) findViewById(R.id.advice);
        initheader();

    }
    public void initheader(){
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title)).setText("打小报告");

        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView)findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }
    private void sendRequest() {

            // Trimming first means input such as three spaces becomes empty and is stopped by the
            // check below.
            final String adviceText = advice.getText().toString().trim();
            if (Util.isEmpty(adviceText)) {
                UIUtil.toastShort(mContext, "请输入建议或意见");
                return;
            }

            // The dialog is shown inside the callback, after login has been handled, and both
            // result paths in saveFeedback dismiss it.
            LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                @Override
                public void callBack() {
                    ld_.show();
                    saveFeedback(adviceText);
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                sendRequest();
                break;
        }

    }
    public void saveFeedback(final String content) {
        // genParamsMap supplies the shared request parameters, and content and userid are put on
        // top, replacing any keys with the same names.
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("content", content);
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            map.put("userid", SharedUtil.getString(mContext, "username"));
            HttpUtil.post(BizConstants.FEEDBACK, map, new ResultCallBack() {
                @Override
                public void onSuccess(String tag, String response) {
                    ld_.onDismiss();
                    BaseJson baseJson = Util.parse(response);
                    // The status is compared with the string true, so any other value, null
                    // included, falls to the branch that shows the server message.
                    if ("true".equals(baseJson.getStatus())) {

                        UIUtil.toastShort(mContext, "保存成功");
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                        finish();

                    } else {
                        UIUtil.toastShort(mContext, baseJson.getMsg());
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg, Throwable t) {
                    ld_.onDismiss();
                }
            });
        } else {
            // Without a stored username nothing is posted, and login is requested with no
            // follow-up callback.
            LoginUtil.checkLogin(mContext, null);
        }
    }

}
