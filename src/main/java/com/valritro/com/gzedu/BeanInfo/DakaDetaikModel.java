/*
 * A check-in post read from its source. Only the like count and the like flag have setters, so the
 * like state can change in place while the other fields stay as loaded.
 */
package com.valritro.com.gzedu.BeanInfo;

/**
 * One post of a check-in channel.
 */
public class DakaDetaikModel {
    private String uuid;
    private String userid;
    private String nick;
    private String headerimg;
    private String grade;
    private String content;
    /**
     * This is seconds as text; multiply by 1000 for milliseconds, e.g. "60" gives 60000.
     */
    private String timestamp;
    private String zancount;
    private String isZan;

    public String getUuid() {
        return uuid;
    }

    public String getUserid() {
        return userid;
    }

    public String getNick() {
        return nick;
    }

    public String getHeaderimg() {
        return headerimg;
    }

    public String getGrade() {
        return grade;
    }

    public String getContent() {
        return content;
    }

    /** Seconds since the epoch. */
    public String getTimestamp() {
        return timestamp;
    }

    public String getZancount() {
        return zancount;
    }

    /**
     * The count is text, so raising it means parse, add one and write it back, e.g. "3" becomes
     * "4".
     */
    public void setZancount(String zancount) {
        this.zancount = zancount;
    }

    /** "1" when the user liked the post. */
    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }
}
