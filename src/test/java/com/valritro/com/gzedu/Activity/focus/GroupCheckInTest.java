/*
 * Tests group check-ins, reached from the habit tab's rl_muti_add. It covers the group list, and
 * creating a group with dates picked in Calendar2Activity and a fee chosen from a popup. It also
 * covers the detail's join and mood check-in, and the paid join through PayCheckInActivity.
 * Screens that return results are driven by hand: the started intent is opened with open(), and
 * the result is fed back with receiveResult. groups() and detail(int) are static and
 * package-visible so DakaPostTest can reach a channel through them. The paid test shows that a
 * join row appears only after the server holds a payment notice for the order.
 */
package com.valritro.com.gzedu.Activity.focus;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valritro.com.gzedu.Activity.Common.Calendar2Activity;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.BroadcastManager;
import com.valritro.com.gzedu.calendarview.weiget.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import stubserver.Store;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.day;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.mainTab;
import static com.valritro.com.gzedu.Screens.marked;
import static com.valritro.com.gzedu.Screens.next;
import static com.valritro.com.gzedu.Screens.open;
import static com.valritro.com.gzedu.Screens.payResult;
import static com.valritro.com.gzedu.Screens.text;
import static com.valritro.com.gzedu.Screens.waitClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group check-ins: the list, a new group with its dates, the detail (join, mood check-in), the fee. */
@RunWith(AppTestRunner.class)
public class GroupCheckInTest {

    @Before
    public void setUp() {
        // The create, join and pay tests add rows to the store, so each test starts from the
        // initial store.
        server().reset();
    }

    /** The group list, reached from the habit tab. */
    static CheckTargetMutiListActivity groups() {
        // mainTab opens the main screen on the habit tab; rl_muti_add there starts the group list.
        MainNewActivity main = mainTab(R.id.daka);
        main.findViewById(R.id.rl_muti_add).performClick();
        return next(main, CheckTargetMutiListActivity.class);
    }

    /** The detail of the group in row index, as a row tap opens it. */
    static CheckTargetMutiDetailActivity detail(int index) {
        CheckTargetMutiListActivity list = groups();
        ListView rows = list.findViewById(R.id.lv_checkin);
        // waitClickGuard runs before the row tap and again before returning, so the caller's first
        // tap in the detail follows a pause too.
        waitClickGuard();
        rows.performItemClick(rows.getAdapter().getView(index, null, rows), index, 0);
        settle();
        CheckTargetMutiDetailActivity detail = next(list, CheckTargetMutiDetailActivity.class);
        waitClickGuard();
        return detail;
    }

