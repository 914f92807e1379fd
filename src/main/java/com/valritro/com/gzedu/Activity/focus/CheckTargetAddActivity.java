/*
 * Lets the user create a check-in goal. The user picks a colour and an icon from two horizontal
 * lists and types a title, an optional subtitle and a planned day count, watching a preview update
 * while typing. initView wires the pickers and text watchers: the pickers save the choice in
 * curColor and curLogo, and the watchers copy text into the preview views. initViewClick wires the
 * submit button, which checks the form, posts it and closes the screen only when the server
 * accepts it. curColor and curLogo hold nothing until a swatch and an icon have been tapped.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.SoftInputUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.util.ThreadUtil;
import com.valritro.com.gzedu.component.HorizontalListView;
import com.valritro.com.gzedu.enumBean.CheckInStatusEnum;
import com.valritro.com.gzedu.enumBean.ColorEnum;
import com.valritro.com.gzedu.enumBean.ImageLogoEnum;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CheckTargetAddActivity extends BaseNoActionBarAcitivity {


    @BindView(R.id.lv_color)
    HorizontalListView lv_color;

    @BindView(R.id.lv_logo)
    HorizontalListView lv_logo;
    @BindView(R.id.img_tip1)
    ImageView imageView;
    @BindView(R.id.ed_header)
    EditText edHeader;
    @BindView(R.id.ed_sub_header)
    EditText edSubHeader;
    @BindView(R.id.ed_plan)
    EditText edPlan;
    @BindView(R.id.ed_target)
    EditText edTarget;
    @BindView(R.id.rl_tmp)
    RelativeLayout relativeLayout;

    /**
     * Colour string of the last tapped swatch. It is null until a swatch is tapped and is sent as
     * the "color" parameter.
     */
    String curColor;
    /**
     * Icon choice: the logo id plus "-1" or "-2" for the first or second image, so id 3 tapped on
     * its second image gives "3-2".
     */
    String curLogo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_checkin_add_layout);
        ButterKnife.bind(this);
        initheader();
        initView();
        initViewClick();
        // Runs after the views are bound, since it needs the edHeader field.
        SoftInputUtil.closeKeybord(edHeader, mContext);
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(view -> {
            finish();
        });
        ((TextView) findViewById(R.id.title)).setText("立flag");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }


    public void initView() {
        // Each ColorEnum and ImageLogoEnum constant becomes one row, in declaration order.
        List<ColorEnum> colors = Arrays.asList(ColorEnum.values());


        List<ImageLogoEnum> logos = Arrays.asList(ImageLogoEnum.values());

        lv_color.setAdapter(new AbstracrHolderAdapter<ColorEnum>(mContext, colors, R.layout.item_focus_color_layout) {
            @Override
            public void bindViewAndData(ViewHolder viewHolder, int position, final ColorEnum colorEnum) {
                // Each swatch is a square bitmap 40 density-scaled pixels on a side, e.g. 80×80 px
                // at density 2.0, filled with one of the row's colours. Color.parseColor throws on
                // a string it cannot parse.
                Bitmap bitmap = Bitmap.createBitmap((int) (40 * UIUtil.getDensity(mContext)), (int) (40 * UIUtil.getDensity(mContext)), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.parseColor(colorEnum.getColorFirst()));
                ((ImageView) viewHolder.getView(R.id.image_color)).setImageBitmap(bitmap);
                Bitmap bitmap2 = Bitmap.createBitmap((int) (40 * UIUtil.getDensity(mContext)), (int) (40 * UIUtil.getDensity(mContext)), Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(bitmap2);
                canvas2.drawColor(Color.parseColor(colorEnum.getColorSecond()));
                ((ImageView) viewHolder.getView(R.id.image_color_sec)).setImageBitmap(bitmap2);


                // Each row offers two colours. Tapping one saves it and paints the preview
                // background with it, so the last tap wins.
                viewHolder.getView(R.id.image_color).setOnClickListener(view -> {
                    curColor = colorEnum.getColorFirst();
                    relativeLayout.setBackgroundColor(Color.parseColor(colorEnum.getColorFirst()));
                });

                viewHolder.getView(R.id.image_color_sec).setOnClickListener(view -> {
                    curColor = colorEnum.getColorSecond();
                    relativeLayout.setBackgroundColor(Color.parseColor(colorEnum.getColorSecond()));
                });
            }
        });


        lv_logo.setAdapter(new AbstracrHolderAdapter<ImageLogoEnum>(mContext, logos, R.layout.item_focus_iamgelogo_layout) {
            @Override
            public void bindViewAndData(ViewHolder viewHolder, int position, final ImageLogoEnum imageLogoEnum) {

                ((ImageView) viewHolder.getView(R.id.image_logo_color)).setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlfirst()));
                ((ImageView) viewHolder.getView(R.id.image_logo_color_sec)).setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlSecond()));


                viewHolder.getView(R.id.image_logo_color).setOnClickListener(view -> {
                    // The suffix records which of the row's two images was tapped, and the preview
                    // icon is set to that same drawable.
                    curLogo = imageLogoEnum.getId() + "-1";
                    imageView.setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlfirst()));
                });
                viewHolder.getView(R.id.image_logo_color_sec).setOnClickListener(view -> {

                    curLogo = imageLogoEnum.getId() + "-2";
                    imageView.setImageDrawable(getResources().getDrawable(imageLogoEnum.getDrawableurlSecond()));
                });
            }
        });

        // The three watchers copy typing into the preview. Title and subtitle are copied as typed.
        edHeader.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextView) findViewById(R.id.tv_title_tmp)).setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        edSubHeader.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextView) findViewById(R.id.tv_subtitle)).setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The plan count gets a 天 (day) suffix in the preview, so typing 21 shows "21天".
        edPlan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextView) findViewById(R.id.tv_day)).setText(charSequence.toString() + "天");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    public void initViewClick() {
        findViewById(R.id.right_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = edHeader.getText().toString();
                String plancnt = edPlan.getText().toString();
                String target = edTarget.getText().toString();

                // Checks run in this order and stop at the first failure, each with its own toast:
                // title, colour, icon, then planned days. The subtitle is not checked.
                if (StringUtil.isEmpty(title)) {
                    UIUtil.toastShort(mContext, "请输入一个flag");
                    return;
                } else if (StringUtil.isEmpty(curColor)) {
                    UIUtil.toastShort(mContext, "请选择一个喜欢的颜色");
                    return;
                } else if (StringUtil.isEmpty(curLogo)) {
                    UIUtil.toastShort(mContext, "请选择一个喜欢的图标");
                    return;
                } else if (StringUtil.isEmpty(plancnt)) {
                    UIUtil.toastShort(mContext, "请输入计划打卡天数");
                    return;
                }

                // showWaitDialog is matched by ld_.onDismiss() in both callbacks, so it is ended
                // on success, server refusal and network failure.
                ld_.showWaitDialog();

                // Base parameters come from ParamUtils, and the form values are added on top of
                // them.
                Map<String, String> params = ParamUtils.genParamsMap(mContext);

                params.put("title", title);
                // The subtitle key is sent only when text was entered.
                if (StringUtil.isNotEmpty(edSubHeader.getText().toString())) {
                    params.put("subTitle", edSubHeader.getText().toString());
                }
                // userid comes from the stored username, not from the form.
                params.put("userid", SharedUtil.getString(mContext, "username"));
                params.put("color", curColor);
                params.put("logo",curLogo);
                params.put("targetcnt", plancnt);
                // New goals start with the Simple status and a score of 0. Values are turned into
                // strings because the map holds only strings.
                params.put("status", CheckInStatusEnum.Simple.getType() + "");
                params.put("score", "0");


                HttpUtil.post(BizConstants.ADD_CHECKIN, params, new ResultCallBack() {
                    @Override
                    public void onSuccess(String url, String result) {
                        ld_.onDismiss();
                        BaseJson baseJson = Util.parse(result);
                        // Only a reply for which isOk is true closes the screen. Otherwise the
                        // server's message is shown and the form stays filled for another try.
                        if (baseJson.isOk()) {
                            UIUtil.toastShort(mContext, "提交成功，记得打卡哟");
                            ThreadUtil.sleep(1);
                            finish();
                        } else {
                            UIUtil.toastShort(mContext, baseJson.getMsg());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String message, Throwable throwable) {
                        ld_.onDismiss();
                        UIUtil.toastShort(mContext, "网络错误，请联系管理员");
                    }
                });


            }
        });
    }


    /**
     * Passes clicks on to the base class handler. This activity's own buttons use their own
     * listeners.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
