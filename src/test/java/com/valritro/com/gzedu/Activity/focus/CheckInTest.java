/*
 * Tests personal habit check-ins through the main screen's habit tab against the stub server's
 * store. It covers the list for a logged-in user and its emptying after logout, and creating a
 * target. It also covers the target's detail, with its day counts, calendar marks, mood check-ins
 * and delete. Tests log in as user 1 before building screens and read back stored rows with Store
 * helpers. One test edits the store first to shape the series counts.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.calendarview.weiget.CalendarView;
import com.valritro.com.gzedu.enumBean.ImageLogoEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.List;

import stubserver.Store;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.marked;
import static com.valritro.com.gzedu.Screens.next;
import static com.valritro.com.gzedu.Screens.text;
import static com.valritro.com.gzedu.Screens.waitClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Personal habit check-ins: the tab's list, a new target, its detail with mood check-in, history and delete. */
@RunWith(AppTestRunner.class)
public class CheckInTest {

    @Before
    public void setUp() {
        // Tests may change rows in "checkins" and "waters", so each test starts from the server's
        // initial store.
        server().reset();
    }

    /**
     * Controller of the screen built by habitTab, kept so a test can pause and resume the same
     * activity afterwards.
     */
    private ActivityController<MainNewActivity> main;

    /** The habit tab of the main screen. */
    private MainNewActivity habitTab() {
        main = Robolectric.buildActivity(MainNewActivity.class).setup();
        settle();
        // The daka view is the habit tab. The settle() calls let the screen set up and the tab's
        // load complete before the tab is read.
        main.get().findViewById(R.id.daka).performClick();
        settle();
        return main.get();
    }

    @Test
    public void habitTabListsMyCheckInsAndEmptiesWhenLoggedOut() {
        login("1");
        MainNewActivity tab = habitTab();
        ListView list = tab.findViewById(R.id.lv_checkin);
        ListAdapter adapter = list.getAdapter();
        // In the stub store user 1 has exactly one check-in, so its row shows the title, the
        // subtitle and the "5天" day count.
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("每天背单词", text(row, R.id.tv_title));
        assertEquals("每天30个", text(row, R.id.tv_subtitle));
        assertEquals("5天", text(row, R.id.tv_day));

        LoginUtil.Loginout(tab);
        // Logging out only clears the login, so the test pauses and resumes the screen and expects
        // the list, reloaded, to be empty.
        main.pause().resume();
        settle();
        assertEquals(0, ((ListView) tab.findViewById(R.id.lv_checkin)).getAdapter().getCount());
    }

