/*
 * Shows a month calendar that runs from January of last year to January of next year and opens on
 * today. The title follows the visible or tapped month, the arrow buttons page it, and tapping a
 * type 1 day posts a DateEvent with a "y-m-d" string. On view creation it also posts the stored
 * username to a teacher or student course endpoint, chosen by the stored role. It keeps orders
 * with paystatus "5" and marks, as extra chosen dates, every day from today to each order's kbend
 * whose weekday has an entry in its kbmap. The fragment is registered with EventBus from onStart
 * until onDestroy, and the sticky CalanderEvent handler ignores its event.
 */
package com.valritro.com.gzedu.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valritro.com.gzedu.ActivityUtils.StringExMapUtils;
import com.valritro.com.gzedu.ActivityUtils.XBDateUtils;
import com.valritro.com.gzedu.Base.BaseJson;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.Base.CalanderEvent;
import com.valritro.com.gzedu.Base.DateEvent;
import com.valritro.com.gzedu.Base.TeacherOrderDetail;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.ParamUtils;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Calendar2Fragment extends Fragment {
    private TextView chooseDate;
    private CalendarView calendarView;
    private Context mContext;
    /**
     * Read once when the fragment is constructed; initView uses index 0 as the year, 1 as the
     * month and 2 as the day.
     */
    private int[] cDate = CalendarUtil.getCurrentDate();
    Activity activity;
    View mContentView;
    /**
     * Holds only the paystatus "5" orders from the latest successful course response.
     */
    List<TeacherOrderDetail> teacherOrderInfos= new ArrayList<>();


    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts again, and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because unregistering waits for onDestroy, events are still delivered while the fragment
        // is stopped.
        EventBus.getDefault().unregister(this);
    }

    public static Calendar2Fragment newInstance() {
        Calendar2Fragment fragment = new Calendar2Fragment();
        return fragment;
    }


    /**
     * Being sticky, the last posted CalanderEvent is delivered at registration, but the body does
     * nothing with it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleDateEvent(CalanderEvent event) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent passed, the root's layout_* attributes are not applied against a
        // container.
        mContentView = inflater.inflate(R.layout.fragment_calendar_chose, null);
        // Binding attaches the img_last and img_next click handlers, so onClick reaches
        // calendarView only after initView has set it.
        ButterKnife.bind(this, mContentView);
        activity = getActivity();
        mContext = getActivity();

        // initView must run before getAllCourse, because the network callback writes to
        // calendarView.
        initView();
        getAllCourse();
        return mContentView;
    }


    public void initView() {
        TextView title = (TextView) mContentView.findViewById(R.id.title);
        chooseDate=(TextView)mContentView.findViewById(R.id.choose_date);
        /**
         * 初始化CalendarView
         * setStartEndDate设置起始日期和结束日期
         * setInitDate设置初始定位
         * setSingleDate设置初始选中日期
         */
        calendarView = (CalendarView) mContentView.findViewById(R.id.calendar);
        // With year Y, month M and day D, the range is "(Y-1).1" to "(Y+1).1", the calendar opens
        // on "Y.M" and "Y.M.D" is selected.
        calendarView.setStartEndDate((cDate[0] - 1) + ".1", (cDate[0] + 1) + ".1")
                .setInitDate(cDate[0] + "." + cDate[1])
                .setSingleDate(cDate[0] + "." + cDate[1] + "." + cDate[2])
                .init();

        title.setText(cDate[0] + "年" + cDate[1] + "月");
        // Fires on swipes and on lastMonth or nextMonth, so the title always matches the shown
        // page.
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                title.setText(date[0] + "年" + date[1] + "月");
            }
        });
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View view, DateBean date) {
                title.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");

                // Dates of any other type only update the title and post nothing.
                if(date.getType()==1){
                    //发送日期
                    String s=date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2];
                    EventBus.getDefault().post(new DateEvent(s));
                }
            }
        });
    }

    @OnClick({R.id.img_last, R.id.img_next})
    public void onClick(View view) {
        // Only the two arrow ids reach here through the binder, and any other id is ignored.
        switch (view.getId()) {
            case R.id.img_last:
                calendarView.lastMonth();
                break;
            case R.id.img_next:
                calendarView.nextMonth();
                break;
        }
    }


    public void getAllCourse() {
        Map<String, String> map = ParamUtils.genParamsMap(mContext);
        // If no username is stored, no request is sent and the calendar keeps only its initial
        // state.
        if (!StringUtil.isEmpty(SharedUtil.getString(mContext, "username"))) {
            String sub_url="";
            //老师和学生参数不一样
            if ((BizConstants.ROLE_T.equals(SharedUtil.getString(mContext,BizConstants.ROLE_KEY)))) {
                map.put("teacherid",SharedUtil.getString(mContext,"username"));
                sub_url= BizConstants.TEACHER_KB;
            }else{
                map.put("userid", SharedUtil.getString(mContext, "username"));
                sub_url=BizConstants.COURSE_BYUSER;
            }
            HttpUtil.post(sub_url, map, new ResultCallBack() {
                @Override
                public void onSuccess(String url, String result) {
                    BaseJson json = Util.parse(result);
                    // The status is compared as the string "true".
                    if ("true".equals(json.getStatus())) {
                        Gson gs = new Gson();
                        List<TeacherOrderDetail> courseOrderInfos = gs.fromJson(json.getData(), new TypeToken<List<TeacherOrderDetail>>() {
                        }.getType());

                        // The list is cleared before it is refilled, so repeated loads do not pile
                        // up orders.
                        teacherOrderInfos.clear();
                        for (TeacherOrderDetail courseOrderInfo : courseOrderInfos) {
                            if("5".equals(courseOrderInfo.getPaystatus())){
                                teacherOrderInfos.add(courseOrderInfo);
                            }
                        }
                        // Each early return leaves the calendar's marks as they were.
                        if( teacherOrderInfos.size()==0){
                            return;
                        }
                        List<String> chosedDates = new ArrayList<String>();

                        //设置日期
                        for(TeacherOrderDetail courseOrderInfo:teacherOrderInfos) {
                            // Today in yyyy-MM-dd, recomputed for each order, so past course days
                            // are never marked.
                            String start=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            List<String> normalDates=XBDateUtils.getDateList(start,courseOrderInfo.getKbend());
                            // The kbmap keys are matched against the weekday string that
                            // dateToWeek returns for each date.
                            Map<String, String> map=StringExMapUtils.stringToMap(courseOrderInfo.getKbmap());
                            for(String s:normalDates){
                                // A date without exactly three dash parts ends the whole callback,
                                // so nothing is marked, not even dates collected from earlier
                                // orders.
                                if(s.split("-").length!=3){
                                    return;
                                }
                                String week=XBDateUtils.dateToWeek(s);
                                // A day is kept when its weekday maps to a non-empty value, and
                                // the same day can be added once for each order that covers it.
                                if(StringUtil.isNotEmpty(map.get(week))){
                                    chosedDates.add(s);
                                }
                            }
                        }
                        if(chosedDates.size()==0){
                            return;
                        }

                        calendarView.setMultiDateother(chosedDates);
                        // Redrawing the current page makes the new marks visible without paging.
                        calendarView.refreshMonthViewbyChoseDefault(calendarView.getCurrentPosition());
                    } else {
                        UIUtil.toastShort(mContext, json.getMsg());
                    }
                }

                @Override
                public void onFailure(int code, String errorMessage, Throwable e) {
                    UIUtil.toastShort(mContext, "当前网络开小差了");
                }
            });
        }
    }





}
