package com.valritro.com.gzedu.AlbumProduct;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A ViewPager whose current page can be pinched to zoom (1x to 4x). A zoomed page is dragged
 * around instead of paging; changing page resets the zoom. A single tap counts as a click on the
 * pager, so an OnClickListener set on it fires.
 */
public class ZoomableViewPager extends ViewPager {

    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;

    public ZoomableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                View page = currentPage();
                if (page != null) {
                    scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                    moveBy(page, 0, 0);
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                View page = currentPage();
                if (scale > 1f && page != null) {
                    moveBy(page, -distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scale = 1f;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.setScaleX(1f);
                    child.setScaleY(1f);
                    child.setTranslationX(0);
                    child.setTranslationY(0);
                }
            }
        });
    }

    /**
     * The page shown now: the one whose left edge is at the pager's scroll position.
     */
    private View currentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLeft() == getScrollX()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Moves the zoomed page, keeping its edges outside the pager's bounds.
     */
    private void moveBy(View page, float dx, float dy) {
        float maxX = page.getWidth() * (scale - 1) / 2;
        float maxY = page.getHeight() * (scale - 1) / 2;
        page.setTranslationX(Math.max(-maxX, Math.min(maxX, page.getTranslationX() + dx)));
        page.setTranslationY(Math.max(-maxY, Math.min(maxY, page.getTranslationY() + dy)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1 || scale > 1f) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // While zoomed or pinching the pager does not page.
        if (ev.getPointerCount() > 1 || scale > 1f) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
