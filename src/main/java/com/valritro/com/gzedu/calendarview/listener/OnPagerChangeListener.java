package com.valritro.com.gzedu.calendarview.listener;

public interface OnPagerChangeListener {
    /**
     * @param date {year, month 1-12} of the month now shown
     */
    void onPagerChanged(int[] date);
}
