/*
 * Shows a course detail screen: a video player on top, three tabs (lesson menu, description,
 * reviews) below, and buy, share and favourite actions. onCreate reads the course detail and
 * lesson menu from the launching intent, then builds the player, the tabs and the buy label from
 * them. Favourite state lives in isCollect, which checkcollect sets from the server and which only
 * successful collect or cancelcollect replies change. Buying posts an order and opens the order
 * screen. Sharing first fetches a share config, and for a paid course whose config allows it, a
 * successful share offers a zero-price order through createMyshareOrder.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.AliviedeoSdk.AliideoFragment;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.Base.TbVideoList;
import com.valritro.com.gzedu.Base.TbVideoModel;
import com.valritro.com.gzedu.Base.TbVideoOrderInfo;
import com.valritro.com.gzedu.BeanInfo.TbVideoShareconfig;
import com.valritro.com.gzedu.Fragments.TabVideoDescFragment;
import com.valritro.com.gzedu.Fragments.TabVideoEvaFragment;
import com.valritro.com.gzedu.Fragments.TabVideoMenuFragment;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.Utils.UmentShareUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YunStudyAcivity extends BaseNoActionBarAcitivity implements View.OnClickListener {

    /**
     * Filled by the view binder when ButterKnife.bind runs; inittablayout uses tablayout and
     * viewpager, so binding must come first.
     */
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.img_fav)
    ImageView img_fav;
    FragmentTransaction mTransaction;
    FragmentManager fragmentManager;
    /**
     * Course detail from the intent extra "data"; its id and price drive the favourite, order and
     * share requests and the buy label.
     */
    TbVideoDetail tbVideoDetail;
    /**
     * Course menu from the intent extra "menu"; its lesson list feeds both the player and the menu
     * tab.
     */
    TbVideoModel tbVideoModel;
    /**
     * True once the server reports the course as favourited; the lin_fav click handler reads it to
     * choose between collect and cancelcollect.
     */
    private boolean isCollect;
    /**
     * Parallel lists: index i of titles names the tab whose fragment sits at index i of list, and
     * the pager adapter reads both.
     */
    List<String> titles = new ArrayList<>();
    List<Fragment> list = new ArrayList<>();
    boolean isPayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunclass_layout);
        ButterKnife.bind(this);
        // initIntent runs first because initViews, inittablayout and checkcollect all read the
        // course objects it loads.
        initIntent();
        initViews();
        inittablayout();
        // On the devices matched by isStrangePhone the NoActionTheme style is not applied.
        if (!isStrangePhone()) {
            setTheme(R.style.NoActionTheme);
        }
        checkcollect();
        // The my_share view is wired here by hand and shares onClick with the views bound through
        // the annotation.
        findViewById(R.id.my_share).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the content area with a player fragment for the first lesson of the menu, using a
     * fade animation. The menu must hold at least one lesson, since element 0 is read directly.
     */
    public void initViews() {
        fragmentManager = getSupportFragmentManager();
        mTransaction = fragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        // The player's last flag is true only when the first lesson's isfreed is exactly "1"; any
        // other value leaves it false.
        boolean isFreed = false;
        if (tbVideoModel.getMenulist().get(0).getIsfreed().equals("1"))
            isFreed = true;
        AliideoFragment fragment = AliideoFragment.newInstance(tbVideoModel.getMenulist().get(0).getVideopath().trim(),
                true, false, isFreed);
        fragment.setTbVideoLists(tbVideoModel.getMenulist());
        mTransaction.replace(R.id.content, fragment);
        mTransaction.commit();
    }

    /**
     * Builds the three tabs and sets the buy label; the menu tab's mode and the label follow the
     * same three cases. Price "0" gives mode 0 and the label 免费. Any other price gives mode 2 if
     * at least one lesson has isfreed "2", else mode 1; for a price of 99 the label is then
     * (￥99)购买 or 已购买 respectively.
     */
    public void inittablayout() {
        list.clear();
        // Tab order here must match the order in which fragments are added to list below.
        titles.add("目录");
        titles.add("介绍");
        titles.add("评价");
        //判断该课程是否是免费课程
        boolean isPaid = false;
        // Price is compared as a string, so only the exact text "0" counts as free; "0.00" takes
        // the paid branch.
        if (tbVideoDetail.getPrice().equals("0")) {
            TabVideoMenuFragment fragment = TabVideoMenuFragment.newInstance(tbVideoModel, 0);
            list.add(fragment);
        } else {
            // One lesson with isfreed "2" is enough to set isPaid; the loop does not stop early,
            // but the result is the same.
            for (TbVideoList lesson : tbVideoModel.getMenulist()) {
                if (lesson.getIsfreed().equals("2"))
                    isPaid = true;
            }
            if (!isPaid) {
                TabVideoMenuFragment fragment = TabVideoMenuFragment.newInstance(tbVideoModel, 1);
                list.add(fragment);
            } else {
                TabVideoMenuFragment fragment = TabVideoMenuFragment.newInstance(tbVideoModel, 2);
                list.add(fragment);
            }
        }

        list.add(TabVideoDescFragment.newInstance(tbVideoDetail));
        list.add(TabVideoEvaFragment.newInstance(tbVideoDetail));
        // The adapter hands out the prebuilt fragments from list instead of creating new ones in
        // getItem.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount() {
                return titles.size();
            }
        };
        viewpager.setAdapter(pagerAdapter);
        tablayout.setupWithViewPager(viewpager);

        if (tbVideoDetail.getPrice().equals("0")) {
            ((TextView) findViewById(R.id.tv_buy)).setText("免费");
            findViewById(R.id.tv_buy).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        } else {
            if (!isPaid) {
                ((TextView) findViewById(R.id.tv_buy)).setText("已购买");
                findViewById(R.id.tv_buy).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
            } else {
                ((TextView) findViewById(R.id.tv_buy)).setText("(￥" + tbVideoDetail.getPrice() + ")购买");
            }
        }
    }

    /**
     * Handles the buy view, which starts an order, and both share views, which log an analytics
     * event and fetch the share config before opening the share window. my_share reaches this
     * method through the listener set in onCreate; ll_myshare and tv_buy reach it through the
     * binding.
     */
    @Override
    @OnClick({R.id.tv_buy, R.id.ll_myshare})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy: {
                createOrder();
                break;
            }
            case R.id.my_share:
            case R.id.ll_myshare: {
                MobclickAgent.onEvent(mContext, "my_share");
                getshareConfig();
                break;
            }
        }

    }

    /**
     * Opens the share window for the course title. It uses the config's share image when there is
     * one and a fixed default image otherwise; hasconfig tells the share helper which case
     * applies.
     */
    public void share(final TbVideoShareconfig shareconfig) {
        String title = tbVideoDetail.getCourse();
        String url = "https://images.example/shujiajihua.png";
        boolean hasconfig = false;
        if (shareconfig != null && StringUtil.isNotEmpty(shareconfig.getShareimage())) {
            hasconfig = true;
            url = shareconfig.getShareimage();
        }
        UmentShareUtil.showShareWindownew(this, hasconfig, "", title, url,
                "暑假计划免费课程", new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // With no config, as when the config request failed or returned a non-true
                        // status, a successful share only shows a toast.
                        if (shareconfig == null) {
                            UIUtil.toastShort(mContext, "分享成功");
                            return;
                        }
                        // The free-course offer appears only for a course whose price is not "0"
                        // and whose config isFreed is "1". Confirming it calls createMyshareOrder,
                        // and the success toast below appears in every case.
                        if (!tbVideoDetail.getPrice().equals("0")) {
                            //如果为免费课程，则展示
                            if (shareconfig.getIsFreed().equals("1")) {
                                UIUtil.showTextDialog("", "恭喜你分享成功，点击确定你将免费使用该课程", "取消", "确认", YunStudyAcivity.this, new UIUtil.DialogLister() {
                                    @Override
                                    public void DoYesAction() {
                                        createMyshareOrder();
                                    }

                                    @Override
                                    public void DoNoAction() {

                                    }
                                });
                            }
                        }
                        UIUtil.toastShort(mContext, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.i("====>>", String.valueOf(throwable));
                        UIUtil.toastShort(YunStudyAcivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        UIUtil.toastShort(YunStudyAcivity.this, "分享取消");
                    }

                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                });
    }

    /**
     * Forwards every result to the share API so results of share screens started from here reach
     * it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The launching intent must carry a TbVideoDetail under "data" and a TbVideoModel under
     * "menu"; every later setup step dereferences them.
     */
    public void initIntent() {
        tbVideoDetail = (TbVideoDetail) getIntent().getSerializableExtra("data");
        tbVideoModel = (TbVideoModel) getIntent().getSerializableExtra("menu");
        findViewById(R.id.lin_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows isCollect, which changes only after a successful server
                // reply, so a tap before checkcollect answers is treated as not favourited.
                if (isCollect) {
                    cancelcollect();
                } else {
                    collect();
                }
            }
        });
    }

    /**
     * Adds the course to the user's favourites with type "0" and the course id as typeid. Without
     * a stored username it calls the login check and sends nothing.
     */
    public void collect() {
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            map.put("userid", SharedUtil.getString(mContext, "username"));
            map.put("type", "0");
            map.put("typeid", tbVideoDetail.getId() + "");
            HttpUtil.post(BizConstants.COLLECT_API, map, new ResultCallBack() {
                @Override
                public void onSuccess(String source, String result) {
                    BaseJson baseJson = Util.parse(result);
                    // Only a status of exactly "true" updates isCollect and the icon; any other
                    // status shows the server's message and leaves the state unchanged.
                    if ("true".equals(baseJson.getStatus())) {
                        isCollect = true;
                        img_fav.setBackground(getResources()
                                .getDrawable(R.drawable.icon_teacher_shoucang_02));
                        UIUtil.toastShort(mContext, "收藏成功");
                    } else {
                        UIUtil.toastShort(mContext, baseJson.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, String source, Throwable error) {
                    UIUtil.toastShort(mContext, "当前网络开小差了");
                }
            });
        } else {
            LoginUtil.checkLogin(mContext, null);
        }
    }

    /**
     * Mirror of collect against the delete endpoint: success clears isCollect and restores the _01
     * icon.
     */
    public void cancelcollect() {
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            map.put("userid", SharedUtil.getString(mContext, "username"));
            map.put("type", "0");
            map.put("typeid", tbVideoDetail.getId());
            HttpUtil.post(BizConstants.COLLECT_DEL, map, new ResultCallBack() {
                @Override
                public void onSuccess(String source, String result) {
                    BaseJson baseJson = Util.parse(result);
                    if ("true".equals(baseJson.getStatus())) {
                        isCollect = false;
                        img_fav.setBackground(getResources()
                                .getDrawable(R.drawable.icon_teacher_shoucang_01));
                        UIUtil.toastShort(mContext, "取消成功");
                    } else {
                        UIUtil.toastShort(mContext, baseJson.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, String source, Throwable error) {
                    UIUtil.toastShort(mContext, "当前网络开小差了");
                }
            });
        } else {
            LoginUtil.checkLogin(mContext, null);
        }
    }

    /**
     * Sets the initial favourite state from the server. Unlike collect, it does nothing when no
     * username is stored, so opening the screen brings up no login prompt.
     */
    public void checkcollect() {
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            map.put("userid", SharedUtil.getString(mContext, "username"));
            map.put("type", "0");
            map.put("typeid", tbVideoDetail.getId());
            HttpUtil.post(BizConstants.CHECK_COLLECT, map, new ResultCallBack() {
                @Override
                public void onSuccess(String source, String result) {
                    BaseJson baseJson = Util.parse(result);
                    // A non-true status counts as not favourited, so isCollect and the icon are
                    // reset, while a network failure leaves them as they were.
                    if ("true".equals(baseJson.getStatus())) {
                        isCollect = true;
                        img_fav.setBackground(getResources()
                                .getDrawable(R.drawable.icon_teacher_shoucang_02));
                    } else {
                        isCollect = false;
                        img_fav.setBackground(getResources()
                                .getDrawable(R.drawable.icon_teacher_shoucang_01));
                    }
                }

                @Override
                public void onFailure(int statusCode, String source, Throwable error) {
                    UIUtil.toastShort(mContext, "当前网络开小差了");
                }
            });
        }
    }

    /**
     * A price that is empty or exactly "0" only shows a toast suggesting the user favourite the
     * course. Otherwise, with a stored username, it posts the order; on a true status it parses
     * the returned data into a TbVideoOrderInfo and opens VideoOrderCreateActivity with both the
     * detail and the order.
     */
    public void createOrder() {
        //如果为免费课程，则给予提示
        if (!StringUtil.isEmpty(tbVideoDetail.getPrice()) && !"0".equals(tbVideoDetail.getPrice())) {
            MobclickAgent.onEvent(mContext, "order_create");
            // The wait dialog opens before the username check, so every exit path, including the
            // not-logged-in one, has to dismiss it.
            ld_.showWaitDialog();
            Map<String, String> map = ParamUtils.genParamsMap(mContext);
            if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
                map.put("userid", SharedUtil.getString(mContext, "username"));
                map.put("videoid", tbVideoDetail.getId() + "");
                map.put("price", tbVideoDetail.getPrice() + "");
                HttpUtil.post(BizConstants.ORDER_VIEDEO_INFO, map, new ResultCallBack() {
                    @Override
                    public void onSuccess(String source, String result) {
                        ld_.onDismiss();
                        BaseJson baseJson = Util.parse(result);
                        if ("true".equals(baseJson.getStatus())) {
                            TbVideoOrderInfo videoOrderInfo = new Gson().fromJson(baseJson.getData(), TbVideoOrderInfo.class);
                            Intent intent = new Intent(mContext, VideoOrderCreateActivity.class);
                            intent.putExtra("data", tbVideoDetail);
                            intent.putExtra("order", videoOrderInfo);
                            startActivity(intent);
                        } else {
                            UIUtil.toastShort(mContext, baseJson.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String source, Throwable error) {
                        ld_.onDismiss();
                    }
                });
            } else {
                ld_.onDismiss();
                LoginUtil.checkLogin(mContext, null);
            }
        } else {
            UIUtil.toastShort(mContext, "本课程为免费课程，可以先收藏哟");
        }
    }

    /**
     * Posts a zero-price order for the course to the same endpoint as createOrder, with fixed
     * paystatus and paytype values. On a true status it opens MyVideoAcivity with extra "data" set
     * to "1" and finishes this screen.
     */
    public void createMyshareOrder() {
        ld_.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            map.put("userid", SharedUtil.getString(mContext, "username"));
            map.put("videoid", tbVideoDetail.getId() + "");
            map.put("price", "0");
            map.put("paystatus", "3");
            map.put("paytype", "4");
            HttpUtil.post(BizConstants.ORDER_VIEDEO_INFO, map, new ResultCallBack() {
                @Override
                public void onSuccess(String source, String result) {
                    ld_.onDismiss();
                    BaseJson baseJson = Util.parse(result);
                    if ("true".equals(baseJson.getStatus())) {
                        Intent intent = new Intent(mContext, MyVideoAcivity.class);
                        intent.putExtra("data", "1");
                        startActivity(intent);
                        finish();
                    } else {
                        UIUtil.toastShort(mContext, baseJson.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, String source, Throwable error) {
                    ld_.onDismiss();
                }
            });
        } else {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
        }
    }

    /**
     * When the user is logged in, this fetches the share config and always ends in share. A true
     * status passes the parsed config, while a non-true status or a network failure passes null,
     * which still opens the share window but without the free-course offer.
     */
    public void getshareConfig() {
        ld_.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            map.put("userid", SharedUtil.getString(mContext, "username"));
            map.put("videoid", tbVideoDetail.getId());
            HttpUtil.post(BizConstants.VIDEO_CONFIG, map, new ResultCallBack() {
                @Override
                public void onSuccess(String source, String result) {
                    ld_.onDismiss();
                    BaseJson baseJson = Util.parse(result);
                    if ("true".equals(baseJson.getStatus())) {
                        TbVideoShareconfig shareconfig = new Gson().fromJson(baseJson.getData(), TbVideoShareconfig.class);
                        share(shareconfig);
                    } else {
                        share(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, String source, Throwable error) {
                    ld_.onDismiss();
                    share(null);
                }
            });
        } else {
            ld_.onDismiss();
            LoginUtil.checkLogin(mContext, null);
        }
    }

    /**
     * Requests the same share config as getshareConfig but does not share. On a true status it
     * stores "defalut" under the course id in shared preferences and shows a dialog whose buttons
     * both do nothing.
     */
    public void getshareConfignew() {
        ld_.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            map.put("userid", SharedUtil.getString(mContext, "username"));
            map.put("videoid", tbVideoDetail.getId());
            HttpUtil.post(BizConstants.VIDEO_CONFIG, map, new ResultCallBack() {
                @Override
                public void onSuccess(String source, String result) {
                    ld_.onDismiss();
                    BaseJson baseJson = Util.parse(result);
                    if ("true".equals(baseJson.getStatus())) {
                        SharedUtil.putString(mContext, tbVideoDetail.getId(), "defalut");
                        UIUtil.showTextDialog("", "点击下方分享按钮，分享成功后就可以免费获得该课程，快去分享吧", "取消", "确认", YunStudyAcivity.this, new UIUtil.DialogLister() {
                            @Override
                            public void DoNoAction() {

                            }

                            @Override
                            public void DoYesAction() {

                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, String source, Throwable error) {
                    ld_.onDismiss();
                }
            });
        }
    }

    /**
     * Returns true when Build.DEVICE matches one of the listed names, ignoring case. For the last
     * two names the manufacturer must match as well, since && binds tighter than ||, so a device
     * named V4 from any other manufacturer returns false.
     */
    protected boolean isStrangePhone() {
        return "mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || "V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER)
                || "m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

}
