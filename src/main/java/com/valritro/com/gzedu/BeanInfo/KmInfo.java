package com.valritro.com.gzedu.BeanInfo;

/**
 * A subject tile of the home grid: drawable resource id and name.
 */
public class KmInfo {
    private int drawableurl;
    private String text;

    public int getDrawableurl() {
        return drawableurl;
    }

    public void setDrawableurl(int drawableurl) {
        this.drawableurl = drawableurl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
