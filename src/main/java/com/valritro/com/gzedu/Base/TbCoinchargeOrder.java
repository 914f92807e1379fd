package com.valritro.com.gzedu.Base;

import java.io.Serializable;

/**
 * A payment order created on the server (id and price in yuan).
 */
public class TbCoinchargeOrder implements Serializable {

    private String orderid;
    private String price;

    public String getOrderid() {
        return orderid;
    }

    public String getPrice() {
        return price;
    }
}
