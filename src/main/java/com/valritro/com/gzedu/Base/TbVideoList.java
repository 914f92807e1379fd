package com.valritro.com.gzedu.Base;

import java.io.Serializable;

/**
 * A lesson of a course: isfreed "1" = preview, "2" = must buy; videopath = player video id;
 * field = lesson order.
 */
public class TbVideoList implements Serializable {

    private String title;
    private String isfreed;
    private String videopath;
    private String field;

    public String getTitle() {
        return title;
    }

    public String getIsfreed() {
        return isfreed;
    }

    public String getVideopath() {
        return videopath;
    }

    public String getField() {
        return field;
    }
}
