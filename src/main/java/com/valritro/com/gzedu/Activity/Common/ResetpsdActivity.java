/*
 * Lets a user reset a password with a phone number, an SMS code and a new password. onCreate binds
 * the views before it builds the countdown timer, because the timer captures the code button when
 * it is constructed. Tapping the code button validates the phone, starts a countdown that makes
 * the button unclickable, and posts the number to the code endpoint. The submit button repeats the
 * phone check, checks the password and code, and posts all three to the reset endpoint. Both
 * requests report in short toasts, and a successful reset returns RESULT_OK and closes the screen.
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
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ResetpsdActivity extends BaseNoActionBarAcitivity {

    /**
     * With the 1000 ms interval passed in onCreate, the button counts down about 120 seconds
     * before it can be tapped again.
     */
    private static final int TOTAL_VALICODE_COUNT = 120000;// 总毫秒数
    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.ib_phone_clear)
    ImageButton ibPhoneClear;
    @BindView(R.id.et_verifi_code)
    EditText etVerifiCode;
    @BindView(R.id.tv_get_validcode)
    TextView tvGetValidcode;
    /**
     * Created once in onCreate and started on each valid code request. While it runs, the code
     * button stays unclickable.
     */
    private RegisterCountDownTimer countDownTimer;
    @BindView(R.id.et_pas_code)
    EditText etPasCode;
    @BindView(R.id.bt_register)
    Button btRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass);
        // Must come before the timer is built below, because the timer reads tvGetValidcode in its
        // constructor and would otherwise capture null.
        ButterKnife.bind(this);
        setview();
        countDownTimer = new RegisterCountDownTimer(this, TOTAL_VALICODE_COUNT, 1000);
    }

    private void setview() {
        etPhoneNum.addTextChangedListener(new EditTextWatcher(etPhoneNum, ibPhoneClear));
        // With a null button, this watcher's onTextChanged does nothing, so it has no visible
        // effect on the code field.
        etVerifiCode.addTextChangedListener(new EditTextWatcher(null, null));
        ibPhoneClear.setOnClickListener(new ClearTextListener(etPhoneNum));

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("重置密码");
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        title.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 点击获取验证码的事件
     */
    @OnClick(R.id.tv_get_validcode)
    public void onVerifiCodeClicked() {
        // The number is read before validation but sent only after checkverifyCodeInfo passes.
        final String phoneNum = etPhoneNum.getText().toString().trim();
        if (!checkverifyCodeInfo()) return; //验证手机号
        // The countdown starts and the button is locked before any reply arrives, so a failed or
        // rejected request still leaves the button locked until onFinish.
        countDownTimer.start();
        tvGetValidcode.setClickable(false);


        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("tel", phoneNum);
        HttpUtil.post(BizConstants.VERIFYCOE_URL, params, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String resp) {
                BaseJson baseJson = Util.parse(resp);
                // The status is compared with the string "true". Any other value, including null,
                // shows the server's message instead.
                if ("true".equals(baseJson.getStatus())) {
                    UIUtil.toastShort(mContext, "验证码已发送到手机");
                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable t) {
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });


    }

    /**
     * 点击注册的事件
     */
    @OnClick(R.id.bt_register)
    public void register() {

        String phoneNum = etPhoneNum.getText().toString().trim();
        if (phoneNum.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入手机号");
            return;
        }
        // Only a shortfall is reported here. For example, "138123" has 6 characters and reports 5
        // missing. Numbers of 11 or more characters go on to Util.isMobileNO.
        if ((11 - phoneNum.length()) > 0) {
            int missCount = 11 - phoneNum.length();
            UIUtil.toastShort(mContext, "手机号码少" + missCount + "位");
            return;
        }
        boolean isMobileNO = Util.isMobileNO(phoneNum);
        if (!isMobileNO) {
            UIUtil.toastShort(mContext, "请输入正确的手机号");
            return;
        }

        String pasCode = etPasCode.getText().toString().trim();
        // checkIspass accepts 6 to 15 letters or digits, so "abc12" is rejected and "abc123"
        // passes.
        if (!checkIspass(pasCode)) {
            UIUtil.toastShort(mContext, "请输入6至12位数字或者字母");
            return;
        }

        String verifiCode = etVerifiCode.getText().toString().trim();
        if (verifiCode.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入验证码");
            return;
        }
        // A code shorter than 6 characters is rejected with its shortfall, so "1234" reports 2
        // missing. Longer codes are sent unchanged.
        if ((6 - verifiCode.length()) > 0) {
            int missCount = 6 - verifiCode.length();
            UIUtil.toastShort(mContext, "验证码码少" + missCount + "位");
            return;
        }


        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("tel", phoneNum);
        params.put("code", verifiCode);
        params.put("password", pasCode);
        HttpUtil.post(BizConstants.RESET_URL, params, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String resp) {
                BaseJson baseJson = Util.parse(resp);
                if ("true".equals(baseJson.getStatus())) {
                    UIUtil.toastShort(mContext, "重置成功!");
                    // Tells a caller that started this screen for a result that the reset
                    // succeeded, before finish closes it.
                    ResetpsdActivity.this.setResult(RESULT_OK);
                    finish();
                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Throwable t) {
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });

    }

    /**
     * 验证输入合法性
     */

    private boolean checkverifyCodeInfo() {
        // Runs the same phone checks as register, but its toasts use the application context.
        // Returning false stops onVerifiCodeClicked before the countdown starts.
        String phoneNum = etPhoneNum.getText().toString().trim();
        if (phoneNum.isEmpty()) {
            UIUtil.toastShort(getApplicationContext(), "请输入手机号");
            return false;
        }
        if ((11 - phoneNum.length()) > 0) {
            int missCount = 11 - phoneNum.length();
            UIUtil.toastShort(getApplicationContext(), "手机号码少" + missCount + "位");
            return false;
        }
        boolean isMobileNO = Util.isMobileNO(phoneNum);
        if (!isMobileNO) {
            UIUtil.toastShort(getApplicationContext(), "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 清除手机号码内容
     */
    private class ClearTextListener implements View.OnClickListener {
        EditText text;

        ClearTextListener(EditText et) {
            this.text = et;
        }

        @Override
        public void onClick(View v) {
            // Clearing the text fires the phone watcher, which then hides this button because the
            // field is empty.
            text.setText("");
        }
    }

    /**
     * EditText输入的监视
     */
    private class EditTextWatcher implements TextWatcher {
        EditText et;
        ImageButton ib;

        public EditTextWatcher(EditText et, ImageButton ib) {
            this.et = et;
            this.ib = ib;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // ib is null for the code field's watcher, so only the phone field toggles a button.
            // INVISIBLE keeps the button's layout space while it is hidden.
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

    //判断密码是否符合标准
    public static boolean checkIspass(String password) {
        // The anchors force the whole string to match, so a space or symbol anywhere fails.
        String regex = "^[a-zA-Z0-9]{6,15}$";
        return password.matches(regex);
    }


    /**
     * 验证计时器
     */
    private static class RegisterCountDownTimer extends CountDownTimer {
        /**
         * The activity is held weakly, but the button is read from it once in the constructor and
         * then kept directly in countDownTv.
         */
        private WeakReference<ResetpsdActivity> mActivity;
        private TextView countDownTv;// 验证码倒计时控件

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()} until the
         *                          countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public RegisterCountDownTimer(ResetpsdActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.mActivity = new WeakReference<>(activity);
            this.countDownTv = mActivity.get().tvGetValidcode;
        }

        // 倒计时结束时调用
        @Override
        public void onFinish() {
            // Makes the code button tappable again and replaces the seconds text that onTick set.
            cancel(); // 取消计时器
            countDownTv.setText("重新获取"); // 显示重新获取字样
            countDownTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 119500 ms remaining shows "119秒后再试".
            long validcode_countdown = millisUntilFinished / 1000;
            countDownTv.setText(validcode_countdown + "秒后再试");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

}
