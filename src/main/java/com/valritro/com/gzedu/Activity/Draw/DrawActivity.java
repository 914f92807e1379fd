/*
 * Runs a prize wheel draw against a server-side count of draw chances. The count arrives as a
 * TbDrawTimes in the intent extra "data". It is shown by initview and changed locally only after
 * the server accepts an update. A spin starts only after the user confirms. updateTbDrawTimes then
 * posts the decremented count, and the server's TbDrawRecord decides where the wheel stops. When
 * the wheel stops, rotateEnd shows a toast for the prize, and three of the positions also post a
 * tree record through postData. A phone-number dialog asks the server for three more chances.
 */
package com.valritro.com.gzedu.Activity.Draw;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritro.com.gzedu.ActivityUtils.FloatUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.BeanInfo.TbDrawRecord;
import com.valritro.com.gzedu.BeanInfo.TbDrawTimes;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.cretin.www.wheelsruflibrary.listener.RotateListener;
import com.cretin.www.wheelsruflibrary.view.WheelSurfView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DrawActivity extends BaseNoActionBarAcitivity {
    WheelSurfView wheelSurfView2;
    private AlertDialog alertDialog;
    private AlertDialog alertDialog2;
    /**
     * Local copy of the draw count; initview reads it, so the "data" extra must be present or the
     * screen fails on start.
     */
    private TbDrawTimes tbDrawTimes;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_draw);
        this.tbDrawTimes = (TbDrawTimes) getIntent().getSerializableExtra("data");
        initheader();
        initview();
        // The colors, prizes and iconIds arrays are parallel by index and each has seven entries.
        // The same count is passed to setmTypeNum below, so all four must change together.
        Integer[] colors = {Color.parseColor("#fef9f7"), Color.parseColor("#fbc6a9"), Color.parseColor("#ffdecc"), Color.parseColor("#fbc6a9"), Color.parseColor("#ffdecc"), Color.parseColor("#fbc6a9"), Color.parseColor("#ffdecc")};
        String[] prizes = {"10 元 现 金", "1 棵 花 棒", "5 元 现 金", "2 元 现 金", "1 元 现 金", "1 棵 沙 棘", "1 棵 侧 柏"};
        Integer[] iconIds = {R.mipmap.level0, R.mipmap.level1, R.mipmap.level2, R.mipmap.level3, R.mipmap.level4, R.mipmap.level5, R.mipmap.level6};
        List<Bitmap> icons = new ArrayList<>();
        // The loop runs to colors.length, so iconIds must have at least as many entries as colors.
        for (int i = 0; i < colors.length; i++) {
            icons.add(BitmapFactory.decodeResource(getResources(), iconIds[i]));
        }
        List<Bitmap> rotateBitmaps = WheelSurfView.rotateBitmaps(icons);
        this.wheelSurfView2 = (WheelSurfView) findViewById(R.id.wheelSurfView2);
        this.wheelSurfView2.setConfig(new WheelSurfView.Builder().setmColors(colors).setmDeses(prizes).setmIcons(rotateBitmaps).setmType(1).setmTypeNum(7).setmMinTimes(6).setmVarTime(100).build());
        this.wheelSurfView2.setRotateListener(new RotateListener() {
            @Override
            public void rotating(ValueAnimator valueAnimator) {
            }

            @Override
            public void rotateEnd(int position, String des) {
                UIUtil.toastShort(DrawActivity.this.mContext, "恭喜你！获得" + des);
                // Comparing String.valueOf(position) with "5" matches the integer 5. Only
                // positions 5, 3 and 2 post a tree record, each with status 1 and its own tree
                // code. Other positions only show the toast.
                if (String.valueOf(position).equals("5")) {
                    DrawActivity.this.postData(1, "3-1");
                }
                if (String.valueOf(position).equals("3")) {
                    DrawActivity.this.postData(1, "7-1");
                }
                if (String.valueOf(position).equals("2")) {
                    DrawActivity.this.postData(1, "1-1");
                }
            }

            @Override
            public void rotateBefore(ImageView imageView) {
                MobclickAgent.onEvent(DrawActivity.this.mContext, "draw_start");
                // The count is compared as the exact text "0". updateTbDrawTimes repeats the check
                // numerically after confirmation.
                if ("0".equals(DrawActivity.this.tbDrawTimes.getTimes())) {
                    UIUtil.toastShort(DrawActivity.this.mContext, "邀请好友获取更多抽奖机会");
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this);
                View dialogView = DrawActivity.this.getLayoutInflater().inflate(R.layout.dialog_confirm_layout, null);
                ((TextView) dialogView.findViewById(R.id.tv_title)).setText("温馨提示");
                ((TextView) dialogView.findViewById(R.id.tv_config)).setText("确定要消费1次机会抽奖");
                TextView yesButton = (TextView) dialogView.findViewById(R.id.tv_yes);
                TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
                builder.setView(dialogView);
                DrawActivity.this.alertDialog = builder.create();
                DrawActivity.this.alertDialog.show();
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DrawActivity.this.alertDialog.dismiss();
                        // The wheel is not spun here. It starts only when the server accepts the
                        // decremented count in updateTbDrawTimes.
                        DrawActivity.this.updateTbDrawTimes();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DrawActivity.this.alertDialog.dismiss();
                    }
                });
            }
        });
    }

    private void showaddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_tel_layout, null);
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText("获取抽奖次数");
        final EditText editText = (EditText) dialogView.findViewById(R.id.tv_config);
        TextView yesButton = (TextView) dialogView.findViewById(R.id.tv_yes);
        TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
        builder.setView(dialogView);
        this.alertDialog2 = builder.create();
        this.alertDialog2.show();
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed whether or not addTbDrawTimes accepts the input, so an
                // invalid number means reopening the dialog.
                DrawActivity.this.addTbDrawTimes(editText.getText().toString());
                DrawActivity.this.alertDialog2.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawActivity.this.alertDialog2.dismiss();
            }
        });
    }

    public void initview() {
        ((TextView) findViewById(R.id.tv_chance)).setText("还有" + this.tbDrawTimes.getTimes() + "次抽奖机会");
        findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DrawActivity.this.mContext, "draw_record");
                DrawActivity.this.startActivity(new Intent(DrawActivity.this.mContext, DrawDetailActivity.class));
            }
        });
        findViewById(R.id.chance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DrawActivity.this.mContext, "draw_chance");
                DrawActivity.this.showaddDialog();
            }
        });
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawActivity.this.finish();
            }
        });
        findViewById(R.id.img_icon1).setBackground(getResources().getDrawable(R.drawable.back_white));
        ((TextView) findViewById(R.id.title)).setText("抽奖");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_1b124e));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_1b124e));
    }

    public void updateTbDrawTimes() {
        this.ld_.showWaitDialog();
        Map<String, String> params = ParamUtils.genParamsMap(this.mContext);
        params.put("userid", SharedUtil.getString(this.mContext, "username"));
        Integer times = FloatUtils.parseInt(this.tbDrawTimes.getTimes());
        // A count of zero stops the draw before any request is sent, and the wait dialog is
        // closed.
        if (times == 0) {
            this.ld_.onDismiss();
            UIUtil.toastShort(this.mContext, "邀请好友获取更多抽奖机会");
            return;
        }
        // For example, a count of "3" sends times "2". The local count is set to that value only
        // when the server replies with status "true", so a failed or rejected request leaves it
        // unchanged.
        Integer timesLeft = times - 1;
        params.put("times", timesLeft + "");
        params.put("apiversion", "300");
        HttpUtil.post(BizConstants.DRAW_COUNT_UPDATE, params, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String result) {
                DrawActivity.this.ld_.onDismiss();
                BaseJson baseJson = Util.parse(result);
                // With any status other than "true", the dialog is closed and nothing else
                // happens: no spin and no message.
                if ("true".equals(baseJson.getStatus())) {
                    DrawActivity.this.tbDrawTimes.setTimes(timesLeft + "");
                    TbDrawRecord tbDrawRecord = new Gson().fromJson(baseJson.getData(), TbDrawRecord.class);
                    // The record's result from the server decides where the wheel stops, and that
                    // stop position later reaches rotateEnd.
                    DrawActivity.this.wheelSurfView2.startRotate(FloatUtils.parseInt(tbDrawRecord.getResult()).intValue());
                    DrawActivity.this.initview();
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                DrawActivity.this.ld_.onDismiss();
                UIUtil.toastShort(DrawActivity.this.mContext, "网络异常，抽奖错误");
            }
        });
    }

    public void addTbDrawTimes(String tel) {
        if (StringUtil.isEmpty(tel)) {
            UIUtil.toastShort(this.mContext, "请输入手机号");
        } else if (!Util.isMobileNO(tel)) {
            UIUtil.toastShort(this.mContext, "请输合法手机号");
        } else {
            this.ld_.showWaitDialog();
            Map<String, String> params = ParamUtils.genParamsMap(this.mContext);
            params.put("userid", SharedUtil.getString(this.mContext, "username"));
            params.put("tel", tel);
            HttpUtil.post(BizConstants.DRAW_COUNT_ADD, params, new ResultCallBack() {
                @Override
                public void onSuccess(String url, String result) {
                    DrawActivity.this.ld_.onDismiss();
                    BaseJson baseJson = Util.parse(result);
                    if ("true".equals(baseJson.getStatus())) {
                        UIUtil.toastShort(DrawActivity.this.mContext, "恭喜你！获取3次机会成功");
                        // The local count is raised by 3 without asking the server again, for
                        // example "2" becomes 5, to match the toast.
                        Integer times = FloatUtils.parseInt(DrawActivity.this.tbDrawTimes.getTimes()) + 3;
                        DrawActivity.this.tbDrawTimes.setTimes(times + "");
                        DrawActivity.this.initview();
                        return;
                    }
                    // A rejected request shows the server's own message.
                    UIUtil.toastShort(DrawActivity.this.mContext, baseJson.getMsg());
                }

                @Override
                public void onFailure(int statusCode, String message, Throwable throwable) {
                    DrawActivity.this.ld_.onDismiss();
                    UIUtil.toastShort(DrawActivity.this.mContext, "网络异常，抽奖错误");
                }
            });
        }
    }

    /**
     * Posts one tree record with a fixed focusTime of "30" and label "drow". startTime and endTime
     * are both set to the current time in "yyyy-MM-dd HH:mm:ss" format.
     */
    public void postData(int status, String tree) {
        Map<String, String> params = ParamUtils.genParamsMap(this.mContext);
        params.put("userid", SharedUtil.getString(this.mContext, "username"));
        params.put("tree", tree);
        params.put("focusTime", "30");
        params.put("label", "drow");
        params.put("status", status + "");
        params.put("startTime", DateUtil.getStringByFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        params.put("endTime", DateUtil.getStringByFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        HttpUtil.post(BizConstants.FOCUS_TREE_ADD, params, new ResultCallBack() {
            @Override
            public void onSuccess(String url, String result) {
                // The success toast is shown only when the parsed reply is ok. Any other reply is
                // ignored without a message.
                if (Util.parse(result).isOk()) {
                    UIUtil.toastShort(DrawActivity.this.mContext, "兑换成功");
                }
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                UIUtil.toastShort(DrawActivity.this.mContext, "当前网络开小差了");
            }
        });
    }
}
