/*
 * Tests the lottery flow on the main screen and the wheel screen, with the server's user "1" as
 * the single account. wheel() logs in, accepts the main screen's invitation dialog and opens the
 * DrawActivity that dialog started. The tests then spin, add chances by phone number, and compare
 * the wheel's chance label with the user's "drawtimes", "treecount" and the server tables. Prize
 * weights and counters are changed directly in the server store before the wheel opens, so the
 * outcome is fixed.
 */
package com.valritro.com.gzedu.Activity.Draw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.Activity.Common.LoginActivity;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.BeanInfo.TbDrawTimes;
import com.valritro.com.gzedu.R;
import com.cretin.www.wheelsruflibrary.view.WheelSurfView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.dialogText;
import static com.valritro.com.gzedu.Screens.later;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.main;
import static com.valritro.com.gzedu.Screens.open;
import static com.valritro.com.gzedu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class LotteryTest {

    @Before
    public void setUp() {
        // No login here: each test logs in, or not, for itself.
        server().reset();
    }

    /** User 1 accepts the main screen's lottery invitation and gets the wheel it opens. */
    private static DrawActivity wheel() {
        login("1");
        MainNewActivity main = main();
        // The invitation is the latest dialog. settle() lets the accept handler start the wheel
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        return open(DrawActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static String chances(DrawActivity draw) {
        // text() is given the decor view, so the label is read from the whole window.
        return text(draw.getWindow().getDecorView(), R.id.tv_chance);
    }

    /**
     * The wheel view's second child is the control that starts a spin.
     */
    private static void spin(DrawActivity draw) {
        ((WheelSurfView) draw.findViewById(R.id.wheelSurfView2)).getChildAt(1).performClick();
    }

    /**
     * Opens the phone dialog, types the number, confirms, then lets the server call finish.
     */
    private static void addChances(DrawActivity draw, String tel) {
        draw.findViewById(R.id.chance).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_config)).setText(tel);
        dialog.findViewById(R.id.tv_yes).performClick();
        settle();
    }

    private static JsonObject user() {
        return server().store.user("1");
    }

    @Test
    public void invitationOnceAfterTheUpdateCheckAsksLoginThenOpensTheWheel() {
        // With no user logged in, accepting the invitation starts the login screen instead of the
        // wheel.
        login("");
        MainNewActivity main = main();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertEquals("暑假计划为新老用户送福利了，你有三次抽奖机会，概率真实有效，快去抽奖把！", text(invite.getWindow().getDecorView(), R.id.tv_config));
        invite.findViewById(R.id.tv_yes).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login("1");
        // The invitation stays open after the login prompt. Accepting it again as user "1" closes
        // it and starts the wheel.
        invite.findViewById(R.id.tv_yes).performClick();
        settle();
        assertFalse(invite.isShowing());
        Intent draw = shadowOf(main).getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        // The wheel is handed the user's draw counter, 3 at start, as a serialized TbDrawTimes.
        assertEquals("3", ((TbDrawTimes) draw.getSerializableExtra("data")).getTimes());

        // Opening the main screen again shows no new dialog, so the invitation appears only once.
        int shown = ShadowDialog.getShownDialogs().size();
        main();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void spinStopsOnTheServersPrizeCreditsItsTreeAndAPhoneAddsChances() {
        for (JsonObject prize : server().store.table("prizes")) {
            // Weight 1 for one prize and 0 for every other prize makes that prize the server's
            // only possible draw.
            prize.addProperty("weight", prize.get("name").getAsString().equals("1棵花棒") ? 1 : 0);
        }
        DrawActivity draw = wheel();
        assertEquals("还有3次抽奖机会", chances(draw));
        spin(draw);
        assertEquals("确定要消费1次机会抽奖", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        // Waits one second so the wheel's spin ends and its result is shown.
        later(1000);

        assertTrue(ShadowToast.showedToast("恭喜你！获得1 棵 花 棒"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("还有2次抽奖机会", chances(draw));
        // One spin costs one chance, so 3 becomes 2. The prize credits the user's tree count, and
        // the draw is added to "trees" and "drawrecords".
        assertEquals(2, user().get("drawtimes").getAsInt());
        assertEquals(13, user().get("treecount").getAsInt());
        List<JsonObject> trees = server().store.table("trees");
        assertEquals("3-1", trees.get(trees.size() - 1).get("tree").getAsString());
        List<JsonObject> draws = server().store.table("drawrecords");
        assertEquals("1棵花棒", draws.get(draws.size() - 1).get("name").getAsString());

        addChances(draw, "19912340000");
        assertEquals("恭喜你！获取3次机会成功", ShadowToast.getTextOfLatestToast());
        assertEquals("还有5次抽奖机会", chances(draw));
        // A fresh phone number adds 3 chances, so 2 becomes 5.
        assertEquals(5, user().get("drawtimes").getAsInt());
    }

    @Test
    public void noDrawWithoutAChanceAndThePhoneIsCheckedBeforeAddingChances() {
        // The server counter is set to 0 before the wheel opens, so the wheel starts with no
        // chance.
        user().addProperty("drawtimes", 0);
        DrawActivity draw = wheel();
        int dialogs = ShadowDialog.getShownDialogs().size();
        spin(draw);
        assertEquals("邀请好友获取更多抽奖机会", ShadowToast.getTextOfLatestToast());
        // With no chance left, the spin shows a toast instead of the confirm dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        addChances(draw, "");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        addChances(draw, "12345678901");
        assertEquals("请输合法手机号", ShadowToast.getTextOfLatestToast());
        addChances(draw, "13800000001");
        // Empty, malformed and already-used numbers are each refused with their own toast, and the
        // count stays at 0.
        assertEquals("该手机号已经使用过", ShadowToast.getTextOfLatestToast());
        assertEquals("还有0次抽奖机会", chances(draw));
        assertEquals(0, user().get("drawtimes").getAsInt());

        // the app counts 3 after a friend's number, but they were spent elsewhere: the server draws nothing
        addChances(draw, "13512340000");
        user().addProperty("drawtimes", 0);
        int records = server().store.table("drawrecords").size();
        spin(draw);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        // Waits out the spin. The draw table stays the same size, and no prize toast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(records, server().store.table("drawrecords").size());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("恭喜你！获得"));
    }

    @Test
    public void winnersListNewestFirstWithMaskedPhones() {
        DrawActivity draw = wheel();
        draw.findViewById(R.id.record).performClick();
        Intent intent = shadowOf(draw).getNextStartedActivity();
        DrawDetailActivity winners = open(DrawDetailActivity.class, intent);
        ListView list = (ListView) winners.findViewById(R.id.stock_list);
        // Three winners are listed, newest first. Each phone keeps its first three and last four
        // digits, with the middle four masked.
        assertEquals(3, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("136****0004", text(newest, R.id.tv_kb));
        assertEquals("2024-06-03 09:05:00", text(newest, R.id.tv_kb_sub));
        assertEquals("5元现金", text(newest, R.id.tv_show));
        assertEquals("1元现金", text(list.getAdapter().getView(2, null, list), R.id.tv_show));
    }
}
