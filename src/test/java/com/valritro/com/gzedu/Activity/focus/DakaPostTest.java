/*
 * Tests the posts of a check-in channel, reached from group row 1's detail via
 * GroupCheckInTest.detail. It covers paging with load-more after an offline failure, likes,
 * complaints, deletion, and the writer's validation of new posts. Row views come from the list
 * adapter with a one-row offset for the pull header; the last adapter item is the footer. Each
 * check is matched against rows the stub server stored under "daka", "zans" and "complaints".
 */
package com.valritro.com.gzedu.Activity.focus;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.Activity.Common.LoginActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.BizConstants;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.LoginUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubserver.Store;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.next;
import static com.valritro.com.gzedu.Screens.text;
import static com.valritro.com.gzedu.Screens.waitClickGuard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts of a check-in channel: pages, likes, report and delete, and writing a post. */
@RunWith(AppTestRunner.class)
public class DakaPostTest {

    /**
     * Uuids of posts already in the stub store, used to match the "daka", "zans" and "complaints"
     * rows written for them.
     */
    private static final String D1 = "d0000000000000000000000000000001", D2 = "d0000000000000000000000000000002",
            D3 = "d0000000000000000000000000000003";

    @Before
    public void setUp() {
        server().reset();
    }

    /** The posts of the reading group's channel, opened from its detail screen. */
    private DakaDetailAcitivity channel() {
        // Group row 1's detail links to the channel whose title is "每日阅读" and whose posts carry
        // channelid "3".
        CheckTargetMutiDetailActivity detail = GroupCheckInTest.detail(1);
        detail.findViewById(R.id.tv_channel).performClick();
        return next(detail, DakaDetailAcitivity.class);
    }

    /** Row i of the post list (row 0 of the list is its pull header). */
    private static View row(ListView list, int i) {
        // Adapter position i + 1 is needed because position 0 is the pull header.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static PopupWindow menu(ListView list, int i) {
        // Tapping img_op opens a popup menu. ll_but1 files a complaint and ll_but2 deletes, as the
        // toasts in the tests show.
        row(list, i).findViewById(R.id.img_op).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void channelPostsInPagesWithLikeReportAndDelete() {
        // Nine extra posts by user 4 in channel 3, with rising timestamps and status "0", make the
        // channel span two pages.
        for (int i = 0; i < 9; i++) {
            server().store.add("daka", Store.obj("uuid", "old" + i, "userid", "4", "channelid", "3",
                    "content", "旧帖" + i, "timestamp", String.valueOf(1700000000 + i), "status", "0"));
        }
        login("1");
        DakaDetailAcitivity posts = channel();
        assertEquals("每日阅读", text(posts, R.id.title));
        ListView list = posts.findViewById(R.id.class_list);
        // The count includes the header and the footer. The 12 items here hold 10 posts, and the
        // 14 after page 2 hold 12.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("今天读完了《城南旧事》第一章。", text(row(list, 0), R.id.tv_feather_desc));
        assertEquals("1", text(row(list, 0), R.id.zan));
        assertEquals("分享一句话：读书是最好的旅行。", text(row(list, 1), R.id.tv_feather_desc));

        // offline, a load-more and the pull after it fail; back online, the footer asks for page 2
        String postsUrl = BizConstants.DAKA_LIST_DETAIL;
        // The static URL constant is swapped for one the server does not serve, so both requests
        // fail. It is restored in finally so that later code keeps the real URL even if the block
        // throws.
        BizConstants.DAKA_LIST_DETAIL = postsUrl + "-offline";
        try {
            ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
            settle();
            long t = SystemClock.uptimeMillis();
            // Down, a 590-pixel move down and up, all at the list top, make a pull-to-refresh
            // gesture.
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
            settle();
        } finally {
            BizConstants.DAKA_LIST_DETAIL = postsUrl;
        }
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        settle();
        assertEquals(14, list.getAdapter().getCount());

        // Row 1 is post D3. One like makes its count "1" and stores one zans row for user 1.
        row(list, 1).findViewById(R.id.lin_fav).performClick();
        settle();
        assertEquals("1", text(row(list, 1), R.id.zan));
        assertEquals(1, server().store.all("zans", "objectid", D3, "userid", "1").size());

        menu(list, 1).getContentView().findViewById(R.id.ll_but1).performClick();
        settle();
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server().store.all("complaints", "uuid", D3, "userid", "1").size());

        assertEquals("坚持第二天，读了半小时。", text(row(list, 2), R.id.tv_feather_desc));
        // Row 2 is post D2, user 1's own post, so the delete is allowed and sets its status to
        // "-1".
        menu(list, 2).getContentView().findViewById(R.id.ll_but2).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", Store.str(server().store.find("daka", "uuid", D2), "status"));
    }

