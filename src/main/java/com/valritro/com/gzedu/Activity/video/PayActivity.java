/*
 * Shows a checkout screen for a lesson order passed in the launching Intent and pays it through
 * Alipay or WeChat. onCreate binds the views, registers with the WeChat SDK, makes the two payment
 * checkboxes exclusive, fills in the order fields and subscribes to a local WX_PAY_RESULT_ACTION
 * broadcast. On submit, the order is posted to the server for payment data, which is handed to
 * PayUtil. The Alipay result comes back through mHandler. The WeChat result arrives as the
 * broadcast and is then confirmed by asking the server about the order. Both routes end in
 * showPay, which shows the outcome and closes the screen 2.5 seconds later.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.IPgetUtils;
import com.valritro.com.gzedu.ActivityUtils.NetReqUtils;
import com.valritro.com.gzedu.ActivityUtils.StringExMapUtils;
import com.valritro.com.gzedu.ActivityUtils.XBDateUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.Style;
import com.valritro.com.gzedu.Base.TeacherOrderDetail;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.AppUtil;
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

import java.util.List;
import java.util.Map;

public class PayActivity extends BaseNoActionBarAcitivity {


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
    @BindView(R.id.order_teacher)
    TextView order_teacher;
    @BindView(R.id.order_start)
    TextView order_start;
    @BindView(R.id.order_subject)
    TextView order_subject;
    @BindView(R.id.text_submit)
    TextView text_submit;

    /**
     * The activity itself, set in onCreate; request callbacks use it as their context and to test
     * isFinishing.
     */
    private Activity act_;
    /**
     * Result dialog from showPay; it also guards against a second result dialog while one is
     * showing, and onDestroy dismisses it.
     */
    private ProgressDialog pd_;

    private final String GOLD_TYPE = "1";    //金币
    private final String ALIPAY_TYPE = "2";  //支付宝
    private final String WX_TYPE = "4";      //微信

    /**
     * Abandon-order dialog built by showConfirmDialog; its two buttons route through onClick,
     * which dismisses it.
     */
    private AlertDialog alertDialog;
    /**
     * Order read from the "data" extra in initIntent; every request and showPay read its fields.
     */
    TeacherOrderDetail orderInfo;
    /** 支付宝支付业务 */
    private static final int SDK_PAY_FLAG = 10;
    /**
     * WeChat handle created and registered in onCreate; doWXPay checks its supported API level,
     * and CreateWXPayOrder passes it to PayUtil.doWxPay.
     */
    private IWXAPI api;
    /**
     * Alipay results come back here, because CreatePayOrder gives this handler to PayUtil.Pay;
     * only messages whose what is SDK_PAY_FLAG are handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Log.i("====>>","支付返回");
                    // TextUtils.equals accepts a null status, which falls to the failure branch
                    // like any status other than 9000.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Log.i("====>>","支付返回9000");
                        showPay(mContext, true, null);
                    } else {
                        Log.i("====>>","支付返回"+resultInfo);
                        showPay(mContext, false, null);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Callback that reports a payment success or failure to showPay, using act_ as the context.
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
        setContentView(R.layout.pay);
        ButterKnife.bind(this);
        initheader();
        api = WXAPIFactory.createWXAPI(this, BizConstants.WXPPID, false);
        // 将该app注册到微信
        api.registerApp(BizConstants.WXPPID);
        act_ = this;
        initCheckBox();
        initIntent();
        initBraodCast();
    }
    /**
     * The back icon finishes at once, without the abandon-order confirmation that onBackPressed
     * shows.
     */
    public void initheader() {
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
        // If the extra is missing, orderInfo is null and the lines below throw; an extra of
        // another type fails the cast.
        orderInfo = (TeacherOrderDetail) getIntent().getSerializableExtra("data");

        // The activity is the click listener, and onClick dispatches on the view id.
        text_submit.setOnClickListener(this);
        tv_price.setText("￥"+orderInfo.getPrice());
        order_num.setText(orderInfo.getOrderid());

        // A style that matches none of the three names leaves order_desc as it is in the layout.
        if (orderInfo.getStyle().equals(Style.在线课.getName()))
        {
            order_desc.setText("星河学堂 在线课");
        }else if (orderInfo.getStyle().equals(Style.老师上门.getName()))
        {
           order_desc.setText("星河学堂 老师上门");
        }else if (orderInfo.getStyle().equals(Style.学生上门.getName()))
        {
            order_desc.setText("星河学堂 学生上门");
        }
        order_teacher.setText(orderInfo.getNick());
        if (StringUtil.isNotEmpty(orderInfo.getDescribes())) {
            // Describes is expected as two parts split by BizConstants.SPILE: grade first, then
            // subject, each looked up for display. Any other part count shows an empty string, and
            // a key missing from a map shows as "null".
            String[] des = orderInfo.getDescribes().split(BizConstants.SPILE);
            String score="";
            if (des.length==2) {
                 score = BizConstants.revgrademap.get(des[0])+ "和" + BizConstants.revsubjectmap.get(des[1]);
            }
            order_subject.setText(score);
        }

        if (StringUtil.isNotEmpty(orderInfo.getKbstart())&&StringUtil.isNotEmpty(orderInfo.getKbend())) {
            // Counts the sessions: each date that getDateList returns for the range counts once if
            // its weekday, as given by dateToWeek, is a key in kbmap. For example, seven
            // consecutive dates and a kbmap with keys for two weekdays give num 2.
            int num=0;
            List<String> dates = XBDateUtils.getDateList(orderInfo.getKbstart(), orderInfo.getKbend());
            for (String date : dates) {
                Map<String, String> map = StringExMapUtils.stringToMap(orderInfo.getKbmap());
                if (map.containsKey(XBDateUtils.dateToWeek(date))) {
                    num++;

                }
            }
            String start =orderInfo.getKbstart() +"至"+ orderInfo.getKbend()+"，共计"+num+"次";
            order_start.setText(start);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void initBraodCast() {
        // Registered under the same action name that onDestroy removes. The outcome arrives in the
        // "result" int extra, which defaults to 1 when absent; 1 matches no branch and is ignored.
        BroadcastManager.getInstance(this).addAction("WX_PAY_RESULT_ACTION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals("WX_PAY_RESULT_ACTION")) {
                    // -1 shows the balance message and -2 the cancel message; neither closes the
                    // screen.
                    if (intent.getIntExtra("result", 1) ==-1) {
                        Log.i("===","用户失败");
                        UIUtil.toastShort(act_,"用户余额不足，请绑定银行卡在支付");
                    }else if (intent.getIntExtra("result", 1) ==0) {
                        // A 0 result is not shown as success directly; the order status is first
                        // checked with the server.
                        CheckIsPayOk();
                    } else if (intent.getIntExtra("result", 1) ==-2) {
                        UIUtil.toastShort(act_,"用户取消");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.text_submit:
                // Alipay is tested first; the toast branch is reached only when neither box is
                // checked.
                if (ckAlipay.isChecked()) {

                    doAliPay();
                } else if (ckWx.isChecked()) {

                    doWXPay();
                } else
                    UIUtil.toastShort(mContext, "请选择支付方式");
                break;

            case R.id.tv_yes:
                alertDialog.dismiss();
                finish();
                break;
            case R.id.tv_cancel:
                alertDialog.dismiss();
                break;

        }


    }

    @Override
    public void onBackPressed() {
        // When Util.isValid accepts the order number text, back asks for confirmation instead of
        // finishing; choosing yes then finishes and leaves the order unpaid.
        if (Util.isValid(order_num.getText().toString())) {
            showConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * Each call builds a new dialog and overwrites alertDialog, so onClick dismisses the latest
     * one.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_confirm_layout, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("您确定要放弃订单吗");
        ((TextView) view.findViewById(R.id.tv_config)).setText("点击确定则只是退出，此订单在订单记录里为待支付。");
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        tv_yes.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    private void doAliPay() {
        CreatePayOrder();

    }

    private void doWXPay() {
        // A supported API level of 0 is taken as WeChat being unavailable, and the install prompt
        // is shown instead.
        if (api.getWXAppSupportAPI() != 0) {


            // 570425345 为支持微信支付的最低版本
            if (api.getWXAppSupportAPI() >= 570425345) {

                if (WX_TYPE.equals("4")) {
                    CreateWXPayOrder();
                }


            } else {
                UIUtil.toastShort(act_, "微信版本过低，微信支付无法使用");

            }
        } else {
            UIUtil.toastShort(act_, "微信支付无法使用，请安装最新版本微信");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in initBraodCast so a late result does not reach the
        // destroyed activity; dismissing pd_ keeps its window from outliving the activity.
        BroadcastManager.getInstance(this).destroy("WX_PAY_RESULT_ACTION");

        if (pd_ != null) {
            pd_.dismiss();
        }
    }


    /**
     * 创建支付宝订单
     */
    public void CreatePayOrder() {
        // The wait dialog is dismissed on every exit: the not-logged-in return, success and
        // failure.
        ld_.showWaitDialog();
        Map<String, String> datamap = ParamUtils.genParamsMap(mContext);
        // No stored username means the user is not logged in; LoginUtil.checkLogin takes over and
        // no request is sent.
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
            return;
        }

        datamap.put("orderid", orderInfo.getOrderid());
        datamap.put("price", orderInfo.getPrice());

        HttpUtil.post(BizConstants.ORDER_STR_INFO, datamap, new ResultCallBack() {
            @Override
            public void onSuccess(String msg, String result) {
                ld_.onDismiss();

                // The response can arrive after the user has left, and no payment is started for a
                // finishing activity.
                if (act_.isFinishing()) {
                    return;
                }

                BaseJson json = Util.parse(result);
                if (json.getStatus().equals("true")) {
                    try {
                        final String mOrderInfo = json.getData();
                        // mHandler is the route by which the Alipay result reaches handleMessage.
                        PayUtil.Pay(act_, mOrderInfo, mHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(PayActivity.this, "支付异常，请在我的联系客服");
                    }
                } else {
                    UIUtil.toastShort(PayActivity.this, json.getMsg());
                }
            }

            @Override
            public void onFailure(int errorNo, String msg, Throwable e) {

                ld_.onDismiss();
                UIUtil.toastShort(PayActivity.this, msg);
            }

        });
    }

    /**
     * 创建微信订单
     */


    public void CreateWXPayOrder() {
        // Same flow as CreatePayOrder, except that the price is sent in fen and the request also
        // carries the device IP and the app package name.
        ld_.showWaitDialog();
        Map<String, String> datamap = ParamUtils.genParamsMap(mContext);
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        // Next, the price string is parsed as a double; a null or non-numeric price throws before
        // any request is sent.
        datamap.put("orderid", orderInfo.getOrderid());
        // 金额以分为单位
        double price = Double.parseDouble(orderInfo.getPrice()) * 100;
        // Rounded to whole fen, so "0.29" (28.999999999999996 as a double) is sent as "29".
        datamap.put("price", Math.round(price) + "");
        datamap.put("ip", IPgetUtils.getIPAddress(mContext));
        datamap.put("package", AppUtil.getAppPackageName(mContext));
        HttpUtil.post(BizConstants.WXORDER_STR_INFO, datamap, new ResultCallBack() {
            @Override
            public void onSuccess(String msg, String result) {
                ld_.onDismiss();
                if (act_.isFinishing()) {
                    return;
                }

                BaseJson json = Util.parse(result);
                if (json.getStatus().equals("true")) {
                    try {
                        // Only the launch happens here; the outcome returns later through the
                        // broadcast registered in initBraodCast.
                        PayUtil.doWxPay(act_, json.getData(), api);
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(PayActivity.this, "支付异常，请在我的联系客服");
                    }
                } else {
                    UIUtil.toastShort(PayActivity.this, json.getMsg());
                }
            }

            @Override
            public void onFailure(int errorNo, String msg, Throwable e) {
                ld_.onDismiss();
                UIUtil.toastShort(PayActivity.this, msg);
            }
        });
    }
    /**
     * 显示支付结果，2.5秒后关闭页面
     */


    public void showPay(final Context mContext, final boolean ok, String payway) {
        // mContext is cast to Activity, so callers must pass an activity; a null or finishing one
        // shows nothing.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        // Only one result dialog at a time: a result that arrives while one is showing is dropped.
        if (pd_ != null && pd_.isShowing()) {
            return;
        }
        pd_ = new ProgressDialog(mContext, R.style.DialogStyle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.pay_dialog, null);
        pd_.show();
        pd_.setContentView(dialogView);
        TextView tv_tip = (TextView) dialogView.findViewById(R.id.tv_tip);
        if (ok) {
            tv_tip.setText("支付成功");
            dialogView.findViewById(R.id.img_pay_ok).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.img_pay_fail).setVisibility(View.GONE);
        } else {
            tv_tip.setText("支付失败");
            dialogView.findViewById(R.id.img_pay_fail).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.img_pay_ok).setVisibility(View.GONE);
        }
        // Not cancelable, so the dialog stays up until the timed close.
        pd_.setCancelable(false);
        // new Handler() binds to the calling thread's Looper, so showPay must be called from a
        // thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                pd_.dismiss();
                if (ok) {
                    // Only on success is NetReqUtils.sendmsg called with the teacher id, as a
                    // string, and the nick; finish runs in both cases.
                    NetReqUtils.sendmsg(""+orderInfo.getTeacherid(),orderInfo.getNick());

                }
                finish();
            }
        }, 2500);
    }
    /**
     * 检查是否支付成功
     */

    public void CheckIsPayOk() {
        // The wait dialog is shown before the order id check.
        ld_.showWaitDialog();
        if (Util.isEmpty(orderInfo.getOrderid())) {
            return;
        }

        Map<String, String> datamap = ParamUtils.genParamsMap(mContext);
        datamap.put("orderid", orderInfo.getOrderid());
        HttpUtil.post(BizConstants.CHECKPAUSTATUS, datamap, new ResultCallBack() {
            @Override
            public void onSuccess(String msg, String result) {
                ld_.onDismiss();
                BaseJson json = Util.parse(result);
                // A result is shown only for an ok response: data "true" counts as paid and
                // anything else as failed. A response that is not ok just closes the wait dialog
                // and leaves the screen open.
                if (json.isOk()) {

                    if ("true".equals(json.getData())) {
                        showPay(act_, true, WX_TYPE);
                    } else {
                        showPay(act_, false, WX_TYPE);
                    }

                }
            }

            @Override
            public void onFailure(int errorNo, String msg, Throwable e) {

                // A failed check leaves the outcome unknown, so the user is pointed to the order
                // list and the screen closes.
                ld_.onDismiss();
                UIUtil.toastShort(act_, " 请稍后到订单列表去查看详情");
                finish();
            }

        });
    }


    private void initCheckBox() {

        ckAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Unchecking Alipay while WeChat is unchecked checks it again, so once a choice is
                // made one box stays selected. Checking Alipay clears WeChat, whose listener then
                // sees Alipay checked and does nothing.
                if (!isChecked && !ckWx.isChecked()) {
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
                // Mirror of the Alipay listener: checking WeChat clears Alipay. The Alipay
                // listener then fires with isChecked false while WeChat is checked, so it does not
                // check itself again.
                if (!isChecked && !ckAlipay.isChecked()) {
                    ckWx.setChecked(true);
                }
                if (isChecked) {
                    ckAlipay.setChecked(false);
                }
            }
        });
    }
}
