/*
 * Screen for changing the account's phone number: the user enters a number, asks for an SMS
 * verification code, then submits the number and the code along with the stored username.
 * onVerifiCodeClicked and register each check the input first, showing a toast and stopping at the
 * first failure. They then post a parameter map from ParamUtils to the server and react to the
 * parsed status. Each code request starts a 120-second countdown that shows the seconds left on
 * the request button and keeps it unclickable until the countdown finishes.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

import java.lang.ref.WeakReference;
import java.util.Map;

public class ResettelActivity extends BaseNoActionBarAcitivity {

    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.ib_phone_clear)
    ImageButton ibPhoneClear;
    @BindView(R.id.et_verifi_code)
    EditText etVerifiCode;
    @BindView(R.id.et_pas_code)
    EditText etPasCode;
    @BindView(R.id.tv_get_validcode)
    TextView tvGetValidcode;
    @BindView(R.id.bt_register)
    Button btRegister;

    // 计时器
    private RegisterCountDownTimer countDownTimer;
    // 倒计时时间
    private static final int TOTAL_VALICODE_COUNT = 1000 * 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_tel);
        // Binding must come before setview and the timer, because both read bound fields; the
        // timer stores tvGetValidcode in its constructor, so building it earlier would store null.
        ButterKnife.bind(this);
        setview();
        //注册倒计时
        countDownTimer = new RegisterCountDownTimer(this, TOTAL_VALICODE_COUNT, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from changing the button once the screen is destroyed.
        countDownTimer.cancel();
    }


    private void setview() {
        // Only the phone field has a clear button to toggle; the code field's watcher gets nulls
        // and so has no effect on change.
        etPhoneNum.addTextChangedListener(new EditTextWatcher(etPhoneNum, ibPhoneClear));
        etVerifiCode.addTextChangedListener(new EditTextWatcher(null, null));
        ibPhoneClear.setOnClickListener(new ClearTextListener(etPhoneNum));
        ((TextView) findViewById(R.id.title)).setText("重置手机号");
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));

    }


    @OnClick(R.id.tv_get_validcode)
    public void onVerifiCodeClicked() {
        String phoneNum = etPhoneNum.getText().toString().trim();
        if (!checkverifyCodeInfo()) {
            return;
        } else {
            // The countdown starts and the button is disabled before the request is sent, so even
            // a failed request blocks a new one until onFinish re-enables it.
            countDownTimer.start();
            tvGetValidcode.setClickable(false);
        }
        final Map<String, String> params_ = ParamUtils.genParamsMap(mContext);
        params_.put("tel", phoneNum);
        // Only a parsed status of exactly true counts as sent; any other status shows the server's
        // message, and a transport failure shows a generic network toast.
        HttpUtil.post(BizConstants.VERIFYCOE_URL, params_, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String response) {
                BaseJson json = Util.parse(response);
                if ("true".equals(json.getStatus())) {
                    UIUtil.toastShort(mContext, "验证码已发送到手机");


                } else {
                    UIUtil.toastShort(mContext, json.getMsg());

                }
            }

            @Override
            public void onFailure(int code, String message, Throwable throwable) {
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });
    }

    @OnClick(R.id.bt_register)
    public void register() {
        String phoneNum = etPhoneNum.getText().toString().trim();
        if (phoneNum.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入手机号");
            return;
        }
        // Only numbers shorter than 11 characters are caught here, with the shortfall in the
        // toast: 9 digits gives 11 - 9 = 2 missing; longer input is left to Util.isMobileNO.
        if (11 - phoneNum.length() > 0) {
            int missCount = 11 - phoneNum.length();
            UIUtil.toastShort(mContext, "手机号码少" + missCount + "位");
            return;
        }
        if (!Util.isMobileNO(phoneNum)) {
            UIUtil.toastShort(mContext, "请输入正确的手机号");
            return;
        }
        String veriCode = etVerifiCode.getText().toString().trim();
        if (veriCode.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入验证码");
            return;
        }
        // Codes shorter than 6 characters report how many are missing, e.g. 4 characters gives 2;
        // longer codes pass this check.
        if (6 - veriCode.length() > 0) {
            int missCount = 6 - veriCode.length();
            UIUtil.toastShort(mContext, "验证码码少" + missCount + "位");
            return;
        }

        final Map<String, String> params_ = ParamUtils.genParamsMap(mContext);
        // The stored username is sent as usernm; without one the user is sent to
        // LoginUtil.checkLogin and no request is made.
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            params_.put("usernm", SharedUtil.getString(mContext, "username"));
        } else {
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        params_.put("tel", phoneNum);
        params_.put("code", veriCode);
        HttpUtil.post(BizConstants.RESET_TEL, params_, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String response) {
                BaseJson json = Util.parse(response);

                if ("true".equals(json.getStatus())) {
                    UIUtil.toastShort(mContext, "重置成功!");
                    // The caller gets RESULT_OK only if it started this screen for a result; then
                    // the screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    UIUtil.toastShort(mContext, json.getMsg());

                }
            }

            @Override
            public void onFailure(int code, String message, Throwable throwable) {
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });
    }

    /**
     * Runs the same phone checks as the first part of register, but toasts through the application
     * context; it returns true only when the number is non-empty, at least 11 characters long, and
     * accepted by Util.isMobileNO.
     */
    private boolean checkverifyCodeInfo() {
        String phoneNum = etPhoneNum.getText().toString().trim();
        if (phoneNum.isEmpty()) {
            UIUtil.toastShort(getApplicationContext(), "请输入手机号");
            return false;
        }
        if (11 - phoneNum.length() > 0) {
            int missCount = 11 - phoneNum.length();
            UIUtil.toastShort(getApplicationContext(), "手机号码少" + missCount + "位");
            return false;
        }
        if (!Util.isMobileNO(phoneNum)) {
            UIUtil.toastShort(getApplicationContext(), "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 密码数字和字母组合
     */
    public static boolean checkIspass(String password) {
        // Matches 6 to 15 ASCII letters or digits and nothing else: abc123 and 123456 pass, while
        // abc12 (five characters) and abc_123 fail.
        String regex = "^[a-zA-Z0-9]{6,15}$";
        return password.matches(regex);
    }


    /**
     * 实现文本框的监听
     */
    private class EditTextWatcher implements TextWatcher {
        EditText et;
        ImageButton ib;

        public EditTextWatcher(EditText et, ImageButton ib) {
            this.et = et;
            this.ib = ib;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is visible while the field holds text and INVISIBLE when it is empty, so
            // it still takes up layout space; without a button nothing happens.
            if (ib != null) {
                if (et.getEditableText().length() > 0) {
                    ib.setVisibility(View.VISIBLE);
                } else {
                    ib.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class ClearTextListener implements View.OnClickListener {
        EditText text;

        ClearTextListener(EditText text) {
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            text.setText("");
        }
    }


    /**
     * 验证码倒计时
     */
    private static class RegisterCountDownTimer extends CountDownTimer {

        /**
         * The activity is held only weakly, and the reference is read only in the constructor to
         * fetch the button.
         */
        private WeakReference<ResettelActivity> mActivity;

        private TextView countDownTv;

        public RegisterCountDownTimer(ResettelActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            mActivity = new WeakReference<ResettelActivity>(activity);

            // The activity must exist and already be bound when the timer is built, or the stored
            // TextView is null.
            countDownTv = mActivity.get().tvGetValidcode;
        }

        @Override
        public void onFinish() {
            cancel();

            // Once the full countdown has run out, the button is relabelled and accepts clicks
            // again.
            countDownTv.setText("重新获取");
            countDownTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, e.g. 119600 ms left shows 119.
            long seconds = millisUntilFinished / 1000;

            countDownTv.setText(seconds + "秒后再试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
