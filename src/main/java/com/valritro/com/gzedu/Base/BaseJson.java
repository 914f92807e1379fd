package com.valritro.com.gzedu.Base;

/**
 * Envelope of every server answer: status ("true" when the server said 200), data as raw JSON
 * text, msg for the user.
 */
public class BaseJson {

    private String status;
    private String data;
    private String msg;

    public boolean isOk() {
        return "true".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
