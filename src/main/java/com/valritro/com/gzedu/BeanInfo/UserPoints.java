/*
 * A read-only, Serializable set of the user's balances with boxed counters.
 */
package com.valritro.com.gzedu.BeanInfo;

import java.io.Serializable;

/**
 * The user's balances: coins (yuan), trees and check-in points.
 */
public class UserPoints implements Serializable {
    private String userid;
    /**
     * The boxed counters are null when a value is missing, so unboxing one into an int throws
     * NullPointerException.
     */
    private Integer coin;
    private Integer treecount;
    private Integer dakapoints;

    public String getUserid() {
        return userid;
    }

    public Integer getCoin() {
        return coin;
    }

    public Integer getTreecount() {
        return treecount;
    }

    public Integer getDakapoints() {
        return dakapoints;
    }
}
