/*
 * Robolectric tests follow a course purchase from start to finish. The path runs from the course's
 * tile on a main tab, through the course page's buy button, to the order confirm screen and the
 * pay screen, and ends at the user's course and order lists. Each step builds the next activity
 * from the intent the previous one started, so the extras each screen passes on are exercised too.
 * After the UI actions the tests read the stub server's videoorders table and user records to
 * check the stored price, status, service flag, invite code and coin balance. The server is reset
 * before every test, and each test logs in the user it needs.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.Activity.Common.LoginActivity;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.Base.TbVideoOrderInfo;
import com.valritro.com.gzedu.Fragments.MyVideoOrderFragment;
import com.valritro.com.gzedu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.later;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.mainTab;
import static com.valritro.com.gzedu.Screens.open;
import static com.valritro.com.gzedu.Screens.payResult;
import static com.valritro.com.gzedu.Screens.text;
import static com.valritro.com.gzedu.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Store.obj;
import static stubserver.Store.str;

@RunWith(AppTestRunner.class)
public class CoursePurchaseTest {

    @Before
    public void setUp() {
        // No login happens here, because each test chooses its own user and one test logs out
        // partway through.
        server().reset();
    }

    /** 暑假计划 tab, the course's tile, then its 购买 button: the order confirm screen. */
    private VideoOrderCreateActivity buy(String course) {
        MainNewActivity main = mainTab(R.id.studying);
        AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.stock_list1);
        int i = 0;
        // The loop walks the grid's items until a course name matches, so the course must be on
        // that tab.
        while (!course.equals(((TbVideoDetail) grid.getAdapter().getItem(i)).getCourse())) {
            i++;
        }
        shadowOf(grid).performItemClick(i);
        settle();
        YunStudyAcivity page = open(YunStudyAcivity.class, shadowOf(main).getNextStartedActivity());
        page.findViewById(R.id.tv_buy).performClick();
        settle();
        // setup() takes the confirm activity through create, start and resume with the intent the
        // buy button started, so it sees the course page's extras.
        return Robolectric.buildActivity(VideoOrderCreateActivity.class, shadowOf(page).getNextStartedActivity())
                .setup().get();
    }

    private JsonObject order(String orderid) {
        // This returns the stored order row, which is the server's view of the order and not what
        // the screen shows.
        return server().store.find("videoorders", "orderid", orderid);
    }

    private PayViedoActivity payScreen(VideoOrderCreateActivity confirm) {
        confirm.findViewById(R.id.tv_pay).performClick();
        settle();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        // The result is null when the pay button starts nothing. The validation test uses this to
        // show that a refused invite code keeps the user on the confirm screen.
        return pay == null ? null : Robolectric.buildActivity(PayViedoActivity.class, pay).setup().get();
    }

    @Test
    public void buyCourseWithServiceAndInviteCodeRepricesTheOrder() {
        login("1");
        VideoOrderCreateActivity confirm = buy("中考数学冲刺");
        // The confirm screen already shows an order id that the store holds with paystatus "1".
        // The order therefore exists on the server before any payment is chosen.
        String id = text(confirm, R.id.tv_orderid_show);
        assertEquals("1", str(order(id), "paystatus"));
        assertEquals("共计：199元", text(confirm, R.id.tv_allprice));

        confirm.findViewById(R.id.ck_service).performClick();
        // Ticking the online service adds 100 to the total: 199 + 100 = 299.0, and the total now
        // prints with ".0".
        assertEquals("共计：299.0元", text(confirm, R.id.tv_allprice));
        ((EditText) confirm.findViewById(R.id.et_invite_code)).setText("XM2024");
        PayViedoActivity pay = payScreen(confirm);

        assertEquals("￥299.0", text(pay, R.id.tv_price));
        assertEquals(id, text(pay, R.id.order_num));
        // Once the pay click has opened the pay screen, the stored order carries the new price,
        // the service flag and the invite code.
        assertEquals("299", str(order(id), "price"));
        assertEquals("1", str(order(id), "isOnlineService"));
        assertEquals("XM2024", str(order(id), "invitecode"));
    }

    @Test
    public void inviteCodeMustBeSixKnownCharactersAndServiceTogglesTheTotal() {
        login("1");
        VideoOrderCreateActivity confirm = buy("中考数学冲刺");
        String id = text(confirm, R.id.tv_orderid_show);
        confirm.findViewById(R.id.ck_service).performClick();
        // Ticking the service twice brings the total back to 199, but it now reads "199.0" instead
        // of the first "199".
        confirm.findViewById(R.id.ck_service).performClick();
        assertEquals("共计：199.0元", text(confirm, R.id.tv_allprice));

        EditText code = (EditText) confirm.findViewById(R.id.et_invite_code);
        code.setText("XM202");
        // A five-character code is refused on the confirm screen itself, with a toast and no pay
        // screen.
        assertNull(payScreen(confirm));
        assertEquals("请输入6位邀请码", ShadowToast.getTextOfLatestToast());

        code.setText("ABCDEF");
        assertNull(payScreen(confirm));
        // A six-character code that the server does not accept gives "系统错误" and leaves the stored
        // price and invite code as they were.
        assertEquals("系统错误", ShadowToast.getTextOfLatestToast());
        assertEquals("199", str(order(id), "price"));
        assertEquals("", str(order(id), "invitecode"));
    }

    @Test
    public void coinsPayTheOrderThenMyCoursesShowsIt() {
        login("1");
        PayViedoActivity pay = payScreen(buy("中考数学冲刺"));
        String id = text(pay, R.id.order_num);
        pay.findViewById(R.id.ck_coin).performClick();
        pay.findViewById(R.id.text_submit).performClick();
        settle();
        assertEquals("支付成功", payResult());
        // Paystatus "3" marks a paid order, the same value the paid tab of the order list filters
        // on.
        assertEquals("3", str(order(id), "paystatus"));
        assertEquals(101, server().store.user("1").get("coin").getAsInt());

        // Moving the clock ahead by 2000 ms lets the delayed jump to the user's courses fire, and
        // that intent carries "1" as its data.
        later(2000);
        Intent mine = shadowOf(pay).getNextStartedActivity();
        assertEquals("1", mine.getStringExtra("data"));
        MyVideoAcivity courses = open(MyVideoAcivity.class, mine);
        ListView list = (ListView) courses.findViewById(R.id.stock_list);
        boolean shown = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Using |= keeps shown true once any row matches, so the row order does not matter.
            shown |= "中考数学冲刺".equals(text(list.getAdapter().getView(i, null, list), R.id.tv_nick));
        }
        assertTrue(shown);
    }

    @Test
    public void shortCoinBalanceAlipayAndWechatLeaveTheOrderUnpaid() {
        // User 4 has 20 coins against a price of 199. The submit with no method ticked is refused
        // as a short coin balance, and the balance is left unchanged.
        login("4");
        PayViedoActivity pay = payScreen(buy("中考数学冲刺"));
        String id = text(pay, R.id.order_num);
        pay.findViewById(R.id.text_submit).performClick();
        settle();
        assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(20, server().store.user("4").get("coin").getAsInt());

        pay.findViewById(R.id.ck_wx).performClick();
        pay.findViewById(R.id.text_submit).performClick();
        // WeChat is not available in the test environment, so choosing it gives only a toast.
        assertEquals("微信支付无法使用，请安装最新版本微信", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.ck_alipay).performClick();
        pay.findViewById(R.id.text_submit).performClick();
        // The Alipay result arrives asynchronously, so waitFor keeps polling until a result is
        // set. A failed payment leaves paystatus "1", and no follow-up screen starts even after
        // the 2000 ms delay.
        waitFor(() -> payResult() != null);
        assertEquals("支付失败", payResult());
        assertEquals("1", str(order(id), "paystatus"));
        later(2000);
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void payAfterLogoutAsksForLoginWithoutAWaitDialog() {
        login("1");
        PayViedoActivity pay = payScreen(buy("中考数学冲刺"));
        // The user logs out while the pay screen stays open, so both coin and Alipay have to check
        // the login when submit is pressed.
        login(null);
        for (int box : new int[]{R.id.ck_coin, R.id.ck_alipay}) {
            pay.findViewById(box).performClick();
            pay.findViewById(R.id.text_submit).performClick();
            settle();
            assertEquals(LoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void orderTabsShowWaitingPaidAndCancelledOrdersWithCountdown() {
        login("1");
        long now = System.currentTimeMillis() / 1000;
        // Timestamps are in seconds. V2 was made 600 s ago, so the 2 h payment window leaves 2 h −
        // 10 min = 1 h 50 min. The text may read 49 or 50 minutes, depending on how many seconds
        // pass before the row is drawn.
        server().store.add("videoorders", obj("orderid", "V2", "userid", "1", "videoid", "3",
                "price", "199", "baseprice", "199", "paystatus", "1", "createtime", "2024-06-02 10:00:00",
                "timestamp", String.valueOf(now - 600)));
        // V3 was made three hours ago, which is past the two-hour window, so listing the orders is
        // expected to treat it as cancelled.
        server().store.add("videoorders", obj("orderid", "V3", "userid", "1", "videoid", "6",
                "price", "59", "baseprice", "59", "paystatus", "1", "createtime", "2024-06-02 09:00:00",
                "timestamp", String.valueOf(now - 3 * 3600)));
        MainNewActivity main = mainTab(R.id.mine);
        main.findViewById(R.id.fl_order).performClick();
        MyVideoOrderAcivity orders = open(MyVideoOrderAcivity.class, shadowOf(main).getNextStartedActivity());
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        // Showing the third page and settling makes sure the status tabs the test reads have been
        // created and loaded before list() looks for them.
        pager.setCurrentItem(2);
        settle();

        ListView waiting = list(orders, "1");
        assertEquals(1, waiting.getAdapter().getCount());
        View row = waiting.getAdapter().getView(0, null, waiting);
        assertEquals("订单编号：V2", text(row, R.id.order_time));
        assertEquals("去支付", text(row, R.id.tv_buy_again));
        assertTrue(text(row, R.id.order_kbtime), text(row, R.id.order_kbtime).matches("1小时(49|50)分\\d+秒后未支付自动取消"));
        ListView paid = list(orders, "3");
        assertEquals("支付成功", text(paid.getAdapter().getView(0, null, paid), R.id.tv_buy_again));
        ListView cancelled = list(orders, "4");
        assertEquals("订单编号：V3", text(cancelled.getAdapter().getView(0, null, cancelled), R.id.order_time));
        assertEquals("支付取消", text(cancelled.getAdapter().getView(0, null, cancelled), R.id.tv_buy_again));
        // The cancellation is written back to the stored order too, not only shown in the row.
        assertEquals("4", str(order("V3"), "paystatus"));

        shadowOf(waiting).performItemClick(0);
        // Tapping a waiting order starts a screen that gets the order as the serializable "data"
        // extra.
        TbVideoOrderInfo info = (TbVideoOrderInfo) shadowOf(orders).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("V2", info.getOrderid());
        assertEquals("199", info.getPrice());
    }

    private ListView list(MyVideoOrderAcivity orders, String status) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // Tabs are told apart by the "data" argument, which is the paystatus they list: "1"
            // for waiting, "3" for paid and "4" for cancelled.
            if (f instanceof MyVideoOrderFragment && status.equals(f.getArguments().getString("data"))) {
                return (ListView) f.getView().findViewById(R.id.stock_list);
            }
        }
        // This throws when no attached fragment lists that status, for example when the pager has
        // not created it yet.
        throw new AssertionError("no tab " + status);
    }
}
