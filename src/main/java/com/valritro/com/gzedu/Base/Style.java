package com.valritro.com.gzedu.Base;

/**
 * Teaching styles with their server codes (PopWindowUtil.getStyel maps them back).
 */
public enum Style {
    在线课("S3"), 老师上门("S2"), 学生上门("S4");

    private final String code;

    Style(String code) {
        this.code = code;
    }

    /** The style's server code, e.g. "S3". */
    public String getName() {
        return code;
    }
}
