/*
 * Shows the user's coin balance from the "data" extra as an animated RuningNumView, with a header
 * whose back icon finishes the screen. Tapping tv_extract runs a login check. On success, it opens
 * CoinExtractActivity with the same UserPoints and closes this screen.
 */
package com.valritro.com.gzedu.Activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.BeanInfo.UserPoints;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.component.RuningNumView;
import com.valritro.com.gzedu.util.UIUtil;

/**
 * 我的加薪币
 */
public class MyVouchorActiviity extends BaseNoActionBarAcitivity implements View.OnClickListener {
    @BindView(R.id.tv_extract)
    TextView tv_extract;
    UserPoints userPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiity_voucher_center);
        ButterKnife.bind(this);
        userPoints = (UserPoints) getIntent().getSerializableExtra("data");
        // The balance is turned into a String so RuningNumView can animate it from text.
        initview(String.valueOf(userPoints.getCoin()));
        initheader();
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(view -> {
            finish();
        });
        ((TextView) findViewById(R.id.title)).setText("账号余额");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    public void initview(String num) {
        // This direct setOnClickListener and the @OnClick binding both target the same view; a
        // view holds one click listener, so the last one set is the one that runs.
        findViewById(R.id.tv_extract).setOnClickListener(this::onClick);
        RuningNumView tvVouchor = (RuningNumView) findViewById(R.id.tv_vouchor);
        tvVouchor
                .setDuration(2 * 1000)//设置时长 2 * 1000 = 2s
                .setTextAndDigit(num, 1);//设置数字和位数
        tvVouchor.startAnimation();
    }

    @Override
    @OnClick({R.id.tv_extract})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_extract:
                LoginUtil.checkLogin(mContext, new LoginUtil.LoginForCallBack() {
                    @Override
                    public void callBack() {
                        // Only a balance equal to Integer 0 is blocked here; any other value
                        // continues to the withdrawal screen, which does its own amount check.
                        if (userPoints == null || Integer.valueOf(0).equals(userPoints.getCoin())) {
                            UIUtil.toastShort(mContext, "账户余额不足");
                            return;
                        }
                        Intent intent = new Intent(mContext, CoinExtractActivity.class);
                        intent.putExtra("data", userPoints);
                        startActivity(intent);
                        // Finishing here means backing out of the withdrawal screen skips this
                        // balance view.
                        finish();
                    }
                });
                break;
        }
    }
}
