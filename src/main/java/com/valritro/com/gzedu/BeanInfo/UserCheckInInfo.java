package com.valritro.com.gzedu.BeanInfo;

import java.io.Serializable;

/**
 * A check-in target (personal or group). logo is "<ImageLogoEnum id>-<1|2>", color "#rrggbb",
 * ext a StringExMapUtils text (join, joinend, start, min).
 */
public class UserCheckInInfo implements Serializable {
    private Integer id;
    private String userid;
    private String title;
    private String subTitle;
    private String color;
    private String logo;
    private String ext;
    private Integer price;
    private Integer targetcnt;
    private Integer actualcount;

    public Integer getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getColor() {
        return color;
    }

    public String getLogo() {
        return logo;
    }

    public String getExt() {
        return ext;
    }

    /** Price to join, in yuan. */
    public Integer getPrice() {
        return price;
    }

    public Integer getTargetcnt() {
        return targetcnt;
    }

    public Integer getActualcount() {
        return actualcount;
    }
}
