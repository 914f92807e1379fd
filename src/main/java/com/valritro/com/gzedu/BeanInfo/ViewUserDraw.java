package com.valritro.com.gzedu.BeanInfo;

/**
 * One row of the winners list: phone number, time text and prize code (DrawResult).
 */
public class ViewUserDraw {
    private String tel;
    private String timestramp;
    private String result;

    public String getTel() {
        return tel;
    }

    public String getTimestramp() {
        return timestramp;
    }

    public String getResult() {
        return result;
    }
}
