/*
 * Lets a user pay for one video order, passed in the "data" extra, by one of three routes chosen
 * with mutually exclusive checkboxes. Submit dispatches to doAliPay, doWXPay or coinPayOrder, and
 * each of these first posts the order to the server. The first route hands the reply to PayUtil
 * together with mHandler, whose result reaches showPay through listener. The second hands it to
 * PayUtil with the WXAPI, and its outcome is read from the WX_PAY_RESULT_ACTION broadcast and
 * confirmed through CheckIsPayOk. For coins, the server's answer is itself the result; results end
 * in showPay, and the receiver registered in onCreate is removed in onDestroy.
 */
package com.valritro.com.gzedu.Activity.video;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.IPgetUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TbVideoOrderInfo;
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
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayViedoActivity extends BaseNoActionBarAcitivity {

    @BindView(R.id.ck_alipay)
    CheckBox ckAlipay;
    @BindView(R.id.ck_coin)
    CheckBox ckCoin;
    @BindView(R.id.ck_wx)
    CheckBox ckWx;
    @BindView(R.id.order_num)
    TextView order_num;

    @BindView(R.id.tv_price)
    TextView tv_price;

    @BindView(R.id.order_desc)
    TextView order_desc;

    /**
     * act_ is this activity, set in onCreate; the callbacks use it for toasts, PayUtil calls and
     * isFinishing checks.
     */
    private Activity act_;
    /**
     * pd_ is the result dialog built by showPay; while it is showing, a second result dialog is
     * refused, and onDestroy dismisses it.
     */
    private ProgressDialog pd_;

    TbVideoOrderInfo orderInfo;
    /**
     * alertDialog is the abandon-order dialog created in showConfirmDialog; the tv_yes and
     * tv_cancel cases in onClick dismiss it, so they assume it has already been created.
     */
    private AlertDialog alertDialog;
    /**
     * Pay-type codes handed to showPay by each route: GOLD_TYPE from pay, ALIPAY_TYPE from
     * listener, WX_TYPE from CheckIsPayOk and COIN_TYPE from coinPayOrder.
     */
    private final String GOLD_TYPE = "1";
    private final String ALIPAY_TYPE = "2";
    private final String WX_TYPE = "4";
    private final String COIN_TYPE = "5";

    /**
     * The message what value that mHandler treats as a payment result carrying a Map<String,
     * String> in obj.
     */
    private static final int SDK_PAY_FLAG = 10;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // resultStatus 为“9000”代表支付成功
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycharge);


        // ButterKnife.bind must run before initCheckBox and initIntent, because both use the bound
        // checkboxes and text views.
        ButterKnife.bind(this);
        initheader();
        // api is created and registered here for doWXPay and CreateWXPayOrder. initBraodCast runs
        // after initIntent, so orderInfo is already set before the receiver can call CheckIsPayOk.
        api = WXAPIFactory.createWXAPI(this, BizConstants.WXPPID, false);
        api.registerApp(BizConstants.WXPPID);

        act_ = this;
        initCheckBox();
        initIntent();
        initBraodCast();
    }

    public void initheader() {
        // The header back icon calls finish directly, skipping the abandon-order confirmation that
        // onBackPressed shows.
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("订单支付");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    public void initIntent() {
        // Requires a TbVideoOrderInfo in the "data" extra; without one, orderInfo is null and the
        // price and order-id lines throw. The order id shown here is what onBackPressed later
        // tests.
        orderInfo = (TbVideoOrderInfo) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.order_desc)).setText("暑假计划在线视频");
        tv_price.setText("￥"+orderInfo.getPrice());
        order_num.setText(orderInfo.getOrderid());

        // Submit clicks go to this activity's own onClick override.
        findViewById(R.id.text_submit).setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private IWXAPI api;

    // 微信广播回调
    public void initBraodCast() {
        // Registers the receiver under the action name WX_PAY_RESULT_ACTION through
        // BroadcastManager; onDestroy removes it by the same name.
        BroadcastManager.getInstance(this).addAction(
                "WX_PAY_RESULT_ACTION", new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction() != null && intent.getAction().equals("WX_PAY_RESULT_ACTION")) {
                            // The int extra "result" picks the reaction. -1 toasts an error, 0
                            // asks the server through CheckIsPayOk whether the order is paid, and
                            // -2 toasts a user cancel. A missing extra reads as 1 and, like any
                            // other value, does nothing.
                            if (intent.getIntExtra("result", 1) == -1) {
                                UIUtil.toastShort(act_, "支付异常");
                            } else if (intent.getIntExtra("result", 1) == 0) {
                                CheckIsPayOk();
                            } else if (intent.getIntExtra("result", 1) == -2) {
                                UIUtil.toastShort(act_, "用户取消");
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.text_submit:

                // The checkbox order decides the route: ckAlipay wins, then ckWx. Everything else,
                // including no box checked at all, pays with coins through coinPayOrder.
                if (ckAlipay.isChecked()) {
                    doAliPay();
                } else if (ckWx.isChecked()) {
                    doWXPay();
                } else {
                    coinPayOrder();
                }

                break;
            // tv_cancel and tv_yes belong to the dialog built in showConfirmDialog, which
            // registers this activity as their click listener.
            case R.id.tv_cancel:
                alertDialog.dismiss();
                break;
            case R.id.tv_yes:
                alertDialog.dismiss();
                PayViedoActivity.this.finish();

                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // When Util.isValid rejects the order number shown, back simply finishes; otherwise the
        // user must first confirm giving up the order.
        if (!Util.isValid(order_num.getText().toString())) {
            finish();
            return;
        }
        showConfirmDialog();

    }

    private void showConfirmDialog() {
        // Builds a new dialog on each call and stores it in alertDialog, replacing any earlier
        // one.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_confirm_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("您确定要放弃订单吗");
        TextView tv_content = (TextView) view.findViewById(R.id.tv_config);
        tv_content.setText("点击确定则退出支付页面,稍后可在我的-我的订单中查看");
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        dialog.setView(view);
        alertDialog = dialog.create();
        alertDialog.show();
        tv_yes.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

    }

    private void doAliPay() {
        CreatePayOrder();
    }

    private void doWXPay() {
        // Logs the order_pay event through MobclickAgent before any check, so attempts that stop
        // at the version checks are counted too.
        MobclickAgent.onEvent(mContext, "order_pay");
        // A supported-API value of 0 is treated as the app being unusable, and the user is told to
        // install the latest version.
        if (api.getWXAppSupportAPI() == 0) {
            UIUtil.toastShort(act_, "微信支付无法使用，请安装最新版本微信");
            return;
        }
        // Any value below the fixed minimum 570425345 stops here with the version-too-low toast.
        boolean isPaySupported =
                api.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            UIUtil.toastShort(act_, "微信版本过低，微信支付无法使用");
            return;
        }
        if (WX_TYPE.equals("4")) {
            CreateWXPayOrder();
        }
    }

    /**
     * Posts a pay request for the current order with the given order-type and pay-type codes; a
     * true status shows the success dialog with GOLD_TYPE.
     */
    public void pay(String orderType, String payType) {
        Map<String, String> map = new HashMap<>();
        map.put("order_type", orderType);
        map.put("pay_type", payType);
        map.put("order_id", orderInfo.getOrderid());

        HttpUtil.post("api/inception/order_authorized/pay", map, new ResultCallBack() {
            @Override
            public void onSuccess(String code, String result) {
                BaseJson json = Util.parse(result);
                if (json.getStatus().equals("true")) {
                    showPay(act_, true, GOLD_TYPE);
                } else {
                    try {
                        if (Util.isNotEmpty(json.getData())) {
                            // The toast is skipped only when error_code is -1, as either a string
                            // or a number. {"error_code":"-1"} fails the first test,
                            // {"error_code":-1} fails the second, and {"error_code":3} passes both
                            // and toasts msg. A data object without error_code, or with a
                            // non-numeric one, throws JSONException, which the catch prints with
                            // no toast.
                            if (!"-1".equals(new JSONObject(json.getData()).get("error_code"))
                                    && -1 != new JSONObject(json.getData()).getInt("error_code")) {
                                UIUtil.toastShort(PayViedoActivity.this, json.getMsg());
                            }
                        } else {
                            UIUtil.toastShort(PayViedoActivity.this, json.getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable error) {
                UIUtil.toastShort(PayViedoActivity.this, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the receiver registered in initBraodCast and dismisses any result dialog still
        // up, so neither outlives the activity.
        BroadcastManager.getInstance(this).destroy("WX_PAY_RESULT_ACTION");
        if (pd_ != null) {
            pd_.dismiss();
        }
    }

    /**
     * Asks the server for payment data for this order and hands the returned data, with mHandler,
     * to PayUtil.Pay. mHandler's SDK_PAY_FLAG case is where such an outcome turns into success or
     * failure.
     */
    public void CreatePayOrder() {

        ld_.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        // Without a stored username, the wait dialog is closed and LoginUtil.checkLogin takes
        // over, and no request is sent; CreateWXPayOrder and coinPayOrder repeat this same check.
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        map.put("orderid", orderInfo.getOrderid());
        map.put("price", orderInfo.getPrice());

        HttpUtil.post(BizConstants.VIEDO_STR_INFO, map, new ResultCallBack() {
            @Override
            public void onSuccess(String code, String result) {
                ld_.onDismiss();
                // A reply that arrives after the page began finishing is dropped, so no payment
                // starts on a closing activity.
                if (act_.isFinishing()) return;
                BaseJson json = Util.parse(result);
                if (json.getStatus().equals("true")) {
                    try {
                        String payInfo = json.getData();
                        // An exception from PayUtil.Pay is caught and shown as a contact-support
                        // toast rather than crashing the page.
                        PayUtil.Pay(act_, payInfo, mHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(PayViedoActivity.this, "支付异常，请在我的联系客服");
                    }
                } else {
                    UIUtil.toastShort(PayViedoActivity.this, json.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable error) {
                ld_.onDismiss();
                UIUtil.toastShort(PayViedoActivity.this, msg);
            }
        });
    }

    /**
     * Sends the order id, the converted price and the device IP from IPgetUtils, then hands the
     * reply's data to PayUtil.doWxPay with api. Nothing here reports the outcome; this activity
     * learns it only from the WX_PAY_RESULT_ACTION receiver.
     */
    public void CreateWXPayOrder() {

        ld_.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        map.put("orderid", orderInfo.getOrderid());
        // Sends the price in whole hundredths (fen), rounded, so "9.9" is sent as "990". A price
        // that is not numeric throws NumberFormatException before any request is made.
        map.put("price", Math.round(Double.parseDouble(orderInfo.getPrice()) * 100) + "");
        map.put("ip", IPgetUtils.getIPAddress(mContext));

        HttpUtil.post(BizConstants.WXORDER_VIDEO_INFO, map, new ResultCallBack() {
            @Override
            public void onSuccess(String code, String result) {
                ld_.onDismiss();
                if (act_.isFinishing()) return;
                BaseJson json = Util.parse(result);
                if (json.getStatus().equals("true")) {
                    try {
                        String payInfo = json.getData();
                        PayUtil.doWxPay(act_, payInfo, api);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(PayViedoActivity.this, "支付异常，请在我的联系客服");
                    }
                } else {
                    UIUtil.toastShort(PayViedoActivity.this, json.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable error) {
                ld_.onDismiss();
                UIUtil.toastShort(PayViedoActivity.this, msg);
            }
        });
    }

    /**
     * Coin payment is settled by this one request: a true status is itself the success, so showPay
     * runs directly with no client payment step.
     */
    public void coinPayOrder() {

        ld_.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        map.put("orderid", orderInfo.getOrderid());
        map.put("price", orderInfo.getPrice());

        // Unlike the other two routes, this one also sends the stored username as userid.
        map.put("userid", SharedUtil.getString(mContext, "username"));
        HttpUtil.post(BizConstants.COIN_PAY_VIDEO, map, new ResultCallBack() {
            @Override
            public void onSuccess(String code, String result) {
                ld_.onDismiss();
                if (act_.isFinishing()) return;
                BaseJson json = Util.parse(result);
                if (json.getStatus().equals("true")) {
                    try {
                        showPay(act_, true, COIN_TYPE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(PayViedoActivity.this, "支付异常，请在我的联系客服");
                    }
                } else {
                    UIUtil.toastShort(PayViedoActivity.this, json.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable error) {
                ld_.onDismiss();
                UIUtil.toastShort(PayViedoActivity.this, msg);
            }
        });
    }

    /**
     * Bridges the SDK_PAY_FLAG results from mHandler into showPay; both outcomes pass ALIPAY_TYPE.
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


    /**
     * Shows a non-cancelable result dialog for two seconds, then dismisses it. Only on success
     * does it open MyVideoAcivity with "data" set to "1" and finish this page. The context must be
     * an Activity, because it is cast to one.
     */
    public void showPay(final Context context, final boolean ok, String pay_type) {
        if (context == null || ((Activity) context).isFinishing()) return;
        // Returns without a dialog when the page is finishing or a result dialog is already
        // showing, so a second result arriving during those two seconds is dropped.
        if (pd_ != null && pd_.isShowing()) return;
        pd_ = new ProgressDialog(context, R.style.DialogStyle);

        View itemview = LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);
        pd_.show();
        pd_.setContentView(itemview);
        TextView tv_tip = (TextView) itemview.findViewById(R.id.tv_tip);
        if (ok) {
            tv_tip.setText("支付成功");
            itemview.findViewById(R.id.img_pay_ok).setVisibility(View.VISIBLE);
            itemview.findViewById(R.id.img_pay_fail).setVisibility(View.GONE);
        } else {
            tv_tip.setText("支付失败");
            itemview.findViewById(R.id.img_pay_fail).setVisibility(View.VISIBLE);
            itemview.findViewById(R.id.img_pay_ok).setVisibility(View.GONE);
        }
        pd_.setCancelable(false);

        // The runnable reads pd_ when it runs two seconds later; on failure the user stays on this
        // page and can pick a route again.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pd_.dismiss();
                if (ok) {
                    Intent intent = new Intent(mContext, MyVideoAcivity.class);
                    intent.putExtra("data", "1");
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);


    }

    /**
     * Asks the server whether the order is paid and maps the data field onto the result dialog:
     * "true" means success, and anything else means failure.
     */
    public void CheckIsPayOk() {
        ld_.showWaitDialog();
        if (Util.isEmpty(orderInfo.getOrderid())) return;
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("orderid", orderInfo.getOrderid());

        HttpUtil.post(BizConstants.CHECK_VIDEO_PAYSTATUS, map, new ResultCallBack() {
            @Override
            public void onSuccess(String code, String result) {
                ld_.onDismiss();
                final BaseJson json = Util.parse(result);
                // A reply that is not ok leaves the page as it is, with no dialog and no toast.
                if (!json.isOk()) return;
                if ("true".equals(json.getData())) {
                    showPay(act_, true, WX_TYPE);
                } else {
                    showPay(act_, false, WX_TYPE);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg, Throwable error) {
                ld_.onDismiss();
                // When the check request itself fails, the payment state is unknown, so the user
                // is pointed to the order list and the page closes.
                UIUtil.toastShort(act_, " 请稍后到订单列表去查看详情");
                finish();
            }
        });
    }

    /**
     * Makes the three checkboxes act as one radio group: clicking any box checks it and unchecks
     * the other two, so clicking a box that is already checked keeps it checked. Which box starts
     * checked is not set here.
     */
    private void initCheckBox() {

        ckAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ckAlipay.setChecked(true);
                ckWx.setChecked(false);
                ckCoin.setChecked(false);
            }
        });
        ckWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ckWx.setChecked(true);
                ckAlipay.setChecked(false);
                ckCoin.setChecked(false);
            }

        });
        ckCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ckCoin.setChecked(true);
                ckWx.setChecked(false);
                ckAlipay.setChecked(false);

            }
        });
    }
}
