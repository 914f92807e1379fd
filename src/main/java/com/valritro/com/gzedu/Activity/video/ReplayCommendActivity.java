/*
 * Lets a signed-in user reply to one existing comment. onCreate binds the views, styles the
 * header, then fills a read-only card from the CommentModel passed in the "data" extra. The submit
 * click checks the reply text and login, posts uuid, reply and userid to
 * BizConstants.REPLAY_COMMEND, and closes the screen only when the server reports status "true". A
 * wait dialog covers the request and is dismissed on both success and failure.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.CommentModel;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.ritrofit.image.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReplayCommendActivity extends BaseNoActionBarAcitivity {
    Context mContext;
    @BindView(R.id.ed_content)
    EditText ed_content;
    CommentModel info;

    public List<String> selected = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.add_replay_fragemt);
        // Binding here fills ed_content and hooks right_submit to onClick; ed_content is null
        // until this runs.
        ButterKnife.bind(this);
        initheader();
        initIntent();
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplayCommendActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("提交评价");

        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().
                getColor(R.color.bg_2fc0bc));

        findViewById(R.id.header_rl).setBackgroundColor(getResources().
                getColor(R.color.bg_2fc0bc));

        ((TextView) findViewById(R.id.title)).setTextColor(getResources().
                getColor(R.color.white));
    }

    /**
     * Reads the comment from the "data" extra and shows its rating, the nick followed by the grade
     * label looked up in BizConstants.revgrademap, its time, its text and the avatar. The
     * timestamp is taken as seconds and multiplied by 1000 for Date, so "1500000000" becomes
     * 1500000000000 ms.
     */
    public void initIntent() {
        this.info = (CommentModel) getIntent().getSerializableExtra("data");
        // Any parse failure, such as a null or non-numeric rating, leaves five stars, while "3.5"
        // shows three and a half.
        float star = 5.0f;
        try{
            star =  Float.parseFloat(info.getRating());
        }catch(Exception e){
            // keep the default rating when the value can't be parsed
        }
        ((RatingBar) findViewById(R.id.tb_ratingbar)).setRating(star);
        ((TextView) findViewById(R.id.tv_nick)).setText(info.getNick() + "  " +
                BizConstants.revgrademap.get(info.getGrade()));
        ((TextView) findViewById(R.id.info1)).setText(DateUtil.getStringByFormat(new Date(
                        Long.parseLong(info.getTimestamp()) * 1000), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(R.id.tv_feather_desc)).setText(info.getContent());
        ImageView imageView = (ImageView) findViewById(R.id.iv_favorite);
        // The avatar is loaded only when a header image path is present; otherwise the layout's
        // image stays.
        if (StringUtil.isNotEmpty(info.getHeaderimg())) {
            ImageUtil.load(TokenUtils.getImagePath(info.getHeaderimg()), imageView);
        }


    }

    /**
     * Empty text or more than 200 characters stops with a toast, so 200 characters pass and 201 do
     * not. Without a stored username it calls LoginUtil.checkLogin and sends nothing.
     */
    @Override
    @OnClick(R.id.right_submit)
    public void onClick(View view) {
        String content = ed_content.getText().toString();
        if(StringUtil.isEmpty(content)){
            UIUtil.toastShort(mContext,"请输入评价内容");
            return;
        }

        if(content.length()>200){
            UIUtil.toastShort(mContext,"请输入不多于200评价内容");
            return;
        }

        if(StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))){
            LoginUtil.checkLogin(mContext,null);
            return;
        }
        // The base map from ParamUtils is extended with the comment's uuid, the reply text and the
        // stored username as userid.
        Map<String,String> params = ParamUtils.genParamsMap(mContext);
        params.put("uuid",""+info.getUuid());
        params.put("replay",content);
        params.put("userid",SharedUtil.getString(mContext, "username"));

        ld_.showWaitDialog();
        HttpUtil.post(BizConstants.REPLAY_COMMEND, params, new ResultCallBack() {
                    @Override
                    public void onSuccess(String url, String result) {
                        ld_.onDismiss();
                        BaseJson baseJson = Util.parse(result);
                        // Only the exact string "true" counts as success and finishes the
                        // activity; any other status shows the server's msg and leaves the typed
                        // text in place for another try.
                        if ("true".equals(baseJson.getStatus())) {
                            UIUtil.toastShort(mContext,"回复成功");
                            ReplayCommendActivity.this.finish();

                        } else {
                            UIUtil.toastShort(mContext,baseJson.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable throwable) {
                        ld_.onDismiss();
                        UIUtil.toastShort(mContext,"当前网络开小差了");
                    }
                }

        );

    }
}
