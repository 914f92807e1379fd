/*
 * Screen for creating a multi-person check-in goal, called a flag. onCreate binds views, then sets
 * up the header, the live preview and the click handlers. Tapping a color or logo swatch stores it
 * in curColor or curLogo and updates the preview card, and text watchers copy typed text into
 * preview labels. The three date labels open Calendar2Activity with request codes 10001 to 10003,
 * and onActivityResult writes the returned date back by code, while the price comes from a popup.
 * Submit checks every field in a fixed order, then posts the form to ADD_CHECKIN, with the dates
 * and minimum headcount packed into one string by wrapDate.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valritro.com.gzedu.Activity.Common.Calendar2Activity;
import com.valritro.com.gzedu.ActivityUtils.StringExMapUtils;
import com.valritro.com.gzedu.Adapter.AbstracrHolderAdapter;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.SoftInputUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.util.ThreadUtil;
import com.valritro.com.gzedu.component.HorizontalListView;
import com.valritro.com.gzedu.component.PopWindowUtil;
import com.valritro.com.gzedu.enumBean.CheckInStatusEnum;
import com.valritro.com.gzedu.enumBean.ColorEnum;
import com.valritro.com.gzedu.enumBean.ImageLogoEnum;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 立flag
 */
public class CheckTargetMutiAddActivity extends BaseNoActionBarAcitivity {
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
    @BindView(R.id.ed_price)
    TextView tvPrice;
    @BindView(R.id.rl_tmp)
    RelativeLayout relativeLayout;

    @BindView(R.id.tv_join)
    TextView tv_join;
    @BindView(R.id.tv_end)
    TextView tv_end;
    @BindView(R.id.tv_start)
    TextView tv_start;

    @BindView(R.id.ed_min_conut)
    EditText ed_min_conut;

