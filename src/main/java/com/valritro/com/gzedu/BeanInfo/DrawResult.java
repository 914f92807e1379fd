package com.valritro.com.gzedu.BeanInfo;

/**
 * Prize codes of the draw records (ViewUserDraw.getResult()).
 */
public class DrawResult {
    /** 1000元现金 */
    public static final String leve10 = "10";
    /** 1元现金 */
    public static final String leve12 = "12";
    /** 2元现金 */
    public static final String leve13 = "13";
    /** 免费课程 */
    public static final String leve14 = "14";
    /** 5元现金 */
    public static final String leve15 = "15";
    /** 50元现金 */
    public static final String leve16 = "16";
}
