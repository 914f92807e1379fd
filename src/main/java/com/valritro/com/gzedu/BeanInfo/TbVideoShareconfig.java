package com.valritro.com.gzedu.BeanInfo;

/**
 * Share settings of a video: the image to share and whether sharing makes the course free.
 */
public class TbVideoShareconfig {
    private String shareimage;
    private String isFreed;

    public String getShareimage() {
        return shareimage;
    }

    /** "1" = free after sharing. */
    public String getIsFreed() {
        return isFreed;
    }
}
