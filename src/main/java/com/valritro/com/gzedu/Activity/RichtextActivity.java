/*
 * Shows one article as rendered Markdown under a header. onCreate reads the Markdown from the data
 * extra and a TbIndexFun from the title extra, fills the header with its content and read count,
 * and then renders the text into the content view. RichText's cache directory is set up before any
 * rendering, and its state for this activity is cleared in onDestroy.
 */
package com.valritro.com.gzedu.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.CommentModel;
import com.valritro.com.gzedu.BeanInfo.TbIndexFun;
import com.valritro.com.gzedu.R;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

public class RichtextActivity extends BaseNoActionBarAcitivity {
    TextView tvHeadlineContent;
     String value;
    List<CommentModel> commendInfos = new ArrayList<>();
    TbIndexFun tbIndexFun;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_richtext_layout);
        RichText.initCacheDir(this);
        value=getIntent().getStringExtra("data");
        // Callers must pass a TbIndexFun under the title key, since initheader dereferences it
        // directly.
        tbIndexFun=(TbIndexFun)getIntent().getSerializableExtra("title");
        initheader();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initheader(){
              findViewById(R.id.icon1).setOnClickListener(view -> finish());
              ((TextView)findViewById(R.id.title)).setText(tbIndexFun.getContent());
              findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
              findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
              ((TextView)findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
             ((TextView)findViewById(R.id.comment_count)).setText(tbIndexFun.getReadnum());
    }

    private void init() {
        tvHeadlineContent = (TextView) findViewById(R.id.tv_headline_content);
// bind(this) registers this render under the activity so that RichText.clear(this) in onDestroy
// can release it.
RichText.fromMarkdown(value).bind(this).showBorder(false).scaleType(3).size(Integer.MAX_VALUE,Integer.MIN_VALUE).into(tvHeadlineContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RichText.clear(this);

    }
}
