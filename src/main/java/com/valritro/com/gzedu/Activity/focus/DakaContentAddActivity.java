/*
 * Lets a user type a short check-in text and post it to a channel. The header step fills the text
 * box from the "data" extra when present. The submit button, wired through the binder, runs
 * submitSchInfo, which checks the text, requires a stored username, shows the wait dialog and
 * posts. A success reply closes the screen with RESULT_OK for the caller; any other reply shows
 * the server's message.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.ActivityUtils.SoftInputUtil;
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
import com.valritro.com.gzedu.util.ThreadUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 打卡页
 */
public class DakaContentAddActivity extends BaseNoActionBarAcitivity {
    Context mContext;
    @BindView(R.id.ed_content)
    EditText ed_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_addcontent_layout);
        // Binding must come before initheader, because initheader writes into ed_content.
        ButterKnife.bind(this);
        initheader();
    }


    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("打卡");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        SoftInputUtil.closeKeybord(ed_content, mContext);
        // Only a non-empty extra overwrites the box, so a missing or blank "data" value leaves it
        // empty.
        if (StringUtil.isNotEmpty(getIntent().getStringExtra("data"))) {
            ed_content.setText(getIntent().getStringExtra("data"));
        }
    }

    @Override
    @OnClick({R.id.right_submit})
    public void onClick(View view) {
        Map<String, String> params = new HashMap<String, String>();
        switch (view.getId()) {
            case R.id.right_submit:
                submitSchInfo();
                break;
        }
        ;
    }


    public void submitSchInfo() {
        // The text is trimmed first, so input made only of spaces counts as empty and the limit
        // applies to the trimmed length. For example, 199 characters followed by two spaces gives
        // 199 and is accepted.
        String content = ed_content.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            UIUtil.toastShort(mContext, "请输入心情");
            return;
        }
        if (content.length()>200){
            UIUtil.toastShort(mContext, "请输入小于200字的频道描述");
            return;
        }
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        // With no stored username, checkLogin is called with a null callback and nothing is
        // posted, so the user has to press submit again afterwards.
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        params.put("userid", SharedUtil.getString(mContext, "username"));
        // Read from the intent as text; DakaDetailAcitivity supplies the entry id here.
        params.put("channelid", getIntent().getStringExtra("channelid"));
        params.put("content", content);
        ld_.showWaitDialog();
        HttpUtil.post(BizConstants.DAKA_DETAIL_ADD, params, new ResultCallBack() {
            @Override
            public void onSuccess(String methodName, String result) {
                // Both callbacks dismiss the dialog first, so it closes whichever way the request
                // ends.
                ld_.onDismiss();
                BaseJson json = Util.parse(result);
                // Compares the status string with "true" instead of calling isOk, so only that
                // exact value counts as success.
                if ("true".equals(json.getStatus())) {
                    UIUtil.toastShort(mContext, "打卡成功");
                    ThreadUtil.sleep(1);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    UIUtil.toastShort(mContext, json.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable t) {
                ld_.onDismiss();
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });
    }

}
