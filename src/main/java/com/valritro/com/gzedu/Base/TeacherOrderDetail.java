/*
 * A read-only, Serializable lesson order with a teacher. Its dates, weekly timetable and status
 * arrive as text and are parsed by whoever reads them.
 */
package com.valritro.com.gzedu.Base;

import java.io.Serializable;

/**
 * A lesson order with a teacher: kbstart/kbend "yyyy-MM-dd", kbmap the weekly timetable,
 * paystatus "5" = kept.
 */
public class TeacherOrderDetail implements Serializable {

    private String orderid;
    private String price;
    private String style;
    private String nick;
    private String describes;
    /**
     * kbstart and kbend parse with DateUtil.getDateByFormat(text, "yyyy-MM-dd"), which returns
     * null for text that does not parse, so callers must handle null.
     */
    private String kbstart;
    private String kbend;
    private String kbmap;
    /**
     * paystatus is compared as text, e.g. "5".equals(paystatus), and a null status matches no
     * code.
     */
    private String paystatus;
    private String teacherid;
    private String userid;

    public String getOrderid() {
        return orderid;
    }

    public String getPrice() {
        return price;
    }

    public String getStyle() {
        return style;
    }

    public String getNick() {
        return nick;
    }

    public String getDescribes() {
        return describes;
    }

    public String getKbstart() {
        return kbstart;
    }

    public String getKbend() {
        return kbend;
    }

    public String getKbmap() {
        return kbmap;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public String getUserid() {
        return userid;
    }
}
