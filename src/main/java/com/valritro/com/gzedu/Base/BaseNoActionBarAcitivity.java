package com.valritro.com.gzedu.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.LoadingDialog;

/**
 * Base of the app's screens. The theme has no action bar: each layout carries its own header
 * (icon1 = back, title, ll_henader_bg, header_rl).
 */
public class BaseNoActionBarAcitivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    protected LoadingDialog ld_;
    /** True once a page came back full, so another page may be loaded. */
    protected boolean lastPageFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ld_ = new LoadingDialog(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Common header, called by subclasses after setContentView: back finishes, the title is the
     * "data" extra, the header is drawn in the app colour.
     */
    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("data"));
        title.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
    }
}
