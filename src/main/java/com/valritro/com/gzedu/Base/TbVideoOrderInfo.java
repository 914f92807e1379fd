/*
 * A course order that is Serializable. orderid and price can be both read and set, createtime can
 * only be read, and videoid can only be set.
 */
package com.valritro.com.gzedu.Base;

import java.io.Serializable;

/**
 * A course order to be paid.
 */
public class TbVideoOrderInfo implements Serializable {

    private String orderid;
    private String price;
    /**
     * createtime has no setter, so it keeps the value it was filled with, or null.
     */
    private String createtime;
    private String videoid;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }
}
