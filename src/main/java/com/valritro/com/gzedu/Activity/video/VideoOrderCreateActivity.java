/*
 * Shows a video-course order built from the "data" and "order" intent extras, lets the user add an
 * online service costing 100 more and enter an invite code, and then moves on to the payment
 * screen. onCreate must set the layout and bind the views before initintent and initCheckBox run,
 * since both of them use those views. If the service box is checked or an invite code is entered,
 * the new price is posted to the server, and the order's price changes only after the server
 * answers "true". Otherwise the order goes to payment unchanged.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.TextViewActivity;
import com.valritro.com.gzedu.ActivityUtils.FloatUtils;
import com.valritro.com.gzedu.ActivityUtils.TokenUtils;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.Base.TbVideoOrderInfo;
import com.valritro.com.gzedu.BeanInfo.TbTeacherInfo;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.ImageUtil;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建订单
 */
public class VideoOrderCreateActivity extends BaseNoActionBarAcitivity {
    String type;
    TbTeacherInfo tbTeacherInfo;
    TbVideoDetail tbVideoDetail;
    TbVideoOrderInfo tbVideoOrderInfo;
    Context mContext;

    @BindView(R.id.tv_allprice)
    TextView tv_allprice;

    @BindView(R.id.ck_service)
    CheckBox ck_service;
    @BindView(R.id.et_invite_code)
    EditText et_invite_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_videoorderinfo_layout);
        // Binding must happen before initintent and initCheckBox, which use tv_allprice and
        // ck_service; before binding those fields are still null.
        ButterKnife.bind(this);
        initheader();
        mContext = this;
        initintent();
        initCheckBox();
    }


    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("订单创建");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    public void initintent() {
        // Both extras are required, because the method reads from them with no null check, so a
        // missing extra ends in a NullPointerException.
        tbVideoDetail = (TbVideoDetail) getIntent().getSerializableExtra("data");
        tbVideoOrderInfo = (TbVideoOrderInfo) getIntent().getSerializableExtra("order");
        ((TextView) findViewById(R.id.tv_nick)).setText(tbVideoDetail.getCourse());


        // The price label is hidden only when the course price is empty or exactly the string "0";
        // a value such as "0.0" stays visible.
        if (StringUtil.isEmpty(tbVideoDetail.getPrice()) || tbVideoDetail.getPrice().equals("0")) {
            findViewById(R.id.tv_price).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.info1)).setText(tbVideoDetail.getTeacher());
        if (StringUtil.isNotEmpty(tbVideoDetail.getIndexurl())) {
            ImageUtil.getImageLoader(mContext).displayImage(TokenUtils.getImagePath(tbVideoDetail.getIndexurl()), (ImageView) findViewById(R.id.iv_favorite));
        }
        ((TextView) findViewById(R.id.info2)).setText(StringUtil.parseEmpty(tbVideoDetail.getCounts() + "热度"));
        ((TextView) findViewById(R.id.tv_orderid_show)).setText(tbVideoOrderInfo.getOrderid());
        ((TextView) findViewById(R.id.tv_ct_show)).setText(tbVideoOrderInfo.getCreatetime());
        ((TextView) findViewById(R.id.tv_long_des)).setText("共计：" + tbVideoOrderInfo.getPrice() + "元");
        // The header and footer totals both start from the order's price, not the course price,
        // and the check box listener rewrites both of them.
        tv_allprice.setText("共计：" + tbVideoOrderInfo.getPrice() + "元");

        findViewById(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPayAct();
            }
        });
        findViewById(R.id.tv_buy).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TextViewActivity.class);
                        intent.putExtra("data", "个人信息保护声明");
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                }
        );
        findViewById(R.id.ll_qkfw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Each toggle recomputes the totals from the stored order price instead of adding to or
     * subtracting from the shown value, so repeated toggles never drift: a price of "50" shows
     * 150.0 when checked and 50.0 when unchecked.
     */
    private void initCheckBox() {
        ck_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    Float ft = FloatUtils.parse(tbVideoOrderInfo.getPrice());
                    ft += 100f;
                    ((TextView) findViewById(R.id.tv_long_des)).setText("共计：" + ft + "元");
                    tv_allprice.setText("共计：" + ft + "元");
                } else {
                    Float ft = FloatUtils.parse(tbVideoOrderInfo.getPrice());
                    ((TextView) findViewById(R.id.tv_long_des)).setText("共计：" + ft + "元");
                    tv_allprice.setText("共计：" + ft + "元");
                }
            }
        });
    }

    /**
     * Sends an update request only when the service box is checked or an invite code is present.
     * The posted price is the base price plus 100 for the service; for example, a base of "80"
     * with the box checked posts "180.0".
     */
    public void gotoPayAct() {
        Float ft = FloatUtils.parse(tbVideoOrderInfo.getPrice());
        Map<String, String> map = new HashMap<>();

        String inviteCode = et_invite_code.getText().toString().trim();
        if (ck_service.isChecked() || StringUtil.isNotEmpty(inviteCode)) {

            // An empty code passes this check, so a checked box alone still proceeds; a non-empty
            // code must be exactly six characters long after trimming.
            if (inviteCode.length() > 0 && inviteCode.length() != 6) {
                UIUtil.toastShort(mContext, "请输入6位邀请码");
                return;
            }

            map.put("orderid", tbVideoOrderInfo.getOrderid());
            if (ck_service.isChecked()) {
                map.put("isOnlineService", "1");
                ft += 100f;
            }
            if (StringUtil.isNotEmpty(inviteCode)) {
                map.put("invidecode", inviteCode);
            }
            // the order keeps its base price until the server has accepted the update
            final String newPrice = ft + "";
            map.put("price", newPrice);

            HttpUtil.post(BizConstants.VIEDO_STR_UPDATE, map, new ResultCallBack() {
                @Override
                public void onSuccess(String url, String responseString) {
                    // Only a status of "true" moves on. The local order takes the new price first
                    // so that the payment screen receives the updated total, and finish removes
                    // this screen from the back stack.
                    if (Util.parse(responseString).getStatus().equals("true")) {
                        tbVideoOrderInfo.setPrice(newPrice);
                        Intent intent = new Intent(mContext, PayViedoActivity.class);
                        intent.putExtra("data", tbVideoOrderInfo);
                        startActivity(intent);
                        finish();
                    } else {
                        UIUtil.toastShort(mContext, "系统错误");
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg, Throwable t) {
                    UIUtil.toastShort(mContext, "系统错误");
                }
            });
            // Returning here stops the plain hand-off below from running while the request is
            // pending, so navigation then happens only in onSuccess.
            return;

        }
        // Reached when there is no service and no invite code: the order goes to payment
        // unchanged, with no request sent.
        Intent intent = new Intent(mContext, PayViedoActivity.class);
        intent.putExtra("data", tbVideoOrderInfo);
        startActivity(intent);
        finish();
    }


}
