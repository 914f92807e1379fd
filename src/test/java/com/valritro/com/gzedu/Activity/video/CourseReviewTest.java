/*
 * Robolectric tests cover writing a review of a bought course and a teacher's reply to a review.
 * Each screen is built straight from an intent whose extra is a model fetched from the stub server
 * with fromServer, matching what the order list and the review list pass. After submitting, the
 * tests check the toast, that the screen is finishing, and what the comments store or the comment
 * query returns. The refusal test checks that nothing was stored.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.Activity.Common.LoginActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.CommentModel;
import com.valritro.com.gzedu.Base.TbVideoOrderModel;
import com.valritro.com.gzedu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.app;
import static com.valritro.com.gzedu.Screens.call;
import static com.valritro.com.gzedu.Screens.fromServer;
import static com.valritro.com.gzedu.Screens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Store.str;

@RunWith(AppTestRunner.class)
public class CourseReviewTest {
    /**
     * The string is 201 copies of one character, one more than the 200-character limit both
     * screens enforce. It starts as 201 '\0' chars that are each replaced.
     */
    private static final String LONG = new String(new char[201]).replace('\0', '好');

    @Before
    public void setUp() {
        server().reset();
    }

    /** The review screen for user 1's paid order of course 5, as the order list gives it. */
    private VideoCommentActivity review(String flag) {
        // The flag extra controls the rating row: with no flag the row shows, and with "1" it is
        // hidden, as the tests assert.
        TbVideoOrderModel order = fromServer(TbVideoOrderModel.class, "order/queryvideoorderbyuserid", "orderid", "V1001",
                "userid", "1");
        Intent intent = new Intent(app(), VideoCommentActivity.class).putExtra("data", order).putExtra("flag", flag);
        return Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
    }

    /** The reply screen for 小红's review of course 2, as the review list gives it. */
    private ReplayCommendActivity reply() {
        CommentModel c = fromServer(CommentModel.class, "commentinfo/querycommmetbyid", "uuid",
                "c0000000000000000000000000000001", "objectid", "2");
        return Robolectric.buildActivity(ReplayCommendActivity.class,
                new Intent(app(), ReplayCommendActivity.class).putExtra("data", c)).setup().get();
    }

    private static void submit(android.app.Activity a, String text) {
        ((EditText) a.findViewById(R.id.ed_content)).setText(text);
        a.findViewById(R.id.right_submit).performClick();
        // Settling lets the request and its toast complete before the caller asserts.
        settle();
    }

    @Test
    public void reviewOfABoughtCourseIsKeptAndListed() {
        login("1");
        VideoCommentActivity screen = review(null);
        assertEquals("高一化学 元素专题", ((TextView) screen.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_rating).getVisibility());
        ((RatingBar) screen.findViewById(R.id.tb_ratingbar)).setRating(4f);
        // The rating set above is sent with the text and comes back from the server as "4.0".
        submit(screen, "实验讲得很清楚");

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The query goes straight to the stub server, and index 0 is expected to be the review
        // just written.
        JsonObject listed = call("commentinfo/querycommmetbyid", "objectid", "5").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("实验讲得很清楚", str(listed, "content"));
        assertEquals("4.0", str(listed, "rating"));
        assertEquals("小明同学", str(listed, "nick"));
    }

    @Test
    public void teacherRepliesToAReview() {
        // User 3 is the one who replies here, as the teacher of course 2.
        login("3");
        ReplayCommendActivity screen = reply();
        assertEquals("小红  初二", ((TextView) screen.findViewById(R.id.tv_nick)).getText().toString());
        // The screen formats the time in the default time zone, so the expected text is built with
        // the same pattern rather than written as a fixed string.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1717200000000L)),
                ((TextView) screen.findViewById(R.id.info1)).getText().toString());
        assertEquals(5.0f, ((RatingBar) screen.findViewById(R.id.tb_ratingbar)).getRating(), 0);
        submit(screen, "谢谢，继续加油");

        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The reply is stored in the "replay" field of the original comment, not as a new row.
        assertEquals("谢谢，继续加油", str(server().store.find("comments", "uuid", "c0000000000000000000000000000001"), "replay"));
    }

    @Test
    public void emptyOverlongAndLoggedOutTextIsRefused() {
        // The count taken here is compared at the end, so none of the refused submits may add a
        // comment.
        int comments = server().store.table("comments").size();
        // No one is logged in yet, so the first submit must send the user to login.
        VideoCommentActivity screen = review("1");
        assertEquals(View.GONE, screen.findViewById(R.id.rl_rating).getVisibility());
        submit(screen, "很好");
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Logging in while the screen stays open lets the same screen go on to check the
        // empty-text and over-long-text refusals.
        login("1");
        submit(screen, "");
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        submit(screen, LONG);
        assertEquals("请输入不多于200评价内容", ShadowToast.getTextOfLatestToast());
        // Every refused submit leaves the screen open.
        assertFalse(screen.isFinishing());
        assertEquals(comments, server().store.table("comments").size());

        ReplayCommendActivity replyScreen = reply();
        submit(replyScreen, "");
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        submit(replyScreen, LONG);
        assertEquals("请输入不多于200评价内容", ShadowToast.getTextOfLatestToast());
        assertEquals("", str(server().store.find("comments", "uuid", "c0000000000000000000000000000001"), "replay"));
    }
}
