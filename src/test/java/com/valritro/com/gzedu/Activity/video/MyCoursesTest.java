/*
 * Robolectric tests for the signed-in user's course, collection and collected-teacher lists. Each
 * test resets the stub server and logs in user 1, then opens the screens as a user reaches them
 * and checks the rows built from the server's seed data. fromMeTab clicks a row on the main
 * screen's Me tab and opens whatever activity that click started, so both course lists come up as
 * MyVideoAcivity and are told apart by their titles.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.TbVideoModel;
import com.valritro.com.gzedu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.Store;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.mainTab;
import static com.valritro.com.gzedu.Screens.open;
import static com.valritro.com.gzedu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MyCoursesTest {

    @Before
    public void setUp() {
        // The reset comes before login so each test starts from seed data, not from collects that
        // an earlier run of collectedTeachers added.
        server().reset();
        login("1");
    }

    /** Opens the screen from the Me tab's row, as the user does. */
    private static MyVideoAcivity fromMeTab(int row) {
        MainNewActivity main = mainTab(R.id.mine);
        main.findViewById(row).performClick();
        // Robolectric hands out each started intent once, so each call reads only the intent
        // queued by its own click.
        return open(MyVideoAcivity.class, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myCoursesAndMyCollection() {
        MyVideoAcivity courses = fromMeTab(R.id.my_course);
        assertEquals("我的视频", text(courses.getWindow().getDecorView(), R.id.title));
        ListView list = (ListView) courses.findViewById(R.id.stock_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("高一化学 元素专题", text(row, R.id.tv_nick));
        assertEquals("已支付", text(row, R.id.tv_price));
        // Tapping the paid course must open the course page, carrying the course model in the menu
        // extra.
        list.performItemClick(row, 0, 0);
        // Runs the main looper and waits out in-flight requests so the started intent is in place
        // before it is read.
        settle();
        Intent page = shadowOf(courses).getNextStartedActivity();
        assertEquals(YunStudyAcivity.class.getName(), page.getComponent().getClassName());
        // Checks that the fourth entry of the model's lesson list arrives with isfreed "1".
        assertEquals("1", ((TbVideoModel) page.getSerializableExtra("menu")).getMenulist().get(3).getIsfreed());

        MyVideoAcivity collection = fromMeTab(R.id.my_house);
        assertEquals("我的收藏", text(collection.getWindow().getDecorView(), R.id.title));
        list = (ListView) collection.findViewById(R.id.stock_list);
        assertEquals(1, list.getAdapter().getCount());
        row = list.getAdapter().getView(0, null, list);
        assertEquals("中考数学冲刺", text(row, R.id.tv_nick));
        assertEquals("￥199元", text(row, R.id.tv_price));
        // The collection row shows the formatted price in tv_price and the bare number in
        // tv_price2.
        assertEquals("299", text(row, R.id.tv_price2));
    }

    @Test
    public void collectedTeachers() {
        UserCollectActivity teachers = open(UserCollectActivity.class, null);
        RecyclerView list = (RecyclerView) teachers.findViewById(R.id.tearch_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView makes no view holders until it is measured and laid out; 480 by 800 is
        // enough room for the single row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李老师", text(row, R.id.tv_nick));
        assertEquals("￥150元起", text(row, R.id.tv_price));
        assertEquals("初一、初二、初三数学和英语", text(row, R.id.info1));
        assertEquals("北京", text(row, R.id.info3));
        assertEquals("好评度4.8", text(row, R.id.info2));

        // in a longer list, a row scrolled out is used again for a teacher without price and rating
        for (String id : new String[]{"1", "1", "1", "1", "2"}) {
            // Four more collects of teacher 1 and one of teacher 2 give six rows, with teacher 2
            // last at position 5.
            server().store.add("collects", Store.obj("userid", "1", "type", "1", "typeid", id));
        }
        // With price and rating removed, teacher 2's row must clear those fields rather than keep
        // text left in a reused view.
        server().store.find("teachers", "id", "2").remove("price");
        server().store.find("teachers", "id", "2").remove("rating");
        list = (RecyclerView) open(UserCollectActivity.class, null).findViewById(R.id.tearch_list);
        list.measure(0, 0);
        // Only the first rows fit in a list 100 pixels tall, so scrolling 10000 to the end binds
        // position 5 into a holder taken from a row scrolled out.
        list.layout(0, 0, 480, 100);
        list.scrollBy(0, 10000);
        row = list.findViewHolderForAdapterPosition(5).itemView;
        assertEquals("张老师", text(row, R.id.tv_nick));
        assertEquals("", text(row, R.id.tv_price));
        assertEquals("", text(row, R.id.info2));
    }
}
