/*
 * Tests the study tab of the main screen for user "1": the turning banner, the subject list and
 * the recommended course grid. Each one is checked by the intent it starts and, for the banner, by
 * the search screen it leads to. Course 4 is stripped of `price` and `counts` in the store before
 * the screen loads. This way the grid's price text and its course page are also tried on a record
 * lacking both fields. Intents are read with `getNextStartedActivity`, which returns them in start
 * order, so each tap is checked before the next one.
 */
package com.valritro.com.gzedu.Fragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valritro.com.gzedu.Activity.MainNewActivity;
import com.valritro.com.gzedu.Activity.video.CourseSearchTest;
import com.valritro.com.gzedu.Activity.video.ViedoSearchActivity;
import com.valritro.com.gzedu.Activity.video.YunStudyAcivity;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.Base.TbVideoModel;
import com.valritro.com.gzedu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.Arrays;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.mainTab;
import static com.valritro.com.gzedu.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class StudyHomeTest {

    @Before
    public void setUp() {
        server().reset();
        login("1");
    }

    @Test
    public void bannerSubjectAndRecommendedCourseOpenSearchAndCoursePage() {
        // course 4 comes without its price and its view count
        server().store.find("courses", "id", "4").remove("price");
        // The record is looked up again for the second removal. Both changes land in the store
        // before `mainTab` loads the courses.
        server().store.find("courses", "id", "4").remove("counts");
        MainNewActivity main = mainTab(R.id.studying);
        // The home view belongs to the fragment the `studying` tab put into `R.id.content`.
        View home = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();

        // the banner turns every 6 s: two built-in pictures, then the server's "暑假" banner (13 s, as a drawn frame
        // may put the next turn a few milliseconds past 12 s)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        // After the third turn, a banner click starts the search screen with the server banner's
        // label.
        home.findViewById(R.id.banner).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ViedoSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("暑假", search.getStringExtra("label"));
        // `CourseSearchTest.rows` reads the titles from the opened search screen, so both their
        // order and their count are checked.
        assertEquals(Arrays.asList("初一数学 有理数入门", "初二物理 力学专题", "初一英语 音标入门"),
                CourseSearchTest.rows(open(ViedoSearchActivity.class, search)));

        AdapterView<?> subjects = (AdapterView<?>) home.findViewById(R.id.mylist);
        // Nine subjects are listed. Positions 3 and 0 each start a screen whose `subject` extra is
        // checked.
        assertEquals(9, subjects.getAdapter().getCount());
        subjects.performItemClick(null, 3, 3);
        assertEquals("政治", shadowOf(main).getNextStartedActivity().getStringExtra("subject"));
        subjects.performItemClick(null, 0, 0);
        assertEquals("语文", shadowOf(main).getNextStartedActivity().getStringExtra("subject"));

        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.stock_list1);
        assertEquals(4, grid.getAdapter().getCount());
        // `getView(0, null, grid)` builds the row afresh from the adapter, without relying on the
        // grid's laid-out children.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("初一数学 有理数入门", ((TextView) first.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("免费", ((TextView) first.findViewById(R.id.info3)).getText().toString());
        grid.performItemClick(null, 1, 1);
        // `settle()` lets the click's work finish before the started intent is read.
        settle();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(YunStudyAcivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", ((TbVideoDetail) page.getSerializableExtra("data")).getId());
        // The course page gets both the course as `data` and its menu as `menu`. The menu's second
        // item carries `isfreed` "2".
        assertEquals("2", ((TbVideoModel) page.getSerializableExtra("menu")).getMenulist().get(1).getIsfreed());
        // After the click, the store's `counts` for course 2 reads "87".
        assertEquals("87", server().store.find("courses", "id", "2").get("counts").getAsString());
        View fourth = grid.getAdapter().getView(3, null, grid);
        // Course 4, stored without a price, shows the same price text as course 1.
        assertEquals("免费", ((TextView) fourth.findViewById(R.id.info3)).getText().toString());
        grid.performItemClick(null, 3, 3);
        settle();
        // Course 4, stored without a view count, still opens its page with id "4".
        assertEquals("4", ((TbVideoDetail) shadowOf(main).getNextStartedActivity().getSerializableExtra("data")).getId());
    }
}
