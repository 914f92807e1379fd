/*
 * Profile editing screen: on create it binds the views, wires the header and the row clicks, and
 * fetches the stored user's profile to fill the fields. The city comes back from GetCityActivity
 * under request code 6000, the sex from a bottom popup and the grade from a year popup. The avatar
 * path arrives as a sticky HeadImgEvent through EventBus, which stays registered from onStart
 * until onDestroy. Submit checks the avatar, name, nick and city, posts every field, and on
 * success caches the nick and avatar locally and closes. The fields sex, path and cityName carry
 * state between loading, the pickers and submit.
 */
package com.valritro.com.gzedu.Activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.Common.GetCityActivity;
import com.valritro.com.gzedu.Activity.Common.UploadHeaderNewActivity;
import com.valritro.com.gzedu.ActivityUtils.SoftInputUtil;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.UserDetailInfo;
import com.valritro.com.gzedu.BeanInfo.HeadImgEvent;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.JsonUtil;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.PopWindowUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.ritrofit.image.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserBaseinfoActivity extends BaseNoActionBarAcitivity implements View.OnClickListener {
    Context mContext;
    @BindView(R.id.tv_name)
    EditText tv_name;

    @BindView(R.id.tv_nick)
    EditText tv_nick;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    /**
     * Holds the code sent as "sex" on submit: whatever the profile load returned, or the value a
     * popup choice set, and empty until one of these happens.
     */
    public String sex = "";
    @BindView(R.id.tv_city2)
    TextView tv_city2;
    @BindView(R.id.ed_address)
    TextView ed_address;
    @BindView(R.id.tv_grade)
    TextView tv_grade;
    @BindView(R.id.img_header)
    ImageView img_header;


    /**
     * Sent as "city" on the first load while still empty. The city picker result overwrites it,
     * and submit rewrites it from the city label.
     */
    public String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_userinfo_layout);
        // Must run after setContentView so the views exist; initheader and initdata then use the
        // bound fields.
        ButterKnife.bind(this);
        initheader();
        initdata();
    }

    public void initheader() {
        // The back icon just finishes, with nothing saved.
        findViewById(R.id.icon1).setOnClickListener((view) -> {
            finish();
        });
        ((TextView) findViewById(R.id.title)).setText("完善基本资料");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        // Every row and the submit button share this activity as their listener, so onClick routes
        // them by view id.
        findViewById(R.id.lin_getcity).setOnClickListener(this);
        findViewById(R.id.lin_sex).setOnClickListener(this);
        findViewById(R.id.lin_grade).setOnClickListener(this);
        findViewById(R.id.right_submit).setOnClickListener(this);
        findViewById(R.id.lin_header).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_getcity:
                Intent intent = new Intent(this, GetCityActivity.class);
                // 6000 is the request code that onActivityResult matches to take the chosen city.
                startActivityForResult(intent, 6000);
                break;
            case R.id.lin_sex:
                // Hides the keyboard, which may be up from the nick field, before the sex popup
                // covers the bottom of the screen.
                SoftInputUtil.closeKeybord(tv_nick,mContext);
                initPopuptWindow();
                break;
            case R.id.right_submit:
                submitUserInfo();
                break;
            case R.id.lin_grade:
                // The chosen year reaches gradechoseback, which shows its display name in the
                // grade row.
                PopupWindow popupWindow = PopWindowUtil.getButtomCustomedYears(mContext, gradechoseback);
                popupWindow.setOutsideTouchable(false);
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.lin_header:
                startActivity(new Intent(mContext, UploadHeaderNewActivity.class));
                break;
        }
    }

    /**
     * Server path of the avatar, set by the profile load or by a HeadImgEvent; submit refuses to
     * post while it is empty.
     */
    String path;

    public void initdata() {
        // The wait dialog opens before the login check, so the branch with no username has to
        // dismiss it itself.
        ld_.showWaitDialog();
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("city", cityName);

        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
            return;
        }
        // The request has no user to ask about without the stored "username".
        params.put("userid", SharedUtil.getString(mContext, "username"));
        HttpUtil.post(BizConstants.USER_INFO, params, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String result) {
                ld_.onDismiss();
                BaseJson baseJson = Util.parse(result);
                // Any status other than "true" leaves every field as it was.
                if ("true".equals(baseJson.getStatus())) {
                    UserDetailInfo detailInfo = (UserDetailInfo) JsonUtil.fromJson(baseJson.getData(), UserDetailInfo.class);
                    // A reply without profile data leaves the fields as they are.
                    if (detailInfo == null) {
                        return;
                    }
                    if (detailInfo != null && StringUtil.isNotEmpty(detailInfo.getHeaderimg())) {

                        // The stored path is made into a loadable image path by TokenUtils before
                        // loading.
                        ImageUtil.load(TokenUtils.getImagePath(detailInfo.getHeaderimg()), img_header);
                    }
                    tv_name.setText(detailInfo.getName());
                    tv_nick.setText(detailInfo.getNick());
                    sex = detailInfo.getSex();
                    // Any value other than "man", null included, shows the female label.
                    if ("man".equals(detailInfo.getSex())) {
                        tv_sex.setText("男");
                    } else {
                        tv_sex.setText("女");
                    }
                    // Keeping the loaded avatar path lets the profile be submitted without a new
                    // upload.
                    path = detailInfo.getHeaderimg();
                    // The server sends a grade code, and revgrademap turns it into the shown name.
                    tv_grade.setText(BizConstants.revgrademap.get(detailInfo.getGrade()));
                    tv_city2.setText(detailInfo.getArea());
                    if (StringUtil.isNotEmpty(detailInfo.getAddress())) {
                        ed_address.setText(detailInfo.getAddress());
                    }

                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                ld_.onDismiss();
                UIUtil.toastShort(mContext, "当前网络开小差了");
            }
        });
    }


    /**
     * Shows the chosen value's name. Submit maps that name back to a code through gradetmap, so
     * the grade round trip needs the two maps to agree.
     */
    public PopWindowUtil.CallBack gradechoseback = new PopWindowUtil.CallBack() {
        @Override
        public void chose(String chose) {
            ((TextView) findViewById(R.id.tv_grade)).setText(BizConstants.revgrademap.get(chose));
        }
    };

    /*
    提交用户信息
     */
    public void submitUserInfo() {
        // The avatar is checked first, so a missing avatar is reported before any text field.
        if (StringUtil.isEmpty(path)) {
            UIUtil.toastShort(mContext, "请先上传头像");
            return;
        }
        final String name = tv_name.getText().toString().trim();
        if (name.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入姓名");
            return;
        }
        // After trimming, the name has to be 1 to 6 characters long; the nick below has to be 1 to
        // 20.
        if (name.length() > 6) {
            UIUtil.toastShort(mContext, "请输入小于6位的姓名");
            return;
        }
        final String nick = tv_nick.getText().toString().trim();
        if (nick.isEmpty()) {
            UIUtil.toastShort(mContext, "请输入给昵称");
            return;
        }
        if (nick.length() > 20) {
            UIUtil.toastShort(mContext, "请输入小于20位的昵称");
            return;
        }
        // Reads the label rather than the picker result, so a city filled in by the profile load
        // counts without picking again.
        this.cityName = tv_city2.getText().toString();
        if (StringUtil.isEmpty(this.cityName)) {
            UIUtil.toastShort(mContext, "请选择城市");
            return;
        }

        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("nick", nick);
        params.put("name", name);
        params.put("sex", sex);
        params.put("id", SharedUtil.getString(mContext, "username"));
        params.put("area", cityName);
        // The grade goes back as its code, read from the shown name like the city.
        params.put("grade", BizConstants.gradetmap.get(tv_grade.getText().toString()));
        params.put("address", ed_address.getText().toString());
        params.put("headerimg", path);

        // The login check comes after the params are built. With no stored username it opens login
        // and returns without posting.
        if (StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                @Override
                public void callBack() {

                }
            });
            return;
        }
        // Opened here and closed in both callbacks.
        ld_.show();
        HttpUtil.post(BizConstants.SAVE_USER, params, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String result) {
                ld_.dismiss();
                BaseJson baseJson = Util.parse(result);
                if ("true".equals(baseJson.getStatus())) {
                    // The nick and avatar go into shared storage only after the server confirms
                    // the save, and then the screen closes.
                    SharedUtil.putString(mContext, BizConstants.USER_NICK, nick);
                    SharedUtil.putString(mContext, BizConstants.USER_IMG, path);
                    UIUtil.toastShort(mContext, "修改成功");
                    finish();
                } else {
                    // The server's own message is shown for a rejected save.
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                // A network failure only closes the dialog, and the form stays filled for another
                // try.
                ld_.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return under code 6000 is used; a missing "city" extra returns before
        // the label changes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6000) {
                cityName = data.getStringExtra("city");
                if (cityName == null)
                    return;
                ((TextView) findViewById(R.id.tv_city2)).setText(cityName);

            }
        }
        // Reached for every result, except when the city extra is missing.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
    选择性别弹出框
     */
    protected void initPopuptWindow() {
        // Inflated with no parent, so the popup's own width and height below set its size.
        View popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.sex_popwindow_loyout, null, false);

        final PopupWindow popupWindow = new PopupWindow(
                popupWindow_view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // A focusable popup takes touches and key events before the activity does.
        popupWindow.setFocusable(true);

        popupWindow.setAnimationStyle(R.style.assess_dialog_anim);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        popupWindow.update();
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);


        // Dims the window to 0.4 while the popup is open. The dismiss listener puts it back to 1
        // however the popup closes: a choice, cancel or a touch outside.
        UIUtil.setBackgroundAlpha(this, 0.4f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtil.setBackgroundAlpha(UserBaseinfoActivity.this, 1f);
            }
        });

        ((TextView) popupWindow_view.findViewById(R.id.tv_sex)).setText("男");
        ((TextView) popupWindow_view.findViewById(R.id.tv_sex1)).setText("女");

        popupWindow_view.findViewById(R.id.ll_but1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tv_sex.setText("男");
                // Sets the code that submit sends as "sex", alongside the shown label.
                sex = "man";
                popupWindow.dismiss();

            }
        });
        popupWindow_view.findViewById(R.id.ll_but2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tv_sex.setText("女");
                // This code, not the label, is what submit sends as "sex".
                sex = "famle";
                popupWindow.dismiss();

            }
        });
        popupWindow_view.findViewById(R.id.ll_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onStart, so the stopped screen gets no further events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because it is sticky, a HeadImgEvent posted before registration is delivered as soon as this
     * screen registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHeadImgEvent(HeadImgEvent headImgEvent) {
        // The path is replaced even when the event's path is empty, and submit then refuses until
        // another image arrives.
        this.path = headImgEvent.getPath();
        if (StringUtil.isNotEmpty(path)) {
            ImageUtil.load(TokenUtils.getImagePath(path), img_header);
        } else {
            UIUtil.toastShort(mContext, "选择图片");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after each stop, and EventBus rejects a second registration of the
        // same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
