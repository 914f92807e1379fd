package com.valritro.com.gzedu.calendarview.listener;

import android.view.View;

import com.valritro.com.gzedu.calendarview.bean.DateBean;

public interface OnSingleChooseListener {
    /**
     * @param view the tapped day cell
     * @param date the tapped day
     */
    void onSingleChoose(View view, DateBean date);
}
