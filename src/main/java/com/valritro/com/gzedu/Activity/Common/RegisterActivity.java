/*
 * Registration screen: the user enters a phone number, requests an SMS code, sets a password and
 * an optional invite code, and submits to the register endpoint. onCreate binds views, wires the
 * text watcher and clear button, then builds the countdown timer, which reads the bound code
 * button and so must come after binding. Requesting a code validates the phone, locks the code
 * button and starts the 60-second countdown, which unlocks it on finish. A successful registration
 * stores the returned user name, reports RESULT_OK and closes the screen.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.Activity.TextViewActivity;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseNoActionBarAcitivity {

    /**
     * Countdown length in milliseconds: 60 × 1000 = 60000, ticked once per second.
     */
    private static final int TOTAL_VALICODE_COUNT = 60 * 1000;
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
    @BindView(R.id.et_invite_code)
    EditText et_invite_code;
    @BindView(R.id.bt_register)
    Button btRegister;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    private RegisterCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ButterKnife.bind(this);
        setview();
        // Built only after ButterKnife.bind, because the timer's constructor reads tvGetValidcode
        // from this activity.
        countDownTimer = new RegisterCountDownTimer(this, TOTAL_VALICODE_COUNT, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer does not keep writing to this destroyed screen's code
        // button.
        countDownTimer.cancel();
    }

    private void setview() {
        etPhoneNum.addTextChangedListener(new EditTextWatcher(etPhoneNum, ibPhoneClear));
        // Passing null for both leaves this watcher inert, since onTextChanged does nothing
        // without a button.
        etVerifiCode.addTextChangedListener(new EditTextWatcher(null, null));
        ibPhoneClear.setOnClickListener(new ClearTextListener(etPhoneNum));

        ((TextView) findViewById(R.id.title)).setText("注册");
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
        // The timer starts and the button is locked before the request is sent, and neither is
        // undone on failure. Another code can be requested only when the countdown finishes.
        if (checkverifyCodeInfo()) {
            countDownTimer.start();
            tvGetValidcode.setClickable(false);
            Map<String, String> params = ParamUtils.genParamsMap(mContext);
            params.put("tel", phoneNum);
            HttpUtil.post(BizConstants.VERIFYCOE_URL, params, new ResultCallBack() {
                @Override
                public void onSuccess(String url, String result) {
                    BaseJson baseResult = Util.parse(result);
                    // The server's status field is compared as the string true; any other status
                    // shows the server's own message.
                    if ("true".equals(baseResult.getStatus())) {
                        UIUtil.toastShort(mContext, "验证码已发送到手机");
                    } else {
                        UIUtil.toastShort(mContext, baseResult.getMsg());

                    }
                }

                @Override
                public void onFailure(int requestId, String msg, Throwable e) {
                    UIUtil.toastShort(mContext, "当前网络开小差了");
                }
            });

        }

    }

    @OnClick(R.id.protrol)
    public void protrol() {
        Intent intent = new Intent(mContext, TextViewActivity.class);
        // Both agreement links open the same TextViewActivity; the type extra, 1 here and 2 for
        // the privacy link, is what tells them apart.
        intent.putExtra("data", "用户注册协议");
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    @OnClick(R.id.ys)
    public void protrolys() {
        Intent intent = new Intent(mContext, TextViewActivity.class);
        intent.putExtra("data", "隐私声明");
        intent.putExtra("type", "2");
        startActivity(intent);
    }

    @OnClick(R.id.bt_register)
    public void register() {
        String phoneNum = etPhoneNum.getText().toString().trim();
        if (phoneNum.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入手机号");
        } else if ((11 - phoneNum.length()) > 0) {
            int count = 11 - phoneNum.length();
            UIUtil.toastShort(mContext, "手机号码少" + count + "位");
        } else if (!Util.isMobileNO(phoneNum)) {
            UIUtil.toastShort(mContext, "请输入正确的手机号");
        } else {
            String pas = etPasCode.getText().toString().trim();
            // The password is checked before the verification code, so a bad password is reported
            // first even if the code is empty.
            if (!checkIspass(pas)) {
                UIUtil.toastShort(mContext, "请输入6至12位数字或者字母");
                return;
            }
            String verifiCode = etVerifiCode.getText().toString().trim();
            if (verifiCode.isEmpty()) {
                UIUtil.toastShort(mContext, "请输入验证码");
            } else if ((6 - verifiCode.length()) > 0) {
                int count = 6 - verifiCode.length();
                UIUtil.toastShort(mContext, "验证码码少" + count + "位");
            } else {
                /**
                 * 判断邀请码内容
                 */
                String invita = et_invite_code.getText().toString().trim();


                Map<String, String> params = ParamUtils.genParamsMap(mContext);

                params.put("tel", phoneNum);

                params.put("code", verifiCode);

                params.put("password", pas);

                // The checkbox chooses the role sent: checked sends ROLE_T, unchecked sends
                // ROLE_S.
                if (checkbox.isChecked()) {
                    params.put("role", BizConstants.ROLE_T);
                } else {
                    params.put("role", BizConstants.ROLE_S);
                }

                // The invitecode key is omitted entirely when the field is blank.
                if (StringUtil.isNotEmpty(invita)) {
                    params.put("invitecode", invita);
                }


                HttpUtil.post(BizConstants.REGISTER_URL, params, new ResultCallBack() {
                    @Override
                    public void onSuccess(String url, String result) {

                        BaseJson baseJson = Util.parse(result);
                        if ("true".equals(baseJson.getStatus())) {

                            String usernm = "";
                            // Any parse failure or missing usernm is only logged. usernm stays
                            // empty, so nothing is stored and registration still completes.
                            try {

                                JSONObject jsonObject = new JSONObject(baseJson.getData());
                                usernm = jsonObject.getString("usernm");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (Util.isValid(usernm)) {
                                SharedUtil.putString(mContext, "username", usernm);
                            }

                            UIUtil.toastShort(mContext, "注册成功!");
                            // Signals success to the launching screen before closing.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            UIUtil.toastShort(mContext, baseJson.getMsg());
                        }


                    }

                    @Override
                    public void onFailure(int requestId, String msg, Throwable e) {
                        UIUtil.toastShort(mContext, "当前网络开小差了");
                    }
                });


            }
        }
    }


    /**
     * Shows the clear button while the watched field has text. INVISIBLE keeps the button's space
     * in the layout, so the row does not shift when it hides.
     */
    private class EditTextWatcher implements TextWatcher {

        EditText et;
        ImageButton ib;

        public EditTextWatcher(EditText et, ImageButton ib) {
            this.et = et;
            this.ib = ib;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (ib != null) {
                if (et.getEditableText().length() > 0) {
                    ib.setVisibility(View.VISIBLE);
                } else {
                    ib.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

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
        public void onClick(View view) {
            // Clearing the text fires the watcher above, which hides the clear button again.
            text.setText("");
        }
    }

    /**
     * Static class holding the activity through a WeakReference. The captured TextView still
     * keeps the activity while the timer runs, so onDestroy cancels it.
     */
    private static class RegisterCountDownTimer extends CountDownTimer {

        private WeakReference<RegisterActivity> mActivity;
        private TextView countDownTv;

        public RegisterCountDownTimer(RegisterActivity activity, long millisInFuture,
                                      long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mActivity = new WeakReference<>(activity);
            // Read once here; ticks update this TextView directly rather than going through the
            // weak reference.
            countDownTv = mActivity.get().tvGetValidcode;
        }

        @Override
        public void onFinish() {
            cancel();
            // Restores the button's label and clickability, so onVerifiCodeClicked can be
            // triggered again.
            countDownTv.setText("重新获取");
            countDownTv.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, truncated: 59500 ms shows 59.
            long seconds = millisUntilFinished / 1000;
            countDownTv.setText(seconds + "秒后再试");
        }

    }

    /**
     * Same phone checks as register. It returns false after showing the matching toast, so
     * onVerifiCodeClicked sends nothing.
     */
    private boolean checkverifyCodeInfo() {
        String phoneNum = etPhoneNum.getText().toString().trim();
        if (phoneNum.isEmpty()) {
            UIUtil.toastShort(getApplicationContext(), "请输入手机号");
            return false;
        } else if ((11 - phoneNum.length()) > 0) {
            int count = 11 - phoneNum.length();
            UIUtil.toastShort(getApplicationContext(), "手机号码少" + count + "位");
            return false;
        } else if (!Util.isMobileNO(phoneNum)) {
            UIUtil.toastShort(getApplicationContext(), "请输入正确的手机号");
            return false;
        }

        return true;
    }


    public static boolean checkIspass(String pass) {
        // Accepts 6 to 15 ASCII letters or digits and nothing else. An empty password, or one with
        // inner spaces left after trimming, fails.
        String regex = "^[a-zA-Z0-9]{6,15}$";
        return pass.matches(regex);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
