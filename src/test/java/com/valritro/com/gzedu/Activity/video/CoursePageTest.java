/*
 * Robolectric tests drive the course page as a logged-in user reaches it. The user goes through
 * the search list and taps a row, then moves across the lesson, description and review tabs and
 * uses the favourite, share and buy controls. Each test starts from a reset stub server and a
 * login as user 1, so a favourite made in one test cannot show up in another. Helpers read the
 * screen back as plain values: lesson rows become "title|label" strings and the favourite icon
 * becomes its drawable resource id. The collects table is read straight from the stub server, so
 * each assertion can set what is shown against what was stored.
 */
package com.valritro.com.gzedu.Activity.video;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.valritro.com.gzedu.Activity.Common.LoginActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.Utils.SharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.open;
import static com.valritro.com.gzedu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CoursePageTest {

    @Before
    public void setUp() {
        // Resetting first gives every test the seeded courses, favourites and reviews, with no
        // changes left from earlier tests.
        server().reset();
        login("1");
    }

    /** Opens the course page as the user does: the search list, then the course's row. */
    static YunStudyAcivity openCourse(String course) {
        // Going through the search screen, and not building the intent by hand, gives the page the
        // same extras a user's tap gives it, such as the course detail and its lesson menu.
        return open(YunStudyAcivity.class, CourseSearchTest.tapCourse(CourseSearchTest.search(), course));
    }

    private static Fragment tab(YunStudyAcivity page, int index) {
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(index);
        // Settling after the page switch lets the tab's fragment be created and load its data
        // before it is returned. Index 0 is the lesson menu, 1 the description and 2 the reviews.
        settle();
        return page.list.get(index);
    }

    /** The lesson rows of the menu tab: "title|label" where label is the free/bought text, or "lock". */
    static List<String> lessons(YunStudyAcivity page) {
        // Each row is built from the adapter with no convertView, so it is inflated fresh from the
        // adapter's data rather than taken from what is on screen.
        ListView list = (ListView) tab(page, 0).getView().findViewById(R.id.stock_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The lock mark wins over the time text, so a locked row reads "lock" whatever tv_time
            // holds. For example, the fourth lesson of the physics course gives "第4节 总结|lock".
            boolean locked = row.findViewById(R.id.tv_lock).getVisibility() == View.VISIBLE;
            out.add(text(row, R.id.tv_menu) + "|" + (locked ? "lock" : text(row, R.id.tv_time)));
        }
        return out;
    }

    private static int favIcon(YunStudyAcivity page) {
        // The two star icons differ only in which drawable was loaded, so the check compares
        // resource ids through the shadow drawable. As the first test shows, _01 is the unmarked
        // state and _02 the marked one.
        return shadowOf(page.findViewById(R.id.img_fav).getBackground()).getCreatedFromResId();
    }

    private static boolean collected(String user, String course) {
        // A course favourite is a row with type "0" and the course id in typeid. The result is
        // true as long as at least one such row exists for the user.
        return !server().store.all("collects", "userid", user, "type", "0", "typeid", course).isEmpty();
    }

    @Test
    public void lessonsDescriptionReviewsFavouriteAndShare() {
        // Course 2 is a paid course that user 1 has not bought, so it shows the ￥99 buy label, a
        // first lesson open for preview and later lessons locked.
        YunStudyAcivity page = openCourse("初二物理 力学专题");
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tablayout);
        assertEquals("目录", tabs.getTabAt(0).getText().toString());
        assertEquals("评价", tabs.getTabAt(2).getText().toString());
        assertEquals("(￥99)购买", text(page.getWindow().getDecorView(), R.id.tv_buy));
        assertEquals("第1节 概念|可试看", lessons(page).get(0));
        assertEquals("第4节 总结|lock", lessons(page).get(3));

        View desc = tab(page, 1).getView();
        assertEquals("初二物理 力学专题", text(desc, R.id.tv_title));
        assertTrue(text(desc, R.id.tv_headline_content).contains("课程大纲"));
        assertEquals("物理竞赛二等奖", text(desc, R.id.tv_tag_succase));
        assertEquals("2018-2099", text(desc, R.id.tv_tag_exp));
        assertEquals(View.GONE, desc.findViewById(R.id.layout_honor).getVisibility());

        ListView reviews = (ListView) tab(page, 2).getView().findViewById(R.id.stock_list);
        // Index 0 of the review list is expected to be the newest review.
        assertEquals(2, reviews.getAdapter().getCount());
        View newest = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("小明同学  初一", text(newest, R.id.tv_nick));
        assertEquals("内容不错，希望多一些练习。", text(newest, R.id.tv_feather_desc));

        assertEquals(R.drawable.icon_teacher_shoucang_01, favIcon(page));
        // This click takes the course from unmarked to marked. The test then checks the toast, the
        // icon and the stored row in turn.
        page.findViewById(R.id.lin_fav).performClick();
        settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_teacher_shoucang_02, favIcon(page));
        assertTrue(collected("1", "2"));

        // In the test environment the share ends as cancelled, which shows the "分享取消" toast.
        page.findViewById(R.id.ll_myshare).performClick();
        settle();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        // the share box around it shares too
        ShadowToast.reset();
        // The toast was reset just before this click, so the assertion below passes only if this
        // click raised a toast of its own.
        page.findViewById(R.id.my_share).performClick();
        settle();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteToggleBothWaysAndLoginFirst() {
        // Course 3 starts out in user 1's favourites, so the icon begins marked and the first
        // click removes the favourite.
        YunStudyAcivity page = openCourse("中考数学冲刺");
        assertEquals(R.drawable.icon_teacher_shoucang_02, favIcon(page));
        page.findViewById(R.id.lin_fav).performClick();
        settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.icon_teacher_shoucang_01, favIcon(page));
        assertFalse(collected("1", "3"));
        page.findViewById(R.id.lin_fav).performClick();
        settle();
        assertEquals(R.drawable.icon_teacher_shoucang_02, favIcon(page));
        assertTrue(collected("1", "3"));

        // Clearing the username logs the user out while the page stays open, so the favourite
        // button has to check the login when it is clicked.
        SharedUtil.putString(page, "username", null);
        page.findViewById(R.id.lin_fav).performClick();
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The stored favourite is unchanged because the click went to the login screen and not to
        // the server.
        assertTrue(collected("1", "3"));
        // buy and share also ask for login, leaving no wait dialog up
        for (int button : new int[]{R.id.tv_buy, R.id.ll_myshare}) {
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only the activity its own button started.
            page.findViewById(button).performClick();
            settle();
            assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            // The assertion checks that no wait dialog stays open once the button has sent the
            // user to login.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void freeBoughtAndPreviewLessonMarks() {
        // For a free course, the buy button and every lesson label read "免费".
        YunStudyAcivity free = openCourse("初一数学 有理数入门");
        assertEquals("免费", text(free.getWindow().getDecorView(), R.id.tv_buy));
        assertEquals("第3节 练习|免费", lessons(free).get(2));
        // the first lesson's free mark reaches the player
        assertTrue(free.getSupportFragmentManager().findFragmentById(R.id.content).getArguments().getBoolean("isfristFree"));

        YunStudyAcivity bought = openCourse("高一化学 元素专题");
        assertEquals("已购买", text(bought.getWindow().getDecorView(), R.id.tv_buy));
        assertEquals("第4节 总结|已购买", lessons(bought).get(3));

        YunStudyAcivity preview = openCourse("初二物理 力学专题");
        ListView list = (ListView) tab(preview, 0).getView().findViewById(R.id.stock_list);
        // This taps the second lesson, which is locked for a user who has not bought the course.
        list.performItemClick(null, 1, 1);
        assertEquals("该课程需要购买", ShadowToast.getTextOfLatestToast());
        // nor does "next" move onto it
        ShadowToast.reset();
        ((AliyunVodPlayerView) preview.findViewById(R.id.video_view)).performNextClick();
        assertEquals("该课程需要购买", ShadowToast.getTextOfLatestToast());
        // The player still holds the vid it started with, so neither a tap nor "next" moved it
        // onto a locked lesson.
        assertEquals("vid-2-1", ((AliyunVodPlayerView) preview.findViewById(R.id.video_view)).getVidSts().getVid());
    }
}
