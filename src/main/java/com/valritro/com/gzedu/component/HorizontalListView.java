/*
 * Lays out every adapter item view in one row. onMeasure gives each child unlimited width and sums
 * the widths, onLayout places the children left to right and records contentWidth, and scrolling
 * moves the view's own scroll offset within 0..maxScrollX. dispatchTouchEvent passes every touch
 * event to a GestureDetector. There, a mostly horizontal drag sets scrolling, which makes
 * onInterceptTouchEvent take the rest of the gesture. A fling drives the OverScroller that
 * computeScroll reads each frame, and a single tap is mapped to the child under it. The adapter's
 * DataSetObserver rebuilds the children through fillViews.
 */
package com.valritro.com.gzedu.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-row list: every adapter view is laid out left to right and the row scrolls horizontally.
 * A tap reports the item under the finger to the OnItemClickListener; views inside an item with
 * their own click listeners still get the tap too. No view recycling: a data change rebinds the
 * existing item views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * True from the first mostly horizontal scroll of a gesture until the next down event.
     */
    private boolean scrolling;
    /**
     * Right edge of the last item plus right padding, set in onLayout; maxScrollX is derived from
     * it.
     */
    private int contentWidth;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling where it is.
                scroller.forceFinished(true);
                scrolling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX 12 with distanceY 5 starts a scroll, but 3 with 9 does not, so the
                // parent may still take vertical drags.
                if (!scrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
                    // From now on the row owns the gesture: the touched item gets a cancel.
                    scrolling = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (scrolling) {
                    // distanceX is the previous x minus the current x, negative when dragging
                    // right, so adding it moves the content with the finger.
                    scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (scrolling) {
                    // The OverScroller's range of 0..maxScrollX keeps the fling inside the
                    // content.
                    scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
                    postInvalidateOnAnimation();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the touch point into the children's layout
                // coordinates.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY() + getScrollY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // The child index serves as the adapter position; fillViews adds one child
                        // per item in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops changes in the previous adapter from rebuilding this row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Clearing first means fillViews has no views from the previous adapter to hand to the new
        // one.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        fillViews();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls the row so that the item at position starts at the left edge.
     */
    @Override
    public void setSelection(int position) {
        // A position with no bound item does nothing.
        View child = getChildAt(position);
        if (child != null) {
            // Subtracting the left padding lines the item up with the content start; clamping
            // keeps items near the end from scrolling past it.
            scrollTo(clampScroll(child.getLeft() - getPaddingLeft()), 0);
        }
    }

    /**
     * (Re)binds one view per adapter item, handing the adapter the old view at the same position
     * to reuse.
     */
    private void fillViews() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // The InLayout variants request no layout per change; the single requestLayout below
        // covers them all.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams lp = child.getLayoutParams();
            // Params that are not MarginLayoutParams are replaced through checkLayoutParams and
            // generateLayoutParams(LayoutParams), so the casts in onMeasure and onLayout hold.
            addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlimited width lets each child take its natural width, so the sum can exceed the view.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Height follows this view's own spec, so a child can match or be limited by the row
            // height.
            measureChildWithMargins(child, childWidthSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // resolveSize keeps the width within the parent's limit even when the items are wider; the
        // rest is reached by scrolling.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            left += lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + lp.rightMargin;
        }
        contentWidth = left + getPaddingRight();
        // Fewer or narrower items after a data change must not leave the row scrolled past its end.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int maxScrollX() {
        // Zero when everything fits, so no scrolling happens; 900 px of content in a 600 px view
        // gives 300.
        return Math.max(0, contentWidth - getWidth());
    }

    private int clampScroll(int x) {
        return Math.max(0, Math.min(x, maxScrollX()));
    }

    @Override
    public void computeScroll() {
        // True while a fling runs; each frame jumps to the scroller's position and asks for the
        // next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(clampScroll(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, also those an item view consumes, so taps and drags are
        // noticed wherever they start.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        // Always true, so this view keeps getting the gesture even when no child consumed the down
        // event.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stays false for taps and vertical moves, so item views keep their own presses and
        // clicks.
        return scrolling;
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only margin params are kept as they are, matching the casts in onMeasure and onLayout.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
