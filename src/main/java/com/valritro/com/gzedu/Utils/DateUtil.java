package com.valritro.com.gzedu.Utils;

import com.valritro.com.gzedu.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static String getStringByFormat(Date date, String format) {
        return Util.formatDate(date, format);
    }

    /**
     * Numeric fields may be unpadded ("2024-3-5" parses with "yyyy-MM-dd"). Text that does not
     * parse gives null.
     */
    public static Date getDateByFormat(String text, String format) {
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Tomorrow in the given pattern.
     */
    public static String getnextDate(String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return getStringByFormat(calendar.getTime(), format);
    }

    /**
     * Today at 00:00:00.000, in milliseconds.
     */
    public static long getFirstTimeOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A count of seconds as countdown text, e.g. 3725 gives "1小时2分5秒".
     */
    public static String formatLongToTimeStr(Long seconds) {
        long s = seconds;
        return s / 3600 + "小时" + s % 3600 / 60 + "分" + s % 60 + "秒";
    }
}
