package com.valritro.com.gzedu.calendarview.bean;

/**
 * One day cell of the month view.
 */
public class DateBean {

    private int[] solar;
    private int type;

    /**
     * @param solar {year, month 1-12, day}
     * @param type  0 = day of the month before, 1 = day of the shown month, 2 = day of the month after
     */
    public DateBean(int[] solar, int type) {
        this.solar = solar;
        this.type = type;
    }

    public int[] getSolar() {
        return solar;
    }

    public int getType() {
        return type;
    }
}
