package com.valritro.com.gzedu.BeanInfo;

/**
 * The answer of one draw: result is the wheel position (integer text) to stop at.
 */
public class TbDrawRecord {
    private String result;

    public String getResult() {
        return result;
    }
}
