/*
 * Tests the lesson calendar fragment, hosted in a plain screen, for a student (user "1") and a
 * teacher (user "2" with the teacher role stored). `assertLessonDays` walks the current month's
 * page and the next one. On each it checks the title and then every day's cell through
 * `Screens.marked`. A day is expected to be marked only if it is a Monday or Wednesday from today
 * through 30 days on. The `img_next` click and a `settle()` turn to the next page.
 */
package com.valritro.com.gzedu.Fragments;

import android.support.v4.app.FragmentActivity;

import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.SharedUtil;
import com.valritro.com.gzedu.calendarview.weiget.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.host;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.marked;
import static com.valritro.com.gzedu.Screens.text;
import static org.junit.Assert.assertEquals;

/** The lesson calendar, hosted as a host screen would: lesson days of paid orders are marked. */
@RunWith(AppTestRunner.class)
public class LessonCalendarTest {

    @Before
    public void setUp() {
        server().reset();
    }

    /** Order T1001 (going on, Mondays and Wednesdays until 30 days on) is marked from today; T1002 (unpaid, Saturdays) is not. */
    private static void assertLessonDays(FragmentActivity host) {
        CalendarView calendar = host.findViewById(R.id.calendar);
        // Both ends of the window are inclusive. For example, with today on the 10th of a 31-day
        // month, the last day that can be marked is the 9th of the next month.
        LocalDate today = LocalDate.now(), end = today.plusDays(30);
        for (int month = 0; month < 2; month++) {
            LocalDate first = today.plusMonths(month).withDayOfMonth(1);
            // The title is checked before each page's cells, so a page turn that didn't happen
            // fails here.
            assertEquals(first.getYear() + "年" + first.getMonthValue() + "月", text(host, R.id.title));
            for (LocalDate d = first; d.getMonthValue() == first.getMonthValue(); d = d.plusDays(1)) {
                // Every day of both months is checked. Days outside the window and other weekdays
                // must be unmarked, which also covers unpaid orders' Saturdays.
                boolean lesson = !d.isBefore(today) && !d.isAfter(end)
                        && (d.getDayOfWeek() == DayOfWeek.MONDAY || d.getDayOfWeek() == DayOfWeek.WEDNESDAY);
                assertEquals(d.toString(), lesson, marked(calendar, d));
            }
            host.findViewById(R.id.img_next).performClick();
            settle();
        }
    }

    @Test
    public void studentSeesLessonDaysOfPaidOrders() {
        login("1");
        assertLessonDays(host(Calendar2Fragment.newInstance()));
    }

    @Test
    public void teacherSeesLessonDaysOfOrdersGiven() {
        login("2");
        // The teacher role is stored under `ROLE_KEY` before the fragment is hosted, so it is in
        // place when the fragment loads.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), BizConstants.ROLE_KEY, BizConstants.ROLE_T);
        assertLessonDays(host(Calendar2Fragment.newInstance()));
    }
}
