/*
 * Robolectric test of paying a tutoring order. It fetches order T1002 for user 1 from the stub
 * server, opens PayActivity with it, and checks the summary rows, including a session count
 * computed from the order's date range. It then submits without and with a payment method and
 * checks that the failed result leaves the stored order's paystatus at 1 and that the page
 * finishes.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Intent;

import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.TeacherOrderDetail;
import com.valritro.com.gzedu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.Screens.app;
import static com.valritro.com.gzedu.Screens.fromServer;
import static com.valritro.com.gzedu.Screens.later;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.payResult;
import static com.valritro.com.gzedu.Screens.text;
import static com.valritro.com.gzedu.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.Store.str;

@RunWith(AppTestRunner.class)
public class TutoringPayTest {

    @Before
    public void setUp() {
        server().reset();
    }

    @Test
    public void tutoringOrderShowsItsLessonsAndTheAlipayStandInLeavesItUnpaid() {
        login("1");
        TeacherOrderDetail order = fromServer(TeacherOrderDetail.class, "order/queryteacherorderbyuserid", "orderid", "T1002",
                "userid", "1");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent(app(), PayActivity.class).putExtra("data", order)).setup().get();
        int saturdays = 0;
        // Counts Saturdays from kbstart to kbend, both ends included. For example, a range from
        // one Saturday to the Saturday two weeks later gives 3.
        for (LocalDate d = LocalDate.parse(order.getKbstart()); !d.isAfter(LocalDate.parse(order.getKbend())); d = d.plusDays(1)) {
            saturdays += d.getDayOfWeek() == DayOfWeek.SATURDAY ? 1 : 0;
        }
        assertEquals("T1002", text(pay, R.id.order_num));
        assertEquals("￥200", text(pay, R.id.tv_price));
        assertEquals("星河学堂 老师上门", text(pay, R.id.order_desc));
        assertEquals("张老师", text(pay, R.id.order_teacher));
        assertEquals("初二和物理", text(pay, R.id.order_subject));
        assertEquals(order.getKbstart() + "至" + order.getKbend() + "，共计" + saturdays + "次", text(pay, R.id.order_start));

        pay.findViewById(R.id.text_submit).performClick();
        // Submitting with no method picked only shows a toast.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.ck_alipay).performClick();
        pay.findViewById(R.id.text_submit).performClick();
        // The pay result is recorded asynchronously, so the test polls until it is there.
        waitFor(() -> payResult() != null);
        assertEquals("支付失败", payResult());
        // The stored order still has paystatus 1 after the failed payment.
        assertEquals("1", str(server().store.find("teacherorders", "orderid", "T1002"), "paystatus"));
        // The page closes itself after a delay, and 2500 ms is long enough for that.
        later(2500);
        assertTrue(pay.isFinishing());
    }
}
