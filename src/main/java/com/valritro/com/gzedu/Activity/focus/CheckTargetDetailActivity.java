/*
 * Shows one check-in target received through the intent extra "detail", with its streak figures
 * and a calendar of past check-ins, and lets the user check in with one of three moods or delete
 * the target. onCreate sets up the header and calendar, then loadWaterData fetches the target's
 * check-in records to fill the figures and calendar marks. A check-in posts an update, then calls
 * loadData, which refetches the target, replaces userCheckInInfo and chains back into
 * loadWaterData. Every request sends the stored "username" as userid plus the current target's id,
 * so userCheckInInfo must be set before any of them runs.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valritro.com.gzedu.ActivityUtils.DoubleClickUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.Base.BizConstants;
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

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CheckTargetDetailActivity extends BaseNoActionBarAcitivity {
    UserCheckInInfo userCheckInInfo;
    TextView title_time;
    CalendarView calendarView;
    /**
     * Read as year, month and day by index 0, 1 and 2, as the strings built in initView show.
     */
    private int[] cDate = CalendarUtil.getCurrentDate();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_checkin_detail_layout);
        ButterKnife.bind(this);
        // Every request and the channel button call getId on this object, so the screen relies on
        // this extra being present.
        userCheckInInfo = (UserCheckInInfo) getIntent().getSerializableExtra("detail");

        initheader();
        initView();
        // Runs after initView because its success callback writes into calendarView, which
        // initView assigns.
        loadWaterData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(v -> finish()
        );
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("学习打卡");


        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));


    }

    public void initView() {
        title_time = findViewById(R.id.title_time);
        // Lets the calendar page from January of last year to January of next year; for a current
        // year Y this gives "(Y-1).1" to "(Y+1).1".
        String begin = (cDate[0] - 1) + ".1";
        String end = (cDate[0] + 1) + ".1";
        calendarView = (CalendarView) findViewById(R.id.calendar);
        // Opens on the current month with today as the single selected date.
        calendarView.setStartEndDate(begin, end)
                .setInitDate(cDate[0] + "." + cDate[1])
                .setSingleDate(cDate[0] + "." + cDate[1] + "." + cDate[2]).init();
        title_time.setText(cDate[0] + "年" + cDate[1] + "月");
        // Keeps the header text in step with the month page the user swipes to.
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
        // The three mood panels send ext values "1", "2" and "3", which checkIn also uses to pick
        // its success toast.
        findViewById(R.id.ll_happy).setOnClickListener(v -> {
            checkIn("1");
        });
        findViewById(R.id.ll_normal).setOnClickListener(v -> {
            checkIn("2");
        });
        findViewById(R.id.ll_sad).setOnClickListener(v -> {
            checkIn("3");
        });
        findViewById(R.id.tv_del).setOnClickListener(v -> {
            delete();
        });
        // Passes the target's id under "channel" and the whole object under "data" to
        // DakaDetailAcitivity.
        findViewById(R.id.tv_channel).setOnClickListener(v -> {
            Intent itent = new Intent(mContext, DakaDetailAcitivity.class);
            itent.putExtra("channel", userCheckInInfo.getId());
            itent.putExtra("data", userCheckInInfo);
            startActivity(itent);
        });
    }

    /**
     * Fills the statistics labels from one record: last modify time as yyyy-MM-dd HH:mm:ss, then
     * actual, current-streak and longest-streak counts, each followed by the day suffix.
     */
    public void initData(UserCheckInWater water) {
        ((TextView) findViewById(R.id.tv_time)).setText("上次打卡时间：  " + DateUtil.getStringByFormat(water.getModifyTime(), "yyyy-MM-dd HH:mm:ss"));
        ((TextView) findViewById(R.id.tv_act_day)).setText(water.getActalcnt() + "天");
        ((TextView) findViewById(R.id.tv_cur_day)).setText(water.getCurseries() + "天");
        ((TextView) findViewById(R.id.tv_max_day)).setText(water.getMaxseries() + "天");

    }

    /**
     * Refetches the target after a check-in, swaps the refreshed object into userCheckInInfo and
     * only then reloads the records; a response that is not ok stops the chain with no message.
     */
    public void loadData() {

        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("userid", SharedUtil.getString(mContext,
                "username"));
        map.put("id", userCheckInInfo.getId() + "");
        HttpUtil.post(BizConstants.CHECKIN_DETAIL, map, new ResultCallBack() {
            @Override
            public void onSuccess(String code, final String body) {
                BaseJson baseBean = Util.parse(body);
                if (baseBean.isOk()) {
                    Gson gson = new Gson();
                    userCheckInInfo = gson.fromJson(baseBean.getData(),
                            UserCheckInInfo.class);
                    loadWaterData();
                }
            }

            @Override
            public void onFailure(int code, String msg, final Throwable tr) {
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }

    /**
     * Loads the check-in records for the current target, shows the newest in the labels and marks
     * every record's date on the calendar.
     */
    public void loadWaterData() {

        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("userid", SharedUtil.getString(mContext,
                "username"));
        map.put("id", userCheckInInfo.getId() + "");
        HttpUtil.post(BizConstants.CHECKIN_WATHER, map, new ResultCallBack() {
            @Override
            public void onSuccess(String code, final String body) {
                BaseJson baseBean = Util.parse(body);
                if (baseBean.isOk()) {
                    Gson gson = new Gson();
                    List<UserCheckInWater> userList = gson.fromJson(
                            baseBean.getData(),
                            new TypeToken<List<UserCheckInWater>>() {
                            }.getType());
                    // A null or empty list leaves the labels and calendar marks as they were.
                    if (userList != null && userList.size() > 0) {
                        //根据id降序
                        userList.sort(new Comparator<UserCheckInWater>() {
                            @Override
                            public int compare(UserCheckInWater item1, UserCheckInWater item2) {
                                // Descending by id: for ids 5 and 9, compare(5, 9) returns 9 - 5 =
                                // 4, so the record with id 9 sorts first and becomes element 0.
                                return item2.getId().intValue() - item1.getId().intValue();
                            }
                        });
                        //显示最新一条数据
                        initData(userList.get(0));


                        // Each record's lastTime is passed to the calendar as a marked date; the
                        // refresh below redraws the visible page so the new marks appear without
                        // paging away.
                        List<String> list = userList.stream().map(n -> n.getLastTime()).collect(Collectors.toList());
                        calendarView.setMultiDateother(list);
                        calendarView.refreshMonthViewbyChoseDefault(calendarView.getCurrentPosition());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, final Throwable tr) {
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }

    public void checkIn(final String type) {
        // Drops rapid repeat taps before a wait dialog or a second request is started.
        if (DoubleClickUtils.isDoubleClick()){
            return;
        }
        ld_.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("userid", SharedUtil.getString(mContext,
                "username"));
        map.put("id", userCheckInInfo.getId() + "");
        // Sends the chosen mood code with the update.
        map.put("ext", type);
        HttpUtil.post(BizConstants.CHECKIN_UPDATE, map, new ResultCallBack() {
            @Override
            public void onSuccess(String code, final String body) {
                BaseJson baseBean = Util.parse(body);
                // The dialog is dismissed whether or not the server reports success.
                ld_.dismiss();

                // Called before the result is checked, so the target and records reload even when
                // the update response is not ok.
                loadData();

                // Only an ok response shows a mood toast; any other response gets no message.
                if (baseBean.isOk()) {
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
            }

            @Override
            public void onFailure(int code, String msg, final Throwable tr) {
                // Dismissing here as well keeps the wait dialog from staying on screen after a
                // network failure.
                ld_.dismiss();
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }

    public void delete() {
        // Same repeat-tap guard as checkIn.
        if (DoubleClickUtils.isDoubleClick()){
            return;
        }
        ld_.showWaitDialog();
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        map.put("userid", SharedUtil.getString(mContext,
                "username"));
        map.put("id", userCheckInInfo.getId() + "");
        // Deletion sends status -1 along with the target's id.
        map.put("status", "-1");
        HttpUtil.post(BizConstants.CHECKIN_DEL, map, new ResultCallBack() {
            @Override
            public void onSuccess(String code, final String body) {
                BaseJson baseBean = Util.parse(body);
                ld_.dismiss();
                // On success the screen closes back to the caller; otherwise the server's own
                // message is shown and the screen stays open.
                if (baseBean.isOk()) {
                    UIUtil.toastShort(mContext, "删除成功");
                    finish();
                } else {
                    UIUtil.toastShort(mContext, baseBean.getMsg());

                }
            }

            @Override
            public void onFailure(int code, String msg, final Throwable tr) {
                // Clears the dialog before reporting the network error.
                ld_.dismiss();
                UIUtil.toastShort(mContext, "网络错误，请联系管理员");
            }
        });
    }
}
