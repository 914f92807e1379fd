package com.valritro.com.gzedu.ActivityUtils;

import com.valritro.com.gzedu.Utils.DateUtil;
import com.valritro.com.gzedu.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class XBDateUtils {

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Every day from start to end, both included, as "yyyy-MM-dd"; empty when end is before start.
     */
    public static List<String> getDateList(String start, String end) {
        List<String> dates = new ArrayList<String>();
        Calendar day = Calendar.getInstance();
        day.setTime(DateUtil.getDateByFormat(start, "yyyy-MM-dd"));
        Calendar last = Calendar.getInstance();
        last.setTime(DateUtil.getDateByFormat(end, "yyyy-MM-dd"));
        while (!day.after(last)) {
            dates.add(Util.formatDate(day.getTime(), "yyyy-MM-dd"));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * Weekday name of a "yyyy-MM-dd" day, "星期一" … "星期日"; these are the keys of the kbmap text.
     */
    public static String dateToWeek(String date) {
        Calendar day = Calendar.getInstance();
        day.setTime(DateUtil.getDateByFormat(date, "yyyy-MM-dd"));
        return WEEK_NAMES[day.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
