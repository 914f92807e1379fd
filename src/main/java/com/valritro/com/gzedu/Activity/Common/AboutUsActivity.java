/*
 * Shows the about-us screen: onCreate sets the layout, binds the row clicks to onClick and styles
 * the header. onClick picks an action by view id. The recommend row opens a share window, and the
 * introduce row calls protrol, which starts SimpleWebViewActivity with a title and a url extra.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.Activity.SimpleWebViewActivity;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.UmentShareUtil;

public class AboutUsActivity extends BaseNoActionBarAcitivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus_layout);
        // Binding must follow setContentView, because the binder looks up the row views in the
        // inflated layout and fails if any of them is missing.
        ButterKnife.bind(this);
        initheader();

    }
    public void initheader(){
        // The back icon only closes this screen, and both header backgrounds get the same colour
        // so they read as one bar.
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title)).setText("关于我们");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView)findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }


    @OnClick({R.id.rl_aboutus,R.id.rl_introduce, R.id.rl_recommend})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_aboutus:
                TextView textView = (TextView) findViewById(R.id.tv_phone);
                break;
            case R.id.rl_introduce:
                protrol();
                break;
            case R.id.rl_recommend:
                UmentShareUtil.showShareWindow(this,"http://www.eduportal.example/edu/offline/index.html","暑假计划","","让名师资源下沉与普惠 让教育更公平");
                break;
            default:
                break;
        }
    }
    /**
     * Builds an explicit intent for SimpleWebViewActivity, which reads the title and url extras in
     * its onCreate and loads the url only when it starts with http.
     */
    public void protrol(){
        Intent intent=new Intent();
        intent.setClass(mContext,SimpleWebViewActivity.class);
        intent.putExtra("title","暑假计划介绍");
        intent.putExtra("url", "http://www.eduportal.example//edu/offline/default.html");
        // FLAG_ACTIVITY_NEW_TASK is needed only when starting from a context that is not an
        // activity, so the flag is set just in that case.
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }
}