    //保存当前的颜色和图标
    String curColor;
    /**
     * curColor holds a color string that is passed to Color.parseColor and sent as "color".
     * curLogo holds the enum id plus "-1" or "-2". Both stay null until the user taps a swatch,
     * and submit rejects that.
     */
    String curLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_checkin_muti_layout);
        // Binding has to follow setContentView and come before initView and initViewClick, which
        // use the bound fields.
        ButterKnife.bind(this);
        initheader();
        initView();
        initViewClick();

        SoftInputUtil.closeKeybord(edHeader, mContext);
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(s -> finish());
        ((TextView) findViewById(R.id.title)).setText("立flag");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    public void initView() {
        List<ColorEnum> colorEnumList = Arrays.asList(ColorEnum.values());
        List<ImageLogoEnum> iamgeLogoList = Arrays.asList(ImageLogoEnum.values());
        lv_color.setAdapter(new AbstracrHolderAdapter<ColorEnum>(mContext, colorEnumList, R.layout.item_focus_color_layout) {
            @Override
            public void bindViewAndData(ViewHolder vh, int position, ColorEnum bean) {
                // Each swatch is a 40 dp square filled with the enum's color. For example, a
                // density of 2.0 gives an 80 by 80 pixel bitmap.
                Bitmap b1 = Bitmap.createBitmap((int) (40 * UIUtil.getDensity(mContext)), (int) (40 * UIUtil.getDensity(mContext)), Bitmap.Config.ARGB_8888);
                Canvas canvasTemp = new Canvas(b1);
                canvasTemp.drawColor(Color.parseColor(bean.getColorFirst()));
                ((ImageView) vh.getView(R.id.image_color)).setImageBitmap(b1);
                Bitmap b2 = Bitmap.createBitmap((int) (40 * UIUtil.getDensity(mContext)), (int) (40 * UIUtil.getDensity(mContext)), Bitmap.Config.ARGB_8888);
                Canvas canvasTemp2 = new Canvas(b2);
                canvasTemp2.drawColor(Color.parseColor(bean.getColorSecond()));
                ((ImageView) vh.getView(R.id.image_color_sec)).setImageBitmap(b2);


                // A tap stores that exact color and repaints the preview background at once. Later
                // taps overwrite earlier ones.
                vh.getView(R.id.image_color).setOnClickListener(f -> {
                    curColor = bean.getColorFirst();
                    relativeLayout.setBackgroundColor(Color.parseColor(bean.getColorFirst()));
                });

                vh.getView(R.id.image_color_sec).setOnClickListener(f -> {
                    curColor = bean.getColorSecond();
                    relativeLayout.setBackgroundColor(Color.parseColor(bean.getColorSecond()));
                });


            }
        });


        // Each logo row shows two variants. The chosen variant is recorded by its suffix.
        lv_logo.setAdapter(new AbstracrHolderAdapter<ImageLogoEnum>(mContext, iamgeLogoList, R.layout.item_focus_iamgelogo_layout) {
            @Override
            public void bindViewAndData(ViewHolder vh, int position, ImageLogoEnum bean) {

                ((ImageView) vh.getView(R.id.image_logo_color)).setImageDrawable(getResources().getDrawable(bean.getDrawableurlfirst()));
                ((ImageView) vh.getView(R.id.image_logo_color_sec)).setImageDrawable(getResources().getDrawable(bean.getDrawableurlSecond()));

                vh.getView(R.id.image_logo_color).setOnClickListener(f -> {
                    // For example, an id of 3 with the first variant gives "3-1".
                    curLogo = bean.getId() + "-1";
                    imageView.setImageDrawable(getResources().getDrawable(bean.getDrawableurlfirst()));
                });

                vh.getView(R.id.image_logo_color_sec).setOnClickListener(f -> {
                    curLogo = bean.getId() + "-2";
                    imageView.setImageDrawable(getResources().getDrawable(bean.getDrawableurlSecond()));
                });

            }
        });

        edHeader.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The preview title is replaced with the whole current text on every change, not only
            // with the changed part.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextView) findViewById(R.id.tv_title_tmp)).setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edSubHeader.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextView) findViewById(R.id.tv_subtitle)).setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edPlan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextView) findViewById(R.id.tv_day)).setText(s.toString() + "天");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void initViewClick() {
        // The activity itself is the listener, so these four labels are routed to onClick by view
        // id.
        tv_join.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tvPrice.setOnClickListener(this);

        findViewById(R.id.right_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title, planCount, minCount;
                title = edHeader.getText().toString();
                planCount = edPlan.getText().toString();
                minCount = ed_min_conut.getText().toString();

                // The checks run in order and the first failure shows a toast and returns, so only
                // one message appears per tap and nothing is sent.
                if (StringUtil.isEmpty(title)) {
                    UIUtil.toastShort(mContext, "请输入一个flag");
                    return;
                }

                if (StringUtil.isEmpty(curColor)) {
                    UIUtil.toastShort(mContext, "请选择一个喜欢的颜色");
                    return;
                }

                if (StringUtil.isEmpty(curLogo)) {
                    UIUtil.toastShort(mContext, "请选择一个喜欢的图标");
                    return;
                }

                if (StringUtil.isEmpty(tv_join.getText().toString())) {
                    UIUtil.toastShort(mContext, "请输入报名开始时间");
                    return;
                }

                if (StringUtil.isEmpty(tv_end.getText().toString())) {
                    UIUtil.toastShort(mContext, "请输入报名结束时间");
                    return;
                }

                if (StringUtil.isEmpty(tv_start.getText().toString())) {
                    UIUtil.toastShort(mContext, "请输入计划打卡开始时间");
                    return;
                }

                if (StringUtil.isEmpty(planCount)) {
                    UIUtil.toastShort(mContext, "请输入计划打卡天数");
                    return;
                }

                if (StringUtil.isEmpty(tvPrice.getText().toString())) {
                    UIUtil.toastShort(mContext, "请选择打卡费用");
                    return;
                }

                if (StringUtil.isEmpty(minCount)) {
                    UIUtil.toastShort(mContext, "请输入最少人数");
                    return;
                }

                // The three date labels are parsed with the yyyy-MM-dd pattern and compared as
                // millisecond timestamps.
                Date join = DateUtil.getDateByFormat(tv_join.getText().toString(), "yyyy-MM-dd");
                Date end = DateUtil.getDateByFormat(tv_end.getText().toString(), "yyyy-MM-dd");
                Date start = DateUtil.getDateByFormat(tv_start.getText().toString(), "yyyy-MM-dd");
                // The end of sign-up may fall on the same day as its start, but not before it.
                if (end.getTime() < join.getTime()) {
                    UIUtil.toastShort(mContext, "报名开始时间不能小于报名结束时间");
                    return;
                }
                // Check-ins must start strictly after sign-up ends, so a start date equal to the
                // end date is rejected.
                if (start.getTime() <= end.getTime()) {
                    UIUtil.toastShort(mContext, "结束报名日期不得小于开始打卡日期");
                    return;
                }


                // The accepted plan length is 6 to 1000 days: 5 is rejected, 6 passes, 1001 is
                // rejected.
                if (Integer.parseInt(planCount) <= 5) {
                    UIUtil.toastShort(mContext, "至少联系打卡5天");
                    return;
                }

                if (Integer.parseInt(planCount) > 1000) {
                    UIUtil.toastShort(mContext, "先设置一个小目标，不超过1000天吧");
                    return;
                }

                //提交
                ld_.showWaitDialog();
                // The common request parameters come first, then the form fields. subTitle is
                // added only when it is non-empty.
                Map<String, String> bodyMap = ParamUtils.genParamsMap(mContext);
                bodyMap.put("title", title);
                if (StringUtil.isNotEmpty(edSubHeader.getText().toString())) {
                    bodyMap.put("subTitle", edSubHeader.getText().toString());
                }
                String date = wrapDate();
                bodyMap.put("userid", SharedUtil.getString(mContext, "username"));
                bodyMap.put("color", curColor);
                bodyMap.put("logo", curLogo);
                // A new goal is always sent with a score of "0".
                bodyMap.put("targetcnt", planCount + "");
                bodyMap.put("score", "0");
                bodyMap.put("price", tvPrice.getText().toString());

                // ext carries the join, join-end and start dates and the minimum headcount as one
                // string built by wrapDate.
                bodyMap.put("ext", date);
                bodyMap.put("status", CheckInStatusEnum.Muti.getType()+"");
                // Both callbacks dismiss the wait dialog that was shown before the post, whatever
                // the outcome.
                HttpUtil.post(BizConstants.ADD_CHECKIN, bodyMap, new ResultCallBack() {
                    @Override
                    public void onSuccess(String status, String result) {
                        ld_.onDismiss();
                        BaseJson baseJson = Util.parse(result);
                        // The screen closes only when the parsed response reports success.
                        // Otherwise the server's message is shown and the form stays filled in.
                        if (baseJson.isOk()) {
                            UIUtil.toastShort(mContext, "提交成功，记得打卡哟");
                            ThreadUtil.sleep(1);
                            finish();
                        } else {
                            UIUtil.toastShort(mContext, baseJson.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, Throwable t) {
                        ld_.onDismiss();
                        UIUtil.toastShort(mContext, "网络错误，请联系管理员");
                    }
                });

            }
        });
    }

    @NonNull
    private String wrapDate() {
        // The keys join, joinend, start and min are sent as-is, and their text form depends on
        // StringExMapUtils.mapToString.
        Map<String, String> dateMap = new HashMap<>();
        dateMap.put("join", tv_join.getText().toString());
        dateMap.put("joinend", tv_end.getText().toString());
        dateMap.put("start", tv_start.getText().toString());
        dateMap.put("min", ed_min_conut.getText().toString());
        return StringExMapUtils.mapToString(dateMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String timeResult;
        // A cancelled or failed picker leaves the labels unchanged. Otherwise the picked value is
        // read from the "date" extra.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            timeResult = (String) bundle.get("date");
            // The request code picks which label receives the date. Any other code is ignored.
            switch (requestCode) {
                case 10001:
                    tv_join.setText(timeResult);
                    break;
                case 10002:
                    tv_end.setText(timeResult);
                    break;
                case 10003:
                    tv_start.setText(timeResult);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One intent serves all three date pickers, and only the request code tells their results
        // apart in onActivityResult.
        Intent inten = new Intent(this, Calendar2Activity.class);
        switch (v.getId()) {
            case R.id.tv_join:
                startActivityForResult(inten, 10001);
                break;
            case R.id.tv_end:
                startActivityForResult(inten, 10002);
                break;
            case R.id.tv_start:
                startActivityForResult(inten, 10003);
                break;
            case R.id.ed_price:
                // The chosen price text is written into tvPrice, and submit sends that text as
                // "price".
                PopupWindow pw = PopWindowUtil.getPrieceSort(mContext, new PopWindowUtil.CallBack() {
                    @Override
                    public void chose(String s) {
                        tvPrice.setText(s);
                    }
                });
                // The popup is anchored at the bottom of the window's decor view.
                pw.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }
}
