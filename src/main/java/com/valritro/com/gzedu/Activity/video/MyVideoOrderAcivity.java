/*
 * Shows the user's video orders in three tabs: in progress, succeeded and cancelled. Each tab is a
 * MyVideoOrderFragment created with status code "1", "3" or "4". Every onResume rebuilds the
 * titles, fragments and pager adapter, then calls loadOrders. loadOrders posts the stored username
 * and publishes the parsed order list as a sticky EventBus event. Because the event is sticky, any
 * subscriber registering later still receives the latest list. Without a stored username, only the
 * login check runs.
 */
package com.valritro.com.gzedu.Activity.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TbVideoOrderModel;
import com.valritro.com.gzedu.Fragments.MyVideoOrderFragment;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyVideoOrderAcivity extends BaseNoActionBarAcitivity {

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    List<String> titles = new ArrayList<>();
    List<Fragment> list = new ArrayList<>();

    /**
     * Set in onCreate, which runs before the first onResume builds the adapter that needs it.
     */
    FragmentManager fragmentManager;
    FragmentTransaction mTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder_layout);
        ButterKnife.bind(this);
        initheader();
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here rather than in onCreate refreshes the tabs and reloads orders each time
        // the screen returns to the foreground.
        inittablayout();
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("我的订单");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void inittablayout() {
        // Both lists are cleared first, so repeated resumes do not append duplicate tabs.
        titles.clear();
        list.clear();

        titles.add("进行中");
        titles.add("已成功");
        titles.add("被取消");

        // Fragments are added in the same order as titles, so index 0 pairs "进行中" with code "1",
        // index 1 "已成功" with "3", and index 2 "被取消" with "4".
        list.add(MyVideoOrderFragment.newInstance("1"));
        list.add(MyVideoOrderFragment.newInstance("3"));
        list.add(MyVideoOrderFragment.newInstance("4"));

        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(fragmentManager) {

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
                // The count comes from titles while getItem reads list, so the two lists must
                // always hold the same number of entries.
                return titles.size();
            }
        };


        viewpager.setAdapter(mAdapter);
        // The tabs take their labels from getPageTitle, so the adapter must be set on the pager
        // first.
        tablayout.setupWithViewPager(viewpager);
        loadOrders();
    }

    public void loadOrders() {
        Map<String, String> params = new HashMap<>();

        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            params.put("userid", SharedUtil.getString(mContext, "username"));
            HttpUtil.post(BizConstants.ORDER_LIST_VIDEOORDER, params, new ResultCallBack() {
                @Override
                public void onSuccess(String tag, String message) {
                    BaseJson baseJson = Util.parse(message);
                    if ("true".equals(baseJson.getStatus())) {
                        try {
                            List<TbVideoOrderModel> orders = new Gson().fromJson(baseJson.getData(), new
                                    TypeToken<List<TbVideoOrderModel>>() {
                                    }.getType());

                            // Posted sticky rather than plain, so subscribers that register after
                            // this response still receive the order list.
                            EventBus.getDefault().postSticky(orders);

                        } catch (Exception e) {
                            e.printStackTrace();
                            UIUtil.toastShort(mContext, "解析异常");
                        }
                    } else {
                        UIUtil.toastShort(mContext, "获取失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, String msg, Throwable t) {
                    UIUtil.toastShort(mContext, "网络操作失败");
                }
            });
        } else {
            // No request is made without a stored username; the tabs stay without data and the
            // login check runs instead.
            LoginUtil.checkLogin(mContext, null);
        }

    }


}