    @Test
    public void aLikeCountsOncePerUserAndNeverOnOwnPost() {
        login("1");
        ListView list = channel().findViewById(R.id.class_list);
        // already liked: shown at once, then rolled back by the server's refusal
        row(list, 0).findViewById(R.id.lin_fav).performClick();
        // The count rises to "2" at once, before the server answers. After settle() the refusal
        // rolls it back to "1", and D1 still has only one zans row.
        assertEquals("2", text(row(list, 0), R.id.zan));
        settle();
        assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(row(list, 0), R.id.zan));
        assertEquals(1, server().store.all("zans", "objectid", D1).size());

        row(list, 2).findViewById(R.id.lin_fav).performClick();
        // These refusals are checked before settle(), so they appear on the tap itself: user 1
        // cannot like or report their own post, or delete someone else's.
        assertEquals("不能点赞自己", ShadowToast.getTextOfLatestToast());
        menu(list, 2).getContentView().findViewById(R.id.ll_but1).performClick();
        assertEquals("不能投诉自己", ShadowToast.getTextOfLatestToast());
        menu(list, 0).getContentView().findViewById(R.id.ll_but2).performClick();
        assertEquals("不能删除其他人", ShadowToast.getTextOfLatestToast());
        settle();
        // Nothing was stored by the refusals: D2 has no like, and D1's status is still "0".
        assertTrue(server().store.all("zans", "objectid", D2).isEmpty());
        assertEquals("0", Store.str(server().store.find("daka", "uuid", D1), "status"));
    }

    /** The post screen, opened by the channel's "发布". */
    private DakaContentAddActivity writer(DakaDetailAcitivity posts) {
        waitClickGuard();
        // title_right is the channel's publish button, which opens the writer.
        posts.findViewById(R.id.title_right).performClick();
        return next(posts, DakaContentAddActivity.class);
    }

    /**
     * Types the content, submits, and settles, so that the toast, the finish and the stored rows
     * can be checked right after.
     */
    private static void post(DakaContentAddActivity writer, String content) {
        ((EditText) writer.findViewById(R.id.ed_content)).setText(content);
        writer.findViewById(R.id.right_submit).performClick();
        settle();
    }

    @Test
    public void postLandsInItsChannel() {
        login("1");
        DakaDetailAcitivity posts = channel();
        DakaContentAddActivity writer = writer(posts);
        post(writer, "  今天读了《草房子》。  ");
        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        assertTrue(writer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(writer).getResultCode());
        // The row is found by the trimmed text, so the leading and trailing spaces were stripped
        // before storing.
        JsonObject row = server().store.find("daka", "content", "今天读了《草房子》。");
        assertEquals("3", Store.str(row, "channelid"));
        assertEquals("1", Store.str(row, "userid"));
    }

    @Test
    public void emptyTooLongAndLoggedOutPostsRefused() {
        login("1");
        DakaDetailAcitivity posts = channel();
        DakaContentAddActivity writer = writer(posts);
        int before = server().store.table("daka").size();
        // Blank content is refused, and so are 201 characters, one over the 200 limit; no "daka"
        // row is added either way.
        post(writer, "   ");
        assertEquals("请输入心情", ShadowToast.getTextOfLatestToast());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 201; i++) {
            text.append('读');
        }
        post(writer, text.toString());
        assertEquals("请输入小于200字的频道描述", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server().store.table("daka").size());

        // After logout, a valid 200-character post opens LoginActivity instead of posting. It
        // stores nothing and leaves the writer open.
        LoginUtil.Loginout(writer);
        post(writer, text.substring(1));
        Intent next = shadowOf(writer).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(before, server().store.table("daka").size());
        assertTrue(!writer.isFinishing());
    }
}
