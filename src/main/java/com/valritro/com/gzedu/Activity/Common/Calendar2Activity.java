/*
 * Lets the user pick one day on a CalendarView and returns it under the "date" extra with
 * RESULT_OK. onCreate reads two extras: a boolean "data" that turns on checks against past days
 * and against the "lastdate" extra, and that "lastdate" string. It then configures and initialises
 * the calendar, and its listeners keep the year/month title in step with the paged month and the
 * tapped day. The four paging methods take a View, the signature used by layout onClick
 * attributes.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valritro.com.gzedu.Base.BaseNoActionBarAcitivity;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.Utils.StringUtil;
import com.valritro.com.gzedu.calendarview.bean.DateBean;
import com.valritro.com.gzedu.calendarview.listener.OnPagerChangeListener;
import com.valritro.com.gzedu.calendarview.listener.OnSingleChooseListener;
import com.valritro.com.gzedu.calendarview.utils.CalendarUtil;
import com.valritro.com.gzedu.calendarview.weiget.CalendarView;
import com.valritro.com.gzedu.util.UIUtil;

import java.util.Date;

public class Calendar2Activity extends BaseNoActionBarAcitivity {
    private CalendarView calendarView;
    private TextView chooseDate;
    /**
     * Read once when the activity object is built; indexes 0, 1 and 2 are used as year, month and
     * day.
     */
    private int[] cDate = CalendarUtil.getCurrentDate();
    TextView year_title;
    private boolean isNoCanCheckOldDate;
    private String lastdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_chose);
        initheader();
        // The range runs from January of last year to January of next year in the "year.month"
        // form; for current year Y that is "(Y-1).1" to "(Y+1).1".
        String startDate=(cDate[0]-1)+".1";
        String endDate=(cDate[0]+1)+".1";
        // When true, the chosen-day handler rejects days before today and days before lastdate;
        // when false, any type 1 day is returned.
        isNoCanCheckOldDate = getIntent().getBooleanExtra("data", false);
        lastdate = getIntent().getStringExtra("lastdate");
        year_title = (TextView) findViewById(R.id.year_title);
        chooseDate=(TextView)findViewById(R.id.choose_date);

        calendarView = (CalendarView) findViewById(R.id.calendar);
        String disableStartDate= DateUtil.getnextDate("yyyy.MM.dd");
        // All setters must run before init(); the first page shown and the preselected day are
        // both taken from cDate.
        calendarView.setStartEndDate(startDate,endDate)
                .setDisableStartEndDate(disableStartDate,endDate)
                .setInitDate(cDate[0] + "." + cDate[1])
                .setSingleDate(cDate[0] + "." + cDate[1]+"."+cDate[2])
                .init();
        year_title.setText(cDate[0] + "年" + cDate[1] + "月");
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                year_title.setText(date[0] + "年" + date[1] + "月");
            }
        });
        calendarView.setOnSingleChooseListener(new OnSingleChooseListener() {
            @Override
            public void onSingleChoose(View v, DateBean date) {
                year_title.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月");
                // Only type 1 days are returned; any other type only updates the title.
                if(date.getType()==1){
                    if(isNoCanCheckOldDate) {

                        // The solar parts are joined with dashes and parsed as yyyy-MM-dd, then
                        // compared in milliseconds with DateUtil.getFirstTimeOfDay().
                        final Date chosen = DateUtil.getDateByFormat(date.getSolar()[0] + "-" + date.getSolar()[1] +"-" + date.getSolar()[2], "yyyy-MM-dd");
                        if(chosen.getTime()<DateUtil.getFirstTimeOfDay()){
                            UIUtil.toastShort(mContext, "不能选择今天以前的日期");
                            return;

                        }
                        // lastdate must use the same yyyy-MM-dd pattern; a day equal to it passes,
                        // since only a strictly smaller time is rejected.
                        if(StringUtil.isNotEmpty(lastdate)){

                            final Date last = DateUtil.getDateByFormat(lastdate, "yyyy-MM-dd");
                            if(chosen.getTime()<last.getTime()){
                                UIUtil.toastShort(mContext, "结束日期不能小于开始日期");
                                return;

                            }
                        }
                    }
                    Intent intent = new Intent();
                    // Month and day are not zero-padded, so the result can read like "Y-3-5".
                    intent.putExtra("date", date.getSolar()[0] + "-" + date.getSolar()[1] + "-" + date.getSolar()[2]);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }
    public void lastMonth(View view) {
        calendarView.lastMonth();
    }

    public void nextMonth(View view) {
        calendarView.nextMonth();
    }

    public void start(View view) {
        calendarView.toStart();
    }

    public void end(View view) {
        calendarView.toEnd();
    }

    /**
     * Wires the back icon to finish() and colours the header; the layout must contain icon1,
     * title, ll_henader_bg and header_rl.
     */
    public void initheader() {
        findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("选择日期");
        findViewById(R.id.ll_henader_bg).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        findViewById(R.id.header_rl).setBackgroundColor(getResources().getColor(R.color.bg_2fc0bc));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
    }
}
