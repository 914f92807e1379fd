/*
 * Robolectric tests of the focus timer on the main screen, driven only through taps against the
 * server replacement. `start` stores a user id and builds the main screen. `startSession` then
 * fills the settings popup and confirms it through the dialog that follows. A `settle()`
 * afterwards lets the main looper run the countdown to its end. Each outcome is read back from the
 * screen, the latest dialog, and the store's `trees` table and user record. While a session runs,
 * the tests avoid `settle()`, because that would finish the countdown before the refusals could be
 * checked.
 */
package com.valritro.com.gzedu.Fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.Activity.RichtextActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.dialogText;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.main;
import static com.valritro.com.gzedu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class FocusTest {

    @Before
    public void setUp() {
        // Every test starts from `server().reset()`, so the tree rows and `treecount` it asserts
        // don't carry over from an earlier test.
        server().reset();
    }

    private MainNewActivity start(String user) {
        login(user);
        return main();
    }

    /**
     * `pick` clicks an item by asking the row for its child at `position`, so the item must
     * already be laid out as a child. The same number is passed as both position and id.
     */
    private static void pick(View popup, int list, int position) {
        HorizontalListView row = (HorizontalListView) popup.findViewById(list);
        row.performItemClick(row.getChildAt(position), position, position);
    }

    /** Opens the settings popup and picks tree variant "3-2", the first duration and the label 阅读, then confirms. */
    private View startSession(MainNewActivity main) {
        main.findViewById(R.id.tv_start).performClick();
        // The popup is taken as the application's latest popup window, so it has to be the one
        // that the `tv_start` click just opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((HorizontalListView) popup.findViewById(R.id.ll_tree)).getChildAt(1).findViewById(R.id.image_logo_color_sec).performClick();
        pick(popup, R.id.ll_time, 0);
        pick(popup, R.id.ll_label, 1);
        popup.findViewById(R.id.tv_pay).performClick();
        // The session is confirmed through the latest dialog's `tv_yes`, so no newer dialog may be
        // showing when `startSession` runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        return popup;
    }

    /**
     * `lastTree` takes the last row of `trees`, so it is the row the session just posted. On an
     * empty table `get(-1)` throws.
     */
    private static JsonObject lastTree() {
        List<JsonObject> trees = server().store.table("trees");
        return trees.get(trees.size() - 1);
    }

    @Test
    public void sessionWithServerDurationCountsDownAndGrowsTheTree() {
        MainNewActivity main = start("1");
        View popup = startSession(main);
        // The title shows the first duration option, and the same 15 is later checked as the
        // posted `focusTime`.
        assertEquals("15分钟", text(popup, R.id.tv_title_tmp));
        assertEquals("阅读", text(popup, R.id.tv_subtitle));

        // the looper's clock runs the whole countdown: past half time the chosen tree grows big, at the end it posts
        settle();
        assertEquals("00:00", text(main.getWindow().getDecorView(), R.id.tv_time));
        ImageView big = (ImageView) main.findViewById(R.id.tree_big);
        assertEquals(View.VISIBLE, big.getVisibility());
        // The tree is checked by the resource id its drawable was created from, not by its pixels.
        assertEquals(R.drawable.tree_3_second, shadowOf(big.getDrawable()).getCreatedFromResId());

        assertEquals("恭喜你成功了专注了15分钟，获得了一棵胡杨树，树木可在后续版本中免费兑换神秘礼物哟，敬请期待",
                dialogText());
        JsonObject tree = lastTree();
        assertEquals("3-2", tree.get("tree").getAsString());
        assertEquals(15, tree.get("focusTime").getAsInt());
        assertEquals("阅读", tree.get("label").getAsString());
        // A completed session posts status "1". The give-up in the next test posts "0" for the
        // same kind of row.
        assertEquals("1", tree.get("status").getAsString());
        // After reset, a completed session leaves `treecount` at 13, while a given-up one leaves
        // it at 12.
        assertEquals(13, server().store.user("1").get("treecount").getAsInt());
    }

    @Test
    public void settingsRequiredTabsAndBackLockedWhileRunningGivingUpWithers() {
        MainNewActivity main = start("1");
        main.findViewById(R.id.tv_end).performClick();
        // Ending before any session only shows a toast.
        assertEquals("专注模式未开始", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tv_start).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_pay).performClick();
        // Validation runs in order: confirming with nothing chosen asks for the duration first,
        // and only after a duration is picked does it ask for the plant.
        assertEquals("请选择专注时长", ShadowToast.getTextOfLatestToast());
        pick(popup.getContentView(), R.id.ll_time, 0);
        popup.getContentView().findViewById(R.id.tv_pay).performClick();
        assertEquals("请选择种植植物", ShadowToast.getTextOfLatestToast());
        // The half-filled popup is dismissed. `startSession` then opens a new one through
        // `tv_start`.
        popup.dismiss();
        // The row count is taken here so the give-up can be shown to add exactly one row.
        int trees = server().store.table("trees").size();

        startSession(main);
        // no settle() while it runs: the looper's clock would run the whole countdown
        main.findViewById(R.id.tv_start).performClick();
        // While running, the settings button, the `daka` tab and back are each refused with a
        // toast, and the content stays `FocusFragmnet`.
        assertEquals("专注结束后才可以进行设置", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.daka).performClick();
        assertEquals("专注模式，放下手机吧", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof FocusFragmnet);
        main.onBackPressed();
        assertEquals("专注模式无法退出", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.tv_end).performClick();
        // Giving up via `tv_end`, then settling, brings the clock to 00:00 and posts the withered
        // tree.
        settle();
        assertEquals("00:00", text(main.getWindow().getDecorView(), R.id.tv_time));
        assertEquals(trees + 1, server().store.table("trees").size());
        assertEquals("0", lastTree().get("status").getAsString());
        assertEquals("专注失败，小树苗枯萎了", dialogText());
        assertEquals(12, server().store.user("1").get("treecount").getAsInt());
        // Once the session is over, the `daka` tab replaces the content with
        // `CheckTargetFragment`.
        main.findViewById(R.id.daka).performClick();
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CheckTargetFragment);
    }

    @Test
    public void guideIsFetchedFromTheServerAndShownAsRichText() {
        MainNewActivity main = start("");
        main.findViewById(R.id.shuoming).performClick();
        settle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RichtextActivity.class.getName(), intent.getComponent().getClassName());
        // The expected extra is read from the store's `static/focus.md` as UTF-8, so the test
        // follows whatever guide the store holds.
        String md = new String(server().store.files.get("static/focus.md"), StandardCharsets.UTF_8);
        assertEquals(md, intent.getStringExtra("data"));

        // The rich-text screen is built from the very intent the main screen started, so its title
        // and rendered text come from that extra.
        RichtextActivity page = Robolectric.buildActivity(RichtextActivity.class, intent).setup().get();
        assertEquals("说明", text(page.getWindow().getDecorView(), R.id.title));
        String shown = text(page.getWindow().getDecorView(), R.id.tv_headline_content);
        assertTrue(shown, shown.startsWith("专注说明") && shown.contains("中途放弃：树会枯萎。"));
    }
}
