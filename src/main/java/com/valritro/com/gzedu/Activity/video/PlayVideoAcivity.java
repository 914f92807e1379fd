/*
 * Plays one video: the path from the "data" extra goes to an AliideoFragment placed in
 * R.id.content. The "title" extra fills title_1, and an optional "readcount" extra is shown or
 * hidden. onCreate binds views, styles a black header, reads the extras and only then builds the
 * fragment.
 */
package com.valritro.com.gzedu.Activity.video;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.AliviedeoSdk.AliideoFragment;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.StringUtil;

public class PlayVideoAcivity extends BaseNoActionBarAcitivity implements View.OnClickListener {

    String videopath;
    FragmentManager fragmentManager;
    FragmentTransaction mTransaction;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo_layout);
        ButterKnife.bind(this);
        initheader();
        // initIntent must come before initViews, which passes videopath to the fragment; if the
        // two were swapped, the fragment would receive null.
        initIntent();
        initViews();
        if (!isStrangePhone()) {
            setTheme(R.style.NoActionTheme);
        }
    }

    /**
     * Returns true when Build.DEVICE matches one of the listed names, ignoring case; two of the
     * entries count only when Build.MANUFACTURER matches as well. onCreate applies NoActionTheme
     * only when this returns false.
     */
    protected boolean isStrangePhone() {
        if ("mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER))) {
            return true;
        }
        return false;
    }

    public void initheader() {
        // The back icon just finishes. The default title view is hidden, and initIntent writes the
        // video title into title_1 instead.
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_icon1).setBackground(getResources().getDrawable(R.drawable.writeback));
        findViewById(R.id.title).setVisibility(View.GONE);
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.black));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.black));

    }

    public void initViews() {
        fragmentManager = getSupportFragmentManager();
        // Each call starts a new transaction that replaces whatever is in R.id.content with a
        // fresh player and fades it in; commit schedules the change rather than applying it at
        // once.
        mTransaction = fragmentManager.beginTransaction();
        mTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        AliideoFragment mediaController = AliideoFragment.newInstance(videopath, true, false, false, true);
        mTransaction.replace(R.id.content, mediaController);
        mTransaction.commit();
        // The read-count view shows only for a non-empty "readcount" extra; otherwise it is set to
        // GONE and takes no space.
        if (StringUtil.isNotEmpty(getIntent().getStringExtra("readcount"))) {
            ((TextView) findViewById(R.id.readcount)).setText(getIntent().getStringExtra("readcount"));
        } else {
            findViewById(R.id.readcount).setVisibility(View.GONE);
        }
    }

    public void initIntent() {
        videopath = getIntent().getStringExtra("data");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title_1)).setText(title);
    }

}
