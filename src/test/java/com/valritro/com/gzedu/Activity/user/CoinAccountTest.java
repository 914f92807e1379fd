/*
 * Tests the coin account against the stub server: the balance screen reached from the me tab,
 * withdrawals to Alipay or WeChat with their input checks, and paying a top-up order. withdrawal()
 * walks from the me tab to the balance screen and checks that it shows the stored coin count. It
 * then taps withdraw and builds the next screen only if one was started, returning null otherwise.
 * fill() types the three withdrawal fields, submits, and settles before the test reads the toast
 * and the store. The store is reset before each test, so user 1 starts with 300 coins every time.
 */
package com.valritro.com.gzedu.Activity.user;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valritro.com.gzedu.Activity.Common.LoginActivity;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.TbCoinchargeOrder;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;
import com.valritro.com.gzedu.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.app;
import static com.valritro.com.gzedu.Screens.call;
import static com.valritro.com.gzedu.Screens.later;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.mainTab;
import static com.valritro.com.gzedu.Screens.payResult;
import static com.valritro.com.gzedu.Screens.waitFor;
import static com.valritro.com.gzedu.Screens.wxReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Store.str;

@RunWith(AppTestRunner.class)
public class CoinAccountTest {

    @Before
    public void setUp() {
        // Withdrawals and top-ups change the stored coins and tables, so every test begins from a
        // fresh store.
        server().reset();
    }

    /** 个人中心 → 我的加薪币 row → 提现: the withdrawal screen, or null when refused. */
    private CoinExtractActivity withdrawal() {
        MainNewActivity main = mainTab(R.id.mine);
        main.findViewById(R.id.flower).performClick();
        // Robolectric does not launch a started activity by itself, so the balance screen is built
        // from the intent the coins row started.
        MyVouchorActiviity balance = Robolectric.buildActivity(MyVouchorActiviity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // later(2500) gives the screen time before its text is read; the coin count shows with
        // ".0", so 300 appears as "300.0".
        later(2500);
        assertEquals(server().store.user("1").get("coin").getAsInt() + ".0",
                ((TextView) balance.findViewById(R.id.tv_vouchor)).getText().toString());
        balance.findViewById(R.id.tv_extract).performClick();
        Intent next = shadowOf(balance).getNextStartedActivity();
        // With a zero balance no screen is started, and null tells the caller the withdrawal was
        // refused.
        return next == null ? null : Robolectric.buildActivity(CoinExtractActivity.class, next).setup().get();
    }

    private static void fill(CoinExtractActivity a, String account, String name, String price) {
        ((EditText) a.findViewById(R.id.accont)).setText(account);
        ((EditText) a.findViewById(R.id.username)).setText(name);
        ((EditText) a.findViewById(R.id.ed_price)).setText(price);
        // The submit runs after all three fields are set, and settle() follows so the server's
        // reply is handled before the caller checks results.
        a.findViewById(R.id.text_submit).performClick();
        settle();
    }

    @Test
    public void balanceThenAlipayWithdrawalTakesTheCoins() {
        login("1");
        CoinExtractActivity extract = withdrawal();
        // The 300 coins show as 300 yuan available to withdraw.
        assertEquals("可提现余额为300元", ((TextView) extract.findViewById(R.id.tv_tip1)).getText().toString());
        extract.findViewById(R.id.ck_alipay).performClick();
        fill(extract, "xiaoming@example.com", "王小明", "50");

        assertEquals("提现成功,请注意查收", ShadowToast.getTextOfLatestToast());
        assertTrue(extract.isFinishing());
        // 300 minus the 50 withdrawn leaves 250, and the withdraws row keeps the account and
        // amount as they were typed.
        assertEquals(250, server().store.user("1").get("coin").getAsInt());
        assertEquals("xiaoming@example.com", str(server().store.find("withdraws", "userid", "1"), "account"));
        assertEquals("50", str(server().store.find("withdraws", "userid", "1"), "price"));
    }

    @Test
    public void withdrawalChecksAndTheWechatAuthCode() {
        login("1");
        CoinExtractActivity extract = withdrawal();
        // The checks run in order: method, then amount, then account, then name. Each fill below
        // corrects the earlier fields to reach the next check.
        extract.findViewById(R.id.text_submit).performClick();
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());
        extract.findViewById(R.id.ck_alipay).performClick();
        fill(extract, "a@example.com", "王小明", "");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // A lone "." is refused in the same way as an empty amount.
        fill(extract, "a@example.com", "王小明", ".");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 300.5 is over the 300 balance, while exactly 300 passes, since the later fills get past
        // this check.
        fill(extract, "a@example.com", "王小明", "300.5");
        assertEquals("可提现余额不足", ShadowToast.getTextOfLatestToast());
        fill(extract, "", "王小明", "300");
        assertEquals("请输入支付宝账户", ShadowToast.getTextOfLatestToast());
        fill(extract, "a@example.com", "", "300");
        assertEquals("请输入支付宝姓名", ShadowToast.getTextOfLatestToast());
        // No refused attempt closed the screen, spent coins or wrote a withdraws row.
        assertFalse(extract.isFinishing());
        assertEquals(300, server().store.user("1").get("coin").getAsInt());
        assertTrue(server().store.table("withdraws").isEmpty());

        // A WeChat withdrawal first opens the WeChat app for authorization; wxReply sends an auth
        // response through WXEntryActivity, and the app shows the code it got in a toast.
        extract.findViewById(R.id.ck_wx).performClick();
        extract.findViewById(R.id.text_submit).performClick();
        assertEquals("com.tencent.mm", shadowOf(extract).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-auth-code-1";
        wxReply(WXEntryActivity.class, auth);
        assertEquals("wx-auth-code-1", ShadowToast.getTextOfLatestToast());

        // Once the coins are set to 0, the balance screen refuses the withdraw tap.
        server().store.user("1").addProperty("coin", 0);
        assertEquals(null, withdrawal());
        assertEquals("账户余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topUpOrderAlipayStandInLeavesItUnpaid() {
        login("1");
        // The order is created directly through the server API and handed to the pay screen as its
        // "data" extra, with no screens leading up to it.
        TbCoinchargeOrder order = new com.google.gson.Gson().fromJson(
                call("coinorder/createorder", "userid", "1", "price", "30", "describes", "充值"), TbCoinchargeOrder.class);
        PayChargeActivity pay = Robolectric.buildActivity(PayChargeActivity.class,
                new Intent(app(), PayChargeActivity.class).putExtra("data", order)).setup().get();
        assertEquals("￥30", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(order.getOrderid(), ((TextView) pay.findViewById(R.id.order_num)).getText().toString());

        pay.findViewById(R.id.text_submit).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.ck_alipay).performClick();
        // signed out meanwhile: paying opens the login screen and leaves no wait dialog up
        LoginUtil.Loginout(app());
        // The tap that opens the login screen does not start a payment; the next tap, after
        // logging in again, does.
        pay.findViewById(R.id.text_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        login("1");
        pay.findViewById(R.id.text_submit).performClick();
        // The payment reports failure: the order keeps paystatus "1", the coins stay at 300, and
        // the screen is finishing 2.5 seconds later.
        waitFor(() -> payResult() != null);
        assertEquals("支付失败", payResult());
        assertEquals("1", str(server().store.find("coinorders", "orderid", order.getOrderid()), "paystatus"));
        assertEquals(300, server().store.user("1").get("coin").getAsInt());
        later(2500);
        assertTrue(pay.isFinishing());
    }
}