    @Test
    public void newPersonalCheckInIsStored() {
        login("1");
        MainNewActivity tab = habitTab();
        tab.findViewById(R.id.rl_add).performClick();
        CheckTargetAddActivity add = next(tab, CheckTargetAddActivity.class);

        ((EditText) add.findViewById(R.id.ed_header)).setText("每天跑步");
        ((EditText) add.findViewById(R.id.ed_plan)).setText("30");
        add.findViewById(R.id.right_submit).performClick();
        // Submitting with title and plan filled in but no colour chosen is refused with a toast,
        // and the add screen stays open.
        assertEquals("请选择一个喜欢的颜色", ShadowToast.getTextOfLatestToast());
        AdapterView<?> colors = add.findViewById(R.id.lv_color);
        // A colour and a logo are chosen by clicking views inside the adapter rows. Colour row 1
        // stores as "#4a90e2", and logo row 0 stores as the first ImageLogoEnum id with "-2"
        // appended.
        colors.getAdapter().getView(1, null, colors).findViewById(R.id.image_color).performClick();
        AdapterView<?> logos = add.findViewById(R.id.lv_logo);
        logos.getAdapter().getView(0, null, logos).findViewById(R.id.image_logo_color_sec).performClick();
        assertEquals("每天跑步", text(add, R.id.tv_title_tmp));
        // The preview shows the typed title and the plan of 30 as "30天".
        assertEquals("30天", text(add, R.id.tv_day));
        add.findViewById(R.id.right_submit).performClick();
        settle();

        assertEquals("提交成功，记得打卡哟", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        JsonObject row = server().store.find("checkins", "title", "每天跑步");
        assertEquals("1", Store.str(row, "userid"));
        // Personal targets store status "1"; the group test in this package sees "2" for groups.
        assertEquals("1", Store.str(row, "status"));
        assertEquals("#4a90e2", Store.str(row, "color"));
        assertEquals("30", Store.str(row, "targetcnt"));
        assertEquals(ImageLogoEnum.values()[0].getId() + "-2", Store.str(row, "logo"));
    }

    /** Opens the detail of the first check-in of the habit tab, as a row tap does. */
    private CheckTargetDetailActivity detail() {
        // Builds a fresh habit tab each time, taps row 0 with its real view, and returns the
        // started detail screen after waitClickGuard.
        MainNewActivity tab = habitTab();
        ListView list = tab.findViewById(R.id.lv_checkin);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        CheckTargetDetailActivity detail = next(tab, CheckTargetDetailActivity.class);
        waitClickGuard();
        return detail;
    }

    @Test
    public void detailShowsHistoryChecksInWithMoodAndDeletes() throws Exception {
        login("1");
        CheckTargetDetailActivity detail = detail();
        // The expected time is yesterday at 08:00 in +08:00, reformatted in the JVM's default
        // zone. The string therefore follows the zone the test runs in; under UTC it reads
        // yesterday at 00:00:00.
        String yesterday = LocalDate.now().minusDays(1).toString();
        String shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(yesterday + "T08:00:00+08:00"));
        assertEquals("上次打卡时间：  " + shown, text(detail, R.id.tv_time));
        // The store gives 5 check-in days in all, and a current and a longest run of 3 days each.
        assertEquals("5天", text(detail, R.id.tv_act_day));
        assertEquals("3天", text(detail, R.id.tv_cur_day));
        assertEquals("3天", text(detail, R.id.tv_max_day));
        CalendarView calendar = detail.findViewById(R.id.calendar);
        LocalDate today = LocalDate.now();
        // On the 1st of the month, yesterday lies in the previous month and may not be on the
        // calendar, so the mark is checked only on other days.
        assertTrue(today.getDayOfMonth() == 1 || marked(calendar, today.minusDays(1)));
        assertTrue(!marked(calendar, today));

        detail.findViewById(R.id.ll_happy).performClick();
        settle();
        assertEquals("好嗨哟！打卡成功", ShadowToast.getTextOfLatestToast());
        // One happy check-in adds a day to all three counts and marks today. The stored water row
        // has mood "1".
        assertEquals("6天", text(detail, R.id.tv_act_day));
        assertEquals("4天", text(detail, R.id.tv_cur_day));
        assertEquals("4天", text(detail, R.id.tv_max_day));
        assertTrue(marked(calendar, today));
        List<JsonObject> todays = server().store.all("waters", "checkinId", "1", "lastTime", Store.today());
        assertEquals(1, todays.size());
        assertEquals("1", Store.str(todays.get(0), "mood"));

        waitClickGuard();
        // Delete keeps the row but sets its status to "-1", and the detail screen finishes.
        detail.findViewById(R.id.tv_del).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        assertEquals("-1", Store.str(server().store.find("checkins", "id", "1"), "status"));
    }

    @Test
    public void seriesCountsConsecutiveAndBrokenDaysAndOneCheckInADay() {
        // days -6 -5 . -3 -2 -1: the series broken at -4 runs 3 days to yesterday
        server().store.table("waters").removeIf(w -> Store.str(w, "lastTime").equals(LocalDate.now().minusDays(1).toString()));
        login("1");
        CheckTargetDetailActivity detail = detail();
        assertEquals("4天", text(detail, R.id.tv_act_day));
        assertEquals("2天", text(detail, R.id.tv_cur_day));
        assertEquals("2天", text(detail, R.id.tv_max_day));

        // yesterday missed: today starts a new series, the longest stays
        detail.findViewById(R.id.ll_sad).performClick();
        settle();
        assertEquals("真是糟糕的一天！打卡成功", ShadowToast.getTextOfLatestToast());
        // The sad check-in brings the total to 5. Because yesterday is missing, the current run
        // restarts at 1, while the longest stays at 2.
        assertEquals("5天", text(detail, R.id.tv_act_day));
        assertEquals("1天", text(detail, R.id.tv_cur_day));
        assertEquals("2天", text(detail, R.id.tv_max_day));

        // a second check-in the same day is not counted
        waitClickGuard();
        // Clearing the toasts means the check below sees only what the second tap raised.
        ShadowToast.reset();
        detail.findViewById(R.id.ll_normal).performClick();
        settle();
        assertNotEquals("平凡之辈，我是谁！打卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals("5天", text(detail, R.id.tv_act_day));
        // Still exactly one water row dated today: the second check-in of the day stored nothing.
        assertEquals(1, server().store.all("waters", "checkinId", "1", "lastTime", Store.today()).size());
    }
}