    @Test
    public void groupListShowsGroupsAndARowOpensItsDetail() {
        login("1");
        CheckTargetMutiListActivity list = groups();
        ListView rows = list.findViewById(R.id.lv_checkin);
        // The store has three groups. Row 0 is the paid group, with a 10-yuan fee and a start
        // three days from today.
        assertEquals(3, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("21天早起打卡", text(row, R.id.tv_title));
        assertEquals("开始打卡：" + LocalDate.now().plusDays(3), text(row, R.id.tv_add_time));
        assertEquals("10元", text(row, R.id.tv_day));

        // Row 1 is a started group with 14 target days and 2 members.
        CheckTargetMutiDetailActivity detail = detail(1);
        assertEquals("打卡天数：  14", text(detail, R.id.tv_day));
        assertEquals("2人", text(detail, R.id.tv_join));
    }

    /** Picks day in Calendar2Activity started by a tap on the date field, and hands the result back. */
    private void pickDate(CheckTargetMutiAddActivity add, int field, LocalDate day) {
        add.findViewById(field).performClick();
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Calendar2Activity.class.getName(), request.intent.getComponent().getClassName());
        Calendar2Activity picker = open(Calendar2Activity.class, request.intent);
        CalendarView calendar = picker.findViewById(R.id.calendar);
        day(calendar, day).performClick();
        // The picker finishes on the day tap, so its result code and intent are ready to hand back
        // to the add screen.
        assertTrue(picker.isFinishing());
        shadowOf(add).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void newGroupCheckInWithFeeHeadCountAndThreeDates() {
        login("1");
        CheckTargetMutiListActivity list = groups();
        list.findViewById(R.id.rl_add).performClick();
        CheckTargetMutiAddActivity add = open(CheckTargetMutiAddActivity.class, shadowOf(list).getNextStartedActivity());

        ((EditText) add.findViewById(R.id.ed_header)).setText("一起背古诗");
        ((EditText) add.findViewById(R.id.ed_plan)).setText("21");
        ((EditText) add.findViewById(R.id.ed_min_conut)).setText("3");
        AdapterView<?> colors = add.findViewById(R.id.lv_color);
        // Colour row 0 and logo row 2 are chosen by clicking views inside the adapter rows.
        colors.getAdapter().getView(0, null, colors).findViewById(R.id.image_color).performClick();
        AdapterView<?> logos = add.findViewById(R.id.lv_logo);
        logos.getAdapter().getView(2, null, logos).findViewById(R.id.image_logo_color).performClick();
        add.findViewById(R.id.right_submit).performClick();
        // With the dates still empty, the first refusal asks for the sign-up start date.
        assertEquals("请输入报名开始时间", ShadowToast.getTextOfLatestToast());

        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDate(add, R.id.tv_join, tomorrow);
        pickDate(add, R.id.tv_end, tomorrow.plusDays(1));
        // Sign-up ends the day after tomorrow, and check-in is set to start that same day. The fee
        // check then passes, but these dates are refused.
        pickDate(add, R.id.tv_start, tomorrow.plusDays(1));
        // Month and day have no leading zero here, so the ninth day of the third month shows as
        // -3-9.
        String join = tomorrow.getYear() + "-" + tomorrow.getMonthValue() + "-" + tomorrow.getDayOfMonth();
        assertEquals(join, text(add, R.id.tv_join));
        add.findViewById(R.id.right_submit).performClick();
        assertEquals("请选择打卡费用", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.ed_price).performClick();
        PopupWindow prices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The price popup's rb_sort3 sets the fee field to 5.
        prices.getContentView().findViewById(R.id.rb_sort3).performClick();
        assertEquals("5", text(add, R.id.ed_price));
        add.findViewById(R.id.right_submit).performClick();
        assertEquals("结束报名日期不得小于开始打卡日期", ShadowToast.getTextOfLatestToast());
        // Moving the start one day past the sign-up end is accepted, so the start must be later
        // than the end, not equal to it.
        pickDate(add, R.id.tv_start, tomorrow.plusDays(2));
        add.findViewById(R.id.right_submit).performClick();
        settle();

        assertEquals("提交成功，记得打卡哟", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        JsonObject row = server().store.find("checkins", "title", "一起背古诗");
        // Groups store status "2", and their dates and minimum head count go into the "ext" JSON
        // string.
        assertEquals("2", Store.str(row, "status"));
        assertEquals("5", Store.str(row, "price"));
        assertEquals("21", Store.str(row, "targetcnt"));
        JsonObject ext = JsonParser.parseString(Store.str(row, "ext")).getAsJsonObject();
        assertEquals(join, Store.str(ext, "join"));
        // The regex pads each lone digit after a hyphen with a 0, so a stored -3-9 becomes -03-09,
        // which LocalDate.parse accepts.
        assertEquals(tomorrow.plusDays(2), LocalDate.parse(Store.str(ext, "start").replaceAll("-(\\d)\\b", "-0$1")));
        assertEquals("3", Store.str(ext, "min"));
    }

    @Test
    public void groupDetailJoinsAFreeGroupAndChecksInWithMood() {
        login("1");
        // a started group the user joined: members, online share, history on the calendar
        CheckTargetMutiDetailActivity detail = detail(1);
        assertEquals("2人", text(detail, R.id.tv_join));
        // Row 1's detail shows 2 members, 1 of them counted in tv_count, and 2 check-in days in
        // the current run.
        assertEquals("1人", text(detail, R.id.tv_count));
        assertEquals("2天", text(detail, R.id.tv_act_day));
        assertEquals("2天", text(detail, R.id.tv_cur_day));
        CalendarView calendar = detail.findViewById(R.id.calendar);
        LocalDate today = LocalDate.now();
        // A mark five days back is checked only when that day still falls in this month.
        assertTrue(today.getDayOfMonth() <= 5 || marked(calendar, today.minusDays(5)));
        detail.findViewById(R.id.ll_happy).performClick();
        settle();
        assertEquals("好嗨哟！打卡成功", ShadowToast.getTextOfLatestToast());
        // The earlier run does not reach yesterday, so today's check-in starts a new run of 1. The
        // total becomes 3 and the longest run stays 2.
        assertEquals("3天", text(detail, R.id.tv_act_day));
        assertEquals("1天", text(detail, R.id.tv_cur_day));
        assertEquals("2天", text(detail, R.id.tv_max_day));
        assertTrue(marked(calendar, today));
        assertEquals(1, server().store.all("waters", "checkinId", "3", "userid", "1", "lastTime", Store.today()).size());

        // a free group in its sign-up days: joining, and no check-in before it starts
        detail = detail(2);
        assertEquals("0人", text(detail, R.id.tv_join));
        detail.findViewById(R.id.ll_happy).performClick();
        // During sign-up a check-in is refused on the tap itself, before any request.
        assertEquals("现在是报名时间", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_join_detail).performClick();
        settle();
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1人", text(detail, R.id.tv_join));
        // Joining the free group stores one joins row for group 4, and the member count goes from
        // 0 to 1.
        assertEquals(1, server().store.all("joins", "checkinId", "4", "userid", "1").size());
    }

    /** The fee screen of the paid group, as the join button and its dialog open it. */
    private PayCheckInActivity feeScreen() {
        CheckTargetMutiDetailActivity detail = detail(0);
        // Joining the paid group first shows a confirmation dialog. Its tv_yes starts the fee
        // screen for a result with request code 10000.
        detail.findViewById(R.id.tv_join_detail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_yes).performClick();
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(10000, request.requestCode);
        return open(PayCheckInActivity.class, request.intent);
    }

    @Test
    public void feeScreenRefusedByWeChatLeavesTheFeeUnpaid() {
        login("1");
        PayCheckInActivity pay = feeScreen();
        assertEquals("21天早起打卡", text(pay, R.id.tv_title));
        assertEquals("10元", text(pay, R.id.tv_day));
        // Submitting with no payment method chosen is refused.
        pay.findViewById(R.id.text_submit).performClick();
        assertEquals("选择支付方式", ShadowToast.getTextOfLatestToast());
        ((CheckBox) pay.findViewById(R.id.ck_wx)).setChecked(true);
        pay.findViewById(R.id.text_submit).performClick();
        settle();
        // WeChat is not usable here, so choosing it stops before any order is made: there is no
        // coinorders row and no join.
        assertEquals("微信支付无法使用，请安装最新版本微信", ShadowToast.getTextOfLatestToast());
        assertTrue(server().store.all("coinorders", "userid", "1").isEmpty());
        assertTrue(server().store.all("joins", "checkinId", "2", "userid", "1").isEmpty());
    }

    @Test
    public void paidGroupJoinedOnlyAfterItsFeeIsPaid() {
        login("1");
        PayCheckInActivity pay = feeScreen();
        // the fee order WeChat would be asked to pay
        pay.submitOrderInfo();
        settle();
        List<JsonObject> orders = server().store.all("coinorders", "userid", "1", "checkinId", "2");
        assertEquals(1, orders.size());
        assertEquals("10", Store.str(orders.get(0), "price"));
        String orderid = Store.str(orders.get(0), "orderid");
        assertEquals("wx" + orderid, Store.str(orders.get(0), "prepayid"));

        // WeChat reports success but the payment service has not: the server refuses
        BroadcastManager.getInstance(pay).sendBroadcast("WX_PAY_RESULT_ACTION", 0);
        settle();
        assertEquals("支付失败", payResult());
        assertTrue(server().store.all("joins", "checkinId", "2", "userid", "1").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!pay.isFinishing());

        // payNotice records the payment service's notice for the order and returns true when the
        // order exists.
        assertTrue(server().payNotice(orderid));
        BroadcastManager.getInstance(pay).sendBroadcast("WX_PAY_RESULT_ACTION", 0);
        settle();
        assertEquals("支付成功", payResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the notice stored, the same broadcast succeeds. Within 2 seconds the screen
        // finishes with RESULT_OK, and one joins row exists.
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(1, server().store.all("joins", "checkinId", "2", "userid", "1").size());
    }
}
