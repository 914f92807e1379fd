/*
 * Withdrawal screen. It shows the withdrawable coin balance passed in as the "data" extra and lets
 * the user choose Alipay or WeChat. The header submit button then either validates the Alipay form
 * and posts it to COIN_WITHDRAW, or starts a WeChat code request through PayUtil.getCode. onCreate
 * must bind the views before initCheckBox and the tip text use them, and must register the WeChat
 * api before a submit can hand it to PayUtil. A broadcast receiver for "WX_AUTH_RESULT_ACTION"
 * only shows the returned code as a toast.
 */
package com.valritro.com.gzedu.Activity.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.Style;
import com.valritro.com.gzedu.BeanInfo.UserPoints;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.BroadcastManager;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.util.ThreadUtil;
import com.valritro.com.gzedu.pay.PayUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class CoinExtractActivity extends BaseNoActionBarAcitivity implements View.OnClickListener {
    @BindView(R.id.ck_alipay)
    CheckBox ckAlipay;
    @BindView(R.id.ck_wx)
    CheckBox ckWx;
    @BindView(R.id.accont)
    EditText accont;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.ed_price)
    EditText ed_price;
    @BindView(R.id.tv_tip1)
    TextView tip;
    String type;
    Style style;
    private Activity act_;
    Context mContext;
    /**
     * Balance handed over by the caller. When it is null the tip stays unset and aliwithdraw
     * rejects every amount.
     */
    UserPoints userPoints;
    /**
     * WeChat API handle, created and registered in onCreate and passed to PayUtil.getCode when
     * WeChat is the chosen option.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_tx_layout);
        ButterKnife.bind(this);
        api = WXAPIFactory.createWXAPI(this, BizConstants.WXPPID, false);
        api.registerApp(BizConstants.WXPPID);
        act_ = this;
        initheader();
        mContext = this;
        initListView();
        initBraodCast();
        initCheckBox();
        userPoints = (UserPoints) getIntent().getSerializableExtra("data");
        if (userPoints != null) {
            tip.setText("可提现余额为" + userPoints.getCoin() + "元");
        }
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("提现");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.text_submit).setOnClickListener(this);
    }

    public void initBraodCast() {
        // The receiver only turns the returned code into a toast; nothing here moves the
        // withdrawal forward.
        BroadcastManager.getInstance(this).addAction("WX_AUTH_RESULT_ACTION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals("WX_AUTH_RESULT_ACTION")) {
                    String code = intent.getStringExtra("code");
                    UIUtil.toastShort(mContext, code);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // text_submit is the header button that initheader wires to this listener.
        if (v.getId() == R.id.text_submit) {
            if (ckAlipay.isChecked()) {
                aliwithdraw();
            } else if (ckWx.isChecked()) {
                PayUtil.getCode(api);
            } else {
                UIUtil.toastShort(mContext, "请选择提现方式");

            }

        }
    }

    private void initCheckBox() {
        ckAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking Alipay shows the account and name inputs in ll_input; clicking WeChat
                // hides them because that flow needs no typed account.
                findViewById(R.id.ll_input).setVisibility(View.VISIBLE);
            }
        });
        ckWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ll_input).setVisibility(View.GONE);
            }
        });
        // keep exactly one of the two payout options checked
        ckAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // If Alipay is unchecked while WeChat is also unchecked, Alipay is checked again.
                // When the uncheck comes from ckWx being checked, ckWx.isChecked() is already
                // true, so Alipay stays cleared.
                if (isChecked == false && !ckWx.isChecked()) {
                    ckAlipay.setChecked(true);
                }
                if (isChecked) {
                    ckWx.setChecked(false);
                }

            }
        });
        ckWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked == false && !ckAlipay.isChecked()) {
                    ckWx.setChecked(true);
                }
                if (isChecked) {
                    ckAlipay.setChecked(false);
                }
            }
        });
    }

    /**
     * 阿里提现
     */
    public void aliwithdraw() {
        // The trimmed text itself is sent as "price" below; the parsed float is used only for the
        // balance check.
        String price = ed_price.getText().toString().trim();
        if (price.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入提现金额");
            return;
        }
        // The amount is compared as a float against the coin balance. With a balance of 10, "10.5"
        // is rejected and "10" passes. Text that is no number (a lone ".") counts as no amount,
        // and without a balance nothing can be withdrawn.
        float amount;
        try {
            amount = Float.parseFloat(price);
        } catch (NumberFormatException e) {
            UIUtil.toastShort(mContext, "请输入提现金额");
            return;
        }
        if (userPoints == null || amount > userPoints.getCoin()) {
            UIUtil.toastShort(mContext, "可提现余额不足");
            return;
        }
        String accont_ = accont.getText().toString().trim();
        if (accont_.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入支付宝账户");
            return;
        }
        String username_ = this.username.getText().toString().trim();
        if (username_.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入支付宝姓名");
            return;
        }
        // Common request parameters come from ParamUtils, and the Alipay fields are added on top
        // of them.
        Map map = ParamUtils.genParamsMap(mContext);
        map.put("userid", userPoints.getUserid() + "");
        map.put("type", "0");
        map.put("account", accont_);
        map.put("name", username_);
        map.put("price", price);
        // No callback is passed, so the request below does not wait on a login result.
        LoginUtil.checkLogin(mContext, null);
        // ld_ is the loading dialog; both the success and failure callbacks dismiss it.
        ld_.show();
        HttpUtil.post(BizConstants.COIN_WITHDRAW, map, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String jsonStr) {
                ld_.dismiss();
                BaseJson baseJson = Util.parse(jsonStr);
                // Success is detected by the status string "true". Any other status shows the
                // server's message and leaves the screen open.
                if ("true".equals(baseJson.getStatus())) {
                    UIUtil.toastShort(mContext, "提现成功,请注意查收");
                    ThreadUtil.sleep(1);
                    finish();
                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int errorNo, String tag, Throwable e) {
                ld_.dismiss();
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });
    }

    public void initListView() {

    }
}
