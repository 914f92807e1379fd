/*
 * Settings screen: it sets up a coloured header with a back button and sends taps on five entries
 * through one onClick switch (phone reset, password reset, privacy text, logout and update check).
 * The update check posts the common parameter map and shows a wait dialog until either callback
 * runs. It then compares the server's version with the installed one to choose a toast.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valritro.com.gzedu.Activity.TextViewActivity;
import com.valritro.com.gzedu.Application.XbApplication;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.BeanInfo.UpdateInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.AppUtil;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;

import java.util.Map;

public class SettingMoreActivity extends BaseNoActionBarAcitivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingmore);
        initheader();

    }


    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("设置");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        // All five entries share this activity as their listener, so each id set here needs a case
        // in onClick or its tap is ignored.
        findViewById(R.id.md_tel).setOnClickListener(this);
        findViewById(R.id.md_pas).setOnClickListener(this);
        findViewById(R.id.check).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.ys).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check:
                checkUpdateNew();
                break;
            case R.id.btn_logout:
                // Logout passes the application context and stays on this screen, only confirming
                // with a toast.
                LoginUtil.Loginout(XbApplication.getContext());
                UIUtil.toastShort(mContext, "退出成功");
                break;
            case R.id.md_tel:
                startActivity(new Intent(mContext, ResettelActivity.class));
                break;

            case R.id.md_pas:
                startActivity(new Intent(mContext, ResetpsdActivity.class));
                break;
            case R.id.ys:
                // TextViewActivity receives the privacy title as the data extra and the string 2
                // as the type extra.
                Intent intent = new Intent(mContext, TextViewActivity.class);
                intent.putExtra("data", "隐私声明");
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
        }
    }

    private void checkUpdateNew() {
        final Map<String, String> params_ = ParamUtils.genParamsMap(mContext);

        // The dialog is dismissed at the start of both callbacks, so it closes on success and on
        // network failure.
        ld_.showWaitDialog();
        HttpUtil.post(BizConstants.CHECKLAST, params_, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String response) {
                ld_.onDismiss();
                BaseJson json = Util.parse(response);

                if ("true".equals(json.getStatus())) {
                    // The response's data field is read into UpdateInfo, and its apk name is
                    // replaced with a fixed value before the version comparison.
                    UpdateInfo info = new Gson().fromJson(json.getData(), UpdateInfo.class);
                    if (info != null) {
                        info.setApk_name("OtO1.0");
                    }
                    // The two-version toast appears only when the server version compares greater
                    // than the installed one; equal, lower or missing info gives the up-to-date
                    // message.
                    if (info != null && info.getVersion().compareTo(AppUtil.getVersionCode(mContext)) > 0) {
                        UIUtil.toastShort(mContext, "当前版本是" + AppUtil.getVersionCode(mContext) + ", 最新版本是" + info.getVersion());
                    } else {
                        UIUtil.toastShort(mContext, "当前是最新版本");
                    }


                }

            }

            @Override
            public void onFailure(int code, String message, Throwable throwable) {
                ld_.onDismiss();
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });
    }

    /**
     * Overridden with only the base call, so closing works as in the base activity.
     */
    @Override
    public void finish() {
        super.finish();
    }


}
