package com.xbeducation.com.xbeducation.BeanInfo;

/**
 * A server banner. type tells where it is shown ("1" = study home).
 */
public class TbBannerInfo {
    private String type;
    private String image;
    private String needLogin;
    private String url;
    private String title;

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    /** "true" when opening it needs a login. */
    public String getNeedLogin() {
        return needLogin;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
