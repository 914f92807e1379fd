/*
 * Shows a coin-charge order received through the launching Intent and lets the user pay it by
 * Alipay or WeChat. A submit tap picks the checked method, asks the server for payment data for
 * the order, and hands that data to PayUtil. An Alipay outcome arrives as a message on mHandler
 * and goes through listener. A WeChat outcome arrives as a "WX_PAY_RESULT_ACTION" broadcast, after
 * which CheckIsPayOk asks the server. Both paths end in showPay, which shows a result dialog for
 * 2.5 seconds and then closes the screen.
 */
package com.valritro.com.gzedu.Activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.IPgetUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TbCoinchargeOrder;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.BroadcastManager;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.pay.PayUtil;
import com.valritro.com.gzedu.pay.demo.PayResult;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayChargeActivity extends BaseNoActionBarAcitivity {


    @BindView(R.id.ck_alipay)
    CheckBox ckAlipay;
    @BindView(R.id.ck_wx)
    CheckBox ckWx;

    @BindView(R.id.order_num)
    TextView order_num;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.order_desc)
    TextView order_desc;
    /**
     * Set in onCreate and used as the context by the callbacks and by showPay.
     */
    private Activity act_;
    /**
     * Holds the current result dialog, so showPay can refuse to open a second one and onDestroy
     * can dismiss it.
     */
    private ProgressDialog pd_;
    /**
     * Read from the Intent extra "data"; its order id and price feed every server request made
     * here.
     */
    TbCoinchargeOrder orderInfo;
    private final String GOLD_TYPE = "1";
    private final String ALIPAY_TYPE = "2";
    private final String WX_TYPE = "4";
    /**
     * Only messages with this what value are read by mHandler as an Alipay result; any other value
     * is ignored.
     */
    private static final int SDK_PAY_FLAG = 10;
    private IWXAPI api;
    /**
     * Created by showConfirmDialog; onClick's tv_cancel and tv_yes cases dismiss it.
     */
    private AlertDialog alertDialog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is cast unchecked to a String map; any other object type throws
                    // ClassCastException here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        listener.success();
                    } else {
                        listener.fail();
                    }
                    break;
                }
                default:
                    break;
            }

        }


    };
    /**
     * Both outcomes open the result dialog, which then finishes the activity.
     */
    public PayUtil.PayCallback listener = new PayUtil.PayCallback() {
        @Override
        public void success() {
            showPay(act_, true, ALIPAY_TYPE);
        }

        @Override
        public void fail() {
            showPay(act_, false, ALIPAY_TYPE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycharge);
        // Binding must come before initCheckBox and initIntent, which read the bound CheckBox and
        // TextView fields.
        ButterKnife.bind(this);
        initheader();

        // The WeChat API object is registered here with the app id before doWXPay queries it or
        // CreateWXPayOrder passes it on.
        api = WXAPIFactory.createWXAPI(this, BizConstants.WXPPID, false);
        api.registerApp(BizConstants.WXPPID);


        act_ = this;
        initCheckBox();
        initIntent();
        // The receiver registered here is removed in onDestroy under the same action name.
        initBraodCast();


    }


    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("订单支付");

        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));


        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    public void initIntent() {
        // The launching Intent must carry a TbCoinchargeOrder under "data"; without it orderInfo
        // is null and the next line throws.
        orderInfo = (TbCoinchargeOrder) getIntent().getSerializableExtra("data");
        // The price string is shown as received, prefixed with the currency sign, with no
        // conversion.
        tv_price.setText("￥" + orderInfo.getPrice());
        order_num.setText(orderInfo.getOrderid());
        // The activity itself is the click listener, and onClick dispatches by view id.
        findViewById(R.id.text_submit).setOnClickListener(this);


    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    public void initBraodCast() {

        BroadcastManager.getInstance(this).addAction("WX_PAY_RESULT_ACTION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards the equals call below against an Intent with no action.
                if (intent.getAction() == null)
                    return;
                if (intent.getAction().equals("WX_PAY_RESULT_ACTION")) {

                    // A missing "result" extra reads as 1, which matches none of the three
                    // branches, so such a broadcast is ignored.
                    if (intent.getIntExtra("result", 1) == -1) {
                        UIUtil.toastShort(act_, "请先登录微信在支付");
                    } else if (intent.getIntExtra("result", 1) == 0) {
                        // On 0 the outcome is not taken from the broadcast but confirmed with the
                        // server.
                        CheckIsPayOk();
                    } else if (intent.getIntExtra("result", 1) == -2) {
                        UIUtil.toastShort(act_, "用户取消");
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {

        // Besides text_submit, the tv_cancel and tv_yes ids come from the confirm dialog, whose
        // buttons are wired to this method.
        switch (view.getId()) {
            case R.id.text_submit:

                // Alipay is checked first; if the layout starts with neither box checked, the
                // toast below asks for a choice.
                if (ckAlipay.isChecked()) {
                    doAliPay();
                } else if (ckWx.isChecked()) {
                    doWXPay();
                } else {
                    UIUtil.toastShort(mContext, "请选择支付方式");
                }
                break;
            case R.id.tv_cancel:
                alertDialog.dismiss();
                break;
            case R.id.tv_yes:
                alertDialog.dismiss();
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // A valid order number on screen means an order is pending, so the user confirms before
        // leaving; otherwise the screen closes at once.
        if (Util.isValid(order_num.getText().toString())) {
            showConfirmDialog();
        } else {
            finish();
        }
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PayChargeActivity.this);
        View v = getLayoutInflater().inflate(R.layout.dialog_confirm_layout, null);
        ((TextView) v.findViewById(R.id.tv_title)).setText("您确定要放弃订单吗");
        ((TextView) v.findViewById(R.id.tv_config)).setText("点击确定则只是退出重新下单");

        TextView tv_submit = (TextView) v.findViewById(R.id.tv_yes);
        TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        builder.setView(v);
        // Kept in the field so onClick can dismiss it when either dialog button is tapped.
        alertDialog = builder.create();
        alertDialog.show();
        // tv_yes dismisses the dialog and finishes the activity, while tv_cancel only dismisses
        // it.
        tv_submit.setOnClickListener(PayChargeActivity.this);
        tv_cancel.setOnClickListener(PayChargeActivity.this);
    }


    private void doAliPay() {
        CreatePayOrder();
    }

    private void doWXPay() {


        // A support level of 0 is treated as WeChat being unavailable, and nothing is sent to the
        // server.
        if (api.getWXAppSupportAPI() == 0) {
            UIUtil.toastShort(act_, "微信支付无法使用，请安装最新版本微信");
            return;
        }
        // lowest WeChat SDK version that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            UIUtil.toastShort(act_, "微信版本过低，微信支付无法使用");
            return;
        }


        if ("4".equals(WX_TYPE)) {
            CreateWXPayOrder();
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initBraodCast so it no longer fires after the screen
        // is gone.
        BroadcastManager.getInstance(this).destroy("WX_PAY_RESULT_ACTION");
        // A result dialog still inside its 2.5-second delay would otherwise stay attached to the
        // destroyed window.
        if (pd_ != null) {
            pd_.dismiss();
        }

    }


    /**
     * 创建支付宝订单
     */
    public void CreatePayOrder() {
        // The wait dialog opens before the login check, so every exit below, including the early
        // return, must dismiss it.
        ld_.showWaitDialog();
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        // Login is judged only by a non-empty "username" in shared preferences; if it is empty, no
        // request is sent and LoginUtil.checkLogin takes over.
        String LoginStr = SharedUtil.getString(mContext, "username");
        if (StringUtil.isEmpty(LoginStr)) {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        params.put("orderid", orderInfo.getOrderid());
        // Alipay receives the price string unchanged, unlike the WeChat request, which sends whole
        // cents.
        params.put("price", orderInfo.getPrice());
        HttpUtil.post(BizConstants.COINORDER_STR_INFO, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String data) {
                ld_.onDismiss();
                // A response that arrives after the user has left is dropped once the wait dialog
                // is closed.
                if (act_.isFinishing()) {
                    return;
                }
                BaseJson baseJson = Util.parse(data);
                // Status is compared as the text "true"; any other value shows the server's
                // message instead.
                if (baseJson.getStatus().equals("true")) {
                    String info = null;
                    try {
                        info = baseJson.getData();
                        // mHandler goes along with the server's order string, and its SDK_PAY_FLAG
                        // case turns the outcome into listener.success or listener.fail.
                        PayUtil.Pay(act_, info, mHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(PayChargeActivity.this, "支付异常，请在我的联系客服");
                    }
                } else {
                    UIUtil.toastShort(PayChargeActivity.this, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int index, String reason, Throwable throwable) {
                ld_.onDismiss();
                UIUtil.toastShort(PayChargeActivity.this, reason);
            }
        });
    }

    /**
     * 创建微信支付订单
     */
    public void CreateWXPayOrder() {
        ld_.showWaitDialog();
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        String LoginStr = SharedUtil.getString(mContext, "username");
        if (StringUtil.isEmpty(LoginStr)) {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        params.put("orderid", orderInfo.getOrderid());
        // The yuan string is converted to whole cents, rounded, so "9.9" becomes 990. A
        // non-numeric price throws NumberFormatException here.
        long price = Math.round(Double.parseDouble(orderInfo.getPrice()) * 100);
        params.put("price", price + "");

        // The device's IP address is sent alongside the order id and price in cents.
        String ip = IPgetUtils.getIPAddress(mContext);
        params.put("ip", ip);

        HttpUtil.post(BizConstants.WXORDER_CHARGE_INFO, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String data) {
                ld_.onDismiss();
                if (act_.isFinishing()) {
                    return;
                }
                BaseJson baseJson = Util.parse(data);
                if (baseJson.getStatus().equals("true")) {
                    try {
                        // The WeChat outcome is not returned here; it is read later in the
                        // WX_PAY_RESULT_ACTION receiver.
                        PayUtil.doWxPay(act_, baseJson.getData(), api);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(PayChargeActivity.this, "支付异常，请在我的联系客服");
                    }
                } else {
                    UIUtil.toastShort(PayChargeActivity.this, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int index, String reason, Throwable throwable) {
                ld_.onDismiss();
                UIUtil.toastShort(PayChargeActivity.this, reason);
            }
        });
    }

    public void showPay(Context context, boolean isok, String title) {
        // Callers pass act_, so the cast holds; a finishing activity gets no dialog.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // Only one result dialog at a time: a call while one is showing is dropped.
        if ((pd_ != null && pd_.isShowing())) {
            return;
        }

        pd_ = new ProgressDialog(context, R.style.DialogStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);
        // The dialog is shown before its content is set, so the custom pay_dialog view replaces
        // the default progress layout built when the dialog is first shown.
        pd_.show();
        pd_.setContentView(view);
        TextView msg = (TextView) view.findViewById(R.id.tv_tip);
        if (isok) {
            msg.setText("支付成功");
            view.findViewById(R.id.img_pay_ok).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_pay_fail).setVisibility(View.GONE);
        } else {
            msg.setText("支付失败");
            view.findViewById(R.id.img_pay_fail).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_pay_ok).setVisibility(View.GONE);
        }
        // Back presses cannot close it, so only the timed task below does.
        pd_.setCancelable(false);
        // After 2500 ms the dialog closes and the activity finishes, whether the payment succeeded
        // or failed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pd_.dismiss();
                finish();
            }
        }, 2500);
    }

    /**
     * 微信验证支付最终
     */
    public void CheckIsPayOk() {
        ld_.showWaitDialog();
        // An empty order id means nothing can be checked, so no request is sent.
        if (Util.isEmpty(orderInfo.getOrderid())) {
            return;
        }
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("orderid", orderInfo.getOrderid());

        HttpUtil.post(BizConstants.CHAGERCHECKPAUSTATUS, params, new ResultCallBack() {
            @Override
            public void onSuccess(String tag, String data) {
                ld_.onDismiss();
                BaseJson baseJson = Util.parse(data);
                // Only a response with isOk true shows a result: data "true" means paid, and any
                // other value shows failure. If isOk is false, nothing is shown and the screen
                // stays open.
                if (baseJson.isOk()) {
                    if ("true".equals(baseJson.getData())) {
                        showPay(act_, true, WX_TYPE);
                    } else {
                        showPay(act_, false, WX_TYPE);
                    }
                }
            }

            @Override
            public void onFailure(int index, String reason, Throwable throwable) {
                ld_.onDismiss();
                // On a network failure the user is pointed to the order list and the screen closes
                // without a result dialog.
                UIUtil.toastShort(act_, " 请稍后到订单列表去查看详情");
                PayChargeActivity.this.finish();
            }
        });
    }

    private void initCheckBox() {

        // Together with the WeChat listener this keeps exactly one box checked once the user taps
        // either. Tapping a checked Alipay while WeChat is unchecked re-checks Alipay. Tapping
        // WeChat unchecks Alipay, and this listener then sees false with WeChat checked, so it
        // leaves Alipay off.
        ckAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


                if (!isChecked) {
                    if (!ckWx.isChecked()) {
                        ckAlipay.setChecked(true);
                    }
                }
                if (isChecked) {
                    ckWx.setChecked(false);
                }
            }
        });

        // Mirrors the Alipay listener: unchecking WeChat is undone unless Alipay is checked, and
        // checking WeChat clears Alipay.
        ckWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!isChecked) {
                    if (!ckAlipay.isChecked()) {
                        ckWx.setChecked(true);
                    }
                }
                if (isChecked) {
                    ckAlipay.setChecked(false);
                }

            }
        });
    }

}
