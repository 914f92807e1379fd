/*
 * Shows the user's personal page. onCreateView inflates the layout, binds the annotated views and
 * styles the header. Each onResume refreshes the nickname and avatar from SharedUtil storage and,
 * for a logged-in user, fetches point totals into the tree and coupon labels. Taps arrive in
 * onClick, which puts most entries behind LoginUtil.checkLogin and opens the matching activity in
 * its callback. The fragment listens on EventBus from onStart to onDestroy, and a LoginEvent
 * reruns the profile and points refresh; userPoints, filled by the points request, feeds the
 * voucher entry.
 */
package com.valritro.com.gzedu.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.Activity.Common.AdviseActivity;
import com.valritro.com.gzedu.Activity.Common.SettingMoreActivity;
import com.valritro.com.gzedu.Activity.Draw.DrawActivity;
import com.valritro.com.gzedu.Activity.user.MyVouchorActiviity;
import com.valritro.com.gzedu.Activity.user.UserBaseinfoActivity;
import com.valritro.com.gzedu.Activity.video.MyVideoAcivity;
import com.valritro.com.gzedu.Activity.video.MyVideoOrderAcivity;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.LoginEvent;
import com.valritro.com.gzedu.BeanInfo.TbDrawTimes;
import com.valritro.com.gzedu.BeanInfo.UserPoints;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.Utils.UmentShareUtil;
import com.valritro.com.gzedu.component.LoadingDialog;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.ritrofit.image.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineNewFragment extends Fragment {

    /**
     * These are filled by ButterKnife.bind in onCreateView and are null before that call.
     */
    @BindView(R.id.tv_nick)   TextView tv_nick;
    @BindView(R.id.img_header)ImageView img_header;
    @BindView(R.id.my_tree)   TextView  mytree;
    @BindView(R.id.coupon)    TextView  coupon;
    @BindView(R.id.draw)      FrameLayout draw;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept because initheader and inituserInfo look up further views through
        // findViewById on it.
        mContentView = inflater.inflate(R.layout.frag_mine_new, null);
        // Binding must come before initheader and before onResume's work, since both read the
        // bound fields.
        ButterKnife.bind(this, mContentView);
        mContext = getActivity();
        initheader();
        return mContentView;
    }

    /**
     * Hides icon1, sets the title and its white text, colors two header containers, and creates
     * the loading dialog. loadData needs ld_ to exist, which holds because onCreateView runs
     * before onResume.
     */
    public void initheader(){
       mContentView.findViewById(R.id.icon1).setVisibility(View.GONE);
        ((TextView)mContentView.findViewById(R.id.title)).setText("个人中心");
        mContentView.findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        mContentView.findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView)mContentView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        ld_ = new LoadingDialog(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points are fetched only when logged in, but the profile labels are redrawn either way so
        // a logged-out page shows the login prompt.
        if(LoginUtil.isLogin(mContext)) {
            loadData();
        }
        inituserInfo();
    }

    @OnClick({R.id.authe, R.id.feed_back,
            R.id.my_shard, R.id.login_out,
            R.id.setting, R.id.flower,
            R.id.my_course, R.id.fl_order,
            R.id.img_header,R.id.my_house,
            R.id.draw})
    public void onClick(View view) {
        // Most branches run their action only inside a checkLogin callback. Setting, share and
        // logout act at once without that check.
        switch (view.getId()) {
            case R.id.draw://抽奖
                LoginUtil.checkLogin(mContext,new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                        // The draw page is opened only from the response handler in
                        // queryTbDrawTimes, not directly here.
                        queryTbDrawTimes();//抽奖信息
                    }
                });

                break;
            case R.id.my_house:
                LoginUtil.checkLogin(mContext,new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                        Intent intent = new Intent(mContext, MyVideoAcivity.class);
                        startActivity(intent);
                    }
                });

                break;
            case R.id.setting: //设置
                Intent intent = new Intent(mContext, SettingMoreActivity.class);
                startActivity(intent);
                break;
            case R.id.flower://我的抵扣券
                LoginUtil.checkLogin(mContext,new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                        // userPoints stays null until a loadData response succeeds with an ok
                        // status, so after a failed or rejected points request the voucher page is
                        // not opened.
                        if(userPoints == null){
                            UIUtil.toastShort(mContext,"网络异常");
                            return;
                        }
                        Intent intent = new Intent(mContext, MyVouchorActiviity.class);
                        intent.putExtra("data",userPoints);
                        startActivity(intent);
                    }
                });

                break;
            case R.id.img_header:
                // No callback is passed, so tapping the avatar starts nothing beyond what
                // checkLogin does itself.
                LoginUtil.checkLogin(mContext,null);
                break;
            case R.id.authe://个人资料
                LoginUtil.checkLogin(mContext,(new LoginUtil.LoginForCallBack(){
                    @Override
                    public void callBack() {
                        Intent intent = new Intent(mContext, UserBaseinfoActivity.class);
                        startActivity(intent);
                    }
                }));
                break;
            case R.id.fl_order://订单
                // The analytics event is recorded before the login check, so it counts taps even
                // from users who are not logged in.
                MobclickAgent.onEvent(mContext, "myorder");
                LoginUtil.checkLogin(mContext,(new LoginUtil.LoginForCallBack(){
                    @Override
                    public void callBack() {
                        Intent intent = new Intent(mContext, MyVideoOrderAcivity.class);
                        startActivity(intent);
                    }
                }));
                break;
            case R.id.my_course://我的课程
                LoginUtil.checkLogin(mContext,(new LoginUtil.LoginForCallBack(){
                    @Override
                    public void callBack() {
                        Intent intent = new Intent(mContext, MyVideoAcivity.class);
                        // This opens the same MyVideoAcivity as my_house, but adds extra "data"
                        // set to "1", which my_house leaves out.
                        intent.putExtra("data","1");
                        startActivity(intent);
                    }
                }));
                break;
            case R.id.feed_back:// 意见反馈
                LoginUtil.checkLogin(mContext,(new LoginUtil.LoginForCallBack(){
                    @Override
                    public void callBack() {
                        Intent intent = new Intent(mContext, AdviseActivity.class);
                        startActivity(intent);
                    }
                }));
                break;
            case R.id.my_shard://分享
                UmentShareUtil.showShareWindow(MineNewFragment.this.getActivity(), "http://share.example/app/offline/index.html", "暑假计划", "", "种树赚钱");
                break;
            case R.id.login_out://退出登录
                LoginUtil.Loginout(mContext);
                UIUtil.toastShort(mContext,"退出成功");
                // Labels are redrawn from storage at once; mytree and coupon keep their last
                // values because loadData is not called here.
                inituserInfo();
                break;
            default:
                break;
        }
    }
    /**
     * Posts the stored username as userid and, only when the status equals the string "true",
     * parses the data into TbDrawTimes and opens DrawActivity with it. Any other or null status,
     * or a failure, changes nothing on screen.
     */
    public void queryTbDrawTimes() {
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("userid", SharedUtil.getString(mContext, "username"));
        HttpUtil.post(BizConstants.DRAW_COUNT, map, new ResultCallBack() {

            @Override
            public void onSuccess(String url, String jsonString) {
                BaseJson baseJson = Util.parse(jsonString);
                if ("true".equals(baseJson.getStatus())) {
                    Gson gson = new Gson();
                    TbDrawTimes  tbDrawTimes = gson.fromJson(baseJson.getData(), TbDrawTimes.class);
                    Intent intent = new Intent(mContext,DrawActivity.class);
                    intent.putExtra("data",tbDrawTimes);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }
        });
    }

    /**
     * Created in initheader, shown by loadData and dismissed in both of its callbacks.
     */
    LoadingDialog ld_;
    /**
     * Picks labels from stored values: a stored nickname shows with a derived id; otherwise a
     * stored username gets a placeholder nickname and no username gets the login prompt, both with
     * an empty id label.
     */
    public void inituserInfo() {
        if (StringUtil.isNotEmpty(SharedUtil.getString(mContext, BizConstants.USER_NICK))) {
            tv_nick.setText(SharedUtil.getString(mContext, BizConstants.USER_NICK));
            // The shown id is the stored username parsed as an integer plus 100000. For example
            // username "25" shows "100025(使用说明)". This branch needs a numeric username, since
            // parseInt throws on anything else, including null.
            Integer showid = 100000 + Integer.parseInt(SharedUtil.getString(mContext, "username"));
            ((TextView) mContentView.findViewById(R.id.verfiy_lable)).setText(showid + "(使用说明)");
        } else {
            if (StringUtil.isNotEmpty(SharedUtil.getString(mContext, "username"))) {
                tv_nick.setText("昵称未填写~");
            } else {
                tv_nick.setText("点击登录");
            }
            ((TextView) mContentView.findViewById(R.id.verfiy_lable)).setText("");
        }

        // With no stored image path, a bundled drawable is shown instead of loading over the
        // network.
        if(StringUtil.isNotEmpty(SharedUtil.getString(mContext, BizConstants.USER_IMG))){
            ImageUtil.load(TokenUtils.getImagePath(SharedUtil.getString(mContext, BizConstants.USER_IMG)),img_header);
        }else{
            img_header.setImageDrawable(getResources().getDrawable(R.drawable.icon_study_level1));
        }
    }


    /**
     * Both are set in onCreateView, so every method that reads them must run after it.
     */
    View mContentView;
    Context mContext;


    /**
     * Asks for confirmation. Confirming only calls checkLogin with an empty callback, and
     * cancelling does nothing.
     */
    public void shouTaggleRole() {
        UIUtil.showTextDialog("", "确认要切换角色吗~~", false, "取消", "确认", getActivity(), new UIUtil.DialogLister() {
            @Override
            public void DoYesAction() {
                LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                    }
                });
            }

            @Override
            public void DoNoAction() {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, so this check keeps a repeat
        // onStart from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration waits until onDestroy, so the fragment still receives events while it is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    UserPoints userPoints;
    /**
     * Shows the wait dialog and posts the stored username as userid. The dialog is dismissed on
     * success and failure alike. On an ok status the response fills userPoints and writes the tree
     * count and dakapoints into the two labels; a failure shows a toast instead.
     */
    private void loadData() {
        ld_.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("userid", SharedUtil.getString(mContext, "username"));
        HttpUtil.post(BizConstants.USER_POINTS_DETAIL, map, new ResultCallBack() {

            @Override
            public void onSuccess(String url, String jsonString) {
                ld_.onDismiss();
                BaseJson baseJson = Util.parse(jsonString);
                if (baseJson.isOk()) {
                    Gson gson = new Gson();
                    userPoints = gson.fromJson(baseJson.getData(), UserPoints.class);

                    mytree.setText(String.valueOf((userPoints.getTreecount())));
                    coupon.setText(String.valueOf(userPoints.getDakapoints()));

                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                ld_.onDismiss();
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }



    /**
     * Truncates each value before adding it. For example 1.9 and 2.5 give 1 + 2 = 3 rather than 4,
     * and an empty map gives 0.
     */
    public int sum(Map<String, Double> factorPoints) {
        int sum = 0;
        for (Double item : factorPoints.values()) {
            sum += item.intValue();
        }
        return sum;
    }

    /**
     * Because the subscription is sticky, a LoginEvent posted before this fragment registered is
     * still delivered when onStart registers it. Delivery is on the main thread, so the handler
     * can update views directly. Unlike onResume, it calls loadData without checking login first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoginEvent(LoginEvent event) {
        inituserInfo();
        loadData();
    }
}
