/*
 * Checks two date pickers that both finish with RESULT_OK and a "date" string extra. DateActivity
 * lists years, opens a month popup for the tapped year and returns "year-month". Calendar2Activity
 * shows a month calendar, refuses days up to today and returns "year-month-day". Given "data" and
 * a "lastdate", it also refuses any day before lastdate.
 */
package com.valritro.com.gzedu.Activity.Common;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.calendarview.weiget.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.Screens.day;
import static com.valritro.com.gzedu.Screens.open;
import static com.valritro.com.gzedu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The year-month picker and the day picker, both answering "date". */
@RunWith(AppTestRunner.class)
public class DatePickerTest {

    @Before
    public void setUp() {
        // The server is reset, but no user logs in: these pickers are opened directly with bare
        // intents.
        server().reset();
    }

    private static Intent intent(Class<?> type) {
        // An explicit intent with no extras. Tests that need options add them to it.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void yearMonthPickerReturnsYearAndMonth() {
        DateActivity picker = open(DateActivity.class, intent(DateActivity.class));
        ListView years = picker.findViewById(R.id.ll_datelist);
        assertEquals(28, years.getAdapter().getCount());
        assertEquals("2016年", years.getAdapter().getItem(2));
        // Tapping year position 2 opens the month popup checked below.
        years.performItemClick(null, 2, 2);
        PopupWindow months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = months.getContentView().findViewById(R.id.dateList);
        // Month positions start at 0, so position 11 is the twelfth month. With the year above,
        // the result is "2016-12".
        list.performItemClick(null, 11, 11);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("2016-12", shadowOf(picker).getResultIntent().getStringExtra("date"));
    }

    @Test
    public void dayPickerPagesMonthsAndReturnsTheTappedDay() {
        Calendar2Activity picker = open(Calendar2Activity.class, intent(Calendar2Activity.class));
        LocalDate today = LocalDate.now();
        // The title is the year, then the month number without zero padding.
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(picker, R.id.year_title));
        CalendarView calendar = picker.findViewById(R.id.calendar);
        // days up to today cannot be chosen
        day(calendar, today).performClick();
        assertFalse(picker.isFinishing());

        picker.findViewById(R.id.img_next).performClick();
        // img_next moves one month ahead. The fifth of that month is then past today and can be
        // chosen.
        LocalDate next = today.plusMonths(1).withDayOfMonth(5);
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(picker, R.id.year_title));
        day(calendar, next).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Month and day are unpadded, so month 4, day 5 would end in "-4-5".
        assertEquals(next.getYear() + "-" + next.getMonthValue() + "-5", shadowOf(picker).getResultIntent().getStringExtra("date"));
    }

    @Test
    public void dayPickerRefusesADayBeforeTheLastDate() {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // "lastdate" is the day after tomorrow. Tomorrow is therefore earlier and must be refused,
        // while lastdate itself is accepted.
        Intent intent = intent(Calendar2Activity.class).putExtra("data", true)
                .putExtra("lastdate", tomorrow.plusDays(1).toString());
        Calendar2Activity picker = open(Calendar2Activity.class, intent);
        CalendarView calendar = picker.findViewById(R.id.calendar);
        day(calendar, tomorrow).performClick();
        assertEquals("结束日期不能小于开始日期", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        day(calendar, tomorrow.plusDays(1)).performClick();
        assertTrue(picker.isFinishing());
    }
}
