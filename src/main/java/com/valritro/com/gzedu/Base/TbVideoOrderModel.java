/*
 * A read-only, Serializable order row: all eight fields are text and only have getters, so status
 * and time must be parsed or compared as strings.
 */
package com.valritro.com.gzedu.Base;

import java.io.Serializable;

/**
 * A course order in the order list: paystatus "1" pending, "3" done, "4" cancelled;
 * timestamp in seconds.
 */
public class TbVideoOrderModel implements Serializable {

    private String orderid;
    private String price;
    private String course;
    private String indexurl;
    private String createtime;
    private String videoid;
    /**
     * The status codes are text, so test them with "1".equals(paystatus) rather than ==, and a
     * null status matches no code.
     */
    private String paystatus;
    /**
     * This is seconds as text, so Date or Calendar need it parsed and times 1000, e.g. "60" gives
     * 60000 ms.
     */
    private String timestamp;

    public String getOrderid() {
        return orderid;
    }

    public String getPrice() {
        return price;
    }

    public String getCourse() {
        return course;
    }

    public String getIndexurl() {
        return indexurl;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getVideoid() {
        return videoid;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
