/*
 * MonthAdapter builds each month page when the pager asks for it, keeps it in pages by position,
 * and bind fills its 42 day cells from the month index startMonth + position. Selection, marks and
 * the enabled range are held as integer day keys, so bind compares dates with plain integer
 * comparisons. The setters only store values and only init() creates the adapter, so they must run
 * before init(). A tap on an enabled day of the shown month updates selected and redraws the
 * current page. Other live pages pick up the change when onPageSelected binds them.
 */
package com.valritro.com.gzedu.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritro.com.gzedu.calendarview.bean.DateBean;
import com.valritro.com.gzedu.calendarview.listener.OnPagerChangeListener;
import com.valritro.com.gzedu.calendarview.listener.OnSingleChooseListener;
import com.valritro.com.gzedu.util.UIUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Month calendar, one page per month from the start month to the end month (swipe or
 * lastMonth/nextMonth). Each page has a week-day row and six weeks, Sunday first, with the days of
 * the neighbouring months greyed. The chosen day has a ring, days given to setMultiDateother are
 * filled. Dates are set as "y.M" (months) and "y.M.d" (days).
 * Setup: setStartEndDate(...).setInitDate(...).setSingleDate(...).init().
 */
public class CalendarView extends ViewPager {

    /**
     * Column headings in the same Sunday-first order that bind uses for its offset.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int THEME = Color.parseColor("#2fc0bc");
    private static final int WEEK_ROW_DP = 30;
    private static final int DAY_ROW_DP = 40;
    /**
     * Groups 1 to 3 are year, month and day; with no end anchor, any text after the date is
     * ignored.
     */
    private static final Pattern DAY = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    /** Months are counted as year * 12 + (month - 1). */
    private int startMonth;
    /**
     * Number of month pages; start 2023.11 (index 24286) and end 2024.2 (index 24289) give 24289 -
     * 24286 + 1 = 4.
     */
    private int count;
    /**
     * Month index to open on; init() clamps its page offset into 0..count-1.
     */
    private int initMonth;
    /** Days are keyed as year * 10000 + month * 100 + day; 0 = none. */
    private int selected;
    /**
     * Bounds of the enabled days as day keys; while enableFrom is 0, every day is enabled.
     */
    private int enableFrom;
    private int enableTo;
    /**
     * Day keys of the filled days, replaced as a whole by each call to setMultiDateother.
     */
    private final Set<Integer> marked = new HashSet<>();
    /**
     * bind skips any position missing here, that is, pages the pager has not created yet or has
     * destroyed.
     */
    private final SparseArray<LinearLayout> pages = new SparseArray<>();
    private OnPagerChangeListener onPagerChangeListener;
    private OnSingleChooseListener onSingleChooseListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Redrawn on arrival, so a choice made on another page shows here too.
                bind(position);
                if (onPagerChangeListener != null) {
                    // Month index 24289 gives year 24289 / 12 = 2024 and month 24289 % 12 + 1 = 2.
                    int month = startMonth + position;
                    onPagerChangeListener.onPagerChanged(new int[]{month / 12, month % 12 + 1});
                }
            }
        });
    }

    /**
     * The first and last month that can be shown, "y.M".
     */
    public CalendarView setStartEndDate(String start, String end) {
        int[] s = parse(start);
        int[] e = parse(end);
        startMonth = s[0] * 12 + s[1] - 1;
        // Both end months are counted, hence the + 1.
        count = e[0] * 12 + e[1] - 1 - startMonth + 1;
        return this;
    }

    /**
     * Only days from start ("y.M.d") to the end of the month end ("y.M") can be chosen; the others
     * are greyed and ignore taps.
     */
    public CalendarView setDisableStartEndDate(String start, String end) {
        int[] s = parse(start);
        int[] e = parse(end);
        enableFrom = key(s[0], s[1], s[2]);
        // Day 31 is used for every month; keys only compare as integers, so 2024.2 gives 20240231,
        // which is above 20240229, and the whole end month stays enabled.
        enableTo = key(e[0], e[1], 31);
        return this;
    }

    /**
     * The month shown first, "y.M"; outside the start/end range the nearest month in it is shown.
     */
    public CalendarView setInitDate(String date) {
        int[] d = parse(date);
        initMonth = d[0] * 12 + d[1] - 1;
        return this;
    }

    /**
     * The day chosen at first, "y.M.d".
     */
    public CalendarView setSingleDate(String date) {
        int[] d = parse(date);
        selected = key(d[0], d[1], d[2]);
        return this;
    }

    public void init() {
        setAdapter(new MonthAdapter());
        // Example: start 2023.11 and init 2024.5 give 24292 - 24286 = 6, which count 4 caps to 3,
        // the last page; with count 0 the max turns -1 into 0.
        setCurrentItem(Math.max(0, Math.min(count - 1, initMonth - startMonth)), false);
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        onPagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        onSingleChooseListener = listener;
    }

    public void lastMonth() {
        // ViewPager clamps the item into the adapter range itself, so no bounds check is needed
        // here or in nextMonth.
        setCurrentItem(getCurrentItem() - 1);
    }

    public void nextMonth() {
        setCurrentItem(getCurrentItem() + 1);
    }

    public void toStart() {
        setCurrentItem(0);
    }

    public void toEnd() {
        setCurrentItem(count - 1);
    }

    /**
     * Marks the days of these dates; each starts with "yyyy-MM-dd" (e.g. "2024-03-05 08:30:00").
     * Takes effect when a page is next drawn, see refreshMonthViewbyChoseDefault.
     */
    public void setMultiDateother(List<String> dates) {
        marked.clear();
        for (String date : dates) {
            // A null entry is matched against an empty string, so it is skipped instead of
            // throwing.
            Matcher m = DAY.matcher(date == null ? "" : date);
            if (m.find()) {
                // "2024-03-05 08:30:00" gives key 2024 * 10000 + 3 * 100 + 5 = 20240305.
                marked.add(key(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
            }
        }
    }

    /**
     * Redraws the page at position.
     */
    public void refreshMonthViewbyChoseDefault(int position) {
        bind(position);
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ViewPager does not measure its pages, so a wrap_content height gets the page height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The week row plus six day rows, 30 + 6 * 40 = 270 dp, plus vertical padding.
            int height = UIUtil.dp2pxInt(getContext(), WEEK_ROW_DP + 6 * DAY_ROW_DP) + getPaddingTop() + getPaddingBottom();
            // resolveSize keeps an AT_MOST limit below that height; forcing EXACTLY makes super
            // size the pages to the result.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private LinearLayout createPage() {
        Context context = getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout week = new LinearLayout(context);
        for (String name : WEEK) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            tv.setText(name);
            week.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        page.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dp2pxInt(context, WEEK_ROW_DP)));
        // 6 rows of 7 hold any month: the largest Sunday-first offset of 6 plus 31 days is 37
        // cells.
        TextView[] cells = new TextView[42];
        // Square cells, so the oval background draws as a circle, kept 6 dp under the row height.
        int cellSize = UIUtil.dp2pxInt(context, DAY_ROW_DP - 6);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                FrameLayout frame = new FrameLayout(context);
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                frame.addView(tv, new FrameLayout.LayoutParams(cellSize, cellSize, Gravity.CENTER));
                row.addView(frame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                cells[r * 7 + c] = tv;
            }
            // Weight 1 with height 0 splits the height left after the week row equally among the
            // six rows.
            page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        // The cell array is kept in the page's tag so bind reaches the cells without searching the
        // view tree.
        page.setTag(cells);
        return page;
    }

    /**
     * Fills the page at position, if it exists, with its month's days.
     */
    private void bind(int position) {
        LinearLayout page = pages.get(position);
        if (page == null) {
            return;
        }
        TextView[] cells = (TextView[]) page.getTag();
        int month = startMonth + position;
        Calendar first = Calendar.getInstance();
        // Clearing drops the current time of day, so only the set date counts in the day
        // arithmetic below.
        first.clear();
        first.set(month / 12, month % 12, 1);
        // Number of leading cells from the month before; a month starting on Wednesday gives 4 - 1
        // = 3.
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < cells.length; i++) {
            Calendar day = (Calendar) first.clone();
            // Cell i lies i - offset days from the 1st; negative or overflowing counts roll into
            // the neighbouring months.
            day.add(Calendar.DAY_OF_MONTH, i - offset);
            final int[] solar = {day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)};
            final int dayKey = key(solar[0], solar[1], solar[2]);
            int dayMonth = solar[0] * 12 + solar[1] - 1;
            final int type = dayMonth < month ? 0 : (dayMonth > month ? 2 : 1);
            // Day keys sort in date order because month and day each take two decimal digits.
            boolean enabled = enableFrom == 0 || (dayKey >= enableFrom && dayKey <= enableTo);
            TextView cell = cells[i];
            cell.setText(String.valueOf(solar[2]));
            cell.setTextColor(type == 1 && enabled ? Color.DKGRAY : Color.LTGRAY);
            GradientDrawable background = null;
            // A marked day is filled with the theme colour and gets white text, the selected day
            // gets a 2 dp theme ring, and one day can have both.
            if (marked.contains(dayKey) || dayKey == selected) {
                background = new GradientDrawable();
                background.setShape(GradientDrawable.OVAL);
                background.setColor(marked.contains(dayKey) ? THEME : Color.TRANSPARENT);
                if (dayKey == selected) {
                    background.setStroke(UIUtil.dp2pxInt(getContext(), 2), THEME);
                }
                if (marked.contains(dayKey)) {
                    cell.setTextColor(Color.WHITE);
                }
            }
            // Setting null clears a background left over from the cell's previous binding.
            cell.setBackground(background);
            if (enabled) {
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a day of the shown month becomes selected; taps on a neighbouring
                        // month's day still reach the listener but leave the selection as it is.
                        if (type == 1) {
                            selected = dayKey;
                            // Redraws the current page so the old ring disappears and the new one
                            // shows.
                            bind(getCurrentItem());
                        }
                        if (onSingleChooseListener != null) {
                            onSingleChooseListener.onSingleChoose(v, new DateBean(solar, type));
                        }
                    }
                });
            } else {
                // A listener from an earlier bind is dropped, and clickable is cleared after it,
                // so a disabled cell ignores taps.
                cell.setOnClickListener(null);
                cell.setClickable(false);
            }
        }
    }

    private static int[] parse(String date) {
        // Splits on dots: "2024.3" gives {2024, 3} and "2024.3.5" gives {2024, 3, 5}; a part that
        // is not a number throws NumberFormatException.
        String[] parts = date.split("\\.");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is registered in pages before bind runs, because bind looks it up there and
            // returns early without it.
            LinearLayout page = createPage();
            container.addView(page);
            pages.put(position, page);
            bind(position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the entry makes later binds for this position do nothing until the page is
            // created again.
            pages.remove(position);
        }
    }
}
