/*
 * Lets a signed-in user rate and review one video. onCreate binds views, styles the header and may
 * hide the rating row, then shows the course name and cover from the TbVideoOrderModel in the
 * "data" extra. The submit click checks the text, builds objectid, empty tags, content and rating,
 * requires a stored username, and posts to BizConstants.TEACHER_COMMEND. The screen closes only
 * when status is "true".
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
import com.valritro.com.gzedu.Base.TbVideoOrderModel;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.component.NoScrollGridView;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.ritrofit.image.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCommentActivity extends BaseNoActionBarAcitivity {
    Context mContext;
    @BindView(R.id.gv_img)
    NoScrollGridView gridView;
    @BindView(R.id.tb_ratingbar)
    RatingBar ratingBar;
    @BindView(R.id.ed_content)
    EditText ed_content;
    TbVideoOrderModel info;

    public List<String> selected = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.add_recommend_fragemt);
        // ratingBar must be bound here because initheader attaches a listener to it right after.
        ButterKnife.bind(this);
        initheader();
        initIntent();
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoCommentActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("提交评价");

        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().
                getColor(R.color.bg_2fc0bc));

        findViewById(R.id.header_rl).setBackgroundColor(getResources().
                getColor(R.color.bg_2fc0bc));

        ((TextView) findViewById(R.id.title)).setTextColor(getResources().
                getColor(R.color.white));
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });
        // Any non-empty "flag" extra hides the rating row; the bar stays bound and its value is
        // still sent on submit.
        String flag = getIntent().getStringExtra("flag");
        if (StringUtil.isNotEmpty(flag)) {
            findViewById(R.id.rl_rating).setVisibility(View.GONE);
        }

    }

    public void initIntent() {
        // Only the course name and, when its index url is non-empty, the cover image come from the
        // order; the rest of the layout keeps its defaults.
        this.info = (TbVideoOrderModel) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.tv_nick)).setText(info.getCourse());
        ImageView imageView = (ImageView) findViewById(R.id.iv_favorite);
        if (StringUtil.isNotEmpty(info.getIndexurl())) {
            ImageUtil.load(TokenUtils.getImagePath(info.getIndexurl()), imageView);
        }

    }

    /**
     * Empty text or more than 200 characters stops with a toast, so 200 passes and 201 fails. The
     * params map is filled before the login check, so without a username it is dropped and
     * LoginUtil.checkLogin takes over.
     */
    @Override
    @OnClick(R.id.right_submit)
    public void onClick(View view) {
        String content = ed_content.getText().toString();
        if (StringUtil.isEmpty(content)) {
            UIUtil.toastShort(mContext, "请输入评价内容");
            return;
        }

        if (content.length() > 200) {
            UIUtil.toastShort(mContext, "请输入不多于200评价内容");
            return;
        }

        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("objectid", "" + info.getVideoid());
        params.put("tags", "");
        params.put("content", content);
        // The float is sent in its string form, so four and a half stars become "4.5".
        params.put("rating", "" + ratingBar.getRating());
        if(StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))){
            LoginUtil.checkLogin(mContext,null);
            return ;
        }

        params.put("userid", SharedUtil.getString(mContext, "username"));
        // Both callbacks dismiss this dialog, on success and on failure alike.
        ld_.showWaitDialog();
        HttpUtil.post(BizConstants.TEACHER_COMMEND, params, new ResultCallBack() {
                    @Override
                    public void onSuccess(String url, String result) {
                        ld_.onDismiss();
                        BaseJson baseJson = Util.parse(result);
                        // Any status other than exactly "true" shows the server's msg and keeps
                        // the screen open with the typed text.
                        if ("true".equals(baseJson.getStatus())) {
                            UIUtil.toastShort(mContext, "评价成功");
                            VideoCommentActivity.this.finish();

                        } else {
                            UIUtil.toastShort(mContext, baseJson.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable throwable) {
                        ld_.onDismiss();
                        UIUtil.toastShort(mContext, "当前网络开小差了");
                    }
                }

        );

    }
}
