package com.valritro.com.gzedu.Base;

/**
 * Teaching styles with their server codes (PopWindowUtil.getStyel maps them back).
 */
public enum Style {
    在线课("S3"), 老师上门("S2"), 学生上门("S4");

    private final String name;

    Style(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
