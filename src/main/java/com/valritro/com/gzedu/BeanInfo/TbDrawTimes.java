package com.valritro.com.gzedu.BeanInfo;

import java.io.Serializable;

/**
 * The user's remaining draw chances (integer text).
 */
public class TbDrawTimes implements Serializable {
    private String times;

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
