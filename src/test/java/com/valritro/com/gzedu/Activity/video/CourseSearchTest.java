/*
 * Robolectric tests cover the course search list. Filter bars with popup options narrow the list,
 * the footer button loads further pages, a pull gesture refreshes, and tapping a row opens the
 * course page. The search, rows and tapCourse helpers are shared with CoursePageTest, so course
 * pages there are reached the way a user reaches them. rows skips the XListView's header and
 * footer rows, so a row index means a course's place in the list, and tapCourse adds the header
 * count back before clicking.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.Base.TbVideoDetail;
import com.valritro.com.gzedu.Base.TbVideoModel;
import com.valritro.com.gzedu.R;
import com.valritro.com.gzedu.component.xlist.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class CourseSearchTest {

    @Before
    public void setUp() {
        server().reset();
        login("1");
        // as on a phone: the list is used by touch
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /**
     * The screen opens with no extras, so no filter is preset.
     */
    static ViedoSearchActivity search() {
        return open(ViedoSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), ViedoSearchActivity.class));
    }

    /** The course names of the list's rows, as shown. */
    public static List<String> rows(ViedoSearchActivity search) {
        XListView list = (XListView) search.findViewById(R.id.xlist);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // The adapter count includes the header and footer rows, so the loop starts after the
        // headers and stops before the footers.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_nick)).getText().toString());
        }
        return out;
    }

    /** Taps the row showing the course and returns the course page intent that follows. */
    static Intent tapCourse(ViedoSearchActivity search, String course) {
        XListView list = (XListView) search.findViewById(R.id.xlist);
        // Adding the header count turns a course's index in rows() into the adapter position the
        // click needs.
        int row = rows(search).indexOf(course) + list.getHeaderViewsCount();
        list.performItemClick(null, row, row);
        settle();
        return shadowOf(search).getNextStartedActivity();
    }

    /** Taps the filter bar item, then the popup's option. */
    private static void choose(ViedoSearchActivity search, int bar, int option) {
        search.findViewById(bar).performClick();
        // The latest popup window is the one the bar click just opened, and clicking an option
        // there reloads the list once things settle.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
        settle();
    }

    @Test
    public void subjectAndGradeNarrowTheListAndARowOpensTheCourse() {
        // The "subject" extra presets the subject filter, which the label and the three math rows
        // confirm.
        ViedoSearchActivity search = open(ViedoSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViedoSearchActivity.class).putExtra("subject", "数学"));
        assertEquals("数学", ((TextView) search.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals(Arrays.asList("初一数学 有理数入门", "中考数学冲刺", "初二数学 几何专题"), rows(search));

        choose(search, R.id.ll_grade, R.id.rb_garde8);
        assertEquals("初二", ((TextView) search.findViewById(R.id.tv_grade)).getText().toString());
        assertEquals(Arrays.asList("初二数学 几何专题"), rows(search));

        Intent page = tapCourse(search, "初二数学 几何专题");
        assertEquals(YunStudyAcivity.class.getName(), page.getComponent().getClassName());
        assertEquals("6", ((TbVideoDetail) page.getSerializableExtra("data")).getId());
        assertEquals(4, ((TbVideoModel) page.getSerializableExtra("menu")).getMenulist().size());
        // Opening the course is expected to leave its stored counts field at "56" on the server.
        assertEquals("56", server().store.find("courses", "id", "6").get("counts").getAsString());
    }

    @Test
    public void filtersPagingRefreshAndEmptyResult() {
        ViedoSearchActivity search = search();
        XListView list = (XListView) search.findViewById(R.id.xlist);
        // The first page holds 10 courses.
        assertEquals(10, rows(search).size());

        // the footer's "查看更多" asks for page 2, which is appended
        ListAdapter adapter = list.getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
        // The footer is the adapter's last item and its first child is the load button. Page 2
        // adds 2 more, for 12 in all.
        settle();
        assertEquals(12, rows(search).size());
        assertEquals("初一历史 入门", rows(search).get(11));

        // a pull past the threshold reloads page 1 alone
        long t = SystemClock.uptimeMillis();
        // All three events share time t. The finger moves down from y 10 to y 600, a 590 px pull
        // that is past the refresh threshold.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        settle();
        // A refresh replaces the list with page 1 alone, so it shrinks from 12 rows back to 10.
        assertEquals(10, rows(search).size());

        choose(search, R.id.ll_aera, R.id.rb_style1);
        assertEquals("免费", ((TextView) search.findViewById(R.id.tv_aera)).getText().toString());
        assertEquals(Arrays.asList("初一数学 有理数入门", "初一英语 音标入门", "初一语文 阅读入门", "初一历史 入门"), rows(search));

        // The area filter is cleared first, otherwise it would still apply alongside the style
        // filter.
        choose(search, R.id.ll_aera, R.id.rb_no);
        choose(search, R.id.ll_style, R.id.rb_style3);
        assertEquals("冲刺课", ((TextView) search.findViewById(R.id.tv_style)).getText().toString());
        assertEquals(Arrays.asList("中考数学冲刺", "初三物理 电学冲刺", "初三英语 听力冲刺"), rows(search));

        // "more": the sale choice now reaches the server as "sell"; no course is marked for it
        search.findViewById(R.id.lin_search).performClick();
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        more.findViewById(R.id.rb_serveice3).performClick();
        more.findViewById(R.id.tv_sub).performClick();
        settle();
        // No course matches the sale choice, so the list is left empty.
        assertEquals(0, rows(search).size());
    }

    @Test
    public void aFullSecondPageLetsTheThirdLoadAndKeepsTheScroll() {
        // 21 courses: two full pages and one more
        for (int i = 0; i < 9; i++) {
            // Each copy is course 1 with its id removed and a new name. Nine copies on top of the
            // seeded 12 make 21.
            JsonObject c = server().store.find("courses", "id", "1").deepCopy();
            c.remove("id");
            c.addProperty("course", "初一数学 练习" + i);
            server().store.add("courses", c);
        }
        ViedoSearchActivity search = search();
        XListView list = (XListView) search.findViewById(R.id.xlist);
        // scrolled down a little
        list.setSelection(6);
        settle();
        // Settling lets the selection take effect, so the list starts scrolled to position 6.
        assertEquals(6, list.getFirstVisiblePosition());
        // Page 2 fills the list to 20. Because that page is full, the footer still asks for page
        // 3, which brings the list to 21, and the first visible position stays at 6 after each
        // load.
        for (int size : new int[]{20, 21}) {
            ListAdapter adapter = list.getAdapter();
            ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
            settle();
            assertEquals(size, rows(search).size());
            assertEquals(6, list.getFirstVisiblePosition());
        }
    }
}
