/*
 * Shows one check-in entry passed in as the "data" extra. The header shows its title and a
 * right-hand action that opens DakaContentAddActivity for this entry. The body is a
 * DakaHotFragemnt built from the same entry. The extra must be read before initheader and
 * initData, which both dereference it.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.DoubleClickUtils;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.BeanInfo.UserCheckInInfo;
import com.valritro.com.gzedu.Fragments.DakaHotFragemnt;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.LoadingDialog;

/**
 * 打卡详情
 */
public class DakaDetailAcitivity extends BaseNoActionBarAcitivity {
    UserCheckInInfo userCheckInInfo;
    protected LoadingDialog ld_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.frag_listen);
        ButterKnife.bind(this);
        // A missing extra leaves this null, and initheader then fails on getTitle.
        userCheckInInfo = (UserCheckInInfo) getIntent().getSerializableExtra("data");
        initheader();
        initData();
        mContext = this;
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText(userCheckInInfo.getTitle());
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        //发布

        ((TextView) findViewById(R.id.title_right)).setTextColor(getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.title_right)).setText("发布");
        ((TextView) findViewById(R.id.title_right)).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a tap that DoubleClickUtils treats as a repeat, so two add screens are
                // not stacked.
                if (DoubleClickUtils.isDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, DakaContentAddActivity.class);
                // DakaContentAddActivity reads both of these extras with getStringExtra, so the
                // channel id goes as text.
                intent.putExtra("channelid", "" + userCheckInInfo.getId());
                intent.putExtra("data", userCheckInInfo);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        // Uses the support fragment manager, matching the support FragmentTransaction that places
        // DakaHotFragemnt.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment receives the whole entry plus the fixed argument "0".
        DakaHotFragemnt hotfragment = DakaHotFragemnt.newInstance(userCheckInInfo, "0");
        // replace removes any fragment already in R.id.content, so only this one is shown there.
        transaction.replace(R.id.content, hotfragment);
        transaction.commit();
    }
}
