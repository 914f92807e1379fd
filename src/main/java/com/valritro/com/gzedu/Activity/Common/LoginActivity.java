/*
 * Login screen with two modes, SMS code login (the default) and password login. Each mode has its
 * own phone field, and the two tab buttons switch between them. Whichever mode is active, the
 * login button posts that mode's fields to the login endpoint. On success the user name and role
 * are stored in shared preferences. Then a second request fetches the teacher or student profile,
 * stores the nickname, avatar and (for students) address, posts a sticky LoginEvent and closes the
 * screen. Requesting an SMS code starts a 60-second countdown that keeps the request button
 * disabled.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.Activity.TextViewActivity;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.LoginEvent;
import com.valritro.com.gzedu.Base.UserDetailInfo;
import com.valritro.com.gzedu.BeanInfo.TeacherBaseInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends BaseNoActionBarAcitivity {

    /**
     * Countdown length in milliseconds; with the 1000 ms tick below, the button counts down whole
     * seconds from about 60.
     */
    private final static int TOTAL_VALICODE_COUNT = 60000;// 获取验证码时间间隔60s
    /**
     * Values for type: which form the login button submits.
     */
    private final static int PWD = 0;
    private final static int SMS = 1;
    private RegisterCountDownTimer countDownTimer;
    private EditText telText_, passwordText_, et_phone_num_new, et_verifi_code_new;
    private Button loginButton_;
    private ImageButton clear;
    TextView tvGetValidcode, login_sms, login_psw;
    /**
     * Starts as SMS, so the login button takes the SMS path until the password tab is tapped.
     */
    int type = SMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_content);
        // Binds the protrol and protrolys click handlers before init wires the remaining views by
        // hand.
        ButterKnife.bind(this);
        init();
        // Runs after init because telText_ is assigned there; a non-empty name fills the password
        // tab's phone field and, through TelTextWatcher, shows the clear button.
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            telText_.setText(name);
        }
        ((TextView) findViewById(R.id.title)).setText("登录");
        // Must come after init: the timer's constructor reads tvGetValidcode once, so building it
        // earlier would leave it holding null.
        countDownTimer = new RegisterCountDownTimer(this, TOTAL_VALICODE_COUNT, 1000);
    }

    /**
     * Looks up every view and attaches listeners; the header's back icon simply finishes this
     * activity.
     */
    public void init() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("登录");

        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.title_right)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.title_right)).setText("忘记密码");
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.VISIBLE);
        // The right-hand header text opens the reset-password screen.
        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext,ResetpsdActivity.class));
            }
        });
        loginButton_ = (Button) findViewById(R.id.bt_login);
        // One button serves both modes; OnLoginClickListener chooses the request from type.
        loginButton_.setOnClickListener(new OnLoginClickListener());
        telText_ = (EditText) findViewById(R.id.et_phone_num);
        telText_.addTextChangedListener(new TelTextWatcher());
        passwordText_ = (EditText) findViewById(R.id.et_verifi_code);
        et_phone_num_new = (EditText) findViewById(R.id.et_phone_num_new);
        et_verifi_code_new = (EditText) findViewById(R.id.et_verifi_code_new);
        tvGetValidcode = (TextView) findViewById(R.id.tv_get_validcode_new);
        // Only sets the keyboard action label; no editor-action listener is attached to this
        // field.
        passwordText_.setImeActionLabel("登录", EditorInfo.IME_ACTION_GO);
        findViewById(R.id.bt_register).setOnClickListener(new OnRegisterClickListener());
        clear = (ImageButton) findViewById(R.id.ib_clear);
        clear.setOnClickListener(new ClearTextListener());
        login_sms = (TextView) findViewById(R.id.login_sms);
        // Switches to SMS mode: hides the password panel and register button, shows the SMS panel
        // and swaps the tab highlight.
        login_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = SMS;
                login_sms.setBackground(getResources().getDrawable(R.drawable.bg_2fc0bc));
                login_psw.setBackground(null);
                findViewById(R.id.bt_register).setVisibility(View.GONE);
                findViewById(R.id.ll_pwd).setVisibility(View.GONE);
                login_sms.setTextColor(getResources().getColor(R.color.white));
                login_psw.setTextColor(getResources().getColor(R.color.gray333333));
                findViewById(R.id.ll_sms).setVisibility(View.VISIBLE);
                // The number is copied only into an empty SMS field, so typed input is never
                // overwritten. Example: password field holds 13800000000 and SMS field is empty →
                // SMS field becomes 13800000000; if the SMS field already has text it stays as is.
                if (StringUtil.isEmpty(et_phone_num_new.getText().toString())) {
                    if (StringUtil.isNotEmpty(telText_.getText().toString())) {
                        et_phone_num_new.setText(telText_.getText().toString());
                    } else {
                        et_phone_num_new.setText("");
                    }
                }
            }
        });
        login_psw = (TextView) findViewById(R.id.login_psw);
        // Mirror of the SMS tab: shows the password panel and register button, and copies the SMS
        // number into telText_ only when telText_ is empty.
        login_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = PWD;
                login_psw.setBackground(getResources().getDrawable(R.drawable.bg_2fc0bc));
                login_sms.setBackground(null);
                findViewById(R.id.bt_register).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_pwd).setVisibility(View.VISIBLE);
                login_psw.setTextColor(getResources().getColor(R.color.white));
                login_sms.setTextColor(getResources().getColor(R.color.gray333333));
                findViewById(R.id.ll_sms).setVisibility(View.GONE);
                if (StringUtil.isEmpty(telText_.getText().toString())) {
                    if (StringUtil.isNotEmpty(et_phone_num_new.getText().toString())) {
                        telText_.setText(et_phone_num_new.getText().toString());
                    } else {
                        telText_.setText("");
                    }
                }
            }
        });

        tvGetValidcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVerifiCodeClicked();
            }
        });
    }

    //获取验证码
    public void onVerifiCodeClicked() {
        // Reads the SMS tab's number; checkverifyCodeInfo reads the same field again for
        // validation.
        String tel = et_phone_num_new.getText().toString().trim();
        if (checkverifyCodeInfo()) {
            // The countdown starts and the button is disabled before the request is sent, so even
            // a failed request leaves it disabled until RegisterCountDownTimer.onFinish re-enables
            // it.
            countDownTimer.start();
            tvGetValidcode.setClickable(false);
            // Common parameters from ParamUtils plus the phone number under "tel".
            Map<String, String> params = ParamUtils.genParamsMap(mContext);
            params.put("tel", tel);
            HttpUtil.post(BizConstants.VERIFYCOE_URL, params, new ResultCallBack() {
                @Override
                public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                    UIUtil.toastShort(mContext, "当前网络开小差了");
                }

                @Override
                public void onSuccess(String url, String result) {
                    BaseJson baseJson = Util.parse(result);
                    // The server's status is compared as the string "true"; anything else shows
                    // the server's message.
                    if ("true".equals(baseJson.getStatus())) {
                        UIUtil.toastShort(mContext, "验证码已发送到手机");
                    } else {
                        UIUtil.toastShort(mContext, baseJson.getMsg());
                    }
                }
            });
        }
    }

    @OnClick(R.id.protrol)
    public void protrol() {
        Intent intent = new Intent(mContext, TextViewActivity.class);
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

    /**
     * 检查手机号码
     */
    private boolean checkverifyCodeInfo() {
        {
            // Validates the SMS tab's number: it must be non-empty, at least 11 characters, and
            // pass Util.isMobileNO. A toast names the first rule broken.
            String phoneNum = et_phone_num_new.getText().toString().trim();
            if (phoneNum.isEmpty()) {
                UIUtil.toastShort(getApplicationContext(), "请输入手机号");
                return false;
            }

            // Only shorter input is caught here; e.g. "1380013" has 7 characters, so missCount is
            // 4 and the toast reads 手机号码少4位. Longer input passes on to isMobileNO.
            if (11 - phoneNum.length() > 0) {
                int missCount = 11 - phoneNum.length();
                UIUtil.toastShort(getApplicationContext(), "手机号码少" + missCount + "位");
                return false;
            }
            if (!Util.isMobileNO(phoneNum)) {
                UIUtil.toastShort(getApplicationContext(), "请输入正确的手机号");
                return false;
            }
        }
        return true;
    }

    /**
     * Password login from the password tab. Unlike the code request, there is no isMobileNO check
     * here; only emptiness and the 11-character minimum are checked.
     */
    private void doLogin() {
        // Reads the password tab's fields, not the SMS tab's.
        String tel = telText_.getText().toString().trim();
        String password = passwordText_.getText().toString().trim();
        // 输入验证
        {
            if (tel.isEmpty()) {
                UIUtil.toastShort(getApplicationContext(), "请输入手机号");
                return;
            }

            // Same length rule as checkverifyCodeInfo: 12 or more characters pass this check.
            if (11 - tel.length() > 0) {
                int missCount = 11 - tel.length();
                UIUtil.toastShort(getApplicationContext(), "手机号码少" + missCount + "位");
                return;
            }

            if (StringUtil.isEmpty(password)) {
                UIUtil.toastShort(getApplicationContext(), "请输入密码");
                return;
            }
        }
        // Sent to LOGIN_URL with the number as "tel" and the password as "password".
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("tel", tel);
        params.put("password", password);
        HttpUtil.post(BizConstants.LOGIN_URL, params, new ResultCallBack() {
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                UIUtil.toastShort(mContext, error_msg);
            }

            @Override
            public void onSuccess(String url, String result) {
                BaseJson baseJson = Util.parse(result);
                // On success the data field is itself a JSON string parsed again for usernm and
                // role.
                if ("true".equals(baseJson.getStatus())) {
                    try {
                        JSONObject ret = new JSONObject(baseJson.getData());
                        // getString throws if the key is absent; the catch below then swallows it,
                        // so no profile request is made and the screen stays open.
                        String userName = ret.getString("usernm");
                        SharedUtil.putString(mContext, "username", userName);
                        String role = ret.getString("role");
                        // The role is saved only when it equals ROLE_T or ROLE_S; any other value
                        // leaves the stored role unchanged.
                        if (StringUtil.isNotEmpty(role)) {
                            if (BizConstants.ROLE_T.equals(role)) {
                                SharedUtil.putString(mContext, BizConstants.ROLE_KEY, BizConstants.ROLE_T);
                            } else if (BizConstants.ROLE_S.equals(role)) {
                                SharedUtil.putString(mContext, BizConstants.ROLE_KEY, BizConstants.ROLE_S);
                            }
                        }
                        // Any role other than ROLE_S, including an unknown one, takes the teacher
                        // path.
                        if (BizConstants.ROLE_S.equals(role)) {
                            getStuinfo(mContext);
                        } else {
                            getTeacherinfo(mContext);
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed; the user sees no message.
                        e.printStackTrace();
                    }
                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }
        });
    }

    //验证码登录
    private void doSMSLogin() {
        // Reads the SMS tab's fields; no isMobileNO check runs here, only emptiness and the length
        // rule.
        String tel = et_phone_num_new.getText().toString().trim();
        String vCode = et_verifi_code_new.getText().toString().trim();

        // 输入验证
        {
            if (tel.isEmpty()) {
                UIUtil.toastShort(getApplicationContext(), "请输入手机号");
                return;
            }

            if (11 - tel.length() > 0) {
                int missCount = 11 - tel.length();
                UIUtil.toastShort(getApplicationContext(), "手机号码少" + missCount + "位");
                return;
            }

            if (StringUtil.isEmpty(vCode)) {
                UIUtil.toastShort(getApplicationContext(), "请输入验证码");
                return;
            }
        }
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("tel", tel);
        // The SMS code travels under the "password" key, but to LOGIN_VCODEURL instead of
        // LOGIN_URL.
        params.put("password", vCode);
        HttpUtil.post(BizConstants.LOGIN_VCODEURL, params, new ResultCallBack() {
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                UIUtil.toastShort(mContext, error_msg);
            }

            @Override
            public void onSuccess(String url, String result) {
                BaseJson baseJson = Util.parse(result);
                if ("true".equals(baseJson.getStatus())) {
                    try {
                        JSONObject ret = new JSONObject(baseJson.getData());
                        String userName = ret.getString("usernm");
                        SharedUtil.putString(mContext, "username", userName);
                        String role = ret.getString("role");
                        if (StringUtil.isNotEmpty(role)) {
                            if (BizConstants.ROLE_T.equals(role)) {
                                SharedUtil.putString(mContext, BizConstants.ROLE_KEY, BizConstants.ROLE_T);
                            } else if (BizConstants.ROLE_S.equals(role)) {
                                SharedUtil.putString(mContext, BizConstants.ROLE_KEY, BizConstants.ROLE_S);
                            }
                        }
                        // Same success handling as doLogin: store user name and role, then fetch
                        // the profile for that role.
                        if (BizConstants.ROLE_S.equals(role)) {
                            getStuinfo(mContext);
                        } else {
                            getTeacherinfo(mContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != RESULT_OK) {
            return;
        }
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*------------------------------- inner class -------------------------------*/
    private class TelTextWatcher implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field directly rather than s; both hold the same text here.
            if (telText_.getEditableText().length() > 0) {
                clear.setVisibility(View.VISIBLE);
            } else {
                clear.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class ClearTextListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Emptying the field triggers TelTextWatcher, which hides this clear button again.
            telText_.setText("");
        }
    }

    /**
     * Drives the code button's label during the wait. The weak reference is used only in the
     * constructor, to fetch the button.
     */
    private static class RegisterCountDownTimer extends CountDownTimer {
        private TextView countDownTv;
        private WeakReference<LoginActivity> mActivity;

        public RegisterCountDownTimer(LoginActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mActivity = new WeakReference<LoginActivity>(activity);
            // get() cannot be null here because the activity has just been passed in by the
            // caller.
            countDownTv = mActivity.get().tvGetValidcode;
        }

        @Override
        public void onFinish() {
            // Restores the label and clickability so a new code can be requested.
            cancel();
            countDownTv.setText("重新获取");
            countDownTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 45300 ms left → 45 → 45秒后再试.
            long second = millisUntilFinished / 1000;
            countDownTv.setText(second + "秒后再试");
        }
    }

    private class OnLoginClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Any type other than PWD, which starts as SMS, uses SMS login.
            if (type == PWD) {
                doLogin();
            } else {
                doSMSLogin();
            }
        }
    }

    private class OnRegisterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Fetches the teacher profile after login. It stores the nickname, plus the avatar when
     * non-empty, then announces the login and closes the screen. The parameter mContext hides the
     * activity's field of the same name.
     */
    public void getTeacherinfo(final Context mContext) {
        final Map<String, String> params = ParamUtils.genParamsMap(mContext);
        // The callback adds the stored user name as "userid"; the request is posted as soon as
        // checkLogin returns, using whatever params holds then.
        LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
            @Override
            public void callBack() {
                params.put("userid", SharedUtil.getString(mContext, "username"));
            }
        });
        HttpUtil.post(BizConstants.GET_TEACHERINFO, params, new ResultCallBack() {
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
            }

            @Override
            public void onSuccess(String url, String result) {
                BaseJson baseJson = Util.parse(result);
                if ("true".equals(baseJson.getStatus())) {
                    try {
                        // Gson maps the data string onto TeacherBaseInfo; a malformed body lands
                        // in the catch and shows 解析错误.
                        TeacherBaseInfo info = new Gson().fromJson(baseJson.getData(), TeacherBaseInfo.class);
                        SharedUtil.putString(mContext, BizConstants.USER_NICK, info.getNick());
                        if (StringUtil.isNotEmpty(info.getHeaderimg())) {
                            SharedUtil.putString(mContext, BizConstants.USER_IMG, info.getHeaderimg());
                        }
                        // Sticky, so subscribers that register after this post still receive the
                        // login event.
                        EventBus.getDefault().postSticky(new LoginEvent());
                        // Closes the login screen only after the profile is stored, so screens
                        // reacting to LoginEvent can read it.
                        LoginActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(mContext, "解析错误");
                    }
                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }

            }
        });
    }

    /**
     * Student variant of getTeacherinfo: same request flow, but it maps to UserDetailInfo and also
     * stores the address. Unlike the teacher path, it shows a toast on network failure.
     */
    public void getStuinfo(final Context mContext) {
        final Map<String, String> params = ParamUtils.genParamsMap(mContext);
        LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
            @Override
            public void callBack() {
                params.put("userid", SharedUtil.getString(mContext, "username"));
            }
        });
        HttpUtil.post(BizConstants.GET_STUINFO, params, new ResultCallBack() {
            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                UIUtil.toastShort(mContext, "请检查网络是否可用");
            }

            @Override
            public void onSuccess(String url, String result) {
                BaseJson baseJson = Util.parse(result);
                if ("true".equals(baseJson.getStatus())) {
                    try {
                        UserDetailInfo info = new Gson().fromJson(baseJson.getData(), UserDetailInfo.class);
                        SharedUtil.putString(mContext, BizConstants.USER_NICK, info.getNick());
                        if (StringUtil.isNotEmpty(info.getHeaderimg())) {
                            SharedUtil.putString(mContext, BizConstants.USER_IMG, info.getHeaderimg());
                        }
                        // Address is stored only when non-empty, so an earlier stored address is
                        // kept otherwise.
                        if (StringUtil.isNotEmpty(info.getAddress())) {
                            SharedUtil.putString(mContext, BizConstants.USER_ADDR, info.getAddress());
                        }
                        EventBus.getDefault().postSticky(new LoginEvent());
                        LoginActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        UIUtil.toastShort(mContext, "解析错误");
                    }
                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }
        });
    }
}
