/*
 * Lets the user pay for a check-in item through WeChat Pay and then asks the server to confirm the
 * payment. The UserCheckInInfo in the "data" extra fills the screen and supplies the price. A
 * submit click runs doWXPay, which checks WeChat support and then calls submitOrderInfo. That
 * method creates an order, keeps it in tbCoinchargeOrder and calls CreateWXPayOrder, whose
 * response goes to PayUtil.doWxPay. The payment result comes back as a "WX_PAY_RESULT_ACTION"
 * broadcast; success calls CheckIsPayOk, which relies on tbCoinchargeOrder already being set, and
 * showPay reports the outcome.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.IPgetUtils;
import com.valritro.com.gzedu.ActivityUtils.StringExMapUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TbCoinchargeOrder;
import com.valritro.com.gzedu.BeanInfo.UserCheckInInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.BroadcastManager;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.enumBean.ImageLogoEnum;
import com.valritro.com.gzedu.pay.PayUtil;
import com.valritro.com.gzedu.pay.demo.PayResult;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class PayCheckInActivity extends BaseNoActionBarAcitivity {

    /**
     * The only pay method offered; submitting without it checked just shows a toast.
     */
    @BindView(R.id.ck_wx)
    CheckBox ckWx;
    private final String ALIPAY_TYPE = "2";
    private final String WX_TYPE = "4";
    UserCheckInInfo userCheckInInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paydaka);
        ButterKnife.bind(this);
        // Must be read before initheader, which uses it right away; a missing extra fails there.
        userCheckInInfo = (UserCheckInInfo) getIntent().getSerializableExtra("data");
        initheader();
        //支付部分
        api = WXAPIFactory.createWXAPI(this, BizConstants.WXPPID, false);
        // Created and registered in onCreate, before any click can reach doWXPay, CreateWXPayOrder
        // or PayUtil.doWxPay, which all use it.
        api.registerApp(BizConstants.WXPPID);
        // act_ is the context used later for toasts, for showPay and for the finishing check in
        // CreateWXPayOrder.
        act_ = this;
        // The receiver stays registered for the activity's whole life and is removed in onDestroy.
        initBraodCast();
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(v -> {
                    finish();
                }
        );
        ((TextView) findViewById(R.id.title)).setText("打卡支付");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        ImageView img_logo = (ImageView) findViewById(R.id.img_tip1);
      // The logo has the form type-variant: the part before "-" picks the ImageLogoEnum, and a
      // variant of "1" picks the first drawable while any other picks the second. A logo without
      // "-" throws ArrayIndexOutOfBoundsException at Strings[1].
      String[] Strings = userCheckInInfo.getLogo().split("-");
        ImageLogoEnum imageLogoEnum = ImageLogoEnum.getImageLogoEnumByType(Strings[0]);
        if(Strings[1].equals("1")){
            img_logo.setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlfirst()));
        }else {
            img_logo.setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlSecond()));
        }

        findViewById(R.id.text_submit).setOnClickListener(this::onClick);

        // Color.parseColor throws IllegalArgumentException if the string is not a colour it
        // accepts, such as "#RRGGBB".
        findViewById(R.id.lin_teach_count1).setBackgroundColor(Color.parseColor(userCheckInInfo.getColor()));
        ((TextView) findViewById(R.id.tv_title)).setText(userCheckInInfo.getTitle());
        ((TextView) findViewById(R.id.tv_subtitle)).setText(userCheckInInfo.getSubTitle());
        ((TextView) findViewById(R.id.tv_add_time)).setText(StringExMapUtils.getKey(userCheckInInfo.getExt(),"join")+"-"+StringExMapUtils.getKey(userCheckInInfo.getExt(),"joinend"));
        ((TextView) findViewById(R.id.tv_day)).setText(userCheckInInfo.getPrice()+"元");
    }
    public void initBraodCast() {
        BroadcastManager.getInstance(this).addAction("WX_PAY_RESULT_ACTION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                // The "result" extra follows the WeChat result codes: 0 goes on to server
                // confirmation, -1 and -2 show an error or a cancel toast. The default of 1, used
                // when the extra is absent, matches no branch, so nothing happens.
                if (intent.getAction().equals("WX_PAY_RESULT_ACTION")) {
                    if (intent.getIntExtra("result", 1) == -1) {
                        UIUtil.toastShort(act_, "支付异常");
                    } else if (intent.getIntExtra("result", 1) == 0) {
                        Log.i("===>>>", "支付成功");
                        CheckIsPayOk();
                    } else if (intent.getIntExtra("result", 1) == -2) {
                        UIUtil.toastShort(act_, "用户取消");
                    }
                }
            }
        });
    }

    AlertDialog alertDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_submit:
                // Payment starts only when the WeChat box is checked; otherwise a toast asks the
                // user to choose a method.
                if (ckWx.isChecked()) {
                    doWXPay();
                } else {
                UIUtil.toastShort(mContext, "选择支付方式");
            }
                break;
            case R.id.tv_cancel:
                //取消
                alertDialog.dismiss();
                break;
            case R.id.tv_yes:
                //放弃支付
                alertDialog.dismiss();
                finish();
                break;
        }
    }


    //微信部分

    private IWXAPI api;

    private void doWXPay() {
        // The analytics event is logged before the support checks, so it is recorded even when
        // payment cannot start.
        MobclickAgent.onEvent(mContext, "order_pay");
        // A support level of 0 stops with a prompt to install WeChat; a nonzero level below
        // PAY_SUPPORTED_SDK_INT stops with a message that the version is too old.
        if (api.getWXAppSupportAPI() == 0) {
            UIUtil.toastShort(act_, "微信支付无法使用，请安装最新版本微信");
            return;
        }
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            UIUtil.toastShort(act_, "微信版本过低，微信支付无法使用");
            return;
        }
        if (WX_TYPE.equals(WX_TYPE)) {
            submitOrderInfo();
        }
    }


    /**
     * Shows a result dialog that the user cannot cancel. It returns early if the context is null
     * or finishing, or if a previous dialog is still showing, so repeated callbacks do not stack
     * dialogs. The context must be an Activity because of the cast.
     */
    public void showPay(final Context context, final boolean isOk, final String paytype) {
        if (context == null || ((Activity) context).isFinishing()) return;
        if (pd_ != null && pd_.isShowing()) return;
        pd_ = new ProgressDialog(context, R.style.DialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);

        pd_.show();
        pd_.setContentView(view);
        TextView tip = (TextView) view.findViewById(R.id.tv_tip);

        if (isOk) {
            tip.setText("支付成功");
            view.findViewById(R.id.img_pay_ok).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_pay_fail).setVisibility(View.GONE);
        } else {
            tip.setText("支付失败");
            view.findViewById(R.id.img_pay_fail).setVisibility(View.VISIBLE);
            view.findViewById(R.id.img_pay_ok).setVisibility(View.GONE);
        }
        pd_.setCancelable(false);
        // After 2000 ms the dialog closes. On success the activity reports RESULT_OK to its caller
        // and finishes; on failure the user stays on this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pd_.dismiss();
                if (isOk) {

                    setResult(RESULT_OK);
                    finish();
                }

            }
        }, 2000);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        listener.success();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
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
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in initBraodCast and closes any result dialog still open, so
        // neither outlives the activity.
        BroadcastManager.getInstance(this).destroy("WX_PAY_RESULT_ACTION");
        if (pd_ != null) {
            pd_.dismiss();
        }
    }
    /**
     * Requests the WeChat payment parameters for an order that submitOrderInfo created. The price
     * is sent as the integer part of the yuan price times 100, e.g. 12 becomes "1200";
     * submitOrderInfo sends the price unchanged.
     */
    public void CreateWXPayOrder(String orderid) {
        ld_.showWaitDialog();
        Map<String, String> paramMap = ParamUtils.genParamsMap(mContext);
        // Without a stored username the login flow starts and no request is sent.
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        //需要支付的费用
        paramMap.put("orderid", orderid);
        paramMap.put("price", "" + userCheckInInfo.getPrice().intValue() * 100);
        paramMap.put("ip", IPgetUtils.getIPAddress(mContext));

        HttpUtil.post(BizConstants.WXORDER_CHARGE_INFO, paramMap, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String results) {
                ld_.onDismiss();
                // The wait dialog is closed first; a response that arrives while the activity is
                // finishing is then ignored.
                if (act_.isFinishing())
                    return;
                BaseJson baseJson = Util.parse(results);
                // The status is compared as the string "true". The data goes whole to
                // PayUtil.doWxPay, which starts the WeChat payment, and any exception there
                // becomes a toast asking the user to contact support.
                if (baseJson.getStatus().equals("true")) {
                    try {
                        PayUtil.doWxPay(act_, baseJson.getData(), api);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(PayCheckInActivity.this, "支付异常，请在我的联系客服");
                    }
                } else
                    UIUtil.toastShort(PayCheckInActivity.this, baseJson.getMsg());
            }
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                ld_.onDismiss();
                UIUtil.toastShort(PayCheckInActivity.this, error_msg);
            }
        });
    }

    /**
     * Builds the description from the check-in id, the user id and the current time, e.g. id 5 and
     * user 7 give "O5U7T" followed by the epoch milliseconds, so each order gets a different text.
     */
    public String getOrderDesc() {
        return "O" + userCheckInInfo.getId()  + "U" + userCheckInInfo.getUserid() + "T" + System.currentTimeMillis();
    }


    private static final int SDK_PAY_FLAG = 10;

    public PayUtil.PayCallback listener = new PayUtil.PayCallback() {
        @Override
        public void success() {
            //支付成功
            showPay(act_, true, ALIPAY_TYPE);
        }

        @Override
        public void fail() {
            //支付失败
            showPay(act_, false, ALIPAY_TYPE);
        }
    };

    private Activity act_;
    private ProgressDialog pd_;


    /**
     * Set by a successful submitOrderInfo and read by CheckIsPayOk; it stays null until an order
     * is created.
     */
    TbCoinchargeOrder tbCoinchargeOrder;
    /**
     * Asks the server to confirm the order after WeChat reports success, sending the order id, the
     * user and the check-in id. An ok response shows the success dialog, which then closes the
     * activity with RESULT_OK; any other response shows the failure dialog. A network failure
     * tells the user to check the order list later and finishes without a result.
     */
    public void CheckIsPayOk() {
        ld_.showWaitDialog();

        Map<String, String> paramMap = ParamUtils.genParamsMap(mContext);
        paramMap.put("orderid", tbCoinchargeOrder.getOrderid());
        paramMap.put("userid", SharedUtil.getString(mContext, "username"));
        paramMap.put("checkinId", "" + userCheckInInfo.getId());
        HttpUtil.post(BizConstants.PAYCHECK, paramMap, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String results) {
                ld_.onDismiss();
                BaseJson baseJson = Util.parse(results);
                if (baseJson.isOk()) {
                    //成功
                   showPay(act_, true, WX_TYPE);

                } else {
               //失败
                    showPay(act_, false, WX_TYPE);


                }

            }
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                ld_.onDismiss();
                UIUtil.toastShort(act_," 请稍后到订单列表去查看详情");
                finish();
            }
        });

    }

    /**
     * Creates the order on the server before any WeChat call, sending the price in its Java string
     * form. Login is checked first, so the wait dialog appears only when a request will really be
     * made. On a "true" status the data is parsed as TbCoinchargeOrder and its order id goes to
     * CreateWXPayOrder; a null parse or any other status only shows a toast.
     */
    public void submitOrderInfo() {
        final Map<String, String> paramMap = ParamUtils.genParamsMap(mContext);
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        paramMap.put("userid", SharedUtil.getString(mContext, "username"));
        paramMap.put("price", "" + userCheckInInfo.getPrice());
        paramMap.put("describes", getOrderDesc());

        ld_.showWaitDialog();

        HttpUtil.post(BizConstants.ORDER_CHAGERCREATE_INFO, paramMap, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String results) {
                ld_.onDismiss();
                BaseJson baseJson = Util.parse(results);
                if ("true".equals(baseJson.getStatus())) {
                    Gson gson = new Gson();
                    tbCoinchargeOrder = gson.fromJson(baseJson.getData(), TbCoinchargeOrder.class);
                    if(tbCoinchargeOrder!=null){
                        CreateWXPayOrder(tbCoinchargeOrder.getOrderid());
                    }else {
                       UIUtil.toastShort(mContext,"订单创建失败");
                    }

                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                ld_.onDismiss();
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });
    }
}
