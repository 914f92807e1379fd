package com.valritro.com.gzedu.BeanInfo;

/**
 * The user's join state for a group check-in, with its member and online counts.
 */
public class CheckinJionRecord {
    private Integer joinstatus;
    private Integer memberCount;
    private Integer onLineCount;

    /** 1 = the user has joined. */
    public Integer getJoinstatus() {
        return joinstatus;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public Integer getOnLineCount() {
        return onLineCount;
    }
}
