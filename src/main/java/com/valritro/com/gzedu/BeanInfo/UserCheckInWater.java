package com.valritro.com.gzedu.BeanInfo;

import java.util.Date;

/**
 * One check-in record with the counters after it. lastTime is the day ("yyyy-MM-dd") marked on
 * the calendar.
 */
public class UserCheckInWater {
    private Integer id;
    private Date modifyTime;
    private Integer actalcnt;
    private Integer curseries;
    private Integer maxseries;
    private String lastTime;

    public Integer getId() {
        return id;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public Integer getActalcnt() {
        return actalcnt;
    }

    public Integer getCurseries() {
        return curseries;
    }

    public Integer getMaxseries() {
        return maxseries;
    }

    public String getLastTime() {
        return lastTime;
    }
}
