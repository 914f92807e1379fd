package com.valritro.com.gzedu.Base;

/**
 * A day picked in the course calendar, as "y-m-d".
 */
public class DateEvent {

    private String date;

    public DateEvent(String date) {
        this.date = date;
    }
}
