/*
 * Tests WeChat payment on three pay screens: the video course order, the tutoring order and the
 * coin top-up. Orders are either added to the store or created by a server call. Each screen is
 * opened with its order as the `data` extra. WeChat's replies are delivered by `wxReply` to
 * `WXPayEntryActivity`, and the pay screens then ask the server for the result. A reply of 0 shows
 * success only after `server().payNotice` for that order, and `later` runs the clock until the
 * result dialogs close.
 */
package com.valritro.com.gzedu.wxapi;

import android.content.Intent;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valritro.com.gzedu.Activity.user.PayChargeActivity;
import com.valritro.com.gzedu.Activity.video.MyVideoAcivity;
import com.valritro.com.gzedu.Activity.video.PayActivity;
import com.valritro.com.gzedu.Activity.video.PayViedoActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.TbCoinchargeOrder;
import com.valritro.com.gzedu.Base.TbVideoOrderInfo;
import com.valritro.com.gzedu.Base.TeacherOrderDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.app;
import static com.valritro.com.gzedu.Screens.call;
import static com.valritro.com.gzedu.Screens.fromServer;
import static com.valritro.com.gzedu.Screens.later;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.payResult;
import static com.valritro.com.gzedu.Screens.wxReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Store.obj;
import static stubserver.Store.str;

@RunWith(AppTestRunner.class)
public class WechatPayTest {

    @Before
    public void setUp() {
        server().reset();
        login("1");
    }

    /**
     * `open` returns the controller rather than the activity, so a test can destroy the screen.
     */
    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen, java.io.Serializable order) {
        return Robolectric.buildActivity(screen, new Intent(app(), screen).putExtra("data", order)).setup();
    }

    /**
     * The stored video order has paystatus "1" and a timestamp in seconds. The returned info
     * carries only the id and the price the screen needs.
     */
    private static TbVideoOrderInfo videoOrder(String orderid, String price) {
        server().store.add("videoorders", obj("orderid", orderid, "userid", "1", "videoid", "3", "price", price,
                "baseprice", price, "paystatus", "1", "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        TbVideoOrderInfo info = new TbVideoOrderInfo();
        info.setOrderid(orderid);
        info.setPrice(price);
        return info;
    }

    private static void wxPay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wxReply(WXPayEntryActivity.class, resp);
    }

    /** WeChat takes no app here, so each screen's WeChat order request is made directly. */
    @Test
    public void wechatOrdersOfNineNinetyAskForExactly990Fen() {
        // `CreateWXPayOrder` is called directly. For each screen, the store then holds prepayid
        // "wx" plus the order id.
        open(PayViedoActivity.class, videoOrder("V99", "9.9")).get().CreateWXPayOrder();
        settle();
        assertEquals("wxV99", str(server().store.find("videoorders", "orderid", "V99"), "prepayid"));

        server().store.add("teacherorders", obj("orderid", "T99", "userid", "1", "teacherid", "2", "price", "9.9",
                "style", "S3", "paystatus", "1"));
        // The tutoring order is read back through the server's list call, so the screen gets the
        // fields in the server's form.
        open(PayActivity.class, fromServer(TeacherOrderDetail.class, "order/queryteacherorderbyuserid", "orderid", "T99",
                "userid", "1")).get().CreateWXPayOrder();
        settle();
        assertEquals("wxT99", str(server().store.find("teacherorders", "orderid", "T99"), "prepayid"));

        // The coin order is created through `coinorder/createorder`, and its order id is chosen by
        // the server.
        TbCoinchargeOrder charge = new Gson().fromJson(
                call("coinorder/createorder", "userid", "1", "price", "9.9", "describes", "充值"), TbCoinchargeOrder.class);
        open(PayChargeActivity.class, charge).get().CreateWXPayOrder();
        settle();
        assertEquals("wx" + charge.getOrderid(),
                str(server().store.find("coinorders", "orderid", charge.getOrderid()), "prepayid"));
    }

    @Test
    public void wechatResultReachesThePayScreensWhichAskTheServer() {
        ActivityController<PayViedoActivity> course = open(PayViedoActivity.class, videoOrder("V98", "199"));
        // Replies -2 and -1 only show toasts.
        wxPay(-2);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        wxPay(-1);
        assertEquals("支付异常", ShadowToast.getTextOfLatestToast());
        wxPay(0);
        // A reply of 0 before any pay notice shows the failure dialog, and the order stays at
        // paystatus "1".
        assertEquals("支付失败", payResult());
        later(2000);
        assertEquals("1", str(server().store.find("videoorders", "orderid", "V98"), "paystatus"));

        assertTrue(server().payNotice("V98"));
        wxPay(0);
        assertEquals("支付成功", payResult());
        later(2000);
        // Once the server has the notice, the video screen shows success and after 2 s starts
        // `MyVideoAcivity`.
        assertEquals(MyVideoAcivity.class.getName(),
                shadowOf(course.get()).getNextStartedActivity().getComponent().getClassName());
        course.destroy();

        TbCoinchargeOrder charge = new Gson().fromJson(
                call("coinorder/createorder", "userid", "1", "price", "30", "describes", "充值"), TbCoinchargeOrder.class);
        ActivityController<PayChargeActivity> topUp = open(PayChargeActivity.class, charge);
        assertTrue(server().payNotice(charge.getOrderid()));
        wxPay(0);
        assertEquals("支付成功", payResult());
        // After the top-up succeeds, the store's coin for user "1" reads 330.
        assertEquals(330, server().store.user("1").get("coin").getAsInt());
        later(2500);
        topUp.destroy();

        PayActivity tutoring = open(PayActivity.class, fromServer(TeacherOrderDetail.class,
                "order/queryteacherorderbyuserid", "orderid", "T1002", "userid", "1")).get();
        assertTrue(server().payNotice("T1002"));
        wxPay(0);
        assertEquals("支付成功", payResult());
        later(2500);
        // One more `settle()` after the clock has run, before checking that the tutoring screen is
        // finishing.
        settle();
        assertTrue(tutoring.isFinishing());
        // The last stored SMS carries the phone number and the paid-order notice.
        assertEquals("13700000003: 学员张老师已支付订单", server().store.sms.get(server().store.sms.size() - 1));
    }
}
