/*
 * Drives the tree screens end to end against the stub server: the per-tree counts, the paged gift
 * list with its banner, the gift detail, and exchanging trees for a gift, including its refusals.
 * The helpers chain the navigation so each test starts at the depth it needs. trees() logs in as
 * user 1 and opens the trees screen, gifts() goes on to the gift list, and detail() opens one
 * gift. Results are checked on screen and in the server's store, read through user() and stock().
 * The store is reset before every test, so rows a test adds or changes never carry over.
 */
package com.valritro.com.gzedu.Activity.goods;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.Activity.focus.FocusMyTreeActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.BeanInfo.TbGoodsDetail;
import com.valritro.com.gzedu.R;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.dialogText;
import static com.valritro.com.gzedu.Screens.later;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.main;
import static com.valritro.com.gzedu.Screens.next;
import static com.valritro.com.gzedu.Screens.text;
import static com.valritro.com.gzedu.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class TreeGiftTest {

    @Before
    public void setUp() {
        // Tests add goods and tree rows, write exchanges and change treecount, so each starts from
        // the same freshly reset store.
        server().reset();
    }

    /** The main screen's focus tab, then its trees button, logged in as user 1. */
    private FocusMyTreeActivity trees() {
        login("1");
        MainNewActivity main = main();
        main.findViewById(R.id.img_suc).performClick();
        return next(main, FocusMyTreeActivity.class);
    }

    private GoodsListAcivity gifts() {
        FocusMyTreeActivity trees = trees();
        trees.findViewById(R.id.tv_exchange).performClick();
        // next() picks up the screen started from the given activity, so the click has to come
        // first.
        return next(trees, GoodsListAcivity.class);
    }

    /** Taps the list's row (1 = the first gift, after the list header) and opens the detail it starts. */
    private GoodsDetailAcivity detail(GoodsListAcivity gifts, int row) {
        ListView list = (ListView) gifts.findViewById(R.id.xlist);
        // Position and id are both the row index; index 0 is the list header, so row 1 is the
        // first gift.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return next(gifts, GoodsDetailAcivity.class);
    }

    /**
     * User 1's record in the server store; tests both read it and set treecount through it before
     * the next request.
     */
    private static JsonObject user() {
        return server().store.user("1");
    }

    private static int stock(String uuid) {
        // Finds the goods row whose uuid matches and reads its stock as an int.
        return server().store.find("goods", "uuid", uuid).get("stock").getAsInt();
    }

    @Test
    public void myTreesShowsCountsPerTreeAndOpensTheGiftsWithTheTotal() {
        FocusMyTreeActivity trees = trees();
        // User 1 owns 12 trees; the grid counts below, 5, 4 and 3, add up to that total.
        assertEquals("总数：12棵", text(trees.getWindow().getDecorView(), R.id.tv_alltree));
        GridView grid = (GridView) trees.findViewById(R.id.gv_tree);
        // Each grid row holds two slots, name1/count1 and name2/count2; in row 0 the second slot
        // is locked and its count is hidden.
        View shaji = grid.getAdapter().getView(0, null, grid);
        assertEquals("沙棘", text(shaji, R.id.tv_name1));
        assertEquals("x5", text(shaji, R.id.tv_count1));
        assertEquals(View.VISIBLE, shaji.findViewById(R.id.lock_2).getVisibility());
        assertEquals(View.GONE, shaji.findViewById(R.id.tv_count2).getVisibility());
        assertEquals("x4", text(grid.getAdapter().getView(1, null, grid), R.id.tv_count1));
        // Row 2 is the reverse case: the first slot is locked and the second shows its count of 3.
        View cebai = grid.getAdapter().getView(2, null, grid);
        assertEquals("樟子松", text(cebai, R.id.tv_name2));
        assertEquals(View.VISIBLE, cebai.findViewById(R.id.lock_1).getVisibility());
        assertEquals("x3", text(cebai, R.id.tv_count2));

        trees.findViewById(R.id.tv_exchange).performClick();
        // The gift list receives the total, 12, as its "mytree" extra.
        Intent gifts = shadowOf(trees).getNextStartedActivity();
        assertEquals(GoodsListAcivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals(12, gifts.getIntExtra("mytree", 0));
    }

    @Test
    public void giftListPagesAndShowsTheServersShopBanner() {
        // Adds eight gifts, g4 to g11, each with stock 1; g4 to g10 carry three '#'-separated tags
        // and g11 only one, which the reuse check below needs.
        for (int i = 4; i <= 11; i++) {
            server().store.add("goods", Store.obj("uuid", "g" + i, "title", "礼物" + i, "tips", "", "price", "1",
                    "stock", 1, "picurls", "", "tags", i < 11 ? "a#b#c" : "新品", "descurl", "", "content", ""));
        }
        GoodsListAcivity gifts = gifts();
        ListView list = (ListView) gifts.findViewById(R.id.xlist);
        // The first page holds ten gifts plus the header and footer, giving 12 adapter rows.
        assertEquals(10 + 2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("学霸笔记本", text(first, R.id.tv_nick));
        assertEquals("限量", text(first, R.id.tv_tips));
        // info1 shows the price in trees and info2 the stock: g1 costs 5 with 10 in stock.
        assertEquals("5棵树", text(first, R.id.info1));
        assertEquals("库存10件", text(first, R.id.info2));
        assertEquals("实用", text(first, R.id.tv_pro_tag2));
        // scrolled down, the user taps the footer for the next page
        list.setSelection(9);
        // later(100) gives the list time to lay out the scroll, and top records the position that
        // must survive the page load.
        later(100);
        int top = list.getFirstVisiblePosition();
        assertTrue(top > 0);
        // On the first page index 11 is the footer; its first child is the load-more text.
        TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0);
        more.performClick();
        settle();
        later(100);
        // The next page adds one gift, the eleventh, so the count becomes 11 + 2; the footer keeps
        // its label and the list does not jump back to the top.
        assertEquals(11 + 2, list.getAdapter().getCount());
        assertEquals("查看更多", more.getText().toString());
        assertEquals(top, list.getFirstVisiblePosition());
        // a row that showed three tags, reused for the gift with one
        View reused = list.getAdapter().getView(11, list.getAdapter().getView(1, null, list), list);
        // Row 1's three-tag view is passed as convertView for index 11, now g11 with one tag, so a
        // tag view left visible from the old row would fail this check.
        assertEquals("礼物11", text(reused, R.id.tv_nick));
        assertEquals(View.GONE, reused.findViewById(R.id.tv_pro_tag1).getVisibility());

        Banner banner = (Banner) gifts.findViewById(R.id.banner);
        // Two indicator dots mean the server's banner has two entries; idling the main looper for
        // four seconds brings up the title checked next.
        assertEquals("●○", ((TextView) banner.getChildAt(2)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("种树换礼物", ((TextView) banner.getChildAt(1)).getText().toString());

        // The detail intent carries the tapped gift, g1, and the user's 12 trees as "mytreeCount".
        list.performItemClick(first, 1, 1);
        Intent detail = shadowOf(gifts).getNextStartedActivity();
        assertEquals("g1", ((TbGoodsDetail) detail.getSerializableExtra("data")).getUuid());
        assertEquals(12, detail.getIntExtra("mytreeCount", 0));
    }

    @Test
    public void exchangeSpendsTreesAndStock() {
        // Row 1 is g1, priced at 5 trees, with 10 in stock.
        GoodsDetailAcivity detail = detail(gifts(), 1);
        View page = detail.getWindow().getDecorView();
        assertEquals("学霸笔记本", text(page, R.id.tv_nick));
        assertEquals("5棵树", text(page, R.id.tv_price));
        assertEquals("包邮", text(page, R.id.tv_taglist3));
        assertEquals("A5 活页笔记本，80页。", text(page, R.id.tv_feather_desc_2));
        // the detail pictures come from the server
        ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.view_pager);
        // The pictures load asynchronously, so until() polls for a bitmap in the pager's first
        // child.
        until(() -> pictures.getChildCount() > 0 && ((ImageView) pictures.getChildAt(0)).getDrawable() instanceof BitmapDrawable);

        detail.findViewById(R.id.tv_buy).performClick();
        // Buying first shows a confirm dialog, and the exchange is sent only after tv_yes is
        // tapped.
        assertEquals("你确定要消费5棵树去兑换该商品吗", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        assertEquals("恭喜你！兑换成功，请在我的完善收获地址信息，系统会自动发货，请注意查收", dialogText());
        // 12 trees minus the price of 5 leaves 7, stock drops from 10 to 9, and one exchange row
        // records the goods id.
        assertEquals(7, user().get("treecount").getAsInt());
        assertEquals(9, stock("g1"));
        assertEquals("g1", server().store.table("exchanges").get(0).get("goodsId").getAsString());
    }

    @Test
    public void exchangeRefusedOnTooFewTreesHereOrOnTheServerAndOnEmptyStock() {
        GoodsListAcivity gifts = gifts();
        // Row 3 costs more than the 12 trees passed to the detail, so the app refuses with a toast
        // before any dialog.
        detail(gifts, 3).findViewById(R.id.tv_buy).performClick();
        assertEquals("你还没有足够多的树，快去专注吧", ShadowToast.getTextOfLatestToast());

        // The server's treecount drops to 3 while the open list still passes 12, so the app's own
        // check passes and the server's refusal is tested; trees and stock stay unchanged.
        user().addProperty("treecount", 3);
        detail(gifts, 1).findViewById(R.id.tv_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        assertEquals("你的树木不够", ShadowToast.getTextOfLatestToast());
        assertEquals(3, user().get("treecount").getAsInt());
        assertEquals(10, stock("g1"));

        // Ten tree rows and a treecount of 22 put the user above row 2's price both in the app and
        // on the server, and the list is reopened to pass the new count. The refusal left is empty
        // stock, so nothing is spent and no exchange row is written.
        for (int i = 0; i < 10; i++) {
            server().store.add("trees", Store.obj("userid", "1", "tree", "1-1", "status", "1"));
        }
        user().addProperty("treecount", 22);
        gifts = gifts();
        detail(gifts, 2).findViewById(R.id.tv_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        settle();
        assertEquals("商品库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(22, user().get("treecount").getAsInt());
        assertEquals(0, server().store.table("exchanges").size());
    }
}
