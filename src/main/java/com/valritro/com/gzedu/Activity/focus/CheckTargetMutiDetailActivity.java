/*
 * Shows one group check-in goal: its calendar, member and online counts, the estimated share of
 * the fee pool, and the buttons to join or check in with a mood. onCreate takes the goal from the
 * "detail" intent extra, builds the views, then asks the server for join stats and, once the start
 * date has passed, for the user's check-in records. The JOIN_STC response fills checkinJionRecord,
 * which checkIn, addIn and both dialogs need before they act. Paid joining goes through
 * PayCheckInActivity, and its OK result triggers a stats reload.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.DoubleClickUtils;
import com.valritro.com.gzedu.ActivityUtils.StringExMapUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.BeanInfo.CheckinJionRecord;
import com.valritro.com.gzedu.BeanInfo.UserCheckInInfo;
import com.valritro.com.gzedu.BeanInfo.UserCheckInWater;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.calendarview.bean.DateBean;
import com.valritro.com.gzedu.calendarview.listener.OnPagerChangeListener;
import com.valritro.com.gzedu.calendarview.listener.OnSingleChooseListener;
import com.valritro.com.gzedu.calendarview.utils.CalendarUtil;
import com.valritro.com.gzedu.calendarview.weiget.CalendarView;
import com.valritro.com.gzedu.ritrofit.HttpUtil;
import com.valritro.com.gzedu.ritrofit.ResultCallBack;
import com.valritro.com.gzedu.util.UIUtil;
import com.valritro.com.gzedu.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CheckTargetMutiDetailActivity extends BaseNoActionBarAcitivity {

    /**
     * Current date captured when the activity is built; index 0 is used as the year, 1 as the
     * month and 2 as the day when the calendar is set up and the title is written.
     */
    private int[] cDate = CalendarUtil.getCurrentDate();

    TextView title_time;
    CalendarView calendarView;

    /**
     * Stays null until a JOIN_STC call succeeds, so every action that reads joinstatus checks it
     * first and shows a toast instead.
     */
    CheckinJionRecord checkinJionRecord;

    /**
     * Goal passed in by the caller; every method reads it without a null check.
     */
    UserCheckInInfo userCheckInInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.activity_checkin_mutidetail_layout);
        ButterKnife.bind(this);
        userCheckInInfo = (UserCheckInInfo) getIntent().getSerializableExtra("detail");
        // initView has to run before loadWaterData, because the water callback writes to
        // calendarView and the stats views.
        initheader();
        initView();
        loadStcData();
        // Records are fetched only after the goal has started; before that the calendar stays
        // without marked days.
        if (!beforeStart())
            loadWaterData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(v -> {
            finish();
        });
        ((TextView) findViewById(R.id.title)).setText("群打卡");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }

    public void initView() {
        title_time = findViewById(R.id.title_time);
        // The calendar covers January of last year to January of next year, so for year Y the
        // range is "(Y-1).1" to "(Y+1).1", with the current month shown first.
        String dstart = (cDate[0]-1)+".1";
        String dend = (cDate[0]+1)+".1";
        calendarView = findViewById(R.id.calendar);
        calendarView.setStartEndDate(dstart, dend)
                .setInitDate((cDate[0]+"")+"."+(cDate[1]+""))
                .setSingleDate(cDate[0] + "." + cDate[1] + "." + cDate[2])
                .init();
        title_time.setText(cDate[0] + "年" + cDate[1] + "月");
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                title_time.setText(date[0] + "年" + date[1] + "月");
            }

        });
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {

            }
        });

        ((TextView) findViewById(R.id.tv_day)).setText("打卡天数：  " + userCheckInInfo.getTargetcnt());
        // Each mood button sends its code ("1", "2" or "3") as the ext parameter, and printTip
        // maps the same codes back to a message.
        findViewById(R.id.ll_happy).setOnClickListener(t -> {
            checkIn("1");
        });
        findViewById(R.id.ll_normal).setOnClickListener(t -> {
            checkIn("2");
        });
        findViewById(R.id.ll_sad).setOnClickListener(t -> {
            checkIn("3");
        });

        findViewById(R.id.tv_join_detail).setOnClickListener(t -> {
            // Integer.valueOf(1).equals is used so that a null joinstatus counts as not joined
            // instead of being unboxed.
            if (checkinJionRecord != null && Integer.valueOf(1).equals(checkinJionRecord.getJoinstatus())) {
                UIUtil.toastShort(mContext, "你已经报名该打卡");
                return;
            }
            // Free goals join at once, and any other price first shows the fee dialog and the
            // payment screen.
            if (Integer.valueOf(0).equals(userCheckInInfo.getPrice())) {
                addIn();
            } else {
                showjoinDialog();
            }
        });
        findViewById(R.id.tv_channel).setOnClickListener(t -> {
            Intent intent = new Intent(mContext, DakaDetailAcitivity.class);
            intent.putExtra("channel", userCheckInInfo.getId());
            intent.putExtra("data", userCheckInInfo);
            startActivity(intent);
        });
    }

    private void reflushView() {
        // Null counts from the server are read as zero so the text and arithmetic below always get
        // a number.
        int memberCount = checkinJionRecord.getMemberCount() == null ? 0 : checkinJionRecord.getMemberCount();
        int onLineCount = checkinJionRecord.getOnLineCount() == null ? 0 : checkinJionRecord.getOnLineCount();
        ((TextView) findViewById(R.id.tv_join)).setText(memberCount + "人");
        ((TextView) findViewById(R.id.tv_count)).setText(onLineCount + "人");
        ((TextView) findViewById(R.id.tv_joinprice)).setText((userCheckInInfo.getPrice() * memberCount) + "元");

        // With no members there is no pool to split, so the shown estimate is just the entry
        // price.
        if (memberCount == 0) {
            ((TextView) findViewById(R.id.tv_get_price)).setText("预计分得：" + userCheckInInfo.getPrice() + "元");
        }
        // Pool is memberCount times price, split over online users and cut to two decimals. For
        // example, 7 members at 5 give 35, and 35 over 3 online gives 11.66. When members exist
        // but no one is online, the estimate text is left as it was.
        if (onLineCount > 0) {
            BigDecimal pool = BigDecimal.valueOf(memberCount).multiply(new BigDecimal(userCheckInInfo.getPrice()));

            BigDecimal share = pool.divide(BigDecimal.valueOf(onLineCount), 2, RoundingMode.DOWN)  ;

            ((TextView) findViewById(R.id.tv_get_price)).setText("预计分得：" + share + "元");
        }
    }

    private boolean beforeStart() {
        // Start date comes from the "start" entry of the goal's ext string, parsed as yyyy-MM-dd.
        // The goal counts as not started while the current time is earlier than that parsed
        // moment.
        Date startdate = DateUtil.getDateByFormat(StringExMapUtils.getKey(userCheckInInfo.getExt(), "start"), "yyyy-MM-dd");
        if (new Date().getTime() < startdate.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills the last check-in time, the total days and the current and longest streaks from one
     * record, which loadWaterData picks as the newest.
     */
    public void initData(UserCheckInWater water) {
        ((TextView) findViewById(R.id.tv_time)).setText("上次打卡时间：  " + DateUtil.getStringByFormat(water.getModifyTime(), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(R.id.tv_act_day)).setText(water.getActalcnt() + "天");
        ((TextView) findViewById(R.id.tv_cur_day)).setText(water.getCurseries() + "天");
        ((TextView) findViewById(R.id.tv_max_day)).setText(water.getMaxseries() + "天");
    }


    public void loadStcData() {
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("userid", SharedUtil.getString(mContext, "username"));
        params.put("checkinId", userCheckInInfo.getId() + "");
        // On success the stats record is replaced and the views are redrawn. A response that is
        // not ok leaves the previous record and views as they were.
        HttpUtil.post(BizConstants.JOIN_STC, params, new ResultCallBack() {
            @Override
            public void onSuccess(String requestCode, String t) {
                BaseJson baseJson = Util.parse(t);
                if (baseJson.isOk()) {
                    Gson gson = new Gson();
                    checkinJionRecord = gson.fromJson(baseJson.getData(), CheckinJionRecord.class);
                    reflushView();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable t) {
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }
    public void loadWaterData() {
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("userid", SharedUtil.getString(mContext, "username"));
        params.put("id", userCheckInInfo.getId() + "");
        HttpUtil.post(BizConstants.CHECKIN_WATHER, params, new ResultCallBack() {
            @Override
            public void onSuccess(String requestCode, String t) {
                BaseJson baseJson = Util.parse(t);
                if (baseJson.isOk()) {
                    Gson gson = new Gson();
                    List<UserCheckInWater> waterList = gson.fromJson(baseJson.getData(), new TypeToken<List<UserCheckInWater>>() {
                    }.getType());
                    if (waterList != null && waterList.size() > 0) {
                        // Sorts by id, largest first, so that for ids 3, 7 and 5 the order becomes
                        // 7, 5, 3 and get(0) is the record with the highest id.
                        waterList.sort(new Comparator<UserCheckInWater>() {
                            @Override
                            public int compare(UserCheckInWater userCheckInWater,
                                               UserCheckInWater t1) {
                                return t1.getId() - userCheckInWater.getId(); //按id排序 降序排列
                            }
                        });
                        initData(waterList.get(0));
                        // The lastTime of every record is handed to the calendar as marked dates,
                        // and the current page is redrawn so the marks appear without paging.
                        List<String> times = waterList.stream().map(t2 -> t2.getLastTime()).collect(Collectors.toList());
                        calendarView.setMultiDateother(times);
                        calendarView.refreshMonthViewbyChoseDefault(calendarView.getCurrentPosition());
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable t) {
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }

    public void checkIn(String type) {
        // Checks run in a fixed order: not started yet, stats not loaded, not joined. Each shows
        // its own toast, and the double-click guard comes only after them, so a rejected tap still
        // gets feedback.
        if (beforeStart()) {
            UIUtil.toastShort(mContext, "现在是报名时间");
            return;
        }
        if (checkinJionRecord == null) {
            UIUtil.toastShort(mContext, "数据异常 稍后再试");
            return;
        }
        if (Integer.valueOf(0).equals(checkinJionRecord.getJoinstatus())) {
            // An unjoined user of a free goal is offered to join on the spot, while for a paid
            // goal only a message is shown.
            if (Integer.valueOf(0).equals(userCheckInInfo.getPrice())) {
                showjoininDialog();
            } else {
                UIUtil.toastShort(mContext, "报名已经结束，换下一个打卡项目吧");
            }
            return;
        }

        if (DoubleClickUtils.isDoubleClick()) {
            return;
        }
        ld_.showWaitDialog();
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("userid", SharedUtil.getString(mContext, "username"));
        params.put("id", userCheckInInfo.getId() + "");
        params.put("ext", type);
        HttpUtil.post(BizConstants.CHECKIN_UPDATE, params, new ResultCallBack() {
            @Override
            public void onSuccess(String requestCode, String t) {
                BaseJson baseJson = Util.parse(t);
                ld_.dismiss();
                if (baseJson.isOk()) {
                    // When the data is "1" the records and stats are not reloaded, but the mood
                    // message is still shown.
                    if (!baseJson.getData().equals("1")) {
                        loadWaterData();
                        loadStcData();
                    }
                    printTip(type);
                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable t) {
                ld_.dismiss();
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }

    private void printTip(String type) {
        if ("1".equals(type)) {
            UIUtil.toastShort(mContext, "好嗨哟！打卡成功");
        }
        if ("2".equals(type)) {
            UIUtil.toastShort(mContext, "平凡之辈，我是谁！打卡成功");
        }
        if ("3".equals(type)) {
            UIUtil.toastShort(mContext, "真是糟糕的一天！打卡成功");
        }
    }

    /**
     * Same joined and loaded checks as the button handler, because the free join dialog also
     * reaches this method.
     */
    public void addIn(){
        if (checkinJionRecord == null) {
            UIUtil.toastShort(mContext, "数据异常 稍后再试");
            return;
        }
        if (Integer.valueOf(1).equals(checkinJionRecord.getJoinstatus())) {
            UIUtil.toastShort(mContext, "你已经报名该打卡");
            return;
        }
        if (DoubleClickUtils.isDoubleClick()) {
            return;
        }
        ld_.showWaitDialog();
        Map<String, String> params = ParamUtils.genParamsMap(mContext);
        params.put("userid", SharedUtil.getString(mContext, "username"));
        params.put("checkinId", userCheckInInfo.getId() + "");
        HttpUtil.post(BizConstants.CHECKIN_ADDIN, params, new ResultCallBack() {
            @Override
            public void onSuccess(String requestCode, String t) {
                BaseJson baseJson = Util.parse(t);
                ld_.dismiss();
                // Stats are reloaded whatever the result, so joinstatus and the counts follow the
                // server even when joining fails.
                loadStcData();
                if (baseJson.isOk()) {
                    UIUtil.toastShort(mContext, "报名成功");
                } else {
                    UIUtil.toastShort(mContext, baseJson.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable t) {
                ld_.dismiss();
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }


    /**
     * Used for free goals when a check-in is tried before joining; confirming goes straight to
     * addIn.
     */
    public void showjoininDialog() {
        if (DoubleClickUtils.isDoubleClick()) {
            return;
        }
        if (checkinJionRecord == null) {
            UIUtil.toastShort(mContext, "网络错误，稍后再试");
            return;
        }
        if (Integer.valueOf(1).equals(checkinJionRecord.getJoinstatus())) {
            UIUtil.toastShort(mContext, "你已经报名该打卡");
            return;
        }
        UIUtil.showTextDialog("", "你还未报名,现在报名吗", "取消", "报名", mContext, new UIUtil.DialogLister() {
            @Override
            public void DoYesAction() {
                addIn();
            }

            @Override
            public void DoNoAction() {

            }
        });
    }
    /**
     * Used for paid goals; confirming opens PayCheckInActivity with request code 10000, which
     * onActivityResult waits for.
     */
    public void showjoinDialog() {
        if (DoubleClickUtils.isDoubleClick()) {
            return;
        }
        if (checkinJionRecord == null) {
            UIUtil.toastShort(mContext, "网络错误，稍后再试");
            return;
        }
        if (Integer.valueOf(1).equals(checkinJionRecord.getJoinstatus())) {
            UIUtil.toastShort(mContext, "你已经报名该打卡");
            return;
        }
        UIUtil.showTextDialog("", "该打卡需要报名费，报名后无法撤销，坚持完成打卡任务后会均分所有报名费，打卡失败则不返回报名费", "取消", "确认", mContext, new UIUtil.DialogLister() {
            @Override
            public void DoYesAction() {
                Intent intent = new Intent(CheckTargetMutiDetailActivity.this, PayCheckInActivity.class);
                intent.putExtra("data", userCheckInInfo);
                startActivityForResult(intent, 10000);
            }

            @Override
            public void DoNoAction() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the payment screen reloads the stats, so the new join
        // state and counts are shown.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            loadStcData();
        }
    }
}
